/*
 * Connects DIYFragment's view fields to the inflated layout and routes its clickable views to the
 * fragment's onClick method. bind looks up each view by id inside source through the finder, casts
 * it to the field's type and stores it on the target. Where a view is also tied to onClick, bind
 * attaches a debouncing click listener. unbind clears the fields again, and bind must run before
 * the fragment touches any of them.
 */
package com.teltavo.magical.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teltavo.magical.R;

public class DIYFragment$$ViewBinder<T extends com.teltavo.magical.ui.fragment.DIYFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks any of these ids makes binding fail,
   * and the quoted text names the field or method involved in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call applies to the view
    // found most recently before it.
    View view;
    view = finder.findRequiredView(source, R.id.color_picker, "field 'colorPicker'");
    target.colorPicker = finder.castView(view, R.id.color_picker, "field 'colorPicker'");
    view = finder.findRequiredView(source, R.id.view_ok, "field 'viewOk'");
    target.viewOk = finder.castView(view, R.id.view_ok, "field 'viewOk'");
    view = finder.findRequiredView(source, R.id.view_del, "field 'viewDel' and method 'onClick'");
    target.viewDel = finder.castView(view, R.id.view_del, "field 'viewDel'");
    // DebouncingOnClickListener drops repeat clicks that come in quick succession and forwards the
    // view to target.onClick, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_black, "field 'viewBlack'");
    target.viewBlack = finder.castView(view, R.id.view_black, "field 'viewBlack'");
    view = finder.findRequiredView(source, R.id.view_while, "field 'viewWhile'");
    target.viewWhile = finder.castView(view, R.id.view_while, "field 'viewWhile'");
    view = finder.findRequiredView(source, R.id.colorView, "field 'colorView'");
    target.colorView = finder.castView(view, R.id.colorView, "field 'colorView'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    // btn_1 to btn_4 each get both a field and the shared onClick listener, matching the ids
    // listed in the fragment's OnClick annotation.
    view = finder.findRequiredView(source, R.id.btn_1, "field 'btn1' and method 'onClick'");
    target.btn1 = finder.castView(view, R.id.btn_1, "field 'btn1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_2, "field 'btn2' and method 'onClick'");
    target.btn2 = finder.castView(view, R.id.btn_2, "field 'btn2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_color_mode, "field 'imgColorMode'");
    target.imgColorMode = finder.castView(view, R.id.img_color_mode, "field 'imgColorMode'");
    view = finder.findRequiredView(source, R.id.btn_3, "field 'btn3' and method 'onClick'");
    target.btn3 = finder.castView(view, R.id.btn_3, "field 'btn3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_4, "field 'btn4' and method 'onClick'");
    target.btn4 = finder.castView(view, R.id.btn_4, "field 'btn4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_btn, "field 'layoutBtn'");
    target.layoutBtn = finder.castView(view, R.id.layout_btn, "field 'layoutBtn'");
    // The seek bars and their labels are only stored here; the fragment attaches their change
    // listeners itself.
    view = finder.findRequiredView(source, R.id.seekbar_light, "field 'seekbarLight'");
    target.seekbarLight = finder.castView(view, R.id.seekbar_light, "field 'seekbarLight'");
    view = finder.findRequiredView(source, R.id.tv_seekbar_light, "field 'tvSeekbarLight'");
    target.tvSeekbarLight = finder.castView(view, R.id.tv_seekbar_light, "field 'tvSeekbarLight'");
    view = finder.findRequiredView(source, R.id.seekbar_strobe, "field 'seekbarStrobe'");
    target.seekbarStrobe = finder.castView(view, R.id.seekbar_strobe, "field 'seekbarStrobe'");
    view = finder.findRequiredView(source, R.id.tv_seebar_strobe, "field 'tvSeebarStrobe'");
    target.tvSeebarStrobe = finder.castView(view, R.id.tv_seebar_strobe, "field 'tvSeebarStrobe'");
    view = finder.findRequiredView(source, R.id.seekbar_speed, "field 'seekbarSpeed'");
    target.seekbarSpeed = finder.castView(view, R.id.seekbar_speed, "field 'seekbarSpeed'");
    view = finder.findRequiredView(source, R.id.tv_seebar_speed, "field 'tvSeebarSpeed'");
    target.tvSeebarSpeed = finder.castView(view, R.id.tv_seebar_speed, "field 'tvSeebarSpeed'");
    view = finder.findRequiredView(source, R.id.ll_speed, "field 'llSpeed'");
    target.llSpeed = finder.castView(view, R.id.ll_speed, "field 'llSpeed'");
    view = finder.findRequiredView(source, R.id.layout_seek_bar, "field 'layoutSeekBar'");
    target.layoutSeekBar = finder.castView(view, R.id.layout_seek_bar, "field 'layoutSeekBar'");
    // color_view gets a listener but no field, so the fragment can react to taps on it without
    // holding a reference; it is a different id from colorView above.
    view = finder.findRequiredView(source, R.id.color_view, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay attached to the views and keep referencing
   * target through their anonymous classes until those views are released.
   */
  @Override public void unbind(T target) {
    target.colorPicker = null;
    target.viewOk = null;
    target.viewDel = null;
    target.viewBlack = null;
    target.viewWhile = null;
    target.colorView = null;
    target.llBottom = null;
    target.btn1 = null;
    target.btn2 = null;
    target.imgColorMode = null;
    target.btn3 = null;
    target.btn4 = null;
    target.layoutBtn = null;
    target.seekbarLight = null;
    target.tvSeekbarLight = null;
    target.seekbarStrobe = null;
    target.tvSeebarStrobe = null;
    target.seekbarSpeed = null;
    target.tvSeebarSpeed = null;
    target.llSpeed = null;
    target.layoutSeekBar = null;
  }
}
