/*
 * Connects SetInfraredNameActivity's back label, submit label, name field and clear icon to its
 * fields. bind finds each required view in the source and casts it into the target. The three
 * clickable views all forward to the same target.onClick, which tells them apart by id; the name
 * field only gets a field. unbind nulls all four fields so the activity stops referencing its
 * views.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class SetInfraredNameActivity$$ViewBinder<T extends SetInfraredNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // The debouncing listener suppresses rapid repeat taps before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onClick'");
    target.tv_submit = finder.castView(view, R.id.tv_submit, "field 'tv_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.iv_clean, "field 'iv_clean' and method 'onClick'");
    target.iv_clean = finder.castView(view, R.id.iv_clean, "field 'iv_clean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.left_button = null;
    target.tv_submit = null;
    target.et_name = null;
    target.iv_clean = null;
  }
}
