/*
 * Connects LoginActivity's view fields and its click handler to the inflated layout. bind looks up
 * each of the six views by id and stores it in the matching field of the target. For the login
 * button, the register button and tv_wjmm, it also installs a listener that forwards to
 * target.onClick. unbind clears the same six fields, so bind must run after the layout is set and
 * unbind when the activity is destroyed.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class LoginActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each id names the field, and the method where one exists; it is used in
   * the error raised when a required view is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'onClick'");
    target.bt_login = finder.castView(view, R.id.bt_login, "field 'bt_login'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches onClick
    // only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_register, "field 'bt_register' and method 'onClick'");
    target.bt_register = finder.castView(view, R.id.bt_register, "field 'bt_register'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_number, "field 'et_number'");
    target.et_number = finder.castView(view, R.id.et_number, "field 'et_number'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.tv_wjmm, "field 'tv_wjmm' and method 'onClick'");
    target.tv_wjmm = finder.castView(view, R.id.tv_wjmm, "field 'tv_wjmm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = finder.castView(view, R.id.tv_version, "field 'tv_version'");
  }

  /**
   * Nulls the fields so the activity no longer holds the views; the listeners set in bind stay on
   * the views.
   */
  @Override public void unbind(T target) {
    target.bt_login = null;
    target.bt_register = null;
    target.et_number = null;
    target.et_phone = null;
    target.tv_wjmm = null;
    target.tv_version = null;
  }
}
