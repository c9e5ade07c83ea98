/*
 * Connects the views of MainActivity's layout to its fields. When ButterKnife.bind is called on
 * the activity, bind looks up each view by id, casts it to the field's type and stores it. unbind
 * clears the same nine fields so the activity no longer holds those views. Only the back image
 * also gets a click listener, which forwards to the activity's onClick.
 */
package com.teltavo.magical;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teltavo.magical.ui.widget.tabview.HomeTabLayout;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // activity's layout, so every id bound here must exist there.
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // rapid taps on back reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_ble, "field 'imgBle'");
    target.imgBle = finder.castView(view, R.id.img_ble, "field 'imgBle'");
    view = finder.findRequiredView(source, R.id.img_off, "field 'imgOff'");
    target.imgOff = finder.castView(view, R.id.img_off, "field 'imgOff'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
    target.flContent = finder.castView(view, R.id.fl_content, "field 'flContent'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.img_home, "field 'imgHome'");
    target.imgHome = finder.castView(view, R.id.img_home, "field 'imgHome'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.img_setting, "field 'imgSetting'");
    target.imgSetting = finder.castView(view, R.id.img_setting, "field 'imgSetting'");
    view = finder.findRequiredView(source, R.id.ll_navigation_bar, "field 'llNavigationBar'");
    target.llNavigationBar = finder.castView(view, R.id.ll_navigation_bar, "field 'llNavigationBar'");
  }

  /**
   * Must clear the same fields that bind sets; a field left out here keeps its view referenced
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.imgBack = null;
    target.imgBle = null;
    target.imgOff = null;
    target.flContent = null;
    target.tabLayout = null;
    target.imgHome = null;
    target.title = null;
    target.imgSetting = null;
    target.llNavigationBar = null;
  }
}
