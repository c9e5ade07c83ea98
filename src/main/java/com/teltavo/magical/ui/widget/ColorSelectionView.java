/*
 * Composite color picker that inflates a layout holding a color image, a focus marker, a preview
 * swatch and a confirm text. Pre-draw listeners size the container to the image, take its center
 * and radius, and record the marker size. Touches inside that circle sample a pixel from a bitmap
 * of the image, move the marker there and update the preview. They also report through
 * onTouchColor, throttled while dragging. The confirm text reports the stored color through
 * onColorSelect. spark cycles the confirm text color on a Timer that posts to the UI thread, and
 * detaching from the window cancels it.
 */
package com.teltavo.magical.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltavo.magical.R;
import com.teltavo.magical.util.Uimg;

import java.util.Timer;
import java.util.TimerTask;

public class ColorSelectionView extends RelativeLayout {
    RelativeLayout rlLayout;
    ImageView imgColor;
    ImageView imgFocus;
    View selectColor;
    MyTextView tvConfirm;
    /**
     * Last picked color; 0 until a touch or setSelectColor sets it, and this is the value the
     * confirm click reports.
     */
    private int mSelectColor;
    private boolean mIsSetSelectColor = true;
    private RelativeLayout.LayoutParams params;
    private int focusWidth;
    private int focusHeight;
    private double centerX;
    private double centerY;
    /**
     * Holds half the image width and is used as the radius of the touchable circle; it stays 0
     * until the first pre-draw, so no touch is accepted before that.
     */
    private double diameter;
    private IColorSelectionCallback mCallback;
    /**
     * Time of the last onTouchColor callback, used to throttle callbacks during a drag.
     */
    private long lastTime = 0;
    /**
     * At most one timer is kept; spark cancels the previous one before creating another.
     */
    private Timer mSparkTimer;

    /**
     * 回调接口
     */
    public interface IColorSelectionCallback {
        void onColorSelect(final int color);

        void onTouchColor(int color);
    }

    /**
     * 设置回调
     */
    public void setCallback(IColorSelectionCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 设置是否开启选色确认功能
     */
    public void isSetSelectColor(boolean isSetSelectColor) {
        this.mIsSetSelectColor = isSetSelectColor;
        // When the feature is off, the preview turns white, cannot be clicked and the confirm text
        // is hidden.
        selectColor.setBackgroundColor(isSetSelectColor ? mSelectColor : Color.WHITE);
        selectColor.setClickable(isSetSelectColor);
        tvConfirm.setVisibility(isSetSelectColor ? VISIBLE : GONE);
    }

    public ColorSelectionView(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ColorSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view, so the findViewById lookups below find the children;
        // touchListener needs imgColor and tvConfirm to be found first.
        LayoutInflater.from(context).inflate(R.layout.view_color_selection, this);
        tvConfirm = findViewById(R.id.tv_confirm);
        imgColor = findViewById(R.id.img_color);
        selectColor = findViewById(R.id.select_color);
        imgFocus = findViewById(R.id.img_focus);
        rlLayout = findViewById(R.id.rl_layout);
        imgColor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself makes the listener run once; returning true lets the frame draw.
                imgColor.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout.LayoutParams paramsRl = (LayoutParams) rlLayout.getLayoutParams();
                paramsRl.width = imgColor.getWidth();
                paramsRl.height = imgColor.getHeight();
                rlLayout.setLayoutParams(paramsRl);
                // Integer division happens before widening, so a 301 px image gives a center of
                // 150.0.
                centerX = imgColor.getWidth() / 2;
                centerY = imgColor.getHeight() / 2;
                diameter = centerX;
                // Centers the marker in the image; if the marker size has not been recorded yet,
                // it is 0 and the marker's top-left corner lands on the center instead.
                setFocusPosition((int) centerX, (int) centerY);
                return true;
            }
        });
        imgFocus.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imgFocus.getViewTreeObserver().removeOnPreDrawListener(this);
                focusWidth = imgFocus.getWidth();
                focusHeight = imgFocus.getHeight();
                return true;
            }
        });
        touchListener();
    }

    /**
     * 触摸监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void touchListener() {
        // The bitmap is taken once during init and reused by every touch; touch coordinates are
        // used directly as pixel coordinates in it.
        final Bitmap bgBitmap = Uimg.getBitmap(imgColor);

        imgColor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int evX = (int) event.getX();
                int evY = (int) event.getY();
                int width = bgBitmap.getWidth();
                int height = bgBitmap.getHeight();
                int mPixel = 0;
                // For a center of (150,150), a touch at (250,150) gives distance 100, which is
                // inside a radius of 150.
                double distance = Math.sqrt(Math.pow(evX - centerX, 2) + Math.pow(evY - centerY, 2));
                Log.e("touchListener", "touchListener " + distance);
                // Points outside the circle or on the left or top edge leave mPixel at 0.
                if (distance < diameter && evY > 0 && evX > 0) {
                    mPixel = bgBitmap.getPixel(evX, evY);
                    if (evX >= ((6.0 * width) / 16) && evX <= ((11.0 * width) / 16)
                            && evY > ((6.0 * height) / 16)) {
                    }
                    setFocusPosition(evX, evY);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // A 0 pixel, meaning outside the circle or a fully transparent black
                        // pixel, skips both the preview update and the callback.
                        if (mPixel != 0) {
                            // The preview updates on every event; only the callback below is
                            // throttled.
                            setSelectColor(mPixel);
                            // throttle callbacks while dragging, but always report the release
                            if (event.getAction() != MotionEvent.ACTION_UP
                                    && System.currentTimeMillis() - lastTime < 80)
                                return true;
                            // With move events 30 ms apart, callbacks fire at 0 and 90 ms, so
                            // about every third event is reported.
                            lastTime = System.currentTimeMillis();
                            if (mCallback != null) {
                                mCallback.onTouchColor(mPixel);
                            }
                        }
                        break;

                }
                // Consumes every touch, including those outside the circle, so later move and up
                // events keep arriving.
                return true;
            }
        });
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onColorSelect(mSelectColor);
                }
            }
        });
    }

    /**
     * 设置选中颜色
     */
    public void setSelectColor(int selectColor) {
        mSelectColor = selectColor;
        this.selectColor.setBackgroundColor(mSelectColor);
    }

    private void setFocusPosition(int evX, int evY) {
        //设置选区图片位置
        if (params == null) {
            params = (RelativeLayout.LayoutParams) imgFocus.getLayoutParams();
        }
        // Centers the marker on the point: a 40 px wide marker at evX 150 gets a left margin of
        // 130.
        params.leftMargin = (evX - focusWidth / 2);
        params.topMargin = (evY - focusHeight / 2);
        imgFocus.setLayoutParams(params);
    }

    /**
     * 设置图片
     */
    public void setPickColorImg() {
        imgColor.setImageResource(R.mipmap.color_display);

    }


    public void setText(String text) {
        tvConfirm.setText(text);
    }

    /**
     * 设置确认背景
     */
    public void setConfirmBg(int resource) {
        tvConfirm.setBackgroundResource(resource);
    }

    /**
     * 确认按钮闪烁
     */
    public void spark(final Activity activity) {
        if (mSparkTimer != null) {
            mSparkTimer.cancel();
        }
        mSparkTimer = new Timer();
        // First tick after 1 ms, then every 300 ms, so a full transparent, red, green cycle takes
        // 900 ms.
        mSparkTimer.schedule(new TimerTask() {
            // Kept in the task and changed only inside the UI-thread runnable, so each step
            // advances the state exactly once.
            int colorState = 0;

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {       // UI thread
                    @Override
                    public void run() {
                        if (colorState == 0) {
                            colorState = 1;
                            tvConfirm.setTextColor(Color.TRANSPARENT);
                        } else if (colorState == 1) {
                            colorState = 2;
                            tvConfirm.setTextColor(Color.RED);
                        } else {
                            colorState = 0;
                            tvConfirm.setTextColor(Color.GREEN);
                        }
                    }
                });
            }
        }, 1, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it no longer posts to the activity after the view is removed.
        if (mSparkTimer != null) {
            mSparkTimer.cancel();
            mSparkTimer = null;
        }
    }


}
