/*
 * Connects SetModelInfoActivity's view fields to its inflated layout. bind looks up each required
 * view by id and casts it into the matching target field. For the three text views it also routes
 * clicks through a debouncing listener to the target's single onClick. unbind clears all four
 * fields so the activity no longer holds the views.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class SetModelInfoActivity$$ViewBinder<T extends SetModelInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the description text names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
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
    view = finder.findRequiredView(source, R.id.tv_addmodel, "field 'tv_addmodel' and method 'onClick'");
    target.tv_addmodel = finder.castView(view, R.id.tv_addmodel, "field 'tv_addmodel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list view only gets a field, with no click listener attached.
    view = finder.findRequiredView(source, R.id.lv_model, "field 'lv_model'");
    target.lv_model = finder.castView(view, R.id.lv_model, "field 'lv_model'");
  }

  @Override
  public void unbind(T target) {
    target.tv_back = null;
    target.tv_commit = null;
    target.tv_addmodel = null;
    target.lv_model = null;
  }
}
