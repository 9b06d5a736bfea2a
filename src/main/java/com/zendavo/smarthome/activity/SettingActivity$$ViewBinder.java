/*
 * Binds twelve view fields of a SettingActivity by resource id. Every one of them also gets a
 * click listener that forwards to the activity's shared onClick(View), which tells the views apart
 * by id. The activity triggers bind through ButterKnife.bind after setting its layout, and unbind
 * nulls the same twelve fields when the activity is destroyed.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

/**
 * Bounding T by SettingActivity lets the binder assign that activity's package-visible fields and
 * call its onClick without casting.
 */
public class SettingActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The single local is reassigned for each id, so each listener must be attached before the
    // next lookup replaces the view it refers to.
    View view;
    // A missing id or a view of the wrong type stops binding with an error that quotes the
    // description string. No later field is bound after such a failure.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // Each listener debounces. A second tap that lands before the first tap's re-enable has run on
    // the main thread is ignored, so one tap does not start a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_anquan, "field 'rl_anquan' and method 'onClick'");
    target.rl_anquan = finder.castView(view, R.id.rl_anquan, "field 'rl_anquan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_fankui, "field 'rl_fankui' and method 'onClick'");
    target.rl_fankui = finder.castView(view, R.id.rl_fankui, "field 'rl_fankui'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_huancun, "field 'rl_huancun' and method 'onClick'");
    target.rl_huancun = finder.castView(view, R.id.rl_huancun, "field 'rl_huancun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_gongneng, "field 'rl_gongneng' and method 'onClick'");
    target.rl_gongneng = finder.castView(view, R.id.rl_gongneng, "field 'rl_gongneng'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_about, "field 'rl_about' and method 'onClick'");
    target.rl_about = finder.castView(view, R.id.rl_about, "field 'rl_about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_anfang, "field 'rl_anfang' and method 'onClick'");
    target.rl_anfang = finder.castView(view, R.id.rl_anfang, "field 'rl_anfang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_uair, "field 'rl_uair' and method 'onClick'");
    target.rl_uair = finder.castView(view, R.id.rl_uair, "field 'rl_uair'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_qingjing, "field 'rl_qingjing' and method 'onClick'");
    target.rl_qingjing = finder.castView(view, R.id.rl_qingjing, "field 'rl_qingjing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_zigbeeqingjing, "field 'rl_zigbeeqingjing' and method 'onClick'");
    target.rl_zigbeeqingjing = finder.castView(view, R.id.rl_zigbeeqingjing, "field 'rl_zigbeeqingjing'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_sqyh and rl_jcsq are both looked up, although onCreate hides one of them. A GONE view
    // stays in the layout, so the required lookup still succeeds.
    view = finder.findRequiredView(source, R.id.rl_sqyh, "field 'rl_sqyh' and method 'onClick'");
    target.rl_sqyh = finder.castView(view, R.id.rl_sqyh, "field 'rl_sqyh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_jcsq, "field 'rl_jcsq' and method 'onClick'");
    target.rl_jcsq = finder.castView(view, R.id.rl_jcsq, "field 'rl_jcsq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the twelve fields set in bind. The views keep their listeners, but the
    // activity fields no longer point at them.
    target.tv_back = null;
    target.rl_anquan = null;
    target.rl_fankui = null;
    target.rl_huancun = null;
    target.rl_gongneng = null;
    target.rl_about = null;
    target.rl_anfang = null;
    target.rl_uair = null;
    target.rl_qingjing = null;
    target.rl_zigbeeqingjing = null;
    target.rl_sqyh = null;
    target.rl_jcsq = null;
  }
}
