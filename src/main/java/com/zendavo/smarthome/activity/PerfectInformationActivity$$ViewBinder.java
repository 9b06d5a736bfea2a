/*
 * Binds the activity's six views and routes their clicks to its single onClick method. bind looks
 * up each view by id, stores it in the matching field of the target and attaches a debouncing
 * click listener that calls target.onClick with the clicked view. The R.id.rl_shepin view is
 * stored in the rl_infrared field. unbind clears the same six fields, so the pair must be called
 * in the order bind then unbind.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class PerfectInformationActivity$$ViewBinder<T extends PerfectInformationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the inflated layout, so a missing view
    // fails at bind time rather than as a later null. The quoted text only names the field and
    // method in that error message.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap on an option
    // does not start its screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shepin, "field 'rl_infrared' and method 'onClick'");
    target.rl_infrared = finder.castView(view, R.id.rl_shepin, "field 'rl_infrared'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wifi, "field 'rl_wifi' and method 'onClick'");
    target.rl_wifi = finder.castView(view, R.id.rl_wifi, "field 'rl_wifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_camera, "field 'rl_camera' and method 'onClick'");
    target.rl_camera = finder.castView(view, R.id.rl_camera, "field 'rl_camera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_mensuo, "field 'rl_mensuo' and method 'onClick'");
    target.rl_mensuo = finder.castView(view, R.id.rl_mensuo, "field 'rl_mensuo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_zigbee, "field 'rl_zigbee' and method 'onClick'");
    target.rl_zigbee = finder.castView(view, R.id.rl_zigbee, "field 'rl_zigbee'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields drops the references to views taken in bind; the click listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tv_back = null;
    target.rl_infrared = null;
    target.rl_wifi = null;
    target.rl_camera = null;
    target.rl_mensuo = null;
    target.rl_zigbee = null;
  }
}
