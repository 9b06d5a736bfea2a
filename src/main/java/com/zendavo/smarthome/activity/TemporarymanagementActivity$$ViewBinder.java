/*
 * Wires the activity's layout views into its fields and routes their clicks, so the activity
 * itself never calls findViewById. bind looks up thirteen views by id in the source, casts each
 * into the matching field of the target, and gives seven of them a debouncing click listener that
 * forwards the clicked view to the target's single onClick. unbind clears the same thirteen fields
 * so the activity no longer holds its views. bind must run before any code reads these fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

@SuppressWarnings("ALL")
public class TemporarymanagementActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.TemporarymanagementActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener forwards the view it receives, so
    // onClick can tell the seven sources apart by id.
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method in that error. A layout edit that drops any of these ids
    // therefore fails at bind time rather than later with a null field.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // DebouncingOnClickListener turns rapid repeated taps into one doClick call, which keeps
    // commit from sending two requests for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tv_clear' and method 'onClick'");
    target.tv_clear = finder.castView(view, R.id.tv_clear, "field 'tv_clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_kssj, "field 'll_kssj' and method 'onClick'");
    target.ll_kssj = finder.castView(view, R.id.ll_kssj, "field 'll_kssj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_jssj, "field 'll_jssj' and method 'onClick'");
    target.ll_jssj = finder.castView(view, R.id.ll_jssj, "field 'll_jssj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The time labels, the two check images and the two password inputs are bound with no
    // listener. Their clicks are handled through the enclosing ll_ rows or not at all, so only
    // seven ids reach onClick.
    view = finder.findRequiredView(source, R.id.tv_kssj, "field 'tv_kssj'");
    target.tv_kssj = finder.castView(view, R.id.tv_kssj, "field 'tv_kssj'");
    view = finder.findRequiredView(source, R.id.tv_jssj, "field 'tv_jssj'");
    target.tv_jssj = finder.castView(view, R.id.tv_jssj, "field 'tv_jssj'");
    view = finder.findRequiredView(source, R.id.ll_315, "field 'll_315' and method 'onClick'");
    target.ll_315 = finder.castView(view, R.id.ll_315, "field 'll_315'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_433, "field 'll_433' and method 'onClick'");
    target.ll_433 = finder.castView(view, R.id.ll_433, "field 'll_433'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_315, "field 'iv_315'");
    target.iv_315 = finder.castView(view, R.id.iv_315, "field 'iv_315'");
    view = finder.findRequiredView(source, R.id.iv_433, "field 'iv_433'");
    target.iv_433 = finder.castView(view, R.id.iv_433, "field 'iv_433'");
    view = finder.findRequiredView(source, R.id.et_glmm, "field 'et_glmm'");
    target.et_glmm = finder.castView(view, R.id.et_glmm, "field 'et_glmm'");
    view = finder.findRequiredView(source, R.id.et_lsmm, "field 'et_lsmm'");
    target.et_lsmm = finder.castView(view, R.id.et_lsmm, "field 'et_lsmm'");
    view = finder.findRequiredView(source, R.id.bt_commit, "field 'bt_commit' and method 'onClick'");
    target.bt_commit = finder.castView(view, R.id.bt_commit, "field 'bt_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The thirteen nulled fields are exactly those assigned in bind. A field added there must also
   * be cleared here.
   */
  @Override
  public void unbind(T target) {
    target.tv_back = null;
    target.tv_clear = null;
    target.ll_kssj = null;
    target.ll_jssj = null;
    target.tv_kssj = null;
    target.tv_jssj = null;
    target.ll_315 = null;
    target.ll_433 = null;
    target.iv_315 = null;
    target.iv_433 = null;
    target.et_glmm = null;
    target.et_lsmm = null;
    target.bt_commit = null;
  }
}
