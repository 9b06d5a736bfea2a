/*
 * Registers a security sensor. The user enters a name and push text, picks one of two types, and
 * may pick a linked scene and a host device before submitting. onCreate loads the user's hosts
 * into list, which feeds both the host picker dialog and the submit path. Host and sensor requests
 * are signed with an MD5 over the access token, nonce, timestamp, user code and a constant suffix.
 * When a response carries the timeout message, the tokens are refreshed and saved, and the
 * original call runs again. Errors appear through failed.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.HostEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddSecurityActivity extends BaseActivity {

	/**
	 * Holds this activity so that callbacks and listeners can reach preferences, dialogs and
	 * intents; it is set in onCreate before any request.
	 */
	private AddSecurityActivity context;
	@Bind(R.id.tv_back)
	TextView tv_back;
	@Bind(R.id.tv_commit)
	TextView tv_commit;
	@Bind(R.id.rl_xzzj)
	RelativeLayout rl_xzzj;
	@Bind(R.id.rl_glqj)
	RelativeLayout rl_glqj;
	@Bind(R.id.ll_315)
	LinearLayout ll_315;
	@Bind(R.id.ll_433)
	LinearLayout ll_433;
	@Bind(R.id.et_name)
	EditText et_name;
	@Bind(R.id.iv_315)
	ImageView iv_315;
	@Bind(R.id.iv_433)
	ImageView iv_433;
	@Bind(R.id.tv_zjdz)
	TextView tv_zjdz;
	@Bind(R.id.tv_glqj)
	TextView tv_glqj;
	@Bind(R.id.et_tsnr)
	EditText et_tsnr;
	@Bind(R.id.rl_sbadd)
	RelativeLayout rl_sbadd;
	@Bind(R.id.et_sbadd)
	EditText et_sbadd;
	private ErrorDialog.Builder errbuilder;
	private SweetAlertDialog pDialog;
	/**
	 * Hosts returned by the server. It starts empty and is replaced on a successful load, or by a
	 * new empty list when the request fails. Its size decides whether the picker row is shown and
	 * where commit takes the device code from.
	 */
	private List<HostEntity.DataEntity> list = new ArrayList<>();
	/**
	 * Holds "315" or "603". It is set to "315" in onCreate and by the ll_315 toggle, and to "603"
	 * by the ll_433 toggle. Only "603" requires a device address.
	 */
	private String type;
	/**
	 * Scene id returned by ScenelistActivity. It stays an empty string when no scene is picked and
	 * is sent to addsensor either way.
	 */
	String modelId = "";

	@Override
	@Nullable
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addsecurity);
		// Binding has to come first, because the getHost callback can hide rl_xzzj.
		ButterKnife.bind(this);
		context=this;
		getHost();
		type="315";
		deviceAddress="";
	}
	/**
	 * Filled only for type "603". The signing overload of addsensor does not receive it as a
	 * parameter; it reads the field and passes it on to the request overload.
	 */
	private String deviceAddress;
	@OnClick({R.id.tv_back,R.id.tv_commit,R.id.rl_glqj,R.id.ll_315,R.id.ll_433,R.id.rl_xzzj})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_commit:
				String name = et_name.getText().toString().trim();
				String tsnr = et_tsnr.getText().toString().trim();
				// For "315" the address is blanked, so text typed earlier under the other type is
				// not sent.
				deviceAddress = type.equals("603") ? et_sbadd.getText().toString().trim() : "";
				String deviceCode;
				// With exactly one host the picker row is hidden, so that host's code is used
				// directly. Otherwise the code the picker wrote into tv_zjdz is used.
				if(list.size()==1){
					deviceCode=list.get(0).getDeviceCode();
				}else{
					deviceCode=tv_zjdz.getText().toString().trim();
				}
				if(TextUtils.isEmpty(name)){
					failed(getResources().getString(R.string.inputhost));
				}else if(TextUtils.isEmpty(deviceCode)||getResources().getString(R.string.sethostaddress).equals(deviceCode)){
					failed(getResources().getString(R.string.inputhost));
				}else if(type.equals("603")&&TextUtils.isEmpty(deviceAddress)){
					failed(getResources().getString(R.string.setajdzm));
				}else{
					// patternType is always "1" from this screen.
					addsensor(deviceCode,modelId,type,name,"1",tsnr);
				}
				break;
			case R.id.rl_glqj:
				Intent intent = new Intent(context,ScenelistActivity.class);
				// Request code 1 is the only case onActivityResult handles.
				startActivityForResult(intent, 1);
				break;
			case R.id.ll_315:
				iv_315.setImageResource(R.mipmap.but_checked);
				iv_433.setImageResource(R.mipmap.but_unchecked);
				rl_sbadd.setVisibility(View.GONE);
				deviceAddress="";
				type="315";
				break;
			case R.id.ll_433:
				iv_315.setImageResource(R.mipmap.but_unchecked);
				iv_433.setImageResource(R.mipmap.but_checked);
				rl_sbadd.setVisibility(View.VISIBLE);
				// deviceAddress is not cleared here, because commit reads et_sbadd again.
				type="603";
				break;
			case R.id.rl_xzzj:
				// Builds one label per host: nickname, then the last six characters of the code in
				// parentheses, then the status text. Example: nickname "Hall", code "AB123456789",
				// status "1" gives "Hall(456789) " followed by the online string.
				String[] plants = new String[list.size()];
				for(int i=0;i<list.size();i++){
					String deviceCode1 = list.get(i).getDeviceCode();
					// Takes the last six characters, so each device code is expected to be at
					// least six characters long.
					String substring = deviceCode1.substring(deviceCode1.length()-6, deviceCode1.length());
					String status = list.get(i).getStatus();
					String zt="1".equals(status)?getResources().getString(R.string.online):getResources().getString(R.string.offline);
					String ms1="("+substring+")"+" "+zt;
					plants[i]=list.get(i).getNickName()+ms1;
				}
				showDialog(plants, getResources().getString(R.string.inputhost1));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so backing out of the scene list leaves modelId and tv_glqj
		// as they were.
		if(resultCode == RESULT_OK){
			switch (requestCode){
				case 1:
					if (data != null) {
						modelId = data.getStringExtra("modelId");
						String modelName = data.getStringExtra("modelName");

						tv_glqj.setText(modelName);
					}
					break;
			}

		}
	} 
	
	
	private void showDialog(String[] plants,String dialogTitle){
		
		View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
		final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
		wv.setOffset(2);
		List<String> asList = Arrays.asList(plants);

		wv.setItems(asList);
		// indexs is reset to match setSeletion(0), so confirming without scrolling picks the first
		// host.
		wv.setSeletion(0);
		indexs=0;
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener(){
			@Override
			public void onSelected(int selectedIndex, String item) {
				// the wheel reports positions including its offset of 2
				indexs=selectedIndex-2;
			}
			
		});
	
		new AlertDialog.Builder(this,R.style.buttonDialog)
		.setTitle(dialogTitle)
		.setView(outerView )
		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The bounds check covers an empty list or an out-of-range position; in that case
				// tv_zjdz keeps its previous text.
				if (indexs >= 0 && indexs < list.size()) {
					tv_zjdz.setText(list.get(indexs).getDeviceCode());
				}
			}
		})
		.show();
	}
	/**
	 * Index of the chosen host, shared by the wheel listener and the confirm button. It is -1
	 * until a picker dialog opens.
	 */
	private int indexs=-1;
	/**
	 * Signs with the stored tokens and a fresh nonce and timestamp, then delegates to the request
	 * overload. The string hashed is "access_token=T&nonce=N&timestamp=S&userCode=U" followed by
	 * SIGNMANTISSA.
	 */
	private void addsensor(String deviceCode,String modelId,String deviceType,String nickName,String patternType,String pushContent) {

		String accessToken=SharedPreferencesUtils.getString(context, "accessToken", "");
		String nonce= NetWorkUtil.getNonce();
		String timestamp= NetWorkUtil.getTimestamp();
		String usercode=SharedPreferencesUtils.getString(context, "usercode", "");
		String signstr="access_token="+accessToken+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+usercode+ Constants.SIGNMANTISSA;
		String sign=new Md5().getMD5ofStr(signstr).toLowerCase();
		// deviceAddress here is the field set in onClick, not a parameter.
		addsensor(accessToken,nonce,timestamp,usercode,sign,deviceAddress,deviceCode,modelId,deviceType,nickName,patternType,pushContent);
	}
	private void addsensor(String access_token,String nonce,String timestamp,String userCode,String sign, String deviceAddress,final String deviceCode,final String modelId,final String deviceType,final String nickName,final String patternType,final String pushContent) {
		// Connectivity is checked before the progress dialog is created, so nothing shows while
		// offline.
		boolean networkstate = WifiUtil.isConnectivity(context);
		if(networkstate){
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			pDialog.setTitleText(getResources().getString(R.string.add));
			pDialog.setCancelable(true);
			pDialog.show();
			((App) this.getApplication()).getApi().addsensor(access_token,nonce,timestamp,userCode,sign,deviceAddress,deviceCode,modelId,deviceType,nickName,patternType,pushContent,new Callback<UpdatInfoEntity>() {
				@Override
				public void success(UpdatInfoEntity responseEntity,
									Response response) {
					if(responseEntity!=null){
						boolean success = responseEntity.isSuccess();
						if(success){
							finish();
						}else{
							String message = responseEntity.getMessage();
							// Only this message starts a token refresh, after which refresh1
							// repeats the add. Any other failure message just dismisses the
							// progress dialog.
							if("超时了".equals(message)){
								String nonce= NetWorkUtil.getNonce();
								String timestamp= NetWorkUtil.getTimestamp();
								String refreshToken=SharedPreferencesUtils.getString(context, "refreshToken", "");
								String pusercode=SharedPreferencesUtils.getString(context, "usercode", "");
								// The refresh signature covers only refreshToken and userCode plus
								// the suffix; nonce and timestamp are sent alongside it.
								String signstr="refreshToken="+refreshToken+"&userCode="+pusercode+ Constants.SIGNMANTISSA;
								String sign=new Md5().getMD5ofStr(signstr).toLowerCase();
								refresh1(nonce,timestamp,sign,refreshToken,pusercode,deviceCode,modelId,deviceType,nickName,patternType,pushContent);
							}
						}
					}else{
						failed(getResources().getString(R.string.networkanomaly));
					}
					// This runs on every path through success, including after finish and while a
					// refresh is still pending.
					pDialog.dismiss();
				}

				@Override
				public void failure(RetrofitError error) {
					pDialog.dismiss();
					failed(getResources().getString(R.string.networkanomaly));
				}
			});
		}else{
			failed(getResources().getString(R.string.networksuck));
		}
	}
	/**
	 * Same refresh request as refresh, but on success it resumes adding the sensor instead of
	 * reloading hosts. The sensor fields travel through the final parameters.
	 */
	private void refresh1(String nonce,String timestamp,String sign,String refreshToken,String userCode,final String deviceCode,final String modelId,final String deviceType,final String nickName,final String patternType,final String pushContent) {
		boolean networkstate = WifiUtil.isConnectivity(context);
		if(networkstate){
			((App) this.getApplication()).getApi().refresh(nonce,timestamp,sign,refreshToken,userCode,new Callback<RefreshEntity>() {
				@Override
				public void success(RefreshEntity responseEntity,
									Response response) {
					if(responseEntity!=null){
						boolean success = responseEntity.isSuccess();
						if(success){
							RefreshEntity.DataEntity data = responseEntity.getData();
							SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
							SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
							// Re-enters the signing overload, so the new access token is read back
							// from preferences and a new signature is built.
							addsensor(deviceCode,modelId,deviceType,nickName,patternType,pushContent);
						}else{
							String message = responseEntity.getMessage();
							// An expired refresh token opens LoginActivity without finishing this
							// screen.
							if("refreshToken令牌失效".equals(message)){
								startActivity(new Intent(context,LoginActivity.class));
							}
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}else{
			failed(getResources().getString(R.string.networksuck));
		}
	}
	/**
	 * Called from onCreate and again after a successful refresh, so each load is signed with
	 * whatever token is stored at that moment.
	 */
	private void getHost() {
		String accessToken=SharedPreferencesUtils.getString(context, "accessToken", "");
		String nonce= NetWorkUtil.getNonce();
		String timestamp= NetWorkUtil.getTimestamp();
		String usercode=SharedPreferencesUtils.getString(context, "usercode", "");
		String signstr="access_token="+accessToken+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+usercode+ Constants.SIGNMANTISSA;
		String sign=new Md5().getMD5ofStr(signstr).toLowerCase();
		getallhost(accessToken,nonce,timestamp,usercode,sign,"");

	}
	private void getallhost(String access_token,String nonce,String timestamp,String userCode,String sign,String modelId) {
		boolean networkstate = WifiUtil.isConnectivity(context);
		if(networkstate){
			((App) this.getApplication()).getApi().getallhost(access_token,nonce,timestamp,userCode,sign,modelId,new Callback<HostEntity>() {
				@Override
				public void success(HostEntity responseEntity,
									Response response) {
					if(responseEntity!=null){
						System.out.println(response.getBody().toString());
						boolean success = responseEntity.isSuccess();
						if(success){
							list = responseEntity.getData();
							// With a single host the picker row is hidden, and commit then uses
							// list.get(0).
							if(list.size()==1){
								rl_xzzj.setVisibility(View.GONE);
							}
						}else{
							String message = responseEntity.getMessage();
							if("超时了".equals(message)){
								String nonce= NetWorkUtil.getNonce();
								String timestamp= NetWorkUtil.getTimestamp();
								String refreshToken=SharedPreferencesUtils.getString(context, "refreshToken", "");
								String usercode=SharedPreferencesUtils.getString(context, "usercode", "");
								String signstr="refreshToken="+refreshToken+"&userCode="+usercode+ Constants.SIGNMANTISSA;
								String sign=new Md5().getMD5ofStr(signstr).toLowerCase();
								refresh(nonce,timestamp,sign,refreshToken,usercode);
							}
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
					// On failure list becomes empty, so the picker opens with no items and commit
					// falls back to the text in tv_zjdz.
					list=new ArrayList<>();
				}
			});
		}else{
			failed(getResources().getString(R.string.networksuck));
		}
	}
	private void refresh(String nonce,String timestamp,String sign,String refreshToken,String userCode) {
		boolean networkstate = WifiUtil.isConnectivity(context);
		if(networkstate){
			((App) this.getApplication()).getApi().refresh(nonce,timestamp,sign,refreshToken,userCode,new Callback<RefreshEntity>() {
				@Override
				public void success(RefreshEntity responseEntity,
									Response response) {
					if(responseEntity!=null){
						boolean success = responseEntity.isSuccess();
						if(success){
							RefreshEntity.DataEntity data = responseEntity.getData();
							SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
							SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
							// Reloads the hosts with the refreshed token.
							getHost();
						}else{
							String message = responseEntity.getMessage();
							if("refreshToken令牌失效".equals(message)){
								startActivity(new Intent(context,LoginActivity.class));
							}
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}else{
			failed(getResources().getString(R.string.networksuck));
		}
	}
	/**
	 * Builds a new error dialog on each call; its button only dismisses the dialog.
	 */
	private void failed(String err){
		errbuilder = new ErrorDialog.Builder(context);
		errbuilder.setTitle(err);
		errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
			}
		});
		errbuilder.create().show();
	}

}
