/*
 * Turns an ImageView's current drawable into a Bitmap. A BitmapDrawable's own bitmap is returned
 * directly; any other drawable is drawn into a new ARGB_8888 bitmap of its intrinsic size.
 */
package com.teltavo.magical.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class Uimg {
    private Uimg() {
    }

    /**
     * 获取ImageView中图片的Bitmap
     */
    public static Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // A view with no drawable gives null, so callers must check.
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // This is the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1, so each side is
        // raised to at least 1: -1 by -1 gives a 1×1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The old bounds are saved and put back so that drawing at 0,0 leaves the view's own
        // placement of the drawable unchanged.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        return bitmap;
    }
}
