/*
 * Connects AddFaceDeviceUserActivity's fields to the views found in source. Clicks on tv_back,
 * tv_commit and bt_add go to the target's onClick. The three text fields are bound without
 * listeners.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class AddFaceDeviceUserActivity$$ViewBinder<T extends AddFaceDeviceUserActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from the layout, and castView checks each view's
   * type before assignment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener ignores repeat clicks until the main thread re-enables clicking, so
    // one tap on bt_add sends one request.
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
    view = finder.findRequiredView(source, R.id.bt_add, "field 'bt_add' and method 'onClick'");
    target.bt_add = finder.castView(view, R.id.bt_add, "field 'bt_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // et_name, et_phone and et_idno are only assigned, because nothing in the activity reacts to
    // them.
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_idno, "field 'et_idno'");
    target.et_idno = finder.castView(view, R.id.et_idno, "field 'et_idno'");
  }

  /**
   * Runs from the activity's onDestroy and nulls every bound field, so the destroyed screen keeps
   * no views.
   */
  @Override public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.bt_add = null;
    target.et_name = null;
    target.et_phone = null;
    target.et_idno = null;
  }
}
