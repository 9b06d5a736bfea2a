/*
 * Binds the back and confirm labels and the QR image view of the QR screen to QRCodeActivity. Both
 * labels get debounced click listeners that call the activity's shared onClick, which branches on
 * the view id. castView checks qrcode against its ImageView field type, and unbind clears all
 * three fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class QRCodeActivity$$ViewBinder<T extends QRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit' and method 'onClick'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This view gets no listener; the activity only draws the generated bitmap into it.
    view = finder.findRequiredView(source, R.id.qrcode, "field 'qrcode'");
    target.qrcode = finder.castView(view, R.id.qrcode, "field 'qrcode'");
  }

  @Override
  public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.qrcode = null;
  }
}
