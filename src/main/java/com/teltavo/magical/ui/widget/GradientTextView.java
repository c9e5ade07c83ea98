/*
 * Text view that sets a top-to-bottom LinearGradient between a start and an end color on its text
 * paint on every draw, or removes the shader when gradient is off. The gradual preset restores the
 * constant gradient colors. The normal and gray presets switch gradient off and set a plain text
 * color.
 */
package com.teltavo.magical.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.teltavo.magical.util.ConstantUtil;

public class GradientTextView extends AppCompatTextView {
    private int mStartColor = ConstantUtil.TEXT_COLOR_START_SETTING;
    private int mEndColor = ConstantUtil.TEXT_COLOR_END_SETTING;
    private Rect mTextBound = new Rect();
    private boolean isGradient = true;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setColor(int startColor, int endColor) {
        this.mStartColor = startColor;
        this.mEndColor = endColor;
    }

    public void setGradualColor() {
        // Does not invalidate, so the gradient shows at the next draw.
        isGradient = true;
        setColor(ConstantUtil.TEXT_COLOR_START_SETTING, ConstantUtil.TEXT_COLOR_END_SETTING);
    }

    public void setNormalColor() {
        isGradient = false;
        // With gradient off, the shader is cleared and this plain color shows. Matching start and
        // end colors are also stored, so a later setGradient(true) paints a flat gradient of the
        // same color.
        setTextColor(ConstantUtil.TEXT_COLOR_NORMAL_SETTING);
        setColor(ConstantUtil.TEXT_COLOR_NORMAL_SETTING, ConstantUtil.TEXT_COLOR_NORMAL_SETTING);
    }

    public void setGrayColor() {
        isGradient = false;
        setTextColor(ConstantUtil.TEXT_COLOR_GRAY_SETTING);
        setColor(ConstantUtil.TEXT_COLOR_GRAY_SETTING, ConstantUtil.TEXT_COLOR_GRAY_SETTING);
    }

    public void setGradient(boolean isGradient) {
        this.isGradient = isGradient;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // A new shader is made on each draw from the current height, so it always spans the whole
        // view from top to bottom, padding included.
        getPaint().setShader(isGradient ? new LinearGradient(0, 0, 0, getHeight(), mStartColor, mEndColor, Shader.TileMode.CLAMP) : null);
        super.onDraw(canvas);
    }
}
