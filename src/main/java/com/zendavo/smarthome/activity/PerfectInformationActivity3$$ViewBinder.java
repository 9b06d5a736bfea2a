/*
 * Looks up each view the activity needs by id, stores it in the matching activity field, and sends
 * clicks on six of them (back, commit and four rows) to the activity's single onClick. bind runs
 * once the layout exists so every id can be found. unbind then clears the same eleven fields.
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

public class PerfectInformationActivity3$$ViewBinder<T extends com.zendavo.smarthome.activity.PerfectInformationActivity3> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each lookup is a required one, so a missing id makes
    // binding fail instead of leaving the field null.
    View view;
    // The description string is what the error reports if this id is not in the layout.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener suppresses rapid repeat clicks before forwarding to doClick, so a
    // double tap on commit does not reach onClick twice.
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
    // et_name gets a field only; the activity does not handle clicks on it.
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
    view = finder.findRequiredView(source, R.id.rl_sbdz, "field 'rl_sbdz' and method 'onClick'");
    target.rl_sbdz = finder.castView(view, R.id.rl_sbdz, "field 'rl_sbdz'");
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
    // The last four views are bound as fields only. They display or take values, and none of them
    // receives a click listener.
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = finder.findRequiredView(source, R.id.tv_zjdz, "field 'tv_zjdz'");
    target.tv_zjdz = finder.castView(view, R.id.tv_zjdz, "field 'tv_zjdz'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
    target.et_address = finder.castView(view, R.id.et_address, "field 'et_address'");
    view = finder.findRequiredView(source, R.id.tv_leixin, "field 'tv_leixin'");
    target.tv_leixin = finder.castView(view, R.id.tv_leixin, "field 'tv_leixin'");
  }

  @Override
  public void unbind(T target) {
    // Every field that bind assigned is nulled here, so the activity keeps no view references once
    // it calls ButterKnife.unbind in onDestroy.
    target.tv_back = null;
    target.tv_commit = null;
    target.rl_sblx = null;
    target.et_name = null;
    target.rl_sbtb = null;
    target.rl_sbdz = null;
    target.rl_zjdz = null;
    target.iv_icon = null;
    target.tv_zjdz = null;
    target.et_address = null;
    target.tv_leixin = null;
  }
}
