/*
 * Connects InfoActivity's layout views to its fields and to its click handling. bind looks up each
 * of twelve views by id in the source and casts it into the matching target field. For the seven
 * tappable ones, the back button, five profile rows and the logout button, it also installs a
 * listener that forwards to target.onClick. unbind nulls the same twelve fields again, and
 * InfoActivity's network callbacks test tv_name for null to learn that unbind has run.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class InfoActivity$$ViewBinder<T extends InfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here instead of leaving
   * a null field. The third argument only names the field and method for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // opens one screen, not two. Every listener passes the tapped view on, so onClick can switch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_headportrait, "field 'rl_headportrait' and method 'onClick'");
    target.rl_headportrait = finder.castView(view, R.id.rl_headportrait, "field 'rl_headportrait'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_name, "field 'rl_name' and method 'onClick'");
    target.rl_name = finder.castView(view, R.id.rl_name, "field 'rl_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_qianming, "field 'rl_qianming' and method 'onClick'");
    target.rl_qianming = finder.castView(view, R.id.rl_qianming, "field 'rl_qianming'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_sex, "field 'rl_sex' and method 'onClick'");
    target.rl_sex = finder.castView(view, R.id.rl_sex, "field 'rl_sex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_city, "field 'rl_city' and method 'onClick'");
    target.rl_city = finder.castView(view, R.id.rl_city, "field 'rl_city'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The head image and the four value labels are only filled in by InfoActivity, so they get no
    // listener.
    view = finder.findRequiredView(source, R.id.iv_headportrait, "field 'iv_headportrait'");
    target.iv_headportrait = finder.castView(view, R.id.iv_headportrait, "field 'iv_headportrait'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_qianming, "field 'tv_qianming'");
    target.tv_qianming = finder.castView(view, R.id.tv_qianming, "field 'tv_qianming'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex'");
    target.tv_sex = finder.castView(view, R.id.tv_sex, "field 'tv_sex'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.bt_loginout, "field 'bt_loginout' and method 'onClick'");
    target.bt_loginout = finder.castView(view, R.id.bt_loginout, "field 'bt_loginout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Runs from InfoActivity.onDestroy. After it, any late network callback sees tv_name as null and
   * returns without touching views.
   */
  @Override public void unbind(T target) {
    target.left_button = null;
    target.rl_headportrait = null;
    target.rl_name = null;
    target.rl_qianming = null;
    target.rl_sex = null;
    target.rl_city = null;
    target.iv_headportrait = null;
    target.tv_name = null;
    target.tv_qianming = null;
    target.tv_sex = null;
    target.tv_city = null;
    target.bt_loginout = null;
  }
}
