/*
 * Connects the nickname screen's views to the activity's fields and sends their clicks to its
 * single onClick handler. bind looks up each view by id in the source and casts it into the
 * matching field. For the back button, submit button and clear icon it also attaches a debouncing
 * listener, while the text field gets none. unbind clears all four fields so the activity stops
 * holding the views.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class UpNickNameActivity1$$ViewBinder<T extends com.zendavo.smarthome.activity.UpNickNameActivity1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks this id, so every id bound here must
    // exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // The debouncing listener drops rapid repeat clicks before they reach the activity's handler.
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
