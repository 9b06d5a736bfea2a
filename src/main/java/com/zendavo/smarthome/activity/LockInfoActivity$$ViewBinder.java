/*
 * Binds the lock-info screen's views into the fields of a LockInfoActivity, and sends clicks on
 * its back button, picture row and name row to that activity's one onClick method. unbind sets
 * those fields back to null. bind looks views up by id through the Finder, so it must run after
 * the activity's layout has been set.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class LockInfoActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.LockInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method, so the error ButterKnife reports
    // for a missing required view says which binding failed.
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // DebouncingOnClickListener passes a click to doClick and holds back any further click that
    // arrives before that one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_headportrait, "field 'rl_headportrait' and method 'onClick'");
    target.rl_headportrait = finder.castView(view, R.id.rl_headportrait, "field 'rl_headportrait'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_name, "field 'rl_name' and method 'onClick'");
    target.rl_name = finder.castView(view, R.id.rl_name, "field 'rl_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The picture and name views are bound as fields only and get no click listener.
    view = finder.findRequiredView(source, R.id.iv_headportrait, "field 'iv_headportrait'");
    target.iv_headportrait = finder.castView(view, R.id.iv_headportrait, "field 'iv_headportrait'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
  }

  /**
   * Nulls each field that bind set, so the activity holds no views after
   * LockInfoActivity.onDestroy calls ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.left_button = null;
    target.rl_headportrait = null;
    target.rl_name = null;
    target.iv_headportrait = null;
    target.tv_name = null;
  }
}
