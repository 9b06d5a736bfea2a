/*
 * Connects ControlBoxActivity2's view fields to its layout. bind finds each required view by id,
 * casts it into the matching field, and sends left_button clicks to the activity's onClick. unbind
 * clears the same four fields, so the activity no longer holds the views after it is destroyed.
 */
package com.zendavo.smarthome.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class ControlBoxActivity2$$ViewBinder<T extends ControlBoxActivity2>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.left_button,
				"field 'left_button' and method 'onClick'");
		target.left_button = finder.castView(view, R.id.left_button,
				"field 'left_button'");
		// DebouncingOnClickListener hands each accepted click to doClick, which passes the clicked
		// view on to target.onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_title,
				"field 'tv_title'");
		target.tv_title = finder
				.castView(view, R.id.tv_title, "field 'tv_title'");
		view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
		target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
		view = finder.findRequiredView(source, R.id.refresh_view,
				"field 'refresh_view'");
		target.refresh_view = finder.castView(view, R.id.refresh_view,
				"field 'refresh_view'");
	}

	@Override
	public void unbind(T target) {
		// The activity's network callbacks test gridview for null, so clearing it here tells them
		// the views are gone.
		target.left_button = null;
		target.tv_title = null;
		target.gridview = null;
		target.refresh_view = null;
	}
}
