/*
 * Lists a control box's items in a pull-to-refresh grid and returns the tapped item to the caller.
 * onCreate reads the device code, address and position from the launching intent and starts a
 * signed query. A successful response becomes the list behind MyAdapter. If the query fails with a
 * timeout message, refresh gets new tokens, stores them in shared preferences and repeats the
 * query; if the refresh token is rejected, it opens the login screen instead. Tapping a grid cell
 * finishes the activity with RESULT_OK and the item's address, name and switch state.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.ControlBoxEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.pulltorefresh.PullToRefreshLayout;
import com.zendavo.smarthome.pulltorefresh.PullableGridView;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ControlBoxActivity2 extends BaseActivity {

	@Bind(R.id.left_button)
	TextView left_button;

	@Bind(R.id.tv_title)
	TextView tv_title;

	@Bind(R.id.gridview)
	PullableGridView gridview;
	/**
	 * Each successful query replaces this list as a whole. The adapter reads it on every call, so
	 * a new adapter is attached after each replacement.
	 */
	private List<ControlBoxEntity.DataBean> list = new ArrayList<ControlBoxEntity.DataBean>();
	private MyAdapter adapter;
	private Context context;
	private SweetAlertDialog pDialog;
	private String address;
	private ErrorDialog.Builder errbuilder;
	private String deviceCode;
	/**
	 * Holds the "position" extra exactly as received. It is returned unchanged in the result
	 * intent so the caller can match the reply to its own slot.
	 */
	private String count;

	@Bind(R.id.refresh_view)
	PullToRefreshLayout refresh_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_controlbox);
		ButterKnife.bind(this);
		context = this;

		// Missing extras arrive as null and are passed to the request as they are.
		deviceCode = getIntent().getStringExtra("deviceCode");
		address = getIntent().getStringExtra("deviceAddress");
		count = getIntent().getStringExtra("position");

		// The grid stays empty until the success callback attaches an adapter.
		gainControlEnclosure(deviceCode, address);

	}

	@OnClick({ R.id.left_button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;

		default:
			break;
		}
	}

	private void gainControlEnclosure(String deviceCode, String deviceAddress) {

		// Missing preferences default to empty strings, so the request is still built and sent,
		// just with empty values.
		String tokens = SharedPreferencesUtils.getString(context,
				"accessToken", "");
		String on = NetWorkUtil.getNonce();
		String now = NetWorkUtil.getTimestamp();
		String user = SharedPreferencesUtils.getString(context,
				"usercode", "");
		// The parameters are joined in a fixed order, access_token, nonce, timestamp, userCode,
		// and then the Constants.SIGNMANTISSA suffix is appended. The server side has to rebuild
		// the same string.
		String sign = "access_token=" + tokens + "&nonce=" + on + "&timestamp="
				+ now + "&userCode=" + user
				+ Constants.SIGNMANTISSA;

		Md5 md5 = new Md5();
		// The signature is the lowercase result of getMD5ofStr over that joined string.
		String str = md5.getMD5ofStr(sign).toLowerCase();

		gainControlEnclosure(tokens, on, now, user, str, deviceCode,
				deviceAddress);

	}

	// 获得指令
	private void gainControlEnclosure(String tokens, String ons, String now,
			String user, String sign, final String deviceCode, final String deviceAddress) {
		// Without connectivity, no progress dialog appears and no request is sent; only the
		// networksuck error dialog is shown.
		if (WifiUtil.isConnectivity(context)) {
			pDialog = new SweetAlertDialog(context,
					SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(
					Color.parseColor("#A5DC86"));
			pDialog.setTitleText(getResources().getString(R.string.query));
			pDialog.setCancelable(true);
			pDialog.show();

			((App) getApplication()).getApi().gainControlEnclosure(tokens,
					ons, now, user, sign, deviceCode, deviceAddress,
					new Callback<ControlBoxEntity>() {

						@Override
						public void success(ControlBoxEntity entity, Response response) {
							// gridview is null once onDestroy has unbound the views. This guard
							// stops a late response from touching a destroyed activity.
							if (gridview == null) {
								return;
							}
							if (entity != null) {
								System.out.println(response.getBody().toString());
								boolean success = entity.isSuccess();
								if (success) {
									list = entity.getData();
									// A fresh adapter also starts with an empty switch-state map,
									// so any earlier toggles are not carried over.
									adapter = new MyAdapter();
									gridview.setAdapter(adapter);

								} else {
									String msg = entity.getMessage();
									// A token refresh starts only for this exact message. Any
									// other failure message just closes the progress dialog.
									if ("超时了".equals(msg)) {
										// refreshToken
										String nonce = NetWorkUtil
												.getNonce();
										String timestamp = NetWorkUtil
												.getTimestamp();
										String refreshToken = SharedPreferencesUtils
												.getString(context,
														"refreshToken", "");
										String usercode = SharedPreferencesUtils
												.getString(context,
														"usercode", "");
										// The refresh signature covers only refreshToken and
										// userCode, in that order, plus the same suffix. The nonce
										// and timestamp are sent but are not part of the signed
										// string.
										String sign = "refreshToken="
												+ refreshToken + "&userCode="
												+ usercode
												+ Constants.SIGNMANTISSA;

										Md5 md5 = new Md5();
										String str = md5.getMD5ofStr(sign);
										str = str.toLowerCase();

										refresh(nonce, timestamp, str,
												refreshToken, usercode,
												deviceCode, deviceAddress);
									}
								}
								// This runs for any non-null entity, whether the query succeeded
								// or not. The refresh request runs with the dialog already closed.
								pDialog.dismiss();
							}
						}

						@Override
						public void failure(RetrofitError error) {
							// 失败
							pDialog.dismiss();
						}
					});
		} else {
			failed(getResources().getString(R.string.networksuck));
		}
	}

	// 刷新Token
	private void refresh(String nonce, String timestamp, String sign,
			String refreshToken, String userCode, final String deviceCode,
			final String deviceAddress) {
		if (WifiUtil.isConnectivity(context)) {
			((App) getApplication()).getApi().refresh(nonce, timestamp, sign,
					refreshToken, userCode, new Callback<RefreshEntity>() {

						@Override
						public void success(RefreshEntity entity, Response response) {
							if (entity != null) {
								boolean suc = entity.isSuccess();
								if (suc) {
									// Both tokens are saved before the retry because the retry
									// reads accessToken back from preferences.
									RefreshEntity.DataEntity data = entity.getData();
									// 缓存授权码和刷新码
									SharedPreferencesUtils.saveString(context,
											"accessToken",
											data.getAccessToken());
									SharedPreferencesUtils.saveString(context,
											"refreshToken",
											data.getRefreshToken());

									// Repeats the whole query. A fresh nonce, timestamp and
									// signature are built from the new token.
									gainControlEnclosure(deviceCode,
											deviceAddress);
								} else {
									String msg = entity.getMessage();
									// Only this message opens LoginActivity. Other refresh
									// failures do nothing.
									if ("refreshToken令牌失效".equals(msg)) {
										// refreshToken令牌失效
										Intent intent = new Intent(context,
												LoginActivity.class);
										startActivity(intent);
									}
								}
							}
						}

						@Override
						public void failure(RetrofitError error) {
							if (gridview == null) {
								return;
							}
							failed(getResources().getString(R.string.networkanomaly));
						}
					});
		} else {
			failed(getResources().getString(R.string.networksuck));
		}
	}

	class MyAdapter extends BaseAdapter {

		/**
		 * Stores switch states by grid position, because getView inflates a new row on every call.
		 * A position with no entry keeps SwitchView's own default state.
		 */
		private final SparseBooleanArray opened = new SparseBooleanArray();

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.czh_gridview_item, null);

			final SwitchView view_switch = (SwitchView) view
					.findViewById(R.id.view_switch);
			final int pos = position;
			// A non-negative index means a state has been recorded for this position. For example,
			// once position 2 is toggled on, redrawing row 2 reopens its switch.
			if (opened.indexOfKey(pos) >= 0) {
				view_switch.setOpened(opened.get(pos));
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

			final ControlBoxEntity.DataBean data = list.get(position);
			tv_name.setText(data.getNickName());

			// 添加切换开关的回调函数
			view_switch
					.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

						@Override
						public void toggleToOn(View view) {

							view_switch.setOpened(true);
							// The state is recorded so the toggle survives when the row is rebuilt
							// while scrolling.
							opened.put(pos, true);
						}

						@Override
						public void toggleToOff(View view) {

							view_switch.setOpened(false);
							opened.put(pos, false);
						}
					});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String infraredButtonsValuess = data.getDeviceAddress();
					// The switch state is sent as text: open gives "1" and closed gives "0".
					String switchs = view_switch.isOpened() ? "1" : "0";
					Intent intent = new Intent(context,
							SetModelInfoActivity.class);
					intent.putExtra("infraredButtonsValuess",
							infraredButtonsValuess);
					intent.putExtra("name", data.getNickName());
					intent.putExtra("open", switchs);
					intent.putExtra("position", count);
					// The result is set before finish, so the caller receives this intent in its
					// activity result.
					setResult(RESULT_OK, intent);
					finish();

				}
			});
			return view;
		}
	}

	/**
	 * Each call builds and shows a new dialog. Its OK button only closes the dialog and does not
	 * leave the activity.
	 */
	private void failed(String err) {
		errbuilder = new ErrorDialog.Builder(context);
		errbuilder.setTitle(err);
		errbuilder.setPositiveButton(
				this.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		errbuilder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the bound views, which is what the callbacks' gridview null checks detect.
		ButterKnife.unbind(this);
	}

}
