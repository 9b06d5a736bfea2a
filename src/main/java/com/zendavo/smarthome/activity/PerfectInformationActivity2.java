/*
 * Screen that collects a new device's type, name, icon and host, then submits it to the server.
 * onCreate reads roomCode from the intent and requests the user's hosts; the returned list decides
 * whether the host row is shown and which device code is sent. Type and icon come back from two
 * picker activities through onActivityResult, and the host comes from a wheel dialog. Commit
 * validates these values before addDevice signs and sends the request. When a call reports an
 * expired access token, a refresh call stores new tokens and then repeats the original request.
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
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.WheelView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 添加设备页面
 */
public class PerfectInformationActivity2 extends BaseActivity {
	@Bind(R.id.tv_back)
	TextView tv_back;
	@Bind(R.id.tv_commit)
	TextView tv_commit;
	@Bind(R.id.et_name)
	EditText et_name;
	@Bind(R.id.rl_sblx)
	RelativeLayout rl_sblx;// 设备类型
	@Bind(R.id.rl_sbtb)
	RelativeLayout rl_sbtb;// 设备图标
	@Bind(R.id.rl_zjdz)
	RelativeLayout rl_zjdz;// 主机地址
	@Bind(R.id.iv_icon)
	ImageView iv_icon;
	/**
	 * Holds this activity, used for dialogs, intents and preference access inside callbacks.
	 */
	private PerfectInformationActivity2 context;
	private SweetAlertDialog pDialog;
	private ErrorDialog.Builder errbuilder;
	@Bind(R.id.tv_zjdz)
	TextView tv_zjdz;
	@Bind(R.id.tv_leixin)
	TextView tv_leixin;
	/**
	 * Filled only by a successful getallhost; stays null until then, which the host row and commit
	 * checks rely on.
	 */
	private List<HostEntity.DataEntity> list;// 主机地址
	/**
	 * roomCode comes from the launching intent; type, name and icon are set by onActivityResult
	 * and stay null until the user picks them.
	 */
	private String roomCode;
	private String type;
	private String name;
	private String icon;

	/**
	 * Request codes for the type and icon pickers, matched again in onActivityResult.
	 */
	private final int SBLX = 1;
	private final int SBTB = 2;

	/**
	 * Position in list picked in the host wheel; -1 until showDialog first resets it to 0.
	 */
	private int indexs;

	@Override
	protected @Nullable void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfectinformatin2);
		ButterKnife.bind(this);
		indexs = -1;
		context = this;
		roomCode = getIntent().getStringExtra("roomCode");
		// Fetches hosts immediately so that list is ready before the user taps the host row or
		// commit.
		getHost();
	}

	/**
	 * Dispatches the five bound clicks by view id; commit is the only branch that sends a request.
	 */
	@OnClick({ R.id.tv_back, R.id.tv_commit, R.id.rl_sbtb, R.id.rl_zjdz, R.id.rl_sblx })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_commit:
				String nikeName = et_name.getText().toString().trim();
				String deviceCodes;
				// With exactly one host the host row is hidden, so that host's code is used
				// directly. Otherwise the code shown in tv_zjdz after the wheel dialog is used,
				// which is empty if no host was chosen.
				if (list != null && list.size() == 1) {
					deviceCodes = list.get(0).getDeviceCode();
				} else {
					deviceCodes = tv_zjdz.getText().toString().trim();
				}

				// Checks run in the order type, name, icon, host. The first empty value shows its
				// message, and break leaves the switch without sending.
				if (TextUtils.isEmpty(type)) {
					failed(getResources().getString(R.string.settype));
					break;
				}
				if (TextUtils.isEmpty(nikeName)) {
					failed(getResources().getString(R.string.setaddressname));
					break;
				}
				if (TextUtils.isEmpty(icon)) {
					failed(getResources().getString(R.string.setaddressimage));
					break;
				}
				if (TextUtils.isEmpty(deviceCodes)) {
					failed(getResources().getString(R.string.sethostaddress));
					break;
				}

				// Builds an 8-character address of random decimal digits. For example, draws
				// 0,4,7,1,8,2,9,3 give "04718293", and the leading zero survives because the value
				// stays a string.
				StringBuilder sb = new StringBuilder();
				Random random = new Random();
				for (int i = 0; i < 8; i++) {
					sb.append(random.nextInt(10));
				}

				String deviceAddress = sb.toString();
				addDevice(roomCode, deviceAddress, nikeName, icon, deviceCodes, type);
				break;
			case R.id.rl_sbtb:
				// 设备图标
				startActivityForResult(new Intent(context, SetDeviceImageActivity.class), SBTB);
				break;
			case R.id.rl_zjdz:
				// 主机地址
				if (list == null) {
					failed(getResources().getString(R.string.networkanomaly));
					break;
				}
				// Labels keep list's order, so a wheel position maps straight back to a list
				// entry.
				String[] plants = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					String codes = list.get(i).getDeviceCode();
					// Each label is the nickname plus the last six characters of the code and an
					// online or offline word. For example, code "AB12CD345678" with status "1"
					// gives nickname + "(345678) " + the online string.
					String deviceCode = codes.substring(codes.length() - 6, codes.length());
					// 状态 "1" 为在线,其他为离线
					String status = "(" + deviceCode + ") ";
					if ("1".equals(list.get(i).getStatus())) {
						status += getResources().getString(R.string.online);
					} else {
						status += getResources().getString(R.string.offline);
					}
					plants[i] = list.get(i).getNickName() + status;
				}
				showDialog(plants, getResources().getString(R.string.inputhost1));
				break;
			case R.id.rl_sblx:
				// 设备类型
				startActivityForResult(new Intent(context, SetDeviceActivity.class), SBLX);
				break;
		}
	}

	// 选择主机地址
	private void showDialog(final String[] plants, String title) {
		// Shows plants in a wheel inside an AlertDialog. Only the positive button copies the
		// choice to tv_zjdz, so closing the dialog any other way leaves the previous host in
		// place.
		View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
		WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
		wv.setOffset(2);
		wv.setItems(Arrays.asList(plants));
		wv.setSeletion(0);
		// Reset to the first entry so that confirming without scrolling picks list.get(0).
		indexs = 0;
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Subtracts the same 2 passed to setOffset; for example, a reported 3 becomes list
				// position 1.
				indexs = selectedIndex - 2;
			}
		});

		new AlertDialog.Builder(this, R.style.buttonDialog).setTitle(title).setView(outerView)
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Values outside list are ignored, leaving tv_zjdz unchanged.
						if (indexs >= 0 && indexs < list.size()) {
							tv_zjdz.setText(list.get(indexs).getDeviceCode());
						}
					}
				}).show();
	}

	/**
	 * Results count only with RESULT_OK and non-null data; a cancelled picker leaves type, name or
	 * icon as they were.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SBLX:
					if (data != null) {
						// type is what gets sent to the server; name is only shown in tv_leixin.
						type = data.getStringExtra("type");
						name = data.getStringExtra("name");
						System.out.println("onActivityResult type:" + type + " name:" + name);
						tv_leixin.setText(name);
					}
					break;
				case SBTB:
					if (data != null) {

						// The icon picker returns its choice under "name". That string is both
						// sent as the icon and mapped to a drawable by setImage.
						icon = data.getStringExtra("name");
						setImage(iv_icon, icon);
					}
					break;
			}
		}
	}

	/**
	 * 添加设备
	 * 
	 * @param roomCode
	 *            房间号码
	 * @param deviceAddress
	 *            设备地址
	 * @param nikeName
	 *            设备名称
	 * @param icon
	 *            设备图标
	 * @param code
	 *            主机地址
	 * @param deviceType
	 *            设备种类
	 */
	private void addDevice(String roomCode, String deviceAddress, String nikeName, String icon, String code, String deviceType) {
		// Reads the stored tokens on every call, so a retry after refreshs picks up the new access
		// token. The sign is the lowercase MD5 of access_token, nonce, timestamp and userCode
		// joined as key=value pairs, with Constants.SIGNMANTISSA appended.
		String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");

		String nonce = NetWorkUtil.getNonce();
		String timestamp = NetWorkUtil.getTimestamp();
		String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
		String sign = new Md5().getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
		setDeviceInfo(access_token, nonce, timestamp, userCode, sign, roomCode, deviceAddress, nikeName, icon, code, deviceType);
	}

	private void setDeviceInfo(final String access_token, final String nonce, final String timestamp, final String userCode, String sign, final String roomCode,
			final String deviceAddress, final String nikeName, final String icon, final String code, final String deviceType) {
		// Without connectivity no request is made, and only an error dialog appears.
		if (WifiUtil.isConnectivity(context)) {
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			pDialog.setTitleText(getResources().getString(R.string.add));
			pDialog.setCancelable(true);
			pDialog.show();
			((App) getApplication()).getApi().setDeviceInfo(access_token, nonce, timestamp, userCode, sign, roomCode, deviceAddress, nikeName, icon, code, deviceType,
					new retrofit.Callback<UpdatInfoEntity>() {
						@Override
						public void success(UpdatInfoEntity responseEntity, Response response) {
							if (responseEntity != null) {
								System.out.println(response.getBody().toString());
								// Success closes the screen; in every non-null branch the progress
								// dialog is dismissed afterwards.
								if (responseEntity.isSuccess()) {
									// 设备添加成功
									finish();
								} else {
									// This exact message marks an expired access token. A refresh
									// sign is built over refreshToken and userCode only, and
									// refreshs retries addDevice with the same device fields once
									// the new tokens are saved.
									String message = responseEntity.getMessage();
									// 用户到期或AccessToken令牌失效
									if ("超时了".equals(message)) {
										// 所需要的参数
										String nonce = NetWorkUtil.getNonce();
										String timestamp = NetWorkUtil.getTimestamp();
										String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
										String code1 = SharedPreferencesUtils.getString(context, "usercode", "");
										String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code1 + Constants.SIGNMANTISSA).toLowerCase();
										refreshs(nonce, timestamp, sign, refreshToken, code1, roomCode, deviceAddress, nikeName, icon, code, deviceType);
									} else {
										// Other refusals show the server message through
										// MessageUtils, or a generic network error when the
										// message is empty.
										failed(TextUtils.isEmpty(message) ? getResources().getString(R.string.networkanomaly) : MessageUtils.setMessage(context, message));
									}
								}
								// Dismissed right after the refresh starts; the retried
								// setDeviceInfo creates and shows its own progress dialog.
								pDialog.dismiss();
							} else {
								failed(getResources().getString(R.string.networkanomaly));
								pDialog.dismiss();
							}

						}

						@Override
						public void failure(RetrofitError error) {
							failed(getResources().getString(R.string.networkanomaly));
							pDialog.dismiss();
						}
					});
		} else {
			failed(getResources().getString(R.string.networksuck));
		}

	}

	/**
	 * Same refresh call as refresh, but on success it repeats addDevice instead of getHost. A
	 * rejected refresh token opens LoginActivity, while other refusals and a null body show
	 * nothing.
	 */
	private void refreshs(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String roomCode, final String deviceAddress,
			final String nikeName, final String icon, final String code, final String deviceType) {
		if (WifiUtil.isConnectivity(context)) {
			((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
				@Override
				public void success(RefreshEntity responseEntity, Response response) {
					if (responseEntity != null) {
						if (responseEntity.isSuccess()) {
							// 将refreshToken以及accessToken保存在本地
							RefreshEntity.DataEntity data = responseEntity.getData();
							// Both tokens must be saved before addDevice runs, because addDevice
							// reads accessToken from preferences to build the new sign.
							SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
							SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
							addDevice(roomCode, deviceAddress, nikeName, icon, code, deviceType);
						} else {
							String message = responseEntity.getMessage();
							// refreshToken令牌失效
							if ("refreshToken令牌失效".equals(message)) {
								// 跳转到登录页面
								startActivity(new Intent(context, LoginActivity.class));
							}
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
					failed(getResources().getString(R.string.networkanomaly));
				}
			});
		} else {
			failed(getResources().getString(R.string.networksuck));
		}

	}

	/**
	 * Maps a fixed set of icon names to drawables by exact string match; null or any unknown name
	 * falls through to icon_weizhi.
	 */
	private void setImage(ImageView imageView, String icon) {
		if ("插座".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_cazuo);
		} else if ("窗帘".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_chunalian);
		} else if ("窗帘半开".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_chuanglianbankai);
		} else if ("窗帘关闭".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_chuanglianguanbi);
		} else if ("电磁阀".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_diancifa);
		} else if ("电视".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_dianshi);
		} else if ("调光灯泡".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_ketiaodeng);
		} else if ("阀门".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_famen);
		} else if ("挂式空调".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_guaji);
		} else if ("红外".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_hongwai);
		} else if ("立式空调".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_guiji);
		} else if ("门锁".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_suo);
		} else if ("普通灯泡".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_kaiguandeng);
		} else if ("双向灯".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
		} else if ("中央空调".equals(icon)) {
			imageView.setImageResource(R.mipmap.icon_zhongyan);
		} else {
			imageView.setImageResource(R.mipmap.icon_weizhi);
		}
	}

	/**
	 * 获取主机地址
	 */
	private void getHost() {
		// Signs the same way as addDevice and requests all hosts, passing an empty deviceCode. It
		// is also called again from refresh once new tokens are stored.
		String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
		String nonce = NetWorkUtil.getNonce();
		String timestamp = NetWorkUtil.getTimestamp();
		String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
		String sign = new Md5().getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
		getallhost(access_token, nonce, timestamp, userCode, sign, "");
	}

	private void getallhost(final String access_token, final String nonce, final String timestamp, final String userCode, String sign, String deviceCode) {

		if (WifiUtil.isConnectivity(context)) {
			((App) getApplication()).getApi().getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, new retrofit.Callback<HostEntity>() {

				@Override
				public void success(HostEntity responseEntity, Response response) {
					if (responseEntity != null) {
						System.out.println(response.getBody().toString());
						if (responseEntity.isSuccess()) {
							// Exactly one host hides the host row, and commit then uses that
							// host's code without asking.
							list = responseEntity.getData();
							if (list.size() == 1) {
								rl_zjdz.setVisibility(View.GONE);
							}
						} else {
							// On the expiry message, refresh renews the tokens and calls getHost
							// again; any other server refusal shows nothing.
							String message = responseEntity.getMessage();
							// 用户到期或AccessToken令牌失效
							if ("超时了".equals(message)) {
								// 所需要的参数
								String nonce = NetWorkUtil.getNonce();
								String timestamp = NetWorkUtil.getTimestamp();
								String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
								String code = SharedPreferencesUtils.getString(context, "usercode", "");
								String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
								refresh(nonce, timestamp, sign, refreshToken, code);
							}
						}
					} else {
						failed(getResources().getString(R.string.networkanomaly));
					}
				}

				@Override
				public void failure(RetrofitError error) {
					failed(getResources().getString(R.string.networkanomaly));
				}
			});
		} else {
			failed(getResources().getString(R.string.networksuck));
		}

	}

	/**
	 * Token refresh used by the host request. On success it stores both tokens and then reloads
	 * hosts through getHost; a rejected refresh token sends the user to LoginActivity.
	 */
	private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
		if (WifiUtil.isConnectivity(context)) {
			((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
				@Override
				public void success(RefreshEntity responseEntity, Response response) {
					if (responseEntity != null) {
						if (responseEntity.isSuccess()) {
							// 将refreshToken以及accessToken保存在本地
							RefreshEntity.DataEntity data = responseEntity.getData();
							SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
							SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
							getHost();
						} else {
							String message = responseEntity.getMessage();
							// refreshToken令牌失效
							if ("refreshToken令牌失效".equals(message)) {
								// 跳转到登录页面
								startActivity(new Intent(context, LoginActivity.class));
							}
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
					failed(getResources().getString(R.string.networkanomaly));
				}
			});
		} else {
			failed(getResources().getString(R.string.networksuck));
		}
	}

	/**
	 * Every error path ends here. A new ErrorDialog is built and shown each time, with an OK
	 * button that only dismisses it.
	 */
	private void failed(String err) {
		errbuilder = new ErrorDialog.Builder(context);
		errbuilder.setTitle(err);
		errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		errbuilder.create().show();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the bound view fields through the generated binder's unbind.
		ButterKnife.unbind(this);
	}
}
