package com.zendavo.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zendavo.smarthome.R;

import org.json.JSONObject;

/**
 * 编辑控制盒输入
 * Edits a security input of a control box (a sensor whose whetherControlEnclosure is "8|32"),
 * opened from SecurityActivity's swipe menu with the extras deviceCode and deviceAddress. Like
 * SetSecurityActivity, but the input's type belongs to the control box: the 315/433 row is hidden
 * and the loaded type is sent back unchanged.
 */
public class SetSecurityActivity2 extends SetSensorActivity {

	@Bind(R.id.ll_type)
	LinearLayout ll_type;
	@Bind(R.id.et_tsnr)
	EditText et_tsnr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText(getResources().getString(R.string.sset_editsensor));
		patternType="1";
		ll_type.setVisibility(View.GONE);
		// The sensor is loaded once the hosts have come, so that an expired token is refreshed
		// only once.
		getHost();
	}

	@Override
	@OnClick({R.id.tv_back,R.id.tv_commit,R.id.rl_glqj,R.id.ll_315,R.id.ll_433,R.id.rl_xzzj})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.ll_315:
				setType("315");
				break;
			case R.id.ll_433:
				setType("603");
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	/**
	 * Checks the 315 or the 433 option of the (hidden) type row; the type is the input's type as
	 * the server holds it.
	 */
	private void setType(String deviceType){
		if("603".equals(deviceType)){
			iv_315.setImageResource(R.mipmap.but_unchecked);
			iv_433.setImageResource(R.mipmap.but_checked);
		}else{
			iv_315.setImageResource(R.mipmap.but_checked);
			iv_433.setImageResource(R.mipmap.but_unchecked);
		}
		type=deviceType;
	}

	@Override
	void fillForm(JSONObject item) {
		et_tsnr.setText(item.optString("pushContent"));
		setType(item.optString("deviceType", type));
	}

	@Override
	void commit(String code,String name) {
		String tsnr = et_tsnr.getText().toString().trim();
		updateSensorsPram(code,modelId,type,name,patternType,tsnr);
	}

}
