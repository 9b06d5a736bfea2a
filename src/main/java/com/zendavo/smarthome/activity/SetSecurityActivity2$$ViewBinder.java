/*
 * Looks up the views of a SetSecurityActivity2 by resource id, stores them in its fields, and
 * sends taps on six of them to its single onClick method. bind must run after the views exist in
 * the source, and unbind clears the same fourteen fields afterwards. Between the two calls, the
 * target's view fields and click handling depend on this class.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

/**
 * T lets one binder serve SetSecurityActivity2 or any subclass, since every assignment writes
 * fields declared on that type.
 */
public class SetSecurityActivity2$$ViewBinder<T extends com.zendavo.smarthome.activity.SetSecurityActivity2> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup, so each listener is attached to the view found just
    // before it.
    View view;
    // findRequiredView fails with an exception naming the quoted field and method if the id is
    // missing, rather than leaving a null field. castView then converts the view to the field's
    // declared type, and its message names the field if the cast fails.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same target.onClick, so that method must branch on
        // the view it receives.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit' and method 'onClick'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_xzzj, "field 'rl_xzzj' and method 'onClick'");
    target.rl_xzzj = finder.castView(view, R.id.rl_xzzj, "field 'rl_xzzj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_type is only stored: no listener is attached, so taps on it never reach onClick.
    view = finder.findRequiredView(source, R.id.ll_type, "field 'll_type'");
    target.ll_type = finder.castView(view, R.id.ll_type, "field 'll_type'");
    view = finder.findRequiredView(source, R.id.rl_glqj, "field 'rl_glqj' and method 'onClick'");
    target.rl_glqj = finder.castView(view, R.id.rl_glqj, "field 'rl_glqj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_315, "field 'll_315' and method 'onClick'");
    target.ll_315 = finder.castView(view, R.id.ll_315, "field 'll_315'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_433, "field 'll_433' and method 'onClick'");
    target.ll_433 = finder.castView(view, R.id.ll_433, "field 'll_433'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining seven views are only stored for the activity to read or update; none gets a
    // click handler.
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
    view = finder.findRequiredView(source, R.id.et_tsnr, "field 'et_tsnr'");
    target.et_tsnr = finder.castView(view, R.id.et_tsnr, "field 'et_tsnr'");
  }

  @Override
  public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.rl_xzzj = null;
    target.ll_type = null;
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
  }
}
