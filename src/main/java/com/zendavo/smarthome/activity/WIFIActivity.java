package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;

/**
 * WiFi产品 (Me tab): the way to pair a Wi-Fi product, AddRobotActivity (Wi-Fi name and password →
 * a QR code the product scans), and the way to add a face device (AddFaceDeviceActivity).
 */
public class WIFIActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifiproducts);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_addwifiproduct).setOnClickListener(this);
        findViewById(R.id.rl_facedevice).setOnClickListener(this);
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
            case R.id.rl_facedevice:
                startActivity(new Intent(this, AddFaceDeviceActivity.class));
                break;
        }
    }
}
