/*
 * Picks the kind of camera to add. The room code is read from the intent once in onCreate and
 * passed on only to the EZVIZ screen; the LAN screen is started with no extras.
 */
package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ht.vedio.AddActivity;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;

/**
 * 添加摄像头 for the room given by the "roomCode" extra: an EZVIZ cloud camera
 * (AddYSCameraActivity, which files it under that room) or a LAN camera (com.ht.vedio.AddActivity).
 */
public class AddCameraActivity extends BaseActivity implements View.OnClickListener {
    private String roomCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcamerakind);
        // Null when the caller gave no roomCode; it is then passed on as null.
        roomCode = getIntent().getStringExtra("roomCode");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_yscamera).setOnClickListener(this);
        findViewById(R.id.rl_lancamera).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back text only closes this screen; the two rows each start another screen and leave
        // this one open beneath it.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_yscamera:
                Intent intent = new Intent(this, AddYSCameraActivity.class);
                intent.putExtra("roomCode", roomCode);
                startActivity(intent);
                break;
            case R.id.rl_lancamera:
                startActivity(new Intent(this, AddActivity.class));
                break;
        }
    }
}
