/*
 * Binds the four views of the first-time password screen into the target activity's fields. Taps
 * on its back and commit views go to the activity's onClick. bind must run after the content view
 * is set, and unbind clears the same four fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class SetPasswordActivity$$ViewBinder<T extends SetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id. The same view
    // object then receives both the field and the click listener.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // DebouncingOnClickListener ignores further taps until the main thread re-enables it, so a
    // quick double tap calls onClick once.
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
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.et_repassword, "field 'et_repassword'");
    target.et_repassword = finder.castView(view, R.id.et_repassword, "field 'et_repassword'");
  }

  @Override public void unbind(T target) {
    // Nulls each field set in bind, so the activity stops holding its views after unbinding.
    target.tv_back = null;
    target.tv_commit = null;
    target.et_password = null;
    target.et_repassword = null;
  }
}
