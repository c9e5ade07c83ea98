/*
 * Wires the group-creation dialog's layout. bind finds the device list, close icon and confirm
 * button by id and stores them on the target. It gives the close icon, confirm button and cancel
 * button a debouncing listener that calls the target's onClick. Cancel has no field, so unbind
 * nulls only the three stored ones.
 */
package com.teltavo.magical.ui.dlg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teltavo.magical.R;

public class GroupControlDialogFragment$$ViewBinder<T extends GroupControlDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // rvDevice must be bound here before onCreateView calls initRecyclerView, which sets its
    // layout manager and adapter.
    view = finder.findRequiredView(source, R.id.rv_device, "field 'rvDevice'");
    target.rvDevice = finder.castView(view, R.id.rv_device, "field 'rvDevice'");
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
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rvDevice = null;
    target.imgClose = null;
    target.tvSure = null;
  }
}
