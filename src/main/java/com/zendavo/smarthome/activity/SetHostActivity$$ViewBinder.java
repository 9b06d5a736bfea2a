/*
 * Connects the views of SetHostActivity's layout to its fields and sends their clicks to its
 * single onClick handler. ButterKnife.bind(activity) calls bind, which looks up each id in the
 * source, casts the view and stores it on the target. For the six clickable ids, bind also
 * attaches a listener that passes the clicked view to target.onClick, where the view id chooses
 * the action. unbind undoes the field half by nulling every field that bind set, and the activity
 * triggers it from onDestroy.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class SetHostActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.SetHostActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. A clickable id needs its view twice: once to cast into
    // the field and once to attach the listener.
    View view;
    // findRequiredView throws instead of returning null when the id is not in the source, and
    // castView throws when the view is not the field's type. The quoted text only names the field
    // and method in that error message.
    view = (View) finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = (TextView) finder.castView(view, R.id.left_button, "field 'left_button'");
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been handled, so a fast double tap starts one request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The EditText fields get no listener; onClick reads their text only when a button is pressed.
    view = (View) finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = (EditText) finder.castView(view, R.id.et_name, "field 'et_name'");
    view = (View) finder.findRequiredView(source, R.id.bt_name, "field 'bt_name' and method 'onClick'");
    target.bt_name = (Button) finder.castView(view, R.id.bt_name, "field 'bt_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bt_chaxun, "field 'bt_chaxun' and method 'onClick'");
    target.bt_chaxun = (Button) finder.castView(view, R.id.bt_chaxun, "field 'bt_chaxun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.et_zhongduan1, "field 'et_zhongduan1'");
    target.et_zhongduan1 = (EditText) finder.castView(view, R.id.et_zhongduan1, "field 'et_zhongduan1'");
    view = (View) finder.findRequiredView(source, R.id.et_zhongduan2, "field 'et_zhongduan2'");
    target.et_zhongduan2 = (EditText) finder.castView(view, R.id.et_zhongduan2, "field 'et_zhongduan2'");
    view = (View) finder.findRequiredView(source, R.id.et_zhuji1, "field 'et_zhuji1'");
    target.et_zhuji1 = (EditText) finder.castView(view, R.id.et_zhuji1, "field 'et_zhuji1'");
    view = (View) finder.findRequiredView(source, R.id.et_zhuji2, "field 'et_zhuji2'");
    target.et_zhuji2 = (EditText) finder.castView(view, R.id.et_zhuji2, "field 'et_zhuji2'");
    view = (View) finder.findRequiredView(source, R.id.bt_peizhi, "field 'bt_peizhi' and method 'onClick'");
    target.bt_peizhi = (Button) finder.castView(view, R.id.bt_peizhi, "field 'bt_peizhi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bt_xieru1, "field 'bt_xieru1' and method 'onClick'");
    target.bt_xieru1 = (Button) finder.castView(view, R.id.bt_xieru1, "field 'bt_xieru1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bt_xieru2, "field 'bt_xieru2' and method 'onClick'");
    target.bt_xieru2 = (Button) finder.castView(view, R.id.bt_xieru2, "field 'bt_xieru2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.left_button = null;
    target.et_name = null;
    target.bt_name = null;
    target.bt_chaxun = null;
    target.et_zhongduan1 = null;
    target.et_zhongduan2 = null;
    target.et_zhuji1 = null;
    target.et_zhuji2 = null;
    target.bt_peizhi = null;
    target.bt_xieru1 = null;
    target.bt_xieru2 = null;
  }
}
