/*
 * Binds the views of a ColorLightActivity layout to the activity's fields, and later clears them.
 * bind looks up each id in the given source, casts the view to the field's type and stores it.
 * Four of the views also get a debouncing click listener that forwards to target.onClick, so rapid
 * repeated taps collapse into one call. unbind is meant to follow bind and nulls the same seven
 * fields, so the activity no longer holds its views.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class ColorLightActivity$$ViewBinder<T extends ColorLightActivity> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source, so
    // every view listed here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myShowPercentView, "field 'myShowPercentView'");
    target.myShowPercentView = finder.castView(view, R.id.myShowPercentView, "field 'myShowPercentView'");
    view = finder.findRequiredView(source, R.id.ll_up, "field 'll_up' and method 'onClick'");
    target.ll_up = finder.castView(view, R.id.ll_up, "field 'll_up'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_down, "field 'll_down' and method 'onClick'");
    target.ll_down = finder.castView(view, R.id.ll_down, "field 'll_down'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekbar'");
    target.seekbar = finder.castView(view, R.id.seekbar, "field 'seekbar'");
    view = finder.findRequiredView(source, R.id.view_switch, "field 'view_switch'");
    target.view_switch = finder.castView(view, R.id.view_switch, "field 'view_switch'");
    view = finder.findRequiredView(source, R.id.tv_hjwd, "field 'tv_hjwd' and method 'onClick'");
    target.tv_hjwd = finder.castView(view, R.id.tv_hjwd, "field 'tv_hjwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields bind assigned; the click listeners stay set on the views themselves.
   */
  public void unbind(T target) {
    target.left_button = null;
    target.myShowPercentView = null;
    target.ll_up = null;
    target.ll_down = null;
    target.seekbar = null;
    target.view_switch = null;
    target.tv_hjwd = null;
  }
}
