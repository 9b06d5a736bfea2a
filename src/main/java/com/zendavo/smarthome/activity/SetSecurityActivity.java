package com.zendavo.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zendavo.smarthome.R;

import org.json.JSONObject;

/**
 * 编辑安防传感器
 * Edits one RF security sensor, opened from SecurityActivity's swipe menu with the extras
 * deviceCode (its host) and deviceAddress. The sensor's current values come from
 * gainAloneSensors (patternType 1); the form is the add form (activity_addsecurity) and is saved
 * through updateSensorsPram with patternType "1".
 */
public class SetSecurityActivity extends SetSensorActivity {

	@Bind(R.id.et_tsnr)
	EditText et_tsnr;
	@Bind(R.id.rl_sbadd)
	RelativeLayout rl_sbadd;
	@Bind(R.id.et_sbadd)
	EditText et_sbadd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText(getResources().getString(R.string.sset_editsensor));
		patternType="1";
		// The address was learnt by the host; it is shown for a 433 sensor but not edited.
		et_sbadd.setText(deviceAddress);
		et_sbadd.setEnabled(false);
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
	 * Checks the 315 or the 433 option ("315", or "603" for a 433 sensor, as AddSecurityActivity
	 * sends it); the address row shows only for 433.
	 */
	private void setType(String deviceType){
		if("603".equals(deviceType)){
			iv_315.setImageResource(R.mipmap.but_unchecked);
			iv_433.setImageResource(R.mipmap.but_checked);
			rl_sbadd.setVisibility(View.VISIBLE);
			type="603";
		}else{
			iv_315.setImageResource(R.mipmap.but_checked);
			iv_433.setImageResource(R.mipmap.but_unchecked);
			rl_sbadd.setVisibility(View.GONE);
			type="315";
		}
	}

	@Override
	void fillForm(JSONObject item) {
		et_tsnr.setText(item.optString("pushContent"));
		setType(item.optString("deviceType"));
	}

	@Override
	void commit(String code,String name) {
		String tsnr = et_tsnr.getText().toString().trim();
		updateSensorsPram(code,modelId,type,name,patternType,tsnr);
	}

}
