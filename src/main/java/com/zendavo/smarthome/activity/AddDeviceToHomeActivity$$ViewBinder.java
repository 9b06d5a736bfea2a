/*
 * Connects AddDeviceToHomeActivity's nine view fields to the views with matching ids in the layout
 * source, and sends clicks on five of them (back, commit, the icon row, the room row and the host
 * row) to the target's single onClick, which tells them apart by view id. bind must run before the
 * activity reads any of these fields. unbind sets the same nine fields back to null, so a field
 * read after unbind is null rather than a view left over from the old layout.
 */
package com.zendavo.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zendavo.smarthome.R;

public class AddDeviceToHomeActivity$$ViewBinder<T extends AddDeviceToHomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup. Each listener captures only the final target, not
        // this variable, so reassigning it does not change which method a listener calls.
        View view;
        // findRequiredView fails with an error that quotes this description if the layout has no
        // view with this id. A layout that drops one of these ids therefore fails at bind time,
        // not later in onClick.
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
        target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled, so a quick double tap does not run onClick twice.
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
        // The name field is bound without a listener. The activity reads its text only when commit
        // is pressed.
        view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
        target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
        view = finder.findRequiredView(source, R.id.rl_sbtb, "field 'rl_sbtb' and method 'onClick'");
        target.rl_sbtb = finder.castView(view, R.id.rl_sbtb, "field 'rl_sbtb'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
        target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
        view = finder.findRequiredView(source, R.id.rl_ssfj, "field 'rl_ssfj' and method 'onClick'");
        target.rl_ssfj = finder.castView(view, R.id.rl_ssfj, "field 'rl_ssfj'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_ssfj, "field 'tv_ssfj'");
        target.tv_ssfj = finder.castView(view, R.id.tv_ssfj, "field 'tv_ssfj'");
        view = finder.findRequiredView(source, R.id.rl_zjdz, "field 'rl_zjdz' and method 'onClick'");
        target.rl_zjdz = finder.castView(view, R.id.rl_zjdz, "field 'rl_zjdz'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_zjdz, "field 'tv_zjdz'");
        target.tv_zjdz = finder.castView(view, R.id.tv_zjdz, "field 'tv_zjdz'");
    }

    @Override
    public void unbind(T target) {
        // Clears only the fields assigned in bind. The listeners stay attached to the views
        // themselves.
        target.tv_back = null;
        target.tv_commit = null;
        target.et_name = null;
        target.rl_sbtb = null;
        target.iv_icon = null;
        target.rl_ssfj = null;
        target.tv_ssfj = null;
        target.rl_zjdz = null;
        target.tv_zjdz = null;
    }
}
