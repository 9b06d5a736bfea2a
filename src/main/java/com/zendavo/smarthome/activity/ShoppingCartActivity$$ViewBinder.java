/*
 * Connects the views of ShoppingCartActivity's layout to its fields and routes their taps. bind
 * looks up seven views by id in the source, casts each to its field's type and stores it on the
 * target. The back button and both tab labels also get a listener that forwards to target.onClick,
 * which tells them apart by view id. unbind only nulls the seven fields, and the activity's
 * network callbacks check listview before touching the list.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class ShoppingCartActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.ShoppingCartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so a layout lacking
    // any of these seven ids cannot be bound.
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // The debouncing listener drops further clicks until the main thread has run once after the
    // first, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_yigou, "field 'tv_yigou' and method 'onClick'");
    target.tv_yigou = finder.castView(view, R.id.tv_yigou, "field 'tv_yigou'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_gouwuche, "field 'tv_gouwuche' and method 'onClick'");
    target.tv_gouwuche = finder.castView(view, R.id.tv_gouwuche, "field 'tv_gouwuche'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // From here on the views are only stored in fields and get no listeners.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.ll_jiesuan, "field 'll_jiesuan'");
    target.ll_jiesuan = finder.castView(view, R.id.ll_jiesuan, "field 'll_jiesuan'");
    view = finder.findRequiredView(source, R.id.tv_jiage, "field 'tv_jiage'");
    target.tv_jiage = finder.castView(view, R.id.tv_jiage, "field 'tv_jiage'");
    view = finder.findRequiredView(source, R.id.tv_jiesuan, "field 'tv_jiesuan'");
    target.tv_jiesuan = finder.castView(view, R.id.tv_jiesuan, "field 'tv_jiesuan'");
  }

  @Override public void unbind(T target) {
    target.left_button = null;
    target.tv_yigou = null;
    target.tv_gouwuche = null;
    target.listview = null;
    target.ll_jiesuan = null;
    target.tv_jiage = null;
    target.tv_jiesuan = null;
  }
}
