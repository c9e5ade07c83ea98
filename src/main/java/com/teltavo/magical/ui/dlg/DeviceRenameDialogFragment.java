/*
 * Lets the user rename one device in a no-title dialog about 90% of the screen wide. startFragment
 * stores the DeviceInfo in the arguments, and onCreateView reads it back and pre-fills the name
 * field. Confirming sets the new name on that object and posts a DeviceRenameEvent with it on the
 * shared bus. It reuses the group-rename layout, replacing the title and label texts with device
 * wording.
 */
package com.teltavo.magical.ui.dlg;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltavo.magical.R;
import com.teltavo.magical.ble.DeviceInfo;
import com.teltavo.magical.event.DeviceRenameEvent;
import com.teltavo.magical.util.BusProvider;

public class DeviceRenameDialogFragment extends DialogFragment {

    private static final String TAG = "GroupRenameDialogFragment";
    /**
     * Holds the DeviceInfo despite its name; startFragment and onCreateView must use the same key.
     */
    public static final String ARG_GROUP = "arg_group";

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.edt_name)
    EditText edtName;
    @Bind(R.id.imgClose)
    ImageView imgClose;
    @Bind(R.id.tv_sure)
    TextView tvSure;

    /**
     * The device read from the arguments; onClick renames this instance and sends it in the event.
     */
    private DeviceInfo mDevice;

    public static void startFragment(FragmentManager fm, DeviceInfo deviceInfo){
        DeviceRenameDialogFragment fragment=new DeviceRenameDialogFragment();
        Bundle args=new Bundle();
        args.putSerializable(ARG_GROUP,deviceInfo);
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE,0);
        fragment.show(fm,TAG);
    }

    @Override
    public void onStart() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 90% of the screen; for example, 720 px wide gives 720 - 72 = 648.
        getDialog().getWindow().setLayout(dm.widthPixels - (int)(dm.widthPixels * 0.1F), getDialog().getWindow().getAttributes().height);
        setStyle(DialogFragment.STYLE_NO_TITLE,0);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_group_rename, container , false);
        ButterKnife.bind(this, view);
        mDevice= (DeviceInfo) getArguments().getSerializable(ARG_GROUP);
        // The field starts with the current name, so confirming without edits hits the
        // unchanged-name branch in onClick.
        edtName.setText(mDevice.getName());
        tvTitle.setText(getString(R.string.rename_device));
        tvType.setText(getString(R.string.device_name));
        return view;
    }

    @OnClick({R.id.tv_cancel,R.id.tv_sure,R.id.imgClose})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_cancel:
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.tv_sure:
                String sName = edtName.getText().toString();
                // An empty name leaves the dialog open and sends nothing, with no message to the
                // user.
                if (TextUtils.isEmpty(sName)){
                    return;
                }
                // An unchanged name closes the dialog without posting an event. The comparison is
                // exact, so renaming "Lamp" to "lamp" counts as a change.
                if (sName.equals(mDevice.getName())){
                    dismiss();
                    return;
                }
                // The name is set before posting, so the event's device already carries the new
                // name.
                mDevice.setName(sName);
                BusProvider.getBus().post(new DeviceRenameEvent(mDevice));
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
