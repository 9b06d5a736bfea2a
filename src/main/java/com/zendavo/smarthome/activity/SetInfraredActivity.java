/*
 * Shows a bottom sheet with edit, delete and cancel options for the item named by the "position"
 * extra. onCreate removes the title and goes full screen before setContentView. init then sizes
 * the window and connects the three views to onClick. onClick returns the position with "what" set
 * to "1" for edit or "2" for delete, or just closes on cancel. Every close plays the exit
 * animation through the overridden finish.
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
 * 设置红外遥控器---编辑或删除
 * 
 *
 */
public class SetInfraredActivity extends BaseActivity implements android.view.View.OnClickListener{

	private RelativeLayout rl_bianji;
	private RelativeLayout rl_shanchu;
	
	private SetInfraredActivity context;
	private String position;
	private static int screenHeight;
	private Button button_cancle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setinfrared);
		context=this;
		position=getIntent().getStringExtra("position");
		init();
	}

	private void init() {
		// The window spans the full width, docks at the bottom and takes a third of the screen
		// height; the cancel button gets a sixth of that. For example, a 1920 px screen gives a
		// 640 px window and, after integer division, a 106 px button.
		screenHeight=this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		WindowManager.LayoutParams lp=this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		lp.height = screenHeight/3;
		this.getWindow().setAttributes(lp);
		
		button_cancle=(Button) findViewById(R.id.button_cancle);
		rl_bianji=(RelativeLayout) findViewById(R.id.rl_bianji);
		rl_shanchu=(RelativeLayout) findViewById(R.id.rl_shanchu);
		
		button_cancle.setOnClickListener(this);
		rl_bianji.setOnClickListener(this);
		rl_shanchu.setOnClickListener(this);
		
		button_cancle.setHeight(lp.height / 6);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Passing 0 as the enter animation leaves the returning activity unanimated while this one
		// plays its exit animation.
		overridePendingTransition(0,R.anim.dialog_phone_exit);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, InfraredActivity.class);
		switch (v.getId()) {
		case R.id.rl_bianji://编辑
			intent.putExtra("position", position);
			intent.putExtra("what", "1");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.rl_shanchu://删除
			intent.putExtra("position", position);
			intent.putExtra("what", "2");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.button_cancle://取消
			finish();
			break;

		default:
			break;
		}
	}
}
