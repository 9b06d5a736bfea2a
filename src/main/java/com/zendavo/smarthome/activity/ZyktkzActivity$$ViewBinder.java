/*
 * Connects nine views of the ZyktkzActivity layout to that activity's fields and routes every tap
 * on them to its single onClick(View) method. bind looks up each view by id in the source, stores
 * it in the matching field and attaches a click listener, and unbind clears the same nine fields.
 * bind must run before the activity touches any of these fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class ZyktkzActivity$$ViewBinder<T extends ZyktkzActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found by id and cast to its field's type, and a click listener is set that
   * forwards the view to target.onClick, so onClick's switch on view.getId() tells the nine
   * sources apart.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is not in the inflated layout,
    // so every one of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.iv_off, "field 'iv_off' and method 'onClick'");
    target.iv_off = finder.castView(view, R.id.iv_off, "field 'iv_off'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so a double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_on, "field 'iv_on' and method 'onClick'");
    target.iv_on = finder.castView(view, R.id.iv_on, "field 'iv_on'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The descriptive strings are used only in error messages; the field actually written is the
    // one on the left.
    view = finder.findRequiredView(source, R.id.bt_1, "field 'df' and method 'onClick'");
    target.fanLowButton = finder.castView(view, R.id.bt_1, "field 'df'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_2, "field 'zf' and method 'onClick'");
    target.fanMediumButton = finder.castView(view, R.id.bt_2, "field 'zf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_3, "field 'gf' and method 'onClick'");
    target.fanHighButton = finder.castView(view, R.id.bt_3, "field 'gf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_5, "field 'zl' and method 'onClick'");
    target.coolModeButton = finder.castView(view, R.id.bt_5, "field 'zl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_6, "field 'zr' and method 'onClick'");
    target.heatModeButton = finder.castView(view, R.id.bt_6, "field 'zr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_7, "field 'cs' and method 'onClick'");
    target.dryModeButton = finder.castView(view, R.id.bt_7, "field 'cs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_8, "field 'sf' and method 'onClick'");
    target.fanModeButton = finder.castView(view, R.id.bt_8, "field 'sf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the nine fields that bind set, so the activity no longer holds these views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.iv_off = null;
    target.iv_on = null;
    target.fanLowButton = null;
    target.fanMediumButton = null;
    target.fanHighButton = null;
    target.coolModeButton = null;
    target.heatModeButton = null;
    target.dryModeButton = null;
    target.fanModeButton = null;
  }
}
