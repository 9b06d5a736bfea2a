/*
 * Shows a menu of device-add options for one room and passes the incoming "roomCode" extra on to
 * whichever add screen the user picks. On creation it loads the user's hosts with a signed
 * request; the asynchronous reply sets hasHost and list, which gate every option except Wi-Fi and
 * back and feed the door-lock picker. Choosing the lock option opens a wheel dialog over the
 * hosts, and confirming posts a new device bound to the chosen host, closing the screen on
 * success. When the server answers with its timeout message, the stored tokens are refreshed and
 * the same request is sent again; other failures appear in an error dialog.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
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

public class PerfectInformationActivity extends BaseActivity {

	@Bind(R.id.tv_back)
	TextView tv_back;
	@Bind(R.id.rl_shepin)
    RelativeLayout rl_infrared;
	@Bind(R.id. rl_wifi)
    RelativeLayout rl_wifi;
	@Bind(R.id.rl_camera)
    RelativeLayout rl_camera;
	@Bind(R.id.rl_mensuo)
    RelativeLayout rl_mensuo;
	@Bind(R.id.rl_zigbee)
    RelativeLayout rl_zigbee;
	/**
	 * Hosts from the last non-empty host query; null until then, and read only when hasHost is
	 * true.
	 */
	private List<HostEntity.DataEntity> list;
	private PerfectInformationActivity context;
	private String roomCode;
	private SweetAlertDialog pDialog;
	/**
	 * Device code of the host chosen in the wheel dialog, set just before the add request.
	 */
	private String deviceCodes;
	/**
	 * Stays false until the host reply reports a non-empty list; a later reply with no hosts sets
	 * it back to false.
	 */
	private boolean hasHost= false;
	@Nullable
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfectinformatin);
		// Must follow setContentView so the bound views exist; it fills the @Bind fields and wires
		// their clicks to onClick.
		ButterKnife.bind(this);
		context = this;
		roomCode = getIntent().getStringExtra("roomCode");
		// The request is asynchronous, so a tap that comes before the reply still sees hasHost
		// false and gets the add-host message.
		getHost();
	}

	/**
	 * One handler serves all six bound views and branches on the clicked view's id.
	 */
	@OnClick({R.id.tv_back, R.id.rl_shepin,R.id.rl_wifi, R.id.rl_camera,R.id.rl_mensuo, R.id.rl_zigbee })
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.rl_shepin:
			if(hasHost) {
				intent = new Intent(context, PerfectInformationActivity2.class);
				intent.putExtra("roomCode", roomCode);
				startActivity(intent);
			} else {
				failed(getResources().getString(R.string.addhost));
			}
			break;
		// The Wi-Fi option is the only add option that opens without a host.
		case R.id.rl_wifi:
			intent = new Intent(context, AddWifiProductActivity.class);
			intent.putExtra("roomCode", roomCode);
			startActivity(intent);
			break;
		case R.id.rl_camera:
			if(hasHost) {
				intent = new Intent(context, AddCameraActivity.class);
				intent.putExtra("roomCode", roomCode);
				startActivity(intent);
			} else {
				failed(getResources().getString(R.string.addhost));
			}
			break;
		case R.id.rl_mensuo:

			if(hasHost) {
				// One label per host in list order, so label i and list.get(i) refer to the same
				// host when the choice is confirmed.
				String[] plants =  new String[list.size()];
				for(int i = 0; i<list.size(); i++) {
					String codes = list.get(i).getDeviceCode();
					// Keeps the last six characters of the device code, e.g. "ABC123456789" gives
					// "456789".
					String deviceCode = codes.substring(codes.length()-6, codes.length());
					// Status "1" is labelled online; any other value, null included, is labelled
					// offline. For nickname "Hall" the label reads "Hall(456789) " followed by
					// that word.
					String str = "(" + deviceCode + ") " +("1".equals(list.get(i).getStatus())?getResources().getString(R.string.online):getResources().getString(R.string.offline));
					plants[i] = list.get(i).getNickName() + str;
				}
				showDialog(plants,getResources().getString(R.string.bindehost));
			} else {
				failed(getResources().getString(R.string.addhost));
			}
			break;
		case R.id.rl_zigbee:
			if(hasHost) {
				intent = new Intent(context, PerfectInformationActivity3 .class);
				intent.putExtra("roomCode", roomCode);
				startActivity(intent);
			} else {
				failed(getResources().getString(R.string.addhost));
			}
		default:
			break;
		}
	}
	/**
	 * Position in list of the host picked in the wheel, shared by the wheel listener and the
	 * confirm button.
	 */
	private int indexs = -1;
	private void showDialog( String[] plants ,String dialogTitle) {
		View outerView= LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
		WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
		wv.setOffset(2);
		wv.setItems(Arrays.asList(plants));
		wv.setSeletion(0);
		// Reset together with setSeletion(0), so confirming without scrolling picks the first
		// host.
		indexs = 0;
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Subtracts 2, the same amount passed to setOffset, to turn the wheel's reported
				// index into a list position; a reported 3 selects list.get(1).
				indexs = selectedIndex-2;
			}
		});
		new AlertDialog.Builder(this,R.style.buttonDialog)
				.setTitle(dialogTitle)
				.setView(outerView)
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The device address is eight random decimal digits, e.g. "04718293";
						// building it as a string keeps leading zeros. A new address is drawn on
						// each confirm.
						deviceCodes = list.get(indexs).getDeviceCode();
						StringBuilder sb=new StringBuilder();
						Random random=new Random();
						for(int i=0;i<8;i++)
						{
							sb.append(random.nextInt(10));
						}
						String deviceAddress = sb.toString();
						// Nickname, icon and device type are fixed values for this lock entry.
						addDevice(roomCode,deviceAddress,"锁","门锁",deviceCodes,"999");
					}
				})
				.show();
	}
	/**
	 * Reads the stored token and user code on every call, so a retry after a token refresh signs
	 * with the new token. Missing preferences are signed as empty strings.
	 */
	private void addDevice(String roomCode, String deviceAddress, String nikeName, String icon,String devicecode, String deviceType) {
		String accessToken = SharedPreferencesUtils.getString(context ,
				"accessToken", "");	// 令牌
		String nonce = NetWorkUtil.getNonce();
		String timestamp = NetWorkUtil.getTimestamp();
		final String userCode = SharedPreferencesUtils.getString(context,"usercode", "");
		// The signature is the lowercase MD5 of the parameters in this fixed order plus
		// Constants.SIGNMANTISSA. With token "t", nonce "n", timestamp "1" and user "u" the input
		// is "access_token=t&nonce=n&timestamp=1&userCode=u" followed by the suffix.
		String sign = new Md5().getMD5ofStr("access_token=" + accessToken
				+ "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
		setDeviceInfo(accessToken, nonce, timestamp, userCode, sign, roomCode, deviceAddress, nikeName, icon,devicecode, deviceType);
	}
	private ErrorDialog.Builder errbuilder;
	private void setDeviceInfo(String access_token, String nonce, String timestamp, String userCode, String sign, final String roomCode, final String deviceAddress, final String nikeName, final String icon, final String devicecode, final String deviceType) {
		// Without connectivity no request is sent and no progress dialog appears; only the error
		// dialog is shown.
		if(WifiUtil.isConnectivity(context)) {
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			pDialog.setTitleText(getResources().getString(R.string.add));
			pDialog.setCancelable(true);
			pDialog.show();
			((App) getApplication()).getApi().setDeviceInfo(access_token, nonce, timestamp, userCode, sign, roomCode, deviceAddress, nikeName, icon, devicecode, deviceType, new retrofit.Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Success closes this menu and returns to the screen that opened it.
                            finish();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact server message triggers a token refresh followed by
                            // a retry of the same add with the same arguments. Any other failure
                            // message is shown to the user.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh signature covers only the refresh token and user
                                // code, e.g. "refreshToken=r&userCode=u" plus the suffix; nonce
                                // and timestamp are sent but not signed.
                                String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken
                                        + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                // The retry carries the original room, address, nickname, icon,
                                // host code and type, so the same random address is sent again.
                                refreshs(nonce, timestamp, sign, refreshToken, code, roomCode, deviceAddress, nikeName, icon, devicecode, deviceType);
                            } else {
                                failed(MessageUtils.setMessage(context, message));
                            }
                        }
                        // Dismissed even when a retry has just started; the retry opens its own
                        // progress dialog.
                        pDialog.dismiss();
                    } else {
                        // A reply with no body is treated like a network failure.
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
	 * 请求令牌
	 * @param nonce 随机字符串
	 * @param timestamp 时间戳
	 * @param sign 签名
	 * @param refreshToken 刷新令牌
	 * @param userCode
	 */
	private void refreshs(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String roomCode, final String deviceAddress, final String nikeName, final String icon,final String devicecode, final String deviceType) {
		// Same refresh flow as refresh below, but on success it retries addDevice instead of
		// reloading hosts.
		if(WifiUtil.isConnectivity(context)) {
			((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
				@Override
				public void success(RefreshEntity responseEntity, Response response) {
					if(responseEntity != null) {
						if(responseEntity.isSuccess()) {
							RefreshEntity.DataEntity data = responseEntity.getData();
							// Both tokens are saved before the retry because addDevice reads the
							// access token from preferences to build its signature.
							SharedPreferencesUtils.saveString(context , "accessToken" , data.getAccessToken());
							SharedPreferencesUtils.saveString(context , "refreshToken" , data.getRefreshToken());
							addDevice(roomCode, deviceAddress, nikeName, icon,devicecode,deviceType);
						} else {
							String message = responseEntity.getMessage();
							// Only this message sends the user to the login screen, leaving this
							// activity open beneath it; any other failure message, and a reply
							// with no body, produce no dialog.
							if("refreshToken令牌失效".equals(message)) {
								startActivity(new Intent(context,LoginActivity.class));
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
	 * Signs the host query the same way addDevice signs its request, then passes an empty brand
	 * argument.
	 */
	private void getHost() {
		String accessToken = SharedPreferencesUtils.getString(context ,
				"accessToken", "");	// 令牌
		String nonce = NetWorkUtil.getNonce();
		String timestamp = NetWorkUtil.getTimestamp();
		final String userCode = SharedPreferencesUtils.getString(context,"usercode", "");
		String sign = new Md5().getMD5ofStr("access_token=" + accessToken
				+ "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
		getallhost(accessToken, nonce, timestamp, userCode, sign,"");
	}
	private void getallhost(final String access_token, String nonce, String timestamp, String userCode, String sign, String  brande) {
		if(WifiUtil.isConnectivity(context)) {
			((App) getApplication()).getApi().getallhost(access_token, nonce, timestamp, userCode, sign, brande, new retrofit.Callback<HostEntity>() {
                @Override
                public void success(HostEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Null data or an empty list means no host.
                            if (responseEntity.getData() == null || responseEntity.getData().isEmpty()) {
                                hasHost = false;
                            } else {
                                hasHost = true;
                                // The list is replaced only by a non-empty result; an empty one
                                // clears hasHost but leaves list as it was.
                                list = responseEntity.getData();
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            // Unlike the add request, failure messages other than the timeout are
                            // not shown here.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken
                                        + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                // After a successful refresh, refresh calls getHost again, which
                                // rebuilds the signature from the newly saved token.
                                refresh(nonce, timestamp, sign, refreshToken, code);
                            }
                        }
                    }
                }
                // Network failures while loading hosts are reported to the user; hasHost keeps its
                // previous value.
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
	 * 请求令牌
	 * @param nonce 随机字符串
	 * @param timestamp 时间戳
	 * @param sign 签名
	 * @param refreshToken 刷新令牌
	 */
	private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
		if(WifiUtil.isConnectivity(context)) {
			((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
				@Override
				public void success(RefreshEntity responseEntity, Response response) {
					if(responseEntity != null) {
						if(responseEntity.isSuccess()) {
							RefreshEntity.DataEntity data = responseEntity.getData();
							SharedPreferencesUtils.saveString(context , "accessToken" , data.getAccessToken());
							SharedPreferencesUtils.saveString(context , "refreshToken" , data.getRefreshToken());
							// Reloads the hosts with the saved tokens; a second timeout reply
							// would start another refresh.
							getHost();
						} else {
							String message = responseEntity.getMessage();
							if("refreshToken令牌失效".equals(message)) {
								startActivity(new Intent(context,LoginActivity.class));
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
	 * Builds a new error dialog on each call, titled with the given text, whose OK button only
	 * dismisses it; errbuilder is overwritten every time.
	 */
	private void failed(String err) {
		errbuilder = new ErrorDialog.Builder(context);
		errbuilder.setTitle(err);
		errbuilder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		errbuilder.create().show();
	}
	protected void onDestroy() {
		super.onDestroy();
		// Clears the six view fields set in onCreate through the generated binder's unbind.
		ButterKnife.unbind(this);
	}
}
