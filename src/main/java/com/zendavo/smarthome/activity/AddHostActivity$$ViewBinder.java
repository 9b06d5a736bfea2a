/*
 * Connects AddHostActivity's annotated fields and click handler to the inflated layout. bind looks
 * up each of six views by id and stores it in the matching target field. It gives four of them
 * (tv_back, tv_commit, bt_add, iv_saomiao) a listener that forwards to the same target.onClick,
 * and leaves the two text fields without one. unbind clears all six fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class AddHostActivity$$ViewBinder<T extends AddHostActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message if the layout has no view
    // with this id; castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // leads to one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit' and method 'onClick'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_add, "field 'bt_add' and method 'onClick'");
    target.bt_add = finder.castView(view, R.id.bt_add, "field 'bt_add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_xlh, "field 'et_xlh'");
    target.et_xlh = finder.castView(view, R.id.et_xlh, "field 'et_xlh'");
    view = finder.findRequiredView(source, R.id.et_nikename, "field 'et_nikename'");
    target.et_nikename = finder.castView(view, R.id.et_nikename, "field 'et_nikename'");
    view = finder.findRequiredView(source, R.id.iv_saomiao, "field 'iv_saomiao' and method 'onClick'");
    target.iv_saomiao = finder.castView(view, R.id.iv_saomiao, "field 'iv_saomiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields lets the views be released with the activity; any code that reads these
   * fields afterwards gets null.
   */
  @Override public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.bt_add = null;
    target.et_xlh = null;
    target.et_nikename = null;
    target.iv_saomiao = null;
  }
}
