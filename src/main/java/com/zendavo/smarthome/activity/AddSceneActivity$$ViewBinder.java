/*
 * Looks up fifteen views by id in the given source through the ButterKnife finder and stores each
 * one in the matching field of the target activity. For six of them it also installs a click
 * listener that forwards to the target's single onClick method. unbind later clears the same
 * fifteen fields. bind has to run after the target's layout is set, because every lookup is
 * required and the finder throws when an id is missing.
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

public class AddSceneActivity$$ViewBinder<T extends AddSceneActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The third argument of each lookup names the field, and the method where there is one, and is
   * used only to word the error raised when the id is absent or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap on commit reaches onClick once instead of sending two add requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit' and method 'onClick'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_xzzj, "field 'rl_xzzj' and method 'onClick'");
    target.rl_xzzj = finder.castView(view, R.id.rl_xzzj, "field 'rl_xzzj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_glqj, "field 'rl_glqj' and method 'onClick'");
    target.rl_glqj = finder.castView(view, R.id.rl_glqj, "field 'rl_glqj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_315, "field 'll_315' and method 'onClick'");
    target.ll_315 = finder.castView(view, R.id.ll_315, "field 'll_315'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_433, "field 'll_433' and method 'onClick'");
    target.ll_433 = finder.castView(view, R.id.ll_433, "field 'll_433'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, the views are only stored in fields and get no listener; the activity reads or
    // changes them from its own code.
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.iv_315, "field 'iv_315'");
    target.iv_315 = finder.castView(view, R.id.iv_315, "field 'iv_315'");
    view = finder.findRequiredView(source, R.id.iv_433, "field 'iv_433'");
    target.iv_433 = finder.castView(view, R.id.iv_433, "field 'iv_433'");
    view = finder.findRequiredView(source, R.id.tv_zjdz, "field 'tv_zjdz'");
    target.tv_zjdz = finder.castView(view, R.id.tv_zjdz, "field 'tv_zjdz'");
    view = finder.findRequiredView(source, R.id.tv_glqj, "field 'tv_glqj'");
    target.tv_glqj = finder.castView(view, R.id.tv_glqj, "field 'tv_glqj'");
    view = finder.findRequiredView(source, R.id.rl_tsnr, "field 'rl_tsnr'");
    target.rl_tsnr = finder.castView(view, R.id.rl_tsnr, "field 'rl_tsnr'");
    view = finder.findRequiredView(source, R.id.rl_sbadd, "field 'rl_sbadd'");
    target.rl_sbadd = finder.castView(view, R.id.rl_sbadd, "field 'rl_sbadd'");
    view = finder.findRequiredView(source, R.id.et_sbadd, "field 'et_sbadd'");
    target.et_sbadd = finder.castView(view, R.id.et_sbadd, "field 'et_sbadd'");
    view = finder.findRequiredView(source, R.id.tv_433, "field 'tv_433'");
    target.tv_433 = finder.castView(view, R.id.tv_433, "field 'tv_433'");
  }

  /**
   * Only the field references are nulled; the listeners set in bind stay on the views, which still
   * point back to the target through their inner classes.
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
    target.tv_glqj = null;
    target.rl_tsnr = null;
    target.rl_sbadd = null;
    target.et_sbadd = null;
    target.tv_433 = null;
  }
}
