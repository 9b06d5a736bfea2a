/*
 * Binds a FaceDeviceUserActivity's views to its fields and clears them again. bind finds four
 * required views by id in source and casts each into the matching target field. It also routes
 * clicks on the back and add buttons to target.onClick. unbind nulls the same four fields, so the
 * fields are only usable between the two calls.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zendavo.smarthome.R;

public class FaceDeviceUserActivity$$ViewBinder<T extends FaceDeviceUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when the id is absent from source, and the text passed here
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.left_button, "field 'leftButton' and method 'onClick'");
    target.leftButton = finder.castView(view, R.id.left_button, "field 'leftButton'");
    // DebouncingOnClickListener ignores clicks that arrive while an earlier one is being handled,
    // so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_fragment_title, "field 'tv_fragment_title'");
    target.tv_fragment_title = finder.castView(view, R.id.tv_fragment_title, "field 'tv_fragment_title'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'onClick'");
    target.tv_add = finder.castView(view, R.id.tv_add, "field 'tv_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.<SwipeMenuListView>castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Reached through ButterKnife.unbind in the activity's onDestroy; afterwards the activity no
   * longer holds references to these views.
   */
  @Override public void unbind(T target) {
    target.leftButton = null;

    target.tv_fragment_title = null;

    target.tv_add = null;

    target.listView = null;
  }
}
