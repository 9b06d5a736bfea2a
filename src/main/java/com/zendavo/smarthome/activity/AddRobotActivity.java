/*
 * Collects Wi-Fi credentials and hands them to the QR code screen. onCreate binds the views,
 * prefills the SSID field from the current Wi-Fi connection and hooks up the show-password
 * checkbox. The checkbox switches the password field between plain and masked text. Once both
 * fields are non-empty, the add button passes the SSID and password to QRCodeActivity as the
 * extras "ssid" and "psw".
 */
package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;

public class AddRobotActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private AddRobotActivity context;
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.et_ssid)
    EditText et_ssid;
    @Bind(R.id.et_wifimima)
    EditText et_wifimima;
    @Bind(R.id.bt_add)
    Button bt_add;
    /**
     * Looked up by hand in onCreate rather than by the view binder, so it must exist in
     * activity_configdevice or the listener setup fails on a null reference.
     */
    private CheckBox cbxShowPwd;
    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configdevice);
        ButterKnife.bind(this);
        context = this;
        cbxShowPwd = (CheckBox) findViewById(R.id.cbox_show_pwd);
        cbxShowPwd.setOnCheckedChangeListener(this);
        et_ssid.setText(getSSid());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if(isChecked)
            et_wifimima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        else
            et_wifimima.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    /**
     * Returns the current network name for prefilling. It gives an empty string when the Wi-Fi
     * manager or the connection info is unavailable, and a fixed message when the SSID is null.
     * Otherwise it returns the SSID with any surrounding quotes removed, so "HomeNet" wrapped in
     * quotes becomes HomeNet.
     */
    private String getSSid() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                String ssid = wi.getSSID();
                if (ssid == null) {
                    return "你没有连接wifi";
                } else {
                    // strip the surrounding quotes the system adds to the SSID
                    if (ssid != null && ssid.length() > 2 && ssid.charAt(0) == '\"' && ssid.charAt(ssid.length() - 1) == '\"') {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                    return ssid;
                }
            }
        }
        return "";
    }
    @OnClick({R.id.tv_back, R.id.bt_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_add:
                Intent intent = new Intent(context, QRCodeActivity.class);
                // Both fields must be non-empty. The text is not trimmed, so a value made only of
                // spaces passes this check.
                if (TextUtils.isEmpty(et_ssid.getText().toString()) || TextUtils.isEmpty(et_wifimima.getText().toString())) {
                    Toast.makeText(context, getResources().getString(R.string.setssid),Toast.LENGTH_SHORT).show();
                }else {
                    intent.putExtra("ssid", et_ssid.getText().toString());
                    intent.putExtra("psw", et_wifimima.getText().toString());
                    startActivity(intent);
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
