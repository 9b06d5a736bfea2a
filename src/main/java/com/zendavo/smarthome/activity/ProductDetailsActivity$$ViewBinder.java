/*
 * Looks up each required view of the product-details layout by id, casts it to the declared field
 * type and stores it on the target activity. It then wires the back button through a debouncing
 * listener to the activity's onClick. bind must run after the layout is set, because
 * findRequiredView fails when an id is absent from the source. unbind later clears the same eleven
 * fields, so callbacks still holding the activity can detect the teardown.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class ProductDetailsActivity$$ViewBinder<T extends ProductDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the id is missing or the view
    // has the wrong type, naming the field that could not be bound.
    view = finder.findRequiredView(source, R.id.tv_goodscolor, "field 'tv_goodscolor'");
    target.tv_goodscolor = finder.castView(view, R.id.tv_goodscolor, "field 'tv_goodscolor'");
    view = finder.findRequiredView(source, R.id.tv_goodsize, "field 'tv_goodsize'");
    target.tv_goodsize = finder.castView(view, R.id.tv_goodsize, "field 'tv_goodsize'");
    view = finder.findRequiredView(source, R.id.tv_workingvoltage, "field 'tv_workingvoltage'");
    target.tv_workingvoltage = finder.castView(view, R.id.tv_workingvoltage, "field 'tv_workingvoltage'");
    view = finder.findRequiredView(source, R.id.tv_powerconsumption, "field 'tv_powerconsumption'");
    target.tv_powerconsumption = finder.castView(view, R.id.tv_powerconsumption, "field 'tv_powerconsumption'");
    view = finder.findRequiredView(source, R.id.tv_materialgoods, "field 'tv_materialgoods'");
    target.tv_materialgoods = finder.castView(view, R.id.tv_materialgoods, "field 'tv_materialgoods'");
    view = finder.findRequiredView(source, R.id.tv_communicatuinmode, "field 'tv_communicatuinmode'");
    target.tv_communicatuinmode = finder.castView(view, R.id.tv_communicatuinmode, "field 'tv_communicatuinmode'");
    view = finder.findRequiredView(source, R.id.tv_workingtemperature, "field 'tv_workingtemperature'");
    target.tv_workingtemperature = finder.castView(view, R.id.tv_workingtemperature, "field 'tv_workingtemperature'");
    view = finder.findRequiredView(source, R.id.tv_workinghumidity, "field 'tv_workinghumidity'");
    target.tv_workinghumidity = finder.castView(view, R.id.tv_workinghumidity, "field 'tv_workinghumidity'");
    view = finder.findRequiredView(source, R.id.tv_goodstitle, "field 'tv_goodstitle'");
    target.tv_goodstitle = finder.castView(view, R.id.tv_goodstitle, "field 'tv_goodstitle'");
    view = finder.findRequiredView(source, R.id.tv_goodsprice, "field 'tv_goodsprice'");
    target.tv_goodsprice = finder.castView(view, R.id.tv_goodsprice, "field 'tv_goodsprice'");
    // This view is both stored and given a listener, so its lookup text names the field and the
    // onClick method together.
    view = finder.findRequiredView(source, R.id.left_button, "field 'left_button' and method 'onClick'");
    target.left_button = finder.castView(view, R.id.left_button, "field 'left_button'");
    // DebouncingOnClickListener ignores a click that follows too closely on the previous one, so a
    // quick double tap on back calls onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the views go with the activity; ProductDetailsActivity tests
    // tv_goodscolor for null to know this has happened, which works because all fields are cleared
    // together.
    target.tv_goodscolor = null;
    target.tv_goodsize = null;
    target.tv_workingvoltage = null;
    target.tv_powerconsumption = null;
    target.tv_materialgoods = null;
    target.tv_communicatuinmode = null;
    target.tv_workingtemperature = null;
    target.tv_workinghumidity = null;
    target.tv_goodstitle = null;
    target.tv_goodsprice = null;
    target.left_button = null;
  }
}
