/*
 * Connects the add-scene screen's layout to its fields. bind looks up eight views by id in the
 * source and casts each one to the type of the target's field. For tv_back, tv_commit, rl_xzzj and
 * rl_glqj it also installs a debouncing click listener that forwards to the single target.onClick,
 * where the view id picks the action. unbind clears the same eight fields.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class AddZigBeeSceneActivity$$ViewBinder<T extends AddZigBeeSceneActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is missing, so every id used here
   * must exist in the layout before bind runs; the activity calls bind right after setContentView
   * for that reason.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // The debouncing listener suppresses repeated clicks that arrive before it is re-enabled, so a
    // quick double tap reaches onClick once.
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
    view = finder.findRequiredView(source, R.id.rl_xzzj, "field 'rl_xzzj' and method 'onClick'");
    target.rl_xzzj = finder.castView(view, R.id.rl_xzzj, "field 'rl_xzzj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_glqj, "field 'rl_glqj' and method 'onClick'");
    target.rl_glqj = finder.castView(view, R.id.rl_glqj, "field 'rl_glqj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two inputs and two labels get no listener, because the activity only reads or writes
    // their text.
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_ajdzm, "field 'et_ajdzm'");
    target.et_ajdzm = finder.castView(view, R.id.et_ajdzm, "field 'et_ajdzm'");
    view = finder.findRequiredView(source, R.id.tv_zjdz, "field 'tv_zjdz'");
    target.tv_zjdz = finder.castView(view, R.id.tv_zjdz, "field 'tv_zjdz'");
    view = finder.findRequiredView(source, R.id.tv_glqj, "field 'tv_glqj'");
    target.tv_glqj = finder.castView(view, R.id.tv_glqj, "field 'tv_glqj'");
  }

  /**
   * Nulls every bound field so the views are no longer held; the fields must not be used after
   * this call.
   */
  @Override public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.rl_xzzj = null;
    target.rl_glqj = null;
    target.et_name = null;
    target.et_ajdzm = null;
    target.tv_zjdz = null;
    target.tv_glqj = null;
  }
}
