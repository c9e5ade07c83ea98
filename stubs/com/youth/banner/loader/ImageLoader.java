// Stand-in written for this project: replaces com.youth.banner.loader.ImageLoader (Banner), only what the app uses.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
