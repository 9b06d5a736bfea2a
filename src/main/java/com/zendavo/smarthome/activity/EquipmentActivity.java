/*
 * Hosts two tabbed fragments, UnClassification and AsClassification, in one container. Startup
 * shows UnClassification first. Tapping a tab label swaps that fragment into the container and
 * highlights the label. It also clears the "make" preference whenever the activity is created.
 */
package com.zendavo.smarthome.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.classification.AsClassification;
import com.zendavo.smarthome.classification.UnClassification;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.view.ErrorDialog;

public class EquipmentActivity extends BaseActivity{
    private EquipmentActivity context;
    private ErrorDialog.Builder errbuilder;

    @Bind(R.id.tv_unclassification)
    TextView tv_unclassification;
    @Bind(R.id.tv_asclassification)
    TextView tv_asclassification;
    @Bind(R.id.fl_tab)
    FrameLayout fl_tab;
    @Bind(R.id.tv_back)
    TextView tv_back;

    /**
     * Both fragments are created once in init and reused, so switching tabs replaces the
     * container's contents with the same instances.
     */
    private AsClassification asClassification;
    private UnClassification unClassification;
    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment);
        ButterKnife.bind(this);
        context = this;
        // The "make" preference is reset to an empty string on every creation, before any fragment
        // is added.
        SharedPreferencesUtils.saveString(context,"make","");
        init();
    }

    private void init(){
        asClassification = new AsClassification();
        unClassification = new UnClassification();
        // UnClassification is the default tab, so its label starts white and the other label grey.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_tab,unClassification).commit();
        tv_asclassification.setBackgroundColor(Color.parseColor("#E6E6E6"));
        tv_unclassification.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }
    @OnClick({R.id.tv_back,R.id.tv_unclassification,R.id.tv_asclassification})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_unclassification:
                // The selected tab's label turns white and the other turns grey. Each tap replaces
                // the container's fragment, even if that tab is already showing.
                tv_asclassification.setBackgroundColor(Color.parseColor("#E6E6E6"));
                tv_unclassification.setBackgroundColor(Color.parseColor("#FFFFFF"));
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_tab,unClassification).commit();
                break;
            case R.id.tv_asclassification:
                tv_unclassification.setBackgroundColor(Color.parseColor("#E6E6E6"));
                tv_asclassification.setBackgroundColor(Color.parseColor("#FFFFFF"));
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_tab,asClassification).commit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate by nulling the four view fields.
        ButterKnife.unbind(this);
    }
}
