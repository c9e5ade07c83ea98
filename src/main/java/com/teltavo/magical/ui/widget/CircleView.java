/*
 * Draws a filled circle whose color comes from a ColorDrawable background at construction or from
 * later setBackgroundColor calls, which store the color and repaint instead of replacing the
 * background. onMeasure squares the view to its larger measured side. When the view is selected,
 * draw paints a white disc first and then the color disc 5 px smaller, so a white ring shows
 * around it.
 */
package com.teltavo.magical.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    /**
     * Stays red unless init finds a ColorDrawable background or setBackgroundColor is called.
     */
    private int color = Color.RED;
    Paint paint;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Only a plain ColorDrawable background from the XML attributes can seed the color; any
        // other background leaves the red default.
        if (getBackground() != null && getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) getBackground()).getColor();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Squares the view to its larger side: a measured 40 x 60 becomes 60 x 60.
        int maxWidth = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(maxWidth, maxWidth);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void draw(Canvas canvas) {
        // The circles are painted after super.draw, so they sit on top of the background.
        super.draw(canvas);
        paint = new Paint();
        int radius = getWidth() / 2;
        if (isSelected()) {
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(5);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            // With a width of 100, the white disc has radius 50 and the color disc 45, leaving a 5
            // px white ring.
            radius -= 5;
        }
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

    }

    private void drawFrame(Canvas canvas) {
        if (!isSelected()) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(getLeft(), 0, getRight(), getHeight()), getWidth() / 2, getHeight() / 2, paint);
    }

    private void drawColor(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(getLeft() + 2, 2, getRight() - 2, getHeight() - 2), getWidth() / 2, getHeight() / 2, paint);
    }
}
