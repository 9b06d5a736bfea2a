/*
 * Connects AirconditionActivity's annotated fields to the views of its inflated layout and routes
 * their clicks to the activity. bind looks up each id through the Finder and casts the view into
 * the matching target field. For fifteen of the eighteen views it also attaches a debouncing
 * listener that passes the click to target.onClick, where a switch on the view id picks the
 * action. unbind sets all eighteen fields back to null. The activity calls it from onDestroy, and
 * its parameter-query callback checks tv_hjwd for null to detect that this has happened.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

/**
 * The type bound lets the same binder fill the fields of AirconditionActivity or of any subclass.
 * The fields it writes are package-private in the activity, so this class can assign them only
 * because it sits in the same package.
 */
public class AirconditionActivity$$ViewBinder<T extends AirconditionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each block overwrites it before attaching a
    // listener. A listener is therefore always attached to the view found just before it.
    View view;
    // findRequiredView throws an exception that includes this description string if the layout has
    // no view with this id. Removing an id from the layout therefore stops binding here instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // The debouncing listener drops a click that follows another too quickly, then hands the view
    // to the activity's single onClick handler. p0 is the clicked view, and its id selects the
    // case there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clock, "field 'iv_clock' and method 'onClick'");
    target.iv_clock = finder.castView(view, R.id.iv_clock, "field 'iv_clock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_list, "field 'iv_list' and method 'onClick'");
    target.iv_list = finder.castView(view, R.id.iv_list, "field 'iv_list'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_open, "field 'iv_open' and method 'onClick'");
    target.iv_open = finder.castView(view, R.id.iv_open, "field 'iv_open'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_off, "field 'iv_off' and method 'onClick'");
    target.iv_off = finder.castView(view, R.id.iv_off, "field 'iv_off'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_rs485, "field 'tv_rs485' and method 'onClick'");
    target.tv_rs485 = finder.castView(view, R.id.tv_rs485, "field 'tv_rs485'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_zigbee, "field 'tv_zigbee' and method 'onClick'");
    target.tv_zigbee = finder.castView(view, R.id.tv_zigbee, "field 'tv_zigbee'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // myShowPercentView, tv_size and seekbar are stored in fields but get no click listener. The
    // activity reads or drives them from other handlers, and init gives the seekbar its own change
    // listener.
    view = finder.findRequiredView(source, R.id.myShowPercentView, "field 'myShowPercentView'");
    target.myShowPercentView = finder.castView(view, R.id.myShowPercentView, "field 'myShowPercentView'");
    view = finder.findRequiredView(source, R.id.ll_up, "field 'll_up' and method 'onClick'");
    target.ll_up = finder.castView(view, R.id.ll_up, "field 'll_up'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_down, "field 'll_down' and method 'onClick'");
    target.ll_down = finder.castView(view, R.id.ll_down, "field 'll_down'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_size needs no listener because its text is only read and written by code. onClick
    // compares that text with string resources to find the current fan speed.
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tv_size'");
    target.tv_size = finder.castView(view, R.id.tv_size, "field 'tv_size'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekbar'");
    target.seekbar = finder.castView(view, R.id.seekbar, "field 'seekbar'");
    view = finder.findRequiredView(source, R.id.bt_zl, "field 'bt_zl' and method 'onClick'");
    target.bt_zl = finder.castView(view, R.id.bt_zl, "field 'bt_zl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_zr, "field 'bt_zr' and method 'onClick'");
    target.bt_zr = finder.castView(view, R.id.bt_zr, "field 'bt_zr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_sf, "field 'bt_sf' and method 'onClick'");
    target.bt_sf = finder.castView(view, R.id.bt_sf, "field 'bt_sf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_zd, "field 'bt_zd' and method 'onClick'");
    target.bt_zd = finder.castView(view, R.id.bt_zd, "field 'bt_zd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_fs, "field 'bt_fs' and method 'onClick'");
    target.bt_fs = finder.castView(view, R.id.bt_fs, "field 'bt_fs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hjwd, "field 'tv_hjwd' and method 'onClick'");
    target.tv_hjwd = finder.castView(view, R.id.tv_hjwd, "field 'tv_hjwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field that bind set, so the activity no longer refers to the views once it is
   * destroyed. The click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.left_button = null;
    target.iv_clock = null;
    target.iv_list = null;
    target.iv_open = null;
    target.iv_off = null;
    target.tv_rs485 = null;
    target.tv_zigbee = null;
    target.myShowPercentView = null;
    target.ll_up = null;
    target.ll_down = null;
    target.tv_size = null;
    target.seekbar = null;
    target.bt_zl = null;
    target.bt_zr = null;
    target.bt_sf = null;
    target.bt_zd = null;
    target.bt_fs = null;
    target.tv_hjwd = null;
  }
}
