/*
 * Connects the view fields of UpAutographActivity to views in its layout, and sends their clicks
 * to the activity's onClick. bind finds each required id in the source and casts it into the
 * matching field. It wraps the click handlers in DebouncingOnClickListener. unbind sets the same
 * four fields back to null, so the activity no longer holds the views.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class UpAutographActivity$$ViewBinder<T extends UpAutographActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the given description, when the id is absent, so every id
    // bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // Left, submit and clear all call the same onClick, which picks the action by view id.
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
    // et_autograph is bound only as a field and gets no click listener.
    view = finder.findRequiredView(source, R.id.et_autograph, "field 'et_autograph'");
    target.et_autograph = finder.castView(view, R.id.et_autograph, "field 'et_autograph'");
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
    target.et_autograph = null;
    target.iv_clean = null;
  }
}
