/*
 * Text view that paints its own rounded swatch. It draws a fixed dark background, then its colors
 * as a horizontal gradient or as equal vertical bands according to m_colorType, then a white
 * outline when selected, then a centered label. setParams clears the TextView text and
 * setTextColor only stores the label color, so the label on screen is m_str drawn by drawText. If
 * text gradient is enabled before the first size change, onSizeChanged builds a shader once.
 * drawText then slides that shader and schedules a redraw every 50 ms, which animates the label.
 */
package com.teltavo.magical.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.ArrayList;

public class ColorView extends AppCompatTextView {

    public static final int ColorType_Rectangle = 0;
    public static final int ColorType_Linear = 1;
    public static final int ColorType_None = -1;

    /**
     * With ColorType_None, only the background, outline and label are drawn, and setParams forces
     * the label to "+".
     */
    private int m_colorType = ColorType_None;
    private ArrayList<Integer> m_colors;
    private String m_str = "+";
    private int m_strColor = Color.parseColor("#AAAAAA");
    private boolean m_isSelected = false;
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    final String TAG = "MyButton";
    private int mViewWidth = 0;
    private int mTranslate = 0;
    private boolean isTextGradient = false;
    private static final int STROKE_SIZE = 4;
    private int rx = 18;
    public void setParams(ArrayList<Integer> colors, int type, String show) {
        // Clears the TextView's own text so only the custom label is visible.
        this.setText("");
        this.m_colorType = type;
        this.m_colors = colors;
        this.m_str = show;
        // A null or empty list, or a None type, turns the label into "+".
        if (this.isHasColor() == false) {
            this.m_str = "+";
        }
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The shader is built only if gradient was enabled before this size change; the width
        // check below makes it happen once.
        if (!isTextGradient)return;
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if (mViewWidth > 0) {
                // This is the TextView's own paint, so the shader also colors any text
                // super.onDraw draws.
                mPaint = getPaint();
                // The gradient spans from -width to 0 and CLAMP extends its edge colors, so at
                // first all visible text is yellow. The translation in drawText then slides the
                // red-to-green band across.
                mLinearGradient = new LinearGradient(-mViewWidth, 0, 0, 0,
                        new int[]{Color.RED, Color.GREEN, Color.YELLOW},
                        new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);

                mGradientMatrix = new Matrix();
            }
        }
    }

    public void setParams(ArrayList<Integer> colors, int type) {
        // Keeps the current label while replacing colors and type.
        this.setParams(colors, type, this.m_str);
    }

    public void setRadius(int radius){
        this.rx = radius;
    }

    public void setShowText(String val) {
        this.m_str = val;
    }

    @Override
    public void setTextColor(int color) {
        // Does not call super or invalidate: the TextView's own text color is unchanged, and the
        // new label color appears at the next draw. setStringColor also repaints.
        this.m_strColor = color;
    }

    public boolean isHasColor() {
        return (m_colors != null && m_colors.size() >= 1 && m_colorType != ColorType_None);
    }

    public void pushColor(int color) {
        if (this.m_colors == null)
            this.m_colors = new ArrayList<Integer>();
        // Does not set the type, so pushed colors stay invisible while the type is None.
        this.m_colors.add(color);
        this.invalidate();
    }

    public void setStringColor(int color) {
        this.m_strColor = color;
        this.invalidate();
    }

    public String getShowText() {
        return this.m_str;
    }

    public void setTextGradient(boolean gradient){
        this.isTextGradient = gradient;
    }

    public void setColorType(int type) {
        this.m_colorType = type;
    }

    public int getColorType() {
        return this.m_colorType;
    }

    public int getType() {
        return this.m_colorType;
    }

    /**
     * Returns the live list, so changes made by the caller show on the next draw.
     */
    public ArrayList<Integer> getColors() {
        return this.m_colors;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The opaque background drawn next covers anything super.onDraw painted.
        super.onDraw(canvas);
        drawBackground(canvas);
        if (ColorType_Linear == this.m_colorType) {
            drawLinear(canvas);
        } else if (this.m_colorType == ColorType_Rectangle) {
            drawRectangle(canvas);
        }
        drawFrame(canvas);
        drawText(canvas);
    }

    private void drawLinear(Canvas canvas) {
        if (this.m_colors == null || this.m_colors.size() < 1) return;
        int barWidth = this.getWidth();
        // a gradient needs at least two colors, so a single color is repeated
        int colorCount = 1 == this.m_colors.size() ? 1 : 0;
        // A single red becomes [red, red]; two or more colors are copied unchanged.
        int[] longColors = new int[this.m_colors.size() + colorCount];

        for (int index = 0; index < this.m_colors.size(); index++) {
            longColors[index] = this.m_colors.get(index);
        }
        if (1 == colorCount) {
            longColors[1] = this.m_colors.get(0);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Null positions spread the colors evenly, and the gradient spans the full width, so the
        // tile mode never applies.
        paint.setShader(new LinearGradient(0, 0, barWidth, 0, longColors, null, Shader.TileMode.REPEAT));
        canvas.drawRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()),rx,rx, paint);
    }

    private void drawRectangle(Canvas canvas) {
        if (this.m_colors == null || this.m_colors.size() < 1) return;
        int colorCount = this.m_colors.size();
        // Width 100 with 3 colors gives 33 px bands at 0-33, 33-66 and 66-100; the last band takes
        // the remainder.
        int itemWidth = this.getWidth() / colorCount;
        int progress = 0;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int index = 0; index < colorCount; index++) {
            paint.setColor(this.m_colors.get(index));
            progress = itemWidth * index;
            int barRight = index == colorCount -1 ? this.getWidth() : progress + itemWidth;
            if (colorCount == 1) {
                canvas.drawRoundRect(new RectF(progress,0,barRight,this.getHeight()),rx,rx, paint);
            } else {
                if (index == 0) {
                    // The rounded rect rounds all four corners; the square rect from mid-band to
                    // the right edge then covers the right corners, so only the outer left end
                    // stays rounded. The last band mirrors this.
                    canvas.drawRoundRect(new RectF(progress,0,barRight,this.getHeight()),rx,rx, paint);
                    canvas.drawRect(progress + itemWidth / 2, 0, barRight, this.getHeight(), paint);
                } else if (index == colorCount - 1) {
                    canvas.drawRoundRect(new RectF(progress,0,barRight,this.getHeight()),rx,rx, paint);
                    canvas.drawRect(progress, 0, progress + itemWidth / 2, this.getHeight(), paint);
                } else {
                    canvas.drawRect(progress, 0, barRight, this.getHeight(), paint);
                }
            }
        }
    }

    private void drawText(Canvas canvas) {
        Paint paint = new Paint();
        // A fixed 65 px size, independent of the TextView's textSize; the baseline sits 15 px
        // below the vertical center.
        paint.setTextSize(65f);
        paint.setColor(m_strColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShader(isTextGradient ? mLinearGradient : null);
        canvas.drawText(this.m_str, getWidth() / 2, getHeight() / 2 + 15, paint);
        if (!isTextGradient || mGradientMatrix == null) return;
        // With a width of 200, the shader moves 20 px per frame, and once past 400 it jumps back
        // to -200.
        mTranslate += mViewWidth / 10;
        if (mTranslate > 2 * mViewWidth) {
            mTranslate = -mViewWidth;
        }
        mGradientMatrix.setTranslate(mTranslate, 0);
        mLinearGradient.setLocalMatrix(mGradientMatrix);
        // Schedules the next frame, so the view redraws about every 50 ms for as long as the
        // gradient is on.
        postInvalidateDelayed(50);
    }

    private void drawFrame(Canvas canvas){
        if (!m_isSelected)return;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(STROKE_SIZE);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the view bounds, so half of its 4 px width falls outside and
        // is clipped.
        canvas.drawRoundRect(new RectF(0,0,getWidth(), this.getHeight()),rx,rx, paint);
    }

    private void drawBackground(Canvas canvas){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#31355a"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(0,0,getWidth(), this.getHeight()),rx,rx, paint);
    }

    public void selected(){
        this.m_isSelected = true;
        invalidate();
    }

    public void unselected(){
        this.m_isSelected = false;
        invalidate();
    }
}
