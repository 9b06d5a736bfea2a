/*
 * Binds the views of ControlBoxActivity. bind looks up each required view by id in source and
 * casts it into the matching field of target. For left_button it also installs a click listener
 * that forwards to target.onClick. unbind nulls the same four fields, so the activity stops
 * holding the views after it is destroyed.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import com.zendavo.smarthome.R;

public class ControlBoxActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.ControlBoxActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that need this view, so a missing id
    // produces an error that points at them.
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // The debouncing listener filters rapid repeated taps, so a double tap on the back button
    // reaches onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'");
    target.refresh_view = finder.castView(view, R.id.refresh_view, "field 'refresh_view'");
  }

  /**
   * This is called through ButterKnife.unbind in the activity's onDestroy.
   */
  @Override public void unbind(T target) {
    target.left_button = null;
    target.tv_title = null;
    target.gridview = null;
    target.refresh_view = null;
  }
}
