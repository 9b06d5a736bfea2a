/*
 * Connects AddModelActivity's views to its fields and click handler. bind looks up each view by id
 * in the source and casts it into the matching target field. For the back, commit and three row
 * views it also attaches a listener that forwards the click to target.onClick. unbind clears the
 * same seven fields, so it only makes sense after bind has filled them.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class AddModelActivity$$ViewBinder<T extends AddModelActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from the layout, and the quoted text names the
   * field and method in that failure. The single view variable is reused for each lookup, so each
   * listener must be attached before the next lookup replaces it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap runs onClick once.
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
    view = finder.findRequiredView(source, R.id.rl_zjdz, "field 'rl_zjdz' and method 'onClick'");
    target.rl_zjdz = finder.castView(view, R.id.rl_zjdz, "field 'rl_zjdz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_sjsz, "field 'rl_sjsz' and method 'onClick'");
    target.rl_sjsz = finder.castView(view, R.id.rl_sjsz, "field 'rl_sjsz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_mstb, "field 'rl_mstb' and method 'onClick'");
    target.rl_mstb = finder.castView(view, R.id.rl_mstb, "field 'rl_mstb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The icon and the name field are only assigned to their fields; no click listener is attached
    // to either.
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
  }

  @Override public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.rl_zjdz = null;
    target.rl_sjsz = null;
    target.rl_mstb = null;
    target.iv_icon = null;
    target.et_name = null;
  }
}
