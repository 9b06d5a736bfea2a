/*
 * Edits a selection of seven check boxes, each toggled by tapping its row, and returns it along
 * with an integer passed through unchanged. onCreate reads the "week" and "count" extras. init
 * pre-checks boxes from two whole-string presets or, failing those, by substring matches. Tapping
 * tv_back builds the result string from the checked boxes in order 7 down to 1, sets RESULT_OK
 * with "week" and "count" extras and finishes. It shares the activity_week layout and row toggling
 * with WeekActivity but differs in resource texts, presets, output order and carrying count.
 */
package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;

public class WeekActivity1 extends BaseActivity {
    @Bind(R.id.rl_1)
    RelativeLayout rl_1;
    @Bind(R.id.rl_2)
    RelativeLayout rl_2;
    @Bind(R.id.rl_3)
    RelativeLayout rl_3;
    @Bind(R.id.rl_4)
    RelativeLayout rl_4;
    @Bind(R.id.rl_5)
    RelativeLayout rl_5;
    @Bind(R.id.rl_6)
    RelativeLayout rl_6;
    @Bind(R.id.rl_7)
    RelativeLayout rl_7;
    @Bind(R.id.cb_1)
    CheckBox cb_1;
    @Bind(R.id.cb_2)
    CheckBox cb_2;
    @Bind(R.id.cb_3)
    CheckBox cb_3;
    @Bind(R.id.cb_4)
    CheckBox cb_4;
    @Bind(R.id.cb_5)
    CheckBox cb_5;
    @Bind(R.id.cb_6)
    CheckBox cb_6;
    @Bind(R.id.cb_7)
    CheckBox cb_7;
    @Bind(R.id.tv_back)
    TextView tv_back;
    /**
     * This activity, used as the Context for the result Intent.
     */
    private WeekActivity1 context;
    /**
     * Value of the incoming "count" extra. It is kept only to be sent back unchanged when the
     * screen is closed through tv_back.
     */
    private int count;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week);
        ButterKnife.bind(this);
        context = this;
        String reweek = getIntent().getStringExtra("week");
        // Integer.parseInt throws NumberFormatException when the "count" extra is absent or not a
        // decimal integer, so the caller has to supply it. For example, "3" gives count 3.
        count = Integer.parseInt(getIntent().getStringExtra("count"));
        init(reweek);

    }

    /**
     * A null or empty reweek leaves every box unchecked. The preset comparisons use equals, so
     * they apply only when reweek is exactly that resource text. Any other value falls through to
     * per-box substring checks.
     */
    private void init(String reweek) {
        if (!TextUtils.isEmpty(reweek)) {
            // A reweek equal to the R.string.meitian text checks all seven boxes.
            if (getResources().getString(R.string.meitian).equals(reweek)) {
                cb_1.setChecked(true);
                cb_2.setChecked(true);
                cb_3.setChecked(true);
                cb_4.setChecked(true);
                cb_5.setChecked(true);
                cb_6.setChecked(true);
                cb_7.setChecked(true);
            } else if (getResources().getString(R.string.gongzuori).equals(reweek)) {
                cb_1.setChecked(true);
                cb_2.setChecked(true);
                cb_3.setChecked(true);
                cb_4.setChecked(true);
                cb_5.setChecked(true);
            } else {
                // A reweek containing the R.string.zhouer and R.string.zhouri texts checks cb_2
                // and cb_7, in whatever order those texts appear.
                if (reweek.contains(getResources().getString(R.string.zhouyi))) {
                    cb_1.setChecked(true);
                }
                if (reweek.contains(getResources().getString(R.string.zhouer))) {
                    cb_2.setChecked(true);
                }
                if (reweek.contains(getResources().getString(R.string.zhousan))) {
                    cb_3.setChecked(true);
                }
                if (reweek.contains(getResources().getString(R.string.zhousi))) {
                    cb_4.setChecked(true);
                }
                if (reweek.contains(getResources().getString(R.string.zhouwu))) {
                    cb_5.setChecked(true);
                }
                if (reweek.contains(getResources().getString(R.string.zhouliu))) {
                    cb_6.setChecked(true);
                }
                if (reweek.contains(getResources().getString(R.string.zhouri))) {
                    cb_7.setChecked(true);
                }
            }
        }

    }

    @OnClick({R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6, R.id.rl_7, R.id.tv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            // As in each row case below, tapping the row inverts the matching check box and
            // changes no other.
            case R.id.rl_1:
                if (cb_1.isChecked()) {
                    cb_1.setChecked(false);
                } else {
                    cb_1.setChecked(true);
                }
                break;
            case R.id.rl_2:
                if (cb_2.isChecked()) {
                    cb_2.setChecked(false);
                } else {
                    cb_2.setChecked(true);
                }
                break;
            case R.id.rl_3:
                if (cb_3.isChecked()) {
                    cb_3.setChecked(false);
                } else {
                    cb_3.setChecked(true);
                }
                break;
            case R.id.rl_4:
                if (cb_4.isChecked()) {
                    cb_4.setChecked(false);
                } else {
                    cb_4.setChecked(true);
                }
                break;
            case R.id.rl_5:
                if (cb_5.isChecked()) {
                    cb_5.setChecked(false);
                } else {
                    cb_5.setChecked(true);
                }
                break;
            case R.id.rl_6:
                if (cb_6.isChecked()) {
                    cb_6.setChecked(false);
                } else {
                    cb_6.setChecked(true);
                }
                break;
            case R.id.rl_7:
                if (cb_7.isChecked()) {
                    cb_7.setChecked(false);
                } else {
                    cb_7.setChecked(true);
                }
                break;
            case R.id.tv_back:
                boolean ck1 = cb_1.isChecked();
                boolean ck2 = cb_2.isChecked();
                boolean ck3 = cb_3.isChecked();
                boolean ck4 = cb_4.isChecked();
                boolean ck5 = cb_5.isChecked();
                boolean ck6 = cb_6.isChecked();
                boolean ck7 = cb_7.isChecked();
                // Texts are appended in reverse box order, 7 first and 1 last. With cb_2 and cb_7
                // checked, week is the R.string.zhouri1 text then the R.string.zhouer1 text. The
                // result is always a plain concatenation, even when all seven boxes or cb_1 to
                // cb_5 are checked. It is empty when none is checked.
                String week = "";
                if (ck7) {
                    week += getResources().getString(R.string.zhouri1);
                }
                if (ck6) {
                    week += getResources().getString(R.string.zhouliu1);
                }
                if (ck5) {
                    week += getResources().getString(R.string.zhouwu1);
                }
                if (ck4) {
                    week += getResources().getString(R.string.zhousi1);
                }
                if (ck3) {
                    week += getResources().getString(R.string.zhousan1);
                }
                if (ck2) {
                    week += getResources().getString(R.string.zhouer1);
                }
                if (ck1) {
                    week += getResources().getString(R.string.zhouyi1);
                }
                Intent intent = new Intent(context, TimerSettingActivity.class);
                intent.putExtra("week", week);
                // count goes back as a decimal string, the same form onCreate parsed it from, so
                // the receiver can parse it the same way.
                intent.putExtra("count", count + "");
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields once the activity is being destroyed, so it keeps no view
        // references.
        ButterKnife.unbind(this);
    }
}
