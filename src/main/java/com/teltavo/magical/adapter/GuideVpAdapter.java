/*
 * Supplies ViewPager pages, each a new ImageView showing one drawable resource from imgList scaled
 * with FIT_CENTER. The page count is the list size.
 */
package com.teltavo.magical.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * This is 适配器 to viewpager
 */
public class GuideVpAdapter extends PagerAdapter {

    /**
     * Drawable resource ids in page order, one per page.
     */
    private List<Integer> imgList;
    private Context context;

    public GuideVpAdapter(Context context ,List<Integer> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgView = new ImageView(context);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setImageResource(imgList.get(position));
        // The view is added before it is returned, and destroyItem later removes that same object.
        container.addView(imgView);
        return imgView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
