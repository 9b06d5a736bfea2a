/*
 * Wires DeviceItemActivity's layout to its fields. bind looks up the list view and the back button
 * by id, stores them on the target and sends back-button clicks to its onClick. unbind sets both
 * fields back to null.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class DeviceItemActivity$$ViewBinder<T extends DeviceItemActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if source has no view with the id, so the
    // layout must keep both ids.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // DebouncingOnClickListener drops extra clicks that come in quick succession, so one fast
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.left_button = null;
  }
}
