/*
 * Shows a dialog with a text hint that can be set before or after the dialog is built. The hint is
 * kept in a field and copied into the inflated text view once that view exists. Each time the
 * dialog starts, its window is resized to 80% of the display width, with a height that wraps the
 * content.
 */
package com.teltavo.magical.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltavo.magical.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public class LoadingDialog extends Dialog {
    private TextView textView;
    /**
     * Shown until setHint is called; onCreate applies whatever value is stored at that point.
     */
    private String hint="Scanning...";

    public LoadingDialog(@NonNull Context context) {
        super(context,R.style.dialogTheme);

    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Before onCreate runs, textView is null, so the value is only stored here and picked up there
     * later.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if(textView!=null){
            textView.setText(hint);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a display 1080 pixels wide gives a width of 864 pixels; the cast drops any
        // fraction.
        params.width = (int) (dm.widthPixels * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dlg_loading, null);
        setContentView(view);
        textView = view.findViewById(R.id.tvHint);
        textView.setText(hint);
    }
}
