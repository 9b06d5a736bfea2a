/*
 * Menu of two password screens: back closes it, the set-login-password row opens
 * SetPasswordActivity, and the change-password row opens SetPasswordActivity1. Nothing is returned
 * to this screen.
 */
package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;

/**
 * 安全中心: set a login password or change the password.
 */
public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securitycenter);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // onClick tells the three clicks apart by view id; an id missing from its switch would do
        // nothing.
        findViewById(R.id.rl_setloginpwd).setOnClickListener(this);
        findViewById(R.id.rl_changepwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_setloginpwd:
                // Not the first run: after saving, SetPasswordActivity goes on to HomeActivity.
                Intent intent = new Intent(this, SetPasswordActivity.class);
                intent.putExtra("isFrist", false);
                startActivity(intent);
                break;
            case R.id.rl_changepwd:
                // No extras are passed when changing the password.
                startActivity(new Intent(this, SetPasswordActivity1.class));
                break;
        }
    }
}
