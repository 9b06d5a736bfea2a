/*
 * Connects AddRobotActivity's back button, SSID field, password field and add button to its
 * fields. The back and add buttons get a debounced listener that calls target.onClick. unbind
 * clears all four fields after bind has filled them.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class AddRobotActivity$$ViewBinder<T extends AddRobotActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two text fields get no listener; the activity reads their text when the add button is
    // pressed.
    view = finder.findRequiredView(source, R.id.et_ssid, "field 'et_ssid'");
    target.et_ssid = finder.castView(view, R.id.et_ssid, "field 'et_ssid'");
    view = finder.findRequiredView(source, R.id.et_wifimima, "field 'et_wifimima'");
    target.et_wifimima = finder.castView(view, R.id.et_wifimima, "field 'et_wifimima'");
    view = finder.findRequiredView(source, R.id.bt_add, "field 'bt_add' and method 'onClick'");
    target.bt_add = finder.castView(view, R.id.bt_add, "field 'bt_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_back = null;
    target.et_ssid = null;
    target.et_wifimima = null;
    target.bt_add = null;
  }
}
