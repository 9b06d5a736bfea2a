/*
 * Binds ZigBeeSceneActivity's views. bind looks up four required views by id and casts each into
 * its field on the target. It also attaches debounced click listeners to the back text and the add
 * image, and both forward to target.onClick. unbind nulls the same four fields, so it belongs
 * after bind, once the views are no longer needed.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zendavo.smarthome.R;

public class ZigBeeSceneActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.ZigBeeSceneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, reporting the given description, when the id is missing from the
    // inflated layout, so every id bound here must exist in that layout.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'iv_add' and method 'onClick'");
    target.iv_add = finder.castView(view, R.id.iv_add, "field 'iv_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.tv_back = null;
    target.tv_title = null;
    target.iv_add = null;
    target.listview = null;
  }
}
