/*
 * Binds MusicFragment's view fields and clears them again. bind finds each required view by id in
 * source, casts it to the field's type and stores it on the target. unbind sets the same nine
 * fields back to null. bind must run before the fragment reads these fields, and after unbind any
 * use of them meets null.
 */
package com.teltavo.magical.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teltavo.magical.R;

/**
 * Field view binding for {@link MusicFragment}.
 */
public class MusicFragment$$ViewBinder<T extends MusicFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup passes the field name as its description, which ButterKnife puts in the error it
   * raises when a required view is missing from source.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.color1 = finder.castView(finder.findRequiredView(source, R.id.color1, "field 'color1'"), R.id.color1, "field 'color1'");
    target.color2 = finder.castView(finder.findRequiredView(source, R.id.color2, "field 'color2'"), R.id.color2, "field 'color2'");
    target.color3 = finder.castView(finder.findRequiredView(source, R.id.color3, "field 'color3'"), R.id.color3, "field 'color3'");
    target.color4 = finder.castView(finder.findRequiredView(source, R.id.color4, "field 'color4'"), R.id.color4, "field 'color4'");
    target.color5 = finder.castView(finder.findRequiredView(source, R.id.color5, "field 'color5'"), R.id.color5, "field 'color5'");
    target.color6 = finder.castView(finder.findRequiredView(source, R.id.color6, "field 'color6'"), R.id.color6, "field 'color6'");
    target.color7 = finder.castView(finder.findRequiredView(source, R.id.color7, "field 'color7'"), R.id.color7, "field 'color7'");
    target.color8 = finder.castView(finder.findRequiredView(source, R.id.color8, "field 'color8'"), R.id.color8, "field 'color8'");
    target.imgMode = finder.castView(finder.findRequiredView(source, R.id.img_mode, "field 'imgMode'"), R.id.img_mode, "field 'imgMode'");
  }

  @Override public void unbind(T target) {
    target.color1 = null;
    target.color2 = null;
    target.color3 = null;
    target.color4 = null;
    target.color5 = null;
    target.color6 = null;
    target.color7 = null;
    target.color8 = null;
    target.imgMode = null;
  }
}
