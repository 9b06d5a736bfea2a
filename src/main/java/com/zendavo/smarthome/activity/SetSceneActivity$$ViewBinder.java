/*
 * Looks up thirteen views by resource id in a source, stores each one in a field of a
 * SetSceneActivity, and sends clicks from six of them to that activity's single onClick(View).
 * bind must run only after the source's view hierarchy contains every id. Each lookup is required,
 * and it fails with the quoted description when a view is missing or has the wrong type. unbind
 * later clears the same thirteen fields so the activity stops holding the views.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import com.zendavo.smarthome.R;

/**
 * The bound on T lets the binder write the target's fields and call onClick directly. Those fields
 * and that method must therefore stay reachable from this package.
 */
public class SetSceneActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.SetSceneActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a failure message points at every
    // binding that depends on this id.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched, so a quick double tap calls onClick once. All six listeners call the same
    // onClick, which therefore has to tell the views apart, for example by getId().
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
    // From here on, views are only stored and get no listener, so taps on them never reach
    // onClick.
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
    view = finder.findRequiredView(source, R.id.rl_tsnr, "field 'rl_tsnr'");
    target.rl_tsnr = finder.castView(view, R.id.rl_tsnr, "field 'rl_tsnr'");
  }

  /**
   * Only the fields are cleared. The six click listeners stay attached to their views and still
   * hold a reference to the target.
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
    target.rl_tsnr = null;
  }
}
