/*
 * Connects the activity's view fields to its layout and sends clicks to its onClick. bind must run
 * before any of those fields are read. It looks up each of the nine views by id, casts it to the
 * field's type and stores it, and gives the five clickable views a debouncing listener. unbind
 * sets every field back to null, so the activity no longer holds the views after the screen is
 * gone.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class AddDeviceToHomeActivity3$$ViewBinder<T extends AddDeviceToHomeActivity3>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent from the layout, findRequiredView fails with an error naming the field
    // and method given in the message text. castView reports a view of the wrong type the same
    // way.
    view = (View) finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = (TextView) finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // DebouncingOnClickListener filters out rapid repeat clicks before forwarding. The clicked
    // view is passed through so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit' and method 'onClick'");
    target.tv_commit = (TextView) finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click binding, such as this input field, are only assigned.
    view = (View) finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = (EditText) finder.castView(view, R.id.et_name, "field 'et_name'");
    view = (View) finder.findRequiredView(source, R.id.rl_sbtb, "field 'rl_sbtb' and method 'onClick'");
    target.rl_sbtb = (RelativeLayout) finder.castView(view, R.id.rl_sbtb, "field 'rl_sbtb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = (ImageView) finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = (View) finder.findRequiredView(source, R.id.rl_ssfj, "field 'rl_ssfj' and method 'onClick'");
    target.rl_ssfj = (RelativeLayout) finder.castView(view, R.id.rl_ssfj, "field 'rl_ssfj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_ssfj, "field 'tv_ssfj'");
    target.tv_ssfj = (TextView) finder.castView(view, R.id.tv_ssfj, "field 'tv_ssfj'");
    view = (View) finder.findRequiredView(source, R.id.rl_zjdz, "field 'rl_zjdz' and method 'onClick'");
    target.rl_zjdz = (RelativeLayout) finder.castView(view, R.id.rl_zjdz, "field 'rl_zjdz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_zjdz, "field 'tv_zjdz'");
    target.tv_zjdz = (TextView) finder.castView(view, R.id.tv_zjdz, "field 'tv_zjdz'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views themselves.
    target.tv_back = null;
    target.tv_commit = null;
    target.et_name = null;
    target.rl_sbtb = null;
    target.iv_icon = null;
    target.rl_ssfj = null;
    target.tv_ssfj = null;
    target.rl_zjdz = null;
    target.tv_zjdz = null;
  }
}
