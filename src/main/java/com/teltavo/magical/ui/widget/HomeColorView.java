/*
 * Card that inflates a layout holding a ColorView and a MyTextView, and forwards most calls to the
 * ColorView. showGradientText shows a fixed "Long Click" hint and clears it 2 s later through a
 * lazily created Handler. setStroke turns the ColorView's white outline on or off.
 * checkPathChanged rebuilds a rounded-rectangle Path from the current size and mRadius, which init
 * sets to 300; draw only delegates to CardView.
 */
package com.teltavo.magical.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.teltavo.magical.R;

import java.util.ArrayList;

public class HomeColorView extends CardView {
    private ColorView mColorView;
    private MyTextView myTextView;
    private RelativeLayout rlLayout;
    private Path mPath;
    private int mWidth;
    private int mHeight;
    private int mLastRadius;
    private int mRadius;
    private Handler mHandler;
    private String showTxt = "Long Click";
    private Context mContext;

    public final static int MODE_NONE = 0;
    public final static int MODE_ALL = 1;
    public final static int MODE_LEFT = 2;
    public final static int MODE_TOP = 3;
    public final static int MODE_RIGHT = 4;
    public final static int MODE_BOTTOM = 5;

    public HomeColorView(Context context) {
        super(context);
        init(context);
    }

    public HomeColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCornerRadius(int mRadius) {
        this.mRadius = mRadius;
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_home_color, this);
        mColorView = findViewById(R.id.color_view);
        myTextView = findViewById(R.id.my_text_view);
        rlLayout = findViewById(R.id.rl_layout);
        mPath = new Path();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        // Sets only the local mRadius used by checkPathChanged, not the card's own corner radius.
        this.setCornerRadius(300);
    }

    public void setParams(ArrayList<Integer> colors, int type, String show) {
        this.mColorView.setParams(colors, type, show);
    }

    public void setParams(ArrayList<Integer> colors, int type) {
        this.mColorView.setParams(colors, type);
    }

    /**
     * This int overload forwards to the ColorView and does not override CardView's
     * setRadius(float), so a float argument changes the card itself instead.
     */
    public void setRadius(int radius) {
        this.mColorView.setRadius(radius);
    }

    public void setShowTxt(String text) {
        this.mColorView.setShowText(text);
    }

    public boolean isHasColor() {
        return this.mColorView.isHasColor();
    }

    public void showGradientText() {
        // Returns while the hint is still shown, so repeated calls do not stack timers. With calls
        // at 0 and 1 s, the second is ignored and the hint clears at 2 s.
        if (this.showTxt.equals(this.myTextView.getText().toString())) return;
        if (this.mHandler == null)
            this.mHandler = new Handler();
        this.myTextView.setText(showTxt);
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the text without checking it, so any text set in the meantime is also
                // erased.
                myTextView.setText("");
            }
        },2000);
    }

    public void setStroke(int color){
        // Any non-transparent color only switches the outline on; the ColorView always draws it
        // white, whatever color is passed.
        if (color != Color.TRANSPARENT){
            this.mColorView.selected();
        }else{
            this.mColorView.unselected();
        }

    }

    private void checkPathChanged() {
        mWidth = getWidth();
        mHeight = getHeight();
        // Records which radius the path was built with.
        mLastRadius = mRadius;
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
