/*
 * Connects AddHomeActivity's annotated fields and its click handler to the inflated layout. bind
 * looks up each required view by id and casts it into the matching target field. For the back,
 * commit and add views it also routes clicks to target.onClick. unbind clears the four fields
 * again.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.view.SwipeMenuListView;

public class AddHomeActivity$$ViewBinder<T extends com.zendavo.smarthome.activity.AddHomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for all four lookups. findRequiredView throws, with the given
        // description, when the id is missing from the layout.
        View view;
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
        target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
        // DebouncingOnClickListener drops taps that arrive before it re-enables itself, so one
        // quick double tap reaches onClick only once.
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
        // The floor list gets no click listener; its rows are wired by the activity's own adapter.
        view = finder.findRequiredView(source, R.id.lv_floor, "field 'lv_floor'");
        target.lv_floor = finder.castView(view, R.id.lv_floor, "field 'lv_floor'");
        view = finder.findRequiredView(source, R.id.bt_add, "field 'bt_add' and method 'onClick'");
        target.bt_add = finder.castView(view, R.id.bt_add, "field 'bt_add'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Reached through ButterKnife.unbind in the activity's onDestroy, so the destroyed
        // activity no longer holds its views.
        target.tv_back = null;
        target.tv_commit = null;
        target.lv_floor = null;
        target.bt_add = null;
    }
}
