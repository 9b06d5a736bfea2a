/*
 * Bottom-anchored choice panel opened for a result with a code extra; it offers two rows and a
 * cancel button. Either row hands the code back with a where value, and every way of closing plays
 * the same exit animation.
 */
package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;

/**
 * 底部弹出的编辑/删除选择界面
 */
public class SetUnClassificationDeviceActivity extends BaseActivity implements View.OnClickListener {
    private SetUnClassificationDeviceActivity context;
    private Button button_cancle;
    private static int screenHeight = 0;
    private RelativeLayout rl_bianji;
    private RelativeLayout rl_shanchu;
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature and fullscreen flags are set before setContentView, which Android
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setinfrared);
        context = this;
        code = getIntent().getStringExtra("code");
        init();
    }


    private void init() {
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // The window spans the full width and a third of the screen height, and the cancel button
        // is a sixth of that. On a 1920-pixel screen that gives 640 and 106 pixels by integer
        // division.
        lp.height = screenHeight / 3;
        this.getWindow().setAttributes(lp);
        button_cancle = (Button) findViewById(R.id.button_cancle);
        rl_bianji = (RelativeLayout) this.findViewById(R.id.rl_bianji);
        rl_shanchu = (RelativeLayout) this.findViewById(R.id.rl_shanchu);
        button_cancle.setOnClickListener(this);
        rl_bianji.setOnClickListener(this);
        rl_shanchu.setOnClickListener(this);
        button_cancle.setHeight(lp.height / 6);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the exit animation applies to both rows and to cancel.
        overridePendingTransition(0, R.anim.dialog_phone_exit);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, InfraredActivity.class);
        switch (v.getId()) {
            case R.id.rl_bianji:
                // rl_bianji returns where 1 and rl_shanchu returns where 2, both with RESULT_OK
                // and the incoming code, which is null if the extra was absent. The caller tells
                // the two apart by where.
                intent.putExtra("code", code);
                intent.putExtra("where", "1");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rl_shanchu:
                intent.putExtra("code", code);
                intent.putExtra("where", "2");
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Cancel sets no result, so the caller gets RESULT_CANCELED with no data.
            case R.id.button_cancle:
                finish();
                break;
        }
    }
}
