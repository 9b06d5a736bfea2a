/*
 * Binds InfraredActivity2's back button and list view, and routes the button's clicks to the
 * activity's onClick through a debouncing listener. The list is bound without any listener. unbind
 * nulls both fields, so reads of them after unbinding see null.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class InfraredActivity2$$ViewBinder<T extends InfraredActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only left_button gets a click listener, so onClick here only ever receives that view.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.left_button = null;
    target.listview = null;
  }
}
