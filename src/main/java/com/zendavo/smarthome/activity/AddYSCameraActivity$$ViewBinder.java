/*
 * Binds the three views that AddYSCameraActivity needs from its layout and hands taps on the back
 * view to the activity's onClick. bind looks up each view by id, casts it and stores it in the
 * matching field; unbind clears the same three fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class AddYSCameraActivity$$ViewBinder<T extends AddYSCameraActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textnocamare, "field 'textnocamare'");
    target.textnocamare = finder.castView(view, R.id.textnocamare, "field 'textnocamare'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener drops taps that arrive in quick succession, so a burst of taps on
    // the back view calls target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
  }

  @Override public void unbind(T target) {
    target.textnocamare = null;
    target.tv_back = null;
    target.gridview = null;
  }
}
