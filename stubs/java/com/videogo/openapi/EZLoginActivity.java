// Stand-in for the EZVIZ cloud-camera SDK (com.videogo): the SDK's login page, opened by
// EZOpenSDK.openLoginPage(). It asks for the EZVIZ account and password (built in code: two text
// fields, a login button and an error line) and checks them with the cloud (EZStandInCloud).
// On success it keeps the token in EZOpenSDK, sends the ordered broadcast
// EZOpenSDK.OAUTH_SUCCESS_ACTION (package-limited, extra EZOpenSDK.EXTRA_ACCESS_TOKEN) and
// closes when the broadcast has gone round the app's receivers. On failure it shows the cloud's
// message and stays. Back closes it without a login. Must be declared in the app's manifest.
package com.videogo.openapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.exception.BaseException;

public class EZLoginActivity extends Activity {

    private EditText accountText;
    private EditText passwordText;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("萤石账号登录");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("萤石账号登录");
        title.setTextSize(20);
        layout.addView(title, wide());

        accountText = new EditText(this);
        accountText.setHint("账号");
        accountText.setSingleLine(true);
        layout.addView(accountText, wide());

        passwordText = new EditText(this);
        passwordText.setHint("密码");
        passwordText.setSingleLine(true);
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordText, wide());

        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        layout.addView(login, wide());

        errorText = new TextView(this);
        errorText.setTextColor(Color.RED);
        layout.addView(errorText, wide());

        setContentView(layout);
    }

    private static LinearLayout.LayoutParams wide() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void login() {
        String account = accountText.getText().toString().trim();
        String password = passwordText.getText().toString();
        String token;
        try {
            token = EZStandInCloud.login(account, password);
        } catch (BaseException e) {
            errorText.setText(e.getMessage());
            return;
        }
        errorText.setText("");
        EZOpenSDK.getInstance().setLoggedIn(token);
        Intent broadcast = new Intent(EZOpenSDK.OAUTH_SUCCESS_ACTION);
        broadcast.setPackage(getPackageName());
        broadcast.putExtra(EZOpenSDK.EXTRA_ACCESS_TOKEN, token);
        sendOrderedBroadcast(broadcast, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        }, null, RESULT_OK, null, null);
    }
}
