/*
 * Shared base of the sensor edit screens: it loads the account's hosts, then the sensor, then
 * saves the edited form. Subclasses call getHost after onCreate. getallhost stores the hosts in
 * list and calls getSensor. The gainAloneSensors reply arrives on an OkHttp thread and is passed
 * to mhandler, which fills the common rows and calls the subclass's fillForm. onClick checks the
 * name and host and calls the subclass's commit, which ends in updateSensorsPram. A "超时了" reply
 * renews the tokens through a refresh variant, then repeats the request: refresh for hosts,
 * refresh2 for the sensor, refresh1 for the save.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 编辑传感器
 * The part that the edit screens of one sensor share: SetSecurityActivity (a security sensor),
 * SetSecurityActivity2 (a control box input) and SetSceneActivity (a scene trigger). Each is
 * opened with the extras deviceCode (its host) and deviceAddress, shows the add form
 * (activity_addsecurity), loads the hosts and then the sensor through gainAloneSensors with its
 * patternType, and saves through updateSensorsPram. A screen sets its title, patternType and rows,
 * fills what is its own from the loaded sensor (fillForm), sends the form (commit) and handles the
 * clicks on its type row.
 */
public abstract class SetSensorActivity extends BaseActivity {

	/**
	 * This activity, kept for use as a Context inside callbacks.
	 */
	private SetSensorActivity context;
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
	@Bind(R.id.tv_title)
	TextView tv_title;
	@Bind(R.id.tv_glqj)
	TextView tv_glqj;
	private ErrorDialog.Builder errbuilder;
	private SweetAlertDialog pDialog;
	/**
	 * The account's hosts from getallhost. It is empty until they arrive, and again after that
	 * request fails; then the host comes from tv_zjdz.
	 */
	private List<HostEntity.DataEntity> list = new ArrayList<>();
	/**
	 * The sensor's type as the screen sends it.
	 */
	String type;
	/**
	 * Set from the loaded sensor or from the ScenelistActivity result; stays "" when neither
	 * supplies one, which SetSceneActivity's commit refuses.
	 */
	String modelId = "";
	/**
	 * "1" for a security sensor, "2" for a scene trigger: with the address it names the sensor
	 * on the server.
	 */
	String patternType;
	/**
	 * With the pattern type this names the sensor on the server, so it is sent unchanged; the
	 * host (deviceCode) may be changed with the picker.
	 */
	String deviceAddress;
	/**
	 * The host from the extras, used only to look up the sensor and as tv_zjdz's first text; the
	 * save sends the host chosen in onClick.
	 */
	private String deviceCode;

	@Override
	@Nullable
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addsecurity);
		ButterKnife.bind(this);
		context=this;
		deviceCode=getIntent().getStringExtra("deviceCode");
		deviceAddress=getIntent().getStringExtra("deviceAddress");
		// Default until fillForm sets the loaded type.
		type="315";
		// tv_zjdz starts with the current host, so a save without using the picker keeps it.
		tv_zjdz.setText(deviceCode);
	}

	/**
	 * Fills the screen's own rows from the loaded sensor, after its name and scene.
	 */
	abstract void fillForm(JSONObject item);

	/**
	 * Sends the form once its name and host have been checked.
	 */
	abstract void commit(String code,String name);

	public void onClick(View view){
		switch (view.getId()){
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_commit:
				String name = et_name.getText().toString().trim();
				String code;
				// With exactly one host the picker row is hidden and that host is used, whatever
				// tv_zjdz shows. Otherwise the shown text is used, which is the deviceCode extra
				// until the picker changes it.
				if(list.size()==1){
					code=list.get(0).getDeviceCode();
				}else{
					code=tv_zjdz.getText().toString().trim();
				}
				if(TextUtils.isEmpty(name)){
					failed(getResources().getString(R.string.inputname));
				}else if(TextUtils.isEmpty(code)||getResources().getString(R.string.sethostaddress).equals(code)){
					failed(getResources().getString(R.string.inputhost));
				}else{
					commit(code,name);
				}
				break;
			case R.id.rl_glqj:
				Intent intent = new Intent(context,ScenelistActivity.class);
				// Request code 1 is matched in onActivityResult, which takes modelId and modelName
				// from the result.
				startActivityForResult(intent, 1);
				break;
			case R.id.rl_xzzj:
				String[] plants = new String[list.size()];
				for(int i=0;i<list.size();i++){
					String deviceCode1 = list.get(i).getDeviceCode();
					// Label example: nickName "Hall", a deviceCode ending in "A1B2C3" and status
					// "1" give "Hall(A1B2C3) " followed by the online text. A deviceCode needs at
					// least 6 characters, or substring throws.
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
		// A cancelled pick leaves modelId and the shown scene as they were.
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
		wv.setSeletion(0);
		// Reset together with the selection, so confirming without scrolling picks the first host.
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
				// Keeps the index inside list, for example when list is empty.
				if (indexs >= 0 && indexs < list.size()) {
					tv_zjdz.setText(list.get(indexs).getDeviceCode());
				}
			}
		})
		.show();
	}
	/**
	 * -1 before any dialog has been shown; showDialog resets it to 0.
	 */
	private int indexs=-1;

	/**
	 * Fills the form from the reply of gainAloneSensors (on the main thread).
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// optString returns "" for a missing key, so absent fields clear the rows
					// instead of throwing.
					JSONObject item = (JSONObject) msg.obj;
					et_name.setText(item.optString("nickName"));
					modelId = item.optString("modelId");
					tv_glqj.setText(item.optString("modelName"));
					// Runs last, so a subclass can overwrite the common values and can rely on the
					// name and scene being filled.
					fillForm(item);
					break;
			}
		}
	};

	private void getSensor() {
		String accessToken=SharedPreferencesUtils.getString(context, "accessToken", "");
		String nonce= NetWorkUtil.getNonce();
		String timestamp= NetWorkUtil.getTimestamp();
		String usercode=SharedPreferencesUtils.getString(context, "usercode", "");
		// Same signing as the Retrofit calls: the lower-case MD5 of these fields in this order
		// plus Constants.SIGNMANTISSA.
		String signstr="access_token="+accessToken+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+usercode+ Constants.SIGNMANTISSA;
		String sign=new Md5().getMD5ofStr(signstr).toLowerCase();
		gainAloneSensors(accessToken,nonce,timestamp,usercode,sign);
	}

	/**
	 * 用okhttp获取单个传感器：the reply's data is one object with nickName, deviceType, modelId,
	 * modelName and, for a security sensor, pushContent.
	 */
	private void gainAloneSensors(String access_token,String nonce,String timestamp,String userCode,String sign) {
		if(WifiUtil.isConnectivity(context)){
			OkHttpClient client = new OkHttpClient();
			// patternType comes from the subclass and must be set before getHost runs, as each
			// subclass does in onCreate.
			RequestBody formBody = new FormEncodingBuilder()
					.add("deviceCode", deviceCode)
					.add("deviceAddress", deviceAddress)
					.add("patternType", patternType)
					.build();
			String url=Constants.getServer() + "/xingUser/gainAloneSensors.action";
			Request request = new Request.Builder()
					.url(url)
					.addHeader("access_token",access_token)
					.addHeader("nonce",nonce)
					.addHeader("timestamp",timestamp)
					.addHeader("userCode",userCode)
					.addHeader("sign",sign)
					.post(formBody)
					.build();
			Call call = client.newCall(request);
			// OkHttp runs these callbacks off the main thread, so no view is touched here; the
			// data goes to mhandler instead.
			call.enqueue(new com.squareup.okhttp.Callback() {
				// A failed request leaves the form as it is and shows no dialog.
				@Override
				public void onFailure(Request request, IOException e) {
				}

				@Override
				public void onResponse(com.squareup.okhttp.Response response) throws IOException {
					// The body can be read only once; this one string serves both the log and the
					// parse.
					String result = response.body().string();
					System.err.println(result);
					if (!TextUtils.isEmpty(result)){
						try {
							JSONObject object = new JSONObject(result);
							// getBoolean and getString throw JSONException when a key is missing;
							// the catch below then drops the reply.
							boolean success = object.getBoolean("success");
							String message = object.getString("message");
							if (success) {
								Message message1=Message.obtain();
								message1.what=1;
								message1.obj=object.getJSONObject("data");
								mhandler.sendMessage(message1);
							} else {
								// Any other failure message is dropped, leaving the form unfilled.
								if("超时了".equals(message)){
									String nonce= NetWorkUtil.getNonce();
									String timestamp= NetWorkUtil.getTimestamp();
									String refreshToken=SharedPreferencesUtils.getString(context, "refreshToken", "");
									String usercode=SharedPreferencesUtils.getString(context, "usercode", "");
									String signstr="refreshToken="+refreshToken+"&userCode="+usercode+ Constants.SIGNMANTISSA;
									String sign=new Md5().getMD5ofStr(signstr).toLowerCase();
									refresh2(nonce,timestamp,sign,refreshToken,usercode);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}else{
			failed(getResources().getString(R.string.networksuck));
		}
	}

	/**
	 * Same as refresh, except that success reloads the sensor.
	 */
	private void refresh2(String nonce,String timestamp,String sign,String refreshToken,String userCode) {
		if(WifiUtil.isConnectivity(context)){
			((App) this.getApplication()).getApi().refresh(nonce,timestamp,sign,refreshToken,userCode,new Callback<RefreshEntity>() {
				@Override
				public void success(RefreshEntity responseEntity, Response response) {
					if(responseEntity!=null){
						if(responseEntity.isSuccess()){
							RefreshEntity.DataEntity data = responseEntity.getData();
							SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
							SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
							getSensor();
						}else{
							String message = responseEntity.getMessage();
							// Login is started, but this screen stays open beneath it.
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
	 * Entry point for the subclasses' commit. It builds a fresh sign on each call, so the retry
	 * after refresh1 uses the renewed access token.
	 */
	void updateSensorsPram(String deviceCode,String modelId,String deviceType,String nickName,String patternType,String pushContent) {
		String accessToken=SharedPreferencesUtils.getString(context, "accessToken", "");
		String nonce= NetWorkUtil.getNonce();
		String timestamp= NetWorkUtil.getTimestamp();
		String usercode=SharedPreferencesUtils.getString(context, "usercode", "");
		String signstr="access_token="+accessToken+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+usercode+ Constants.SIGNMANTISSA;
		String sign=new Md5().getMD5ofStr(signstr).toLowerCase();
		updateSensorsPram(accessToken,nonce,timestamp,usercode,sign,deviceCode,modelId,deviceType,nickName,patternType,pushContent);
	}

	private void updateSensorsPram(String access_token,String nonce,String timestamp,String userCode,String sign,final String deviceCode,final String modelId,final String deviceType,final String nickName,final String patternType,final String pushContent) {
		boolean networkstate = WifiUtil.isConnectivity(context);
		if(networkstate){
			// pDialog is replaced on each call. The dismiss at the end of success closes this
			// call's dialog before any retry through refresh1 opens a new one.
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			pDialog.setTitleText(getResources().getString(R.string.change));
			pDialog.setCancelable(true);
			pDialog.show();
			((App) this.getApplication()).getApi().updateSensorsPram(access_token,nonce,timestamp,userCode,sign,deviceCode,deviceAddress,modelId,deviceType,nickName,patternType,pushContent,new Callback<UpdatInfoEntity>() {
				@Override
				public void success(UpdatInfoEntity responseEntity, Response response) {
					if(responseEntity!=null){
						boolean success = responseEntity.isSuccess();
						if(success){
							finish();
						}else{
							String message = responseEntity.getMessage();
							// An expired token renews the tokens and repeats the save with the
							// same values; any other message only closes the progress dialog.
							if("超时了".equals(message)){
								String nonce= NetWorkUtil.getNonce();
								String timestamp= NetWorkUtil.getTimestamp();
								String refreshToken=SharedPreferencesUtils.getString(context, "refreshToken", "");
								String pusercode=SharedPreferencesUtils.getString(context, "usercode", "");
								String signstr="refreshToken="+refreshToken+"&userCode="+pusercode+ Constants.SIGNMANTISSA;
								String sign=new Md5().getMD5ofStr(signstr).toLowerCase();
								refresh1(nonce,timestamp,sign,refreshToken,pusercode,deviceCode,modelId,deviceType,nickName,patternType,pushContent);
							}
						}
					}else{
						// A null body counts as a network fault.
						failed(getResources().getString(R.string.networkanomaly));
					}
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
	 * Carries the form values so the save can be repeated once the tokens are renewed.
	 */
	private void refresh1(String nonce,String timestamp,String sign,String refreshToken,String userCode,final String deviceCode,final String modelId,final String deviceType,final String nickName,final String patternType,final String pushContent) {
		boolean networkstate = WifiUtil.isConnectivity(context);
		if(networkstate){
			((App) this.getApplication()).getApi().refresh(nonce,timestamp,sign,refreshToken,userCode,new Callback<RefreshEntity>() {
				@Override
				public void success(RefreshEntity responseEntity, Response response) {
					if(responseEntity!=null){
						boolean success = responseEntity.isSuccess();
						if(success){
							RefreshEntity.DataEntity data = responseEntity.getData();
							SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
							SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
							updateSensorsPram(deviceCode,modelId,deviceType,nickName,patternType,pushContent);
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
	 * Starts the load chain; the subclasses call it at the end of onCreate, after patternType is
	 * set.
	 */
	void getHost() {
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
				public void success(HostEntity responseEntity, Response response) {
					if(responseEntity!=null){
						boolean success = responseEntity.isSuccess();
						if(success){
							list = responseEntity.getData();
							// A single host needs no choice: its picker row is hidden and onClick
							// uses it directly.
							if(list.size()==1){
								rl_xzzj.setVisibility(View.GONE);
							}
							// The sensor request follows the host list, so it is signed with the
							// token that a refresh earlier in this chain may have renewed.
							getSensor();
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
					// Without hosts the sensor is still loaded. list is emptied, so onClick takes
					// the host from tv_zjdz.
					list=new ArrayList<>();
					getSensor();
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
				public void success(RefreshEntity responseEntity, Response response) {
					if(responseEntity!=null){
						boolean success = responseEntity.isSuccess();
						if(success){
							RefreshEntity.DataEntity data = responseEntity.getData();
							SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
							SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
							// Renewed tokens restart the chain from the host list, which then
							// reloads the sensor.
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
	 * Unlike RobotActivity's dialog, OK only closes the dialog; the screen stays open for another
	 * try.
	 */
	void failed(String err){
		errbuilder = new ErrorDialog.Builder(context);
		errbuilder.setTitle(err);
		errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		errbuilder.create().show();
	}

}
