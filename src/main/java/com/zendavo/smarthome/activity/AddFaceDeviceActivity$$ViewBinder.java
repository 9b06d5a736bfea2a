/*
 * Connects AddFaceDeviceActivity's fields to the views found in source and sends clicks on
 * tv_back, tv_commit, bt_add and iv_saomiao to the target's onClick. bind runs from
 * ButterKnife.bind in onCreate, and unbind runs from ButterKnife.unbind in onDestroy.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class AddFaceDeviceActivity$$ViewBinder<T extends AddFaceDeviceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, which throws if the layout lacks it, and castView
   * checks the view's type. The quoted text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener drops further clicks until the main thread re-enables them, so a
    // fast double tap on bt_add sends one request.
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
    // The two text fields are only assigned; they get no click listener.
    view = finder.findRequiredView(source, R.id.et_xlh, "field 'et_xlh'");
    target.et_xlh = finder.castView(view, R.id.et_xlh, "field 'et_xlh'");
    view = finder.findRequiredView(source, R.id.et_nikename, "field 'et_nikename'");
    target.et_nikename = finder.castView(view, R.id.et_nikename, "field 'et_nikename'");
    view = finder.findRequiredView(source, R.id.iv_saomiao, "field 'iv_saomiao' and method 'onClick'");
    target.iv_saomiao = finder.castView(view, R.id.iv_saomiao, "field 'iv_saomiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Setting every bound field to null drops the activity's references to its views once it is
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.bt_add = null;
    target.et_xlh = null;
    target.et_nikename = null;
    target.iv_saomiao = null;
  }
}
