/*
 * Connects LongtermpwdmanagementActivity to its layout. bind looks up the back label, both text
 * fields and the commit button by ID and stores them in the activity's fields. Clicks on the back
 * label and the button are routed to the activity's onClick, and unbind clears the fields again.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class LongtermpwdmanagementActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.LongtermpwdmanagementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if this ID is absent from the layout; the description string only
    // labels that error.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_glmm, "field 'et_glmm'");
    target.et_glmm = finder.castView(view, R.id.et_glmm, "field 'et_glmm'");
    view = finder.findRequiredView(source, R.id.et_lsmm, "field 'et_lsmm'");
    target.et_lsmm = finder.castView(view, R.id.et_lsmm, "field 'et_lsmm'");
    view = finder.findRequiredView(source, R.id.bt_commit, "field 'bt_commit' and method 'onClick'");
    target.bt_commit = finder.castView(view, R.id.bt_commit, "field 'bt_commit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to the views.
    target.tv_back = null;
    target.et_glmm = null;
    target.et_lsmm = null;
    target.bt_commit = null;
  }
}
