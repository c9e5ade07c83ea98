/*
 * Bottom-tab item view that inflates its layout into itself and keeps the inner image, so that a
 * selection change on the item reaches the image. initRes and initText return the view itself, so
 * calls can be chained.
 */
package com.teltavo.magical.ui.widget.tabview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltavo.magical.R;

public class HomeTabItemView extends LinearLayout {
    private Context mContext;
    private ImageView mTabView;//图片
    public HomeTabItemView(Context context) {
        this(context,null);
    }

    public HomeTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeTabItemView(final Context context,AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext=context;
        // inflate attaches the layout to this view and returns it, so findViewById searches the
        // inflated children; the layout must hold an ImageView with id img, since setSelected and
        // initRes use it unchecked.
        mTabView=inflate(mContext, R.layout.view_tab_bottom,this).findViewById(R.id.img);
    }
    /**
     * 模拟TabLayout选中效果
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The selected flag set on this item is copied to the image, so the StateListDrawable from
        // initRes switches pictures.
        mTabView.setSelected(selected);
    }

    /**
     * 初始化图片状态
     * @param normalRes 普通状态图片资源
     * @param selectRes 选中状态图片资源
     */
    public HomeTabItemView initRes(@DrawableRes int normalRes, @DrawableRes int selectRes){
        StateListDrawable resources=new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the selected entry must come
        // before the empty catch-all set; in the other order the normal picture would always show.
        resources.addState(new int[]{android.R.attr.state_selected},ContextCompat.getDrawable(getContext(),selectRes));
        resources.addState(new int[]{},ContextCompat.getDrawable(getContext(),normalRes));
        mTabView.setImageDrawable(resources);
        return this;
    }
    public HomeTabItemView initText(@ColorInt int norColor, @ColorInt int selColor){
        // colors[i] applies to states[i]; the minus sign on state_selected means "not selected".
        int[] colors=new int[]{
                norColor,selColor
        };
        int[][] states=new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected}
        };
        ColorStateList csl=new ColorStateList(states,colors);
        return this;
    }

}
