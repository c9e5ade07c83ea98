/*
 * Connects a HomeFragment2 instance to the views in its inflated layout. bind looks up each view
 * by resource id in the source, casts it into the matching fragment field, and sends clicks on
 * four other views to the fragment's onClick. unbind clears those fields again, so bind must run
 * before the fields are used and unbind runs once the views are gone.
 */
package com.teltavo.magical.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teltavo.magical.R;

public class HomeFragment2$$ViewBinder<T extends HomeFragment2> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which throws an exception naming the quoted field or method
   * when the id is absent, so the layout must contain all ten ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.color_picker, "field 'colorPicker'");
    target.colorPicker = finder.castView(view, R.id.color_picker, "field 'colorPicker'");
    view = finder.findRequiredView(source, R.id.seekbar_light, "field 'seekbarLight'");
    target.seekbarLight = finder.castView(view, R.id.seekbar_light, "field 'seekbarLight'");
    view = finder.findRequiredView(source, R.id.tv_seekbar_light, "field 'tvSeekbarLight'");
    target.tvSeekbarLight = finder.castView(view, R.id.tv_seekbar_light, "field 'tvSeekbarLight'");
    view = finder.findRequiredView(source, R.id.seekbar_strobe, "field 'seekbarStrobe'");
    target.seekbarStrobe = finder.castView(view, R.id.seekbar_strobe, "field 'seekbarStrobe'");
    view = finder.findRequiredView(source, R.id.tv_seebar_strobe, "field 'tvSeebarStrobe'");
    target.tvSeebarStrobe = finder.castView(view, R.id.tv_seebar_strobe, "field 'tvSeebarStrobe'");
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.view_while, "method 'onClick'");
    // The debouncing listener drops further clicks that arrive before the next frame, so a rapid
    // double tap reaches onClick once; the same pattern repeats for the other three ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_diy, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_music, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_guide, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six view fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.colorPicker = null;
    target.seekbarLight = null;
    target.tvSeekbarLight = null;
    target.seekbarStrobe = null;
    target.tvSeebarStrobe = null;
    target.banner = null;
  }
}
