/*
 * Binds TabFragment4's fields and click handling to the views found in a given source. bind looks
 * up each required view by id, stores it on the target's field of the same name and, for seven row
 * layouts, also attaches a click listener that forwards to the target's onClick. unbind clears the
 * same twelve fields so the target no longer holds the views. bind must run before any of these
 * fields is read.
 */
package com.zendavo.smarthome.tabFragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class TabFragment4$$ViewBinder<T extends TabFragment4> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup, so each listener goes on the view found just
   * before it. Each description string is only the text used in the error thrown when a required
   * id is missing from source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and onClick because this one view serves both bindings.
    view = finder.findRequiredView(source, R.id.rl_info, "field 'rl_info' and method 'onClick'");
    target.rl_info = finder.castView(view, R.id.rl_info, "field 'rl_info'");
    // ButterKnife's DebouncingOnClickListener drops a click that comes while an earlier one is
    // still being handled, then hands the view to doClick, so all seven rows reach the same
    // onClick and are told apart by view id there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_room, "field 'rl_room' and method 'onClick'");
    target.rl_room = finder.castView(view, R.id.rl_room, "field 'rl_room'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_equipment, "field 'rl_equipment' and method 'onClick'");
    target.rl_equipment = finder.castView(view, R.id.rl_equipment, "field 'rl_equipment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_set, "field 'rl_set' and method 'onClick'");
    target.rl_set = finder.castView(view, R.id.rl_set, "field 'rl_set'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_host, "field 'rl_host' and method 'onClick'");
    target.rl_host = finder.castView(view, R.id.rl_host, "field 'rl_host'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wifi, "field 'rl_wifi' and method 'onClick'");
    target.rl_wifi = finder.castView(view, R.id.rl_wifi, "field 'rl_wifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_push, "field 'rl_push' and method 'onClick'");
    target.rl_push = finder.castView(view, R.id.rl_push, "field 'rl_push'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last five views only fill fields and get no listener, which matches the seven ids listed
    // in the target's @OnClick.
    view = finder.findRequiredView(source, R.id.icon_header, "field 'icon_header'");
    target.icon_header = finder.castView(view, R.id.icon_header, "field 'icon_header'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_qianming, "field 'tv_qianming'");
    target.tv_qianming = finder.castView(view, R.id.tv_qianming, "field 'tv_qianming'");
    view = finder.findRequiredView(source, R.id.im_sex, "field 'im_sex'");
    target.im_sex = finder.castView(view, R.id.im_sex, "field 'im_sex'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
  }

  /**
   * Only the field references are cleared here; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.rl_info = null;
    target.rl_room = null;
    target.rl_equipment = null;
    target.rl_set = null;
    target.rl_host = null;
    target.rl_wifi = null;
    target.rl_push = null;
    target.icon_header = null;
    target.tv_name = null;
    target.tv_qianming = null;
    target.im_sex = null;
    target.tv_address = null;
  }
}
