/*
 * Wires EquipmentActivity's layout to its fields. bind looks up the back button, the two tab
 * labels and the fragment container by id. It stores each on the target and, for the three labels,
 * routes clicks to the target's single onClick, which tells them apart by view id. unbind nulls
 * all four fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class EquipmentActivity$$ViewBinder<T extends EquipmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is missing from source, so each
    // bound id must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener ignores further clicks that come in quick succession, so one fast
    // double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_unclassification, "field 'tv_unclassification' and method 'onClick'");
    target.tv_unclassification = finder.castView(view, R.id.tv_unclassification, "field 'tv_unclassification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_asclassification, "field 'tv_asclassification' and method 'onClick'");
    target.tv_asclassification = finder.castView(view, R.id.tv_asclassification, "field 'tv_asclassification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container is only looked up; it gets no click listener, since it just hosts the
    // fragments swapped in by the tabs.
    view = finder.findRequiredView(source, R.id.fl_tab, "field 'fl_tab'");
    target.fl_tab = finder.castView(view, R.id.fl_tab, "field 'fl_tab'");
  }

  /**
   * Called from EquipmentActivity.onDestroy through ButterKnife.unbind, so the destroyed activity
   * no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.tv_back = null;
    target.tv_unclassification = null;
    target.tv_asclassification = null;
    target.fl_tab = null;
  }
}
