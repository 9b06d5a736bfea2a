/*
 * Lets the user enter a name and returns it to the calling screen, together with the "position"
 * and "where" extras this screen was started with. onCreate binds the views and reads both extras
 * before init sets up the clear icon. onClick dispatches back, submit and clear by view id. submit
 * checks the name and sends the result.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.view.ClearIconWatcher;

/**
 * 编辑动作名字
 * 
 *
 */
public class SetInfraredNameActivity extends BaseActivity{

	@Bind(R.id.left_button)
	TextView left_button;
	@Bind(R.id.tv_submit)
	TextView tv_submit;
	@Bind(R.id.et_name)
	EditText et_name;
	@Bind(R.id.iv_clean)
	ImageView iv_clean;
	
	private Context context;
	private String where;
	/**
	 * Both values go back unchanged, so the caller can tell which item the new name belongs to.
	 */
	private String position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setinfraredname);
		ButterKnife.bind(this);
		context=this;
		where=getIntent().getStringExtra("where");
		position=getIntent().getStringExtra("position");
		init();
	}

	private void init() {
		// Sets the clear icon at creation; the listener below updates it as the user types.
		String name=et_name.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			iv_clean.setVisibility(View.VISIBLE);
		}else {
			iv_clean.setVisibility(View.GONE);
		}
		et_name.addTextChangedListener(new ClearIconWatcher(iv_clean));
	}
	@OnClick({R.id.left_button,R.id.tv_submit,R.id.iv_clean})
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.tv_submit:
			submit();
			break;
		case R.id.iv_clean:
			et_name.setText("");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}
	
	private void submit() {
		
		String name=et_name.getText().toString().trim();
		// A name that is empty after trimming, such as three spaces, shows a toast and keeps the
		// screen open. Otherwise the trimmed name is returned with RESULT_OK.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(context, getResources().getString(R.string.setmingchen), Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent(context, InfraredActivity.class);
			intent.putExtra("name",name);
			intent.putExtra("position",position);
			intent.putExtra("where",where);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
