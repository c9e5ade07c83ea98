// Stand-in written for this project: replaces com.youth.banner.Banner (Banner), a plain ViewPager of images
// with only the members the app calls (no auto-scroll, no indicators).
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager mViewPager;
    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<>();

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner start() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A plain ImageView with Android's default FIT_CENTER scaling; the library sets
                // its own scale type from XML attributes, which this stub ignores.
                ImageView imageView = new ImageView(getContext());
                if (mImageLoader != null) {
                    mImageLoader.displayImage(getContext(), mImages.get(position), imageView);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }
}
