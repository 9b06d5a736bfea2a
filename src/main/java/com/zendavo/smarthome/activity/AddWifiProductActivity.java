package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;

/**
 * 添加WiFi产品 from a room's add-device screen: goes on to the Wi-Fi pairing, AddRobotActivity.
 * The paired product joins the account unclassified; it is put into a room like any other new
 * device, so the "roomCode" extra is not passed on.
 */
public class AddWifiProductActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiproducts);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_addwifiproduct).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_addwifiproduct:
                startActivity(new Intent(this, AddRobotActivity.class));
                break;
        }
    }
}
