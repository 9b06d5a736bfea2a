/*
 * Binds the suggestion screen's views into a SuggestionActivity and forwards clicks on its back
 * and submit views to that activity's onClick. ButterKnife.bind(this) in the activity reaches
 * bind, which looks up each view by id, casts it to the field's type and assigns it. unbind clears
 * the same five fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class SuggestionActivity$$ViewBinder<T extends SuggestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the layout lacks this id, and the quoted description
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.left_button, "field 'leftButton' and method 'onClick'");
    target.leftButton = finder.castView(view, R.id.left_button, "field 'leftButton'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap sends one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_context, "field 'et_context'");
    target.et_context = finder.castView(view, R.id.et_context, "field 'et_context'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
    target.et_address = finder.castView(view, R.id.et_address, "field 'et_address'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    // Same forwarding as the back button, so onClick must tell the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views once it is destroyed.
    target.leftButton = null;
    target.et_phone = null;
    target.et_context = null;
    target.et_address = null;
    target.btn_ok = null;
  }
}
