/*
 * Binds the views of LockActivity's layout to its fields and routes their clicks to its onClick
 * method. bind() runs through a fixed list of view ids on the source. For each id it finds the
 * required view, casts it to the field's type and stores it on the target. Six of the views also
 * get a click listener that forwards to target.onClick. unbind() clears the same fields
 * afterwards.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class LockActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.LockActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The description string passed with each id goes into
    // the library's error message if that view is not in the layout.
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // DebouncingOnClickListener drops rapid repeat taps. A burst of taps therefore reaches
    // target.onClick once, and onClick tells the views apart by getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The recycler view and the three status text views get no listener; only the six clickable
    // views forward to onClick.
    view = finder.findRequiredView(source, R.id.id_recyclerview_horizontal, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.id_recyclerview_horizontal, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.iv_lock, "field 'iv_lock' and method 'onClick'");
    target.iv_lock = finder.castView(view, R.id.iv_lock, "field 'iv_lock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_long, "field 'bt_long' and method 'onClick'");
    target.bt_long = finder.castView(view, R.id.bt_long, "field 'bt_long'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_short, "field 'bt_short' and method 'onClick'");
    target.bt_short = finder.castView(view, R.id.bt_short, "field 'bt_short'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_push, "field 'tv_push' and method 'onClick'");
    target.tv_push = finder.castView(view, R.id.tv_push, "field 'tv_push'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_push, "field 'iv_push' and method 'onClick'");
    target.iv_push = finder.castView(view, R.id.iv_push, "field 'iv_push'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_electric, "field 'tv_electric'");
    target.tv_electric = finder.castView(view, R.id.tv_electric, "field 'tv_electric'");
    view = finder.findRequiredView(source, R.id.tv_lock, "field 'tv_lock'");
    target.tv_lock = finder.castView(view, R.id.tv_lock, "field 'tv_lock'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  /**
   * Sets every field bound above back to null. The listeners set in bind stay attached to their
   * views.
   */
  @Override
  public void unbind(T target) {
    target.tv_back = null;
    target.mRecyclerView = null;
    target.iv_lock = null;
    target.bt_long = null;
    target.bt_short = null;
    target.tv_push = null;
    target.iv_push = null;
    target.tv_electric = null;
    target.tv_lock = null;
    target.tv_title = null;
  }
}
