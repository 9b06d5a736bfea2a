/*
 * Connects the add-device screen's layout views to the activity's fields and routes their clicks
 * to it. bind looks up each required view by id in source and stores it, cast, in the matching
 * field of target. For the five clickable views (back, commit, type row, icon row, host row) it
 * also installs a debouncing listener that forwards the click to target.onClick, where a switch on
 * the view id picks the action. unbind clears the same nine fields, so it belongs after bind.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class PerfectInformationActivity2$$ViewBinder<T extends com.zendavo.smarthome.activity.PerfectInformationActivity2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup: each step finds the view, stores the cast field
    // and, for clickable views, attaches the listener to that same view before the next lookup
    // overwrites the local.
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    view = finder.findRequiredView(source, R.id.rl_sblx, "field 'rl_sblx' and method 'onClick'");
    target.rl_sblx = finder.castView(view, R.id.rl_sblx, "field 'rl_sblx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // et_name, iv_icon, tv_zjdz and tv_leixin get fields only, with no click handler;
    // findRequiredView throws if an id is missing from the layout.
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.rl_sbtb, "field 'rl_sbtb' and method 'onClick'");
    target.rl_sbtb = finder.castView(view, R.id.rl_sbtb, "field 'rl_sbtb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_zjdz, "field 'rl_zjdz' and method 'onClick'");
    target.rl_zjdz = finder.castView(view, R.id.rl_zjdz, "field 'rl_zjdz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_zjdz, "field 'tv_zjdz'");
    target.tv_zjdz = finder.castView(view, R.id.tv_zjdz, "field 'tv_zjdz'");
    view = finder.findRequiredView(source, R.id.tv_leixin, "field 'tv_leixin'");
    target.tv_leixin = finder.castView(view, R.id.tv_leixin, "field 'tv_leixin'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the nine fields that bind filled, dropping the activity's references to its
    // views.
    target.tv_back = null;
    target.tv_commit = null;
    target.rl_sblx = null;
    target.et_name = null;
    target.rl_sbtb = null;
    target.rl_zjdz = null;
    target.iv_icon = null;
    target.tv_zjdz = null;
    target.tv_leixin = null;
  }
}
