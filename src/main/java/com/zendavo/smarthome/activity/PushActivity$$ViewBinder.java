/*
 * Binds the message screen's back label, two tab rows and their two indicator views to
 * PushActivity. Clicks on both tab rows go through debouncing listeners to the same onClick, which
 * tells the rows apart by view id. The back label gets no listener here; the activity attaches its
 * own in initView. unbind nulls all five fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class PushActivity$$ViewBinder<T extends PushActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The lookup text names both the field and onClick because this row is stored and also wired
    // for clicks.
    view = finder.findRequiredView(source, R.id.rl_ptjl, "field 'rl_ptjl' and method 'onClick'");
    target.rl_ptjl = finder.castView(view, R.id.rl_ptjl, "field 'rl_ptjl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_ksjl, "field 'rl_ksjl' and method 'onClick'");
    target.rl_ksjl = finder.castView(view, R.id.rl_ksjl, "field 'rl_ksjl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The indicators are stored as plain View fields, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_ptjl, "field 'view_ptjl'");
    target.view_ptjl = view;
    view = finder.findRequiredView(source, R.id.view_ksjl, "field 'view_ksjl'");
    target.view_ksjl = view;
  }

  @Override
  public void unbind(T target) {
    target.tv_back = null;
    target.rl_ptjl = null;
    target.rl_ksjl = null;
    target.view_ptjl = null;
    target.view_ksjl = null;
  }
}
