/*
 * Connects SceneActivity's layout to its fields. bind looks up four views by id in source, casts
 * them and assigns them to target. The back and add views also get click listeners that forward to
 * target.onClick. unbind clears the same four fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zendavo.smarthome.R;

public class SceneActivity$$ViewBinder<T extends SceneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout
    // passed as source must contain tv_back, tv_title, iv_add and listview.
    view = (View) finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = (TextView) finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // ButterKnife's debouncing listener wraps the click, and doClick passes the tapped view on, so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = (View) finder.findRequiredView(source, R.id.iv_add, "field 'iv_add' and method 'onClick'");
    target.iv_add = (ImageView) finder.castView(view, R.id.iv_add, "field 'iv_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (SwipeMenuListView) finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override
  public void unbind(T target) {
    // Nulling these fields is what lets SceneActivity's handler tell that the views are gone.
    target.tv_back = null;
    target.tv_title = null;
    target.iv_add = null;
    target.listview = null;
  }
}
