/*
 * Lets the user pick any of seven entries, each a row with a check box, and returns the choice as
 * one concatenated string. onCreate reads the incoming "week" extra and pre-checks each box whose
 * resource text appears in it. Each row tap flips its box. Tapping the back text collects the
 * boxes in order 1 to 7, puts the result in a "week" extra, sets RESULT_OK and finishes. The
 * fields are filled by ButterKnife.bind in onCreate and cleared in onDestroy, so they are usable
 * only between those two calls.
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

public class WeekActivity extends BaseActivity {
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
     * Holds this activity; it is used as the Context when building the result Intent.
     */
    private WeekActivity context;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the fields up inside it.
        // Reversing the order makes the required-view lookups fail.
        setContentView(R.layout.activity_week);
        ButterKnife.bind(this);
        context = this;
        // The extra may be absent. init treats null the same as empty and leaves all boxes
        // unchecked.
        String reweek = getIntent().getStringExtra("week");
        init(reweek);

    }

    /**
     * Matching is by substring with contains, so the order of entries in reweek and any separators
     * between them make no difference. For example, a value containing the R.string.xingqisan text
     * anywhere checks cb_3. Boxes are only ever checked here, never cleared.
     */
    private void init(String reweek) {
        if (!TextUtils.isEmpty(reweek)) {
            if (reweek.contains(getResources().getString(R.string.xingqiyi))) {
                cb_1.setChecked(true);
            }
            if (reweek.contains(getResources().getString(R.string.xingqier))) {
                cb_2.setChecked(true);
            }
            if (reweek.contains(getResources().getString(R.string.xingqisan))) {
                cb_3.setChecked(true);
            }
            if (reweek.contains(getResources().getString(R.string.xingqisi))) {
                cb_4.setChecked(true);
            }
            if (reweek.contains(getResources().getString(R.string.xingqiwu))) {
                cb_5.setChecked(true);
            }
            if (reweek.contains(getResources().getString(R.string.xingqiliu))) {
                cb_6.setChecked(true);
            }
            if (reweek.contains(getResources().getString(R.string.xingqiri))) {
                cb_7.setChecked(true);
            }
        }

    }

    /**
     * Receives clicks from tv_back and the seven rows. A row click leaves the other boxes
     * unchanged, so any combination, including none, can be chosen.
     */
    @OnClick({R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6, R.id.rl_7, R.id.tv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            // Each row case inverts the check box with the same number and touches no other.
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
                // Starts empty, so with no box checked the result is the empty string. Texts are
                // appended in box order 1 to 7 with nothing between them. With cb_1 and cb_3
                // checked, week is the R.string.xingqiyi1 text followed by the R.string.xingqisan1
                // text. These resources are distinct from the ones init searches for.
                String week = "";
                if (ck1) {
                    week += getResources().getString(R.string.xingqiyi1);
                }
                if (ck2) {
                    week += getResources().getString(R.string.xingqier1);
                }
                if (ck3) {
                    week += getResources().getString(R.string.xingqisan1);
                }
                if (ck4) {
                    week += getResources().getString(R.string.xingqisi1);
                }
                if (ck5) {
                    week += getResources().getString(R.string.xingqiwu1);
                }
                if (ck6) {
                    week += getResources().getString(R.string.xingqiliu1);
                }
                if (ck7) {
                    week += getResources().getString(R.string.xingqiri1);
                }
                // The Intent names SetModelTimeActivity but is handed to setResult. It therefore
                // travels back as the result data to the activity that started this one for a
                // result. Its "week" key is the same one onCreate reads.
                Intent intent = new Intent(context, SetModelTimeActivity.class);
                intent.putExtra("week", week);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy drops the view references held in the fields.
        ButterKnife.unbind(this);
    }
}
