/*
 * Finds fifteen views by resource id in a source, assigns them to fields of a SetSecurityActivity,
 * and attaches click handling to six of them. Every handler forwards to the activity's one
 * onClick(View). bind expects the source's layout to already contain each id, since every lookup
 * is required and stops binding with the quoted description when a view is absent or cannot be
 * cast to the field's type. unbind must mirror bind and set each of the fifteen fields back to
 * null.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import com.zendavo.smarthome.R;

/**
 * T must be SetSecurityActivity or a subclass, because the binder assigns its fields and invokes
 * onClick without reflection.
 */
public class SetSecurityActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.SetSecurityActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The shared local view is reused for each lookup, and it is the same instance that gets the
    // listener right after its field is assigned.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // Because clicks are debounced, a repeated tap that arrives before the first one has been
    // handled is ignored rather than sent to onClick again. The target sees one onClick for all
    // six views and must branch on which view was passed in.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit' and method 'onClick'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_xzzj, "field 'rl_xzzj' and method 'onClick'");
    target.rl_xzzj = finder.castView(view, R.id.rl_xzzj, "field 'rl_xzzj'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_glqj, "field 'rl_glqj' and method 'onClick'");
    target.rl_glqj = finder.castView(view, R.id.rl_glqj, "field 'rl_glqj'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_315, "field 'll_315' and method 'onClick'");
    target.ll_315 = finder.castView(view, R.id.ll_315, "field 'll_315'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_433, "field 'll_433' and method 'onClick'");
    target.ll_433 = finder.castView(view, R.id.ll_433, "field 'll_433'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClick(p0);
      }
    });
    // The nine views bound below are stored without listeners, so onClick never receives them.
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.iv_315, "field 'iv_315'");
    target.iv_315 = finder.castView(view, R.id.iv_315, "field 'iv_315'");
    view = finder.findRequiredView(source, R.id.iv_433, "field 'iv_433'");
    target.iv_433 = finder.castView(view, R.id.iv_433, "field 'iv_433'");
    view = finder.findRequiredView(source, R.id.tv_zjdz, "field 'tv_zjdz'");
    target.tv_zjdz = finder.castView(view, R.id.tv_zjdz, "field 'tv_zjdz'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_glqj, "field 'tv_glqj'");
    target.tv_glqj = finder.castView(view, R.id.tv_glqj, "field 'tv_glqj'");
    // These last three lookups are also required. A layout for this activity that omits et_tsnr,
    // rl_sbadd or et_sbadd makes bind fail even though nothing here clicks them.
    view = finder.findRequiredView(source, R.id.et_tsnr, "field 'et_tsnr'");
    target.et_tsnr = finder.castView(view, R.id.et_tsnr, "field 'et_tsnr'");
    view = finder.findRequiredView(source, R.id.rl_sbadd, "field 'rl_sbadd'");
    target.rl_sbadd = finder.castView(view, R.id.rl_sbadd, "field 'rl_sbadd'");
    view = finder.findRequiredView(source, R.id.et_sbadd, "field 'et_sbadd'");
    target.et_sbadd = finder.castView(view, R.id.et_sbadd, "field 'et_sbadd'");
  }

  /**
   * Clearing the fields drops the activity's references to the views, but the click listeners set
   * in bind are left in place.
   */
  @Override public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.rl_xzzj = null;
    target.rl_glqj = null;
    target.ll_315 = null;
    target.ll_433 = null;
    target.et_name = null;
    target.iv_315 = null;
    target.iv_433 = null;
    target.tv_zjdz = null;
    target.tv_title = null;
    target.tv_glqj = null;
    target.et_tsnr = null;
    target.rl_sbadd = null;
    target.et_sbadd = null;
  }
}
