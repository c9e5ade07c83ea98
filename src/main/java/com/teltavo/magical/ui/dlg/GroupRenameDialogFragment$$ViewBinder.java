/*
 * Binds the group-rename dialog's views onto the target. bind finds the name input, close icon,
 * confirm button, title and type label and stores them. It attaches a debouncing listener that
 * forwards to the target's onClick for the close icon, the confirm button and the cancel button.
 * Because cancel is bound only for its click, unbind resets the five stored fields and leaves the
 * cancel view alone.
 */
package com.teltavo.magical.ui.dlg;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teltavo.magical.R;

public class GroupRenameDialogFragment$$ViewBinder<T extends GroupRenameDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.imgClose, "field 'imgClose' and method 'onClick'");
    target.imgClose = finder.castView(view, R.id.imgClose, "field 'imgClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = finder.castView(view, R.id.tv_sure, "field 'tvSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    // The cancel id must be in the layout, because findRequiredView fails when it is missing, even
    // though no field receives the view.
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Called through ButterKnife.unbind from onDestroyView, so the fragment stops referencing views
   * that are gone.
   */
  @Override public void unbind(T target) {
    target.edtName = null;
    target.imgClose = null;
    target.tvSure = null;
    target.tvTitle = null;
    target.tvType = null;
  }
}
