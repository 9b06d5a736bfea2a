/*
 * Connects each view field of a SetUairSecurityActivity to the view with the matching resource id
 * in the source, and gives six of those views click listeners that all call the activity's one
 * onClick(View). bind has to run before the activity reads any of these fields. The other nine
 * fields are only assigned. unbind sets all fifteen fields back to null.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.view.SwitchView;

/**
 * T is bounded by SetUairSecurityActivity, so bind and unbind can write that activity's fields and
 * call its onClick directly, without casting target.
 */
public class SetUairSecurityActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.SetUairSecurityActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds every lookup in turn, so each setOnClickListener has to come straight after
    // its own findRequiredView. Moving a lookup between the two would attach the listener to the
    // wrong view.
    View view;
    // findRequiredView fails if source has no view with this id and puts the description string in
    // its error. castView then fails if the view found is not of the field's type.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has run on the main thread, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit' and method 'onClick'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // view_switch gets no click listener here, so its id never reaches onClick through this
    // binder.
    view = finder.findRequiredView(source, R.id.view_switch, "field 'view_switch'");
    target.view_switch = finder.castView(view, R.id.view_switch, "field 'view_switch'");
    view = finder.findRequiredView(source, R.id.rl_sxsz, "field 'rl_sxsz' and method 'onClick'");
    target.rl_sxsz = finder.castView(view, R.id.rl_sxsz, "field 'rl_sxsz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sxsz, "field 'tv_sxsz'");
    target.tv_sxsz = finder.castView(view, R.id.tv_sxsz, "field 'tv_sxsz'");
    view = finder.findRequiredView(source, R.id.tv_sxsznum, "field 'tv_sxsznum'");
    target.tv_sxsznum = finder.castView(view, R.id.tv_sxsznum, "field 'tv_sxsznum'");
    view = finder.findRequiredView(source, R.id.tv_sxsznumtype, "field 'tv_sxsznumtype'");
    target.tv_sxsznumtype = finder.castView(view, R.id.tv_sxsznumtype, "field 'tv_sxsznumtype'");
    view = finder.findRequiredView(source, R.id.rl_glqjsx, "field 'rl_glqjsx' and method 'onClick'");
    target.rl_glqjsx = finder.castView(view, R.id.rl_glqjsx, "field 'rl_glqjsx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_glqjsx, "field 'tv_glqjsx'");
    target.tv_glqjsx = finder.castView(view, R.id.tv_glqjsx, "field 'tv_glqjsx'");
    view = finder.findRequiredView(source, R.id.rl_xxsz, "field 'rl_xxsz' and method 'onClick'");
    target.rl_xxsz = finder.castView(view, R.id.rl_xxsz, "field 'rl_xxsz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_xxsz, "field 'tv_xxsz'");
    target.tv_xxsz = finder.castView(view, R.id.tv_xxsz, "field 'tv_xxsz'");
    view = finder.findRequiredView(source, R.id.tv_xxsznum, "field 'tv_xxsznum'");
    target.tv_xxsznum = finder.castView(view, R.id.tv_xxsznum, "field 'tv_xxsznum'");
    view = finder.findRequiredView(source, R.id.tv_xxsznumtype, "field 'tv_xxsznumtype'");
    target.tv_xxsznumtype = finder.castView(view, R.id.tv_xxsznumtype, "field 'tv_xxsznumtype'");
    view = finder.findRequiredView(source, R.id.rl_glqjxx, "field 'rl_glqjxx' and method 'onClick'");
    target.rl_glqjxx = finder.castView(view, R.id.rl_glqjxx, "field 'rl_glqjxx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_glqjxx, "field 'tv_glqjxx'");
    target.tv_glqjxx = finder.castView(view, R.id.tv_glqjxx, "field 'tv_glqjxx'");
  }

  @Override
  public void unbind(T target) {
    // After this, every field assigned in bind is null, and the activity must not use them. The
    // click listeners set in bind stay on the views.
    target.tv_back = null;
    target.tv_commit = null;
    target.view_switch = null;
    target.rl_sxsz = null;
    target.tv_sxsz = null;
    target.tv_sxsznum = null;
    target.tv_sxsznumtype = null;
    target.rl_glqjsx = null;
    target.tv_glqjsx = null;
    target.rl_xxsz = null;
    target.tv_xxsz = null;
    target.tv_xxsznum = null;
    target.tv_xxsznumtype = null;
    target.rl_glqjxx = null;
    target.tv_glqjxx = null;
  }
}
