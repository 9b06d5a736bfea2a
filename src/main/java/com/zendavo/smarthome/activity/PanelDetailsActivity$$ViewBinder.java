/*
 * Connects a PanelDetailsActivity's views to its fields and its click handler, and clears them
 * again. bind finds the back button, the clear button and the list by id in the given source and
 * stores each one in the target's field. Clicks on both buttons go to the target's single onClick
 * method. unbind sets the same three fields back to null, which the activity's network callbacks
 * check before they touch views.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class PanelDetailsActivity$$ViewBinder<T extends PanelDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tv_clear' and method 'onClick'");
    target.tv_clear = finder.castView(view, R.id.tv_clear, "field 'tv_clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list gets no click binding here, because the activity's adapter sets a click listener on
    // each row.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.tv_back = null;
    target.tv_clear = null;
    target.listview = null;
  }
}
