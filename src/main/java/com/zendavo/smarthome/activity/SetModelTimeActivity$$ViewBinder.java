/*
 * Wires SetModelTimeActivity's fields to its layout. bind finds six required views by id and
 * stores each in the target field of the same name. The back, commit and two row layouts also get
 * a debounced listener that calls the target's shared onClick, which switches on the view id. The
 * two text views tv_sj and tv_cf are only stored. unbind nulls all six fields, and the activity's
 * fetch callbacks check for that null before touching the views.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class SetModelTimeActivity$$ViewBinder<T extends SetModelTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener suppresses taps that arrive in quick succession, so a rapid double
    // tap on commit reaches onClick once.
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
    view = finder.findRequiredView(source, R.id.rl_cf, "field 'rl_cf' and method 'onClick'");
    target.rl_cf = finder.castView(view, R.id.rl_cf, "field 'rl_cf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_sj, "field 'rl_sj' and method 'onClick'");
    target.rl_sj = finder.castView(view, R.id.rl_sj, "field 'rl_sj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two labels are display-only: the activity writes the loaded or chosen time and repeat
    // text into them, and commit reads tv_sj back.
    view = finder.findRequiredView(source, R.id.tv_sj, "field 'tv_sj'");
    target.tv_sj = finder.castView(view, R.id.tv_sj, "field 'tv_sj'");
    view = finder.findRequiredView(source, R.id.tv_cf, "field 'tv_cf'");
    target.tv_cf = finder.castView(view, R.id.tv_cf, "field 'tv_cf'");
  }

  @Override
  public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.rl_cf = null;
    target.rl_sj = null;
    target.tv_sj = null;
    target.tv_cf = null;
  }
}
