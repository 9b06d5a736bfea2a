/*
 * Hosts two record lists as fragments in one container and switches between them with two tab
 * rows. initView either reuses the fragments the manager already holds under the tags alarm and
 * onOff, or adds new ones, and leaves one of them visible. onClick maps the tapped row to an
 * index, moves the indicator views through setSelcet, swaps fragment visibility with hide and
 * show, and updates the tabs' selected state. currentTabIndex records the visible tab between
 * clicks and must match the fragment that is actually shown.
 */
package com.zendavo.smarthome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.push.AlarmFragment;
import com.zendavo.smarthome.push.OnOffFragment;

/**
 * 消息界面
 * 普通记录 跟 开关记录
 */
public class PushActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.rl_ptjl)
    RelativeLayout rl_ptjl;
    @Bind(R.id.rl_ksjl)
    RelativeLayout rl_ksjl;
    @Bind(R.id.view_ptjl)
    View view_ptjl;
    @Bind(R.id.view_ksjl)
    View view_ksjl;
    /**
     * Holds the index chosen by the latest click; an unrecognised id leaves the previous value in
     * place.
     */
    private int index;
    private int currentTabIndex;
    private PushActivity context;
    // Fragment数组
    private Fragment[] fragments;
    // 两个选项卡
    private RelativeLayout TAB[];
    // 要展示的Fragment索引
    private int showIndex;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        ButterKnife.bind(this);
        context = this;
        initView();
    }

    private void initView() {

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Fragment alarm = getSupportFragmentManager().findFragmentByTag("alarm"); //普通记录
        Fragment onOff = getSupportFragmentManager().findFragmentByTag("onOff"); //开关记录
        // Finding both tags means the fragment manager kept the fragments across a recreation;
        // adding new ones then would stack duplicates in the container.
        boolean restored = alarm != null && onOff != null;
        if (!restored) {
            alarm = new AlarmFragment();
            onOff = new OnOffFragment();
        }

        // 初始化Fragment
        fragments = new Fragment[]{alarm, onOff};
        TAB = new RelativeLayout[2];
        TAB[0] = (RelativeLayout) findViewById(R.id.rl_ptjl);
        TAB[1] = (RelativeLayout) findViewById(R.id.rl_ksjl);

        // 默认设置为第0个
        TAB[showIndex].setSelected(true);

        // 添加显示第一个fragment
        currentTabIndex = showIndex;
        if (restored) {
            // Restored fragments only have their visibility set; with showIndex 0, onOff is hidden
            // and alarm is shown.
            getSupportFragmentManager().beginTransaction().hide(showIndex == 0 ? onOff : alarm).show(showIndex == 0 ? alarm : onOff).commit();
        } else if (showIndex == 0) {
            // Both fragments are added up front with their tags so a later recreation can find
            // them, and the unselected one is hidden at once.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, alarm, "alarm").add(R.id.fragment_container, onOff, "onOff").hide(onOff).show(alarm).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, alarm, "alarm").add(R.id.fragment_container, onOff, "onOff").hide(alarm).show(onOff).commit();
        }
    }

    @OnClick({R.id.rl_ptjl, R.id.rl_ksjl})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_ptjl: //普通记录
                index = 0;
                break;
            case R.id.rl_ksjl: //开关记录
                index = 1;
                break;
        }
        setSelcet(index);
        // Tapping the tab that is already shown skips the transaction, so nothing is hidden and
        // shown again.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // The add only happens for a fragment not yet attached; after initView both fragments
            // are normally already added.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // The old tab is deselected before the new one is selected, so when both indices are equal
        // the tab still ends up selected.
        TAB[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        TAB[index].setSelected(true);
        currentTabIndex = index;
    }

    private void setSelcet( int index) {

        // Index 0 shows the first tab's indicator; any other value shows the second one's.
        if (index == 0) {
            view_ptjl.setVisibility(View.VISIBLE);
            view_ksjl.setVisibility(View.GONE);
        } else {
            view_ptjl.setVisibility(View.GONE);
            view_ksjl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
