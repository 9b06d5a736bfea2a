package com.zendavo.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zendavo.smarthome.R;

import org.json.JSONObject;

/**
 * 编辑情景触发器
 * Edits one RF scene trigger, opened from SceneActivity's swipe menu with the extras deviceCode
 * (its host) and deviceAddress. Its current values come from gainAloneSensors (patternType 2);
 * the form is AddSceneActivity's (activity_addsecurity without the push text) and is saved through
 * updateSensorsPram with patternType "2" and no push text.
 */
public class SetSceneActivity extends SetSensorActivity {

	@Bind(R.id.rl_tsnr)
	RelativeLayout rl_tsnr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText(getResources().getString(R.string.sset_editscene));
		patternType="2";
		rl_tsnr.setVisibility(View.GONE);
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
				setType("433");
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	/**
	 * Checks the 315 or the 433 option ("315" or "433", as AddSceneActivity sends it).
	 */
	private void setType(String deviceType){
		if("433".equals(deviceType)){
			iv_315.setImageResource(R.mipmap.but_unchecked);
			iv_433.setImageResource(R.mipmap.but_checked);
			type="433";
		}else{
			iv_315.setImageResource(R.mipmap.but_checked);
			iv_433.setImageResource(R.mipmap.but_unchecked);
			type="315";
		}
	}

	@Override
	void fillForm(JSONObject item) {
		setType(item.optString("deviceType"));
	}

	@Override
	void commit(String code,String name) {
		if(TextUtils.isEmpty(modelId)){
			failed(getResources().getString(R.string.setbandmodel));
		}else{
			updateSensorsPram(code,modelId,type,name,patternType,"");
		}
	}

}
