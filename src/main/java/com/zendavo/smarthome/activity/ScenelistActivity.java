/*
 * Fetches the list of modes from the server and shows their names in a grid. Tapping one returns
 * its id and name to the calling activity and closes this screen. onCreate starts getGainmodel,
 * which signs the stored access token and user code and calls gainmodel. On success the response
 * data replaces gainmodelList and a new MyAdapter renders it. When the server rejects the request
 * with the specific message checked in the callback, refresh1 exchanges the stored refresh token
 * for new tokens, saves them and calls getGainmodel again, so the retry reads the fresh access
 * token from preferences.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.GainmodelEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScenelistActivity extends BaseActivity {
	@Bind(R.id.tv_back)
	TextView tv_back;
	@Bind(R.id.gridview)
	GridView gridview;
	private ScenelistActivity context;
	/**
	 * Replaced as a whole by each successful response before a new adapter is attached, so the
	 * grid shows only the latest server list.
	 */
	private List<GainmodelEntity.DataEntity> gainmodelList = new ArrayList<>();
	private ErrorDialog.Builder errbuilder;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenelist);
		ButterKnife.bind(this);
		context = this;

		getGainmodel();
	}

	@OnClick({ R.id.tv_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	// 获取模式列表
	private void getGainmodel() {
		// Credentials come from shared preferences and default to empty strings when absent, so a
		// missing login still sends a request, with an empty token and user code in both the
		// fields and the signed text.
		String accessToken = SharedPreferencesUtils.getString(context,
				"accessToken", "");
		String nonce = NetWorkUtil.getNonce();
		String timestamp = NetWorkUtil.getTimestamp();
		String userCode = SharedPreferencesUtils.getString(context, "usercode",
				"");
		String code = "aa";

		// The signature covers access_token, nonce, timestamp and userCode in this order, joined
		// by '&', with Constants.SIGNMANTISSA appended directly after the last value. For example,
		// "access_token=A&nonce=N&timestamp=T&userCode=U" is followed by the suffix. code is sent
		// but is not part of the signed text.
		String dataEntity = "access_token=" + accessToken + "&" + "nonce="
				+ nonce + "&" + "timestamp=" + timestamp + "&" + "userCode="
				+ userCode + Constants.SIGNMANTISSA;
		Md5 md5 = new Md5();
		String sign = md5.getMD5ofStr(dataEntity).toLowerCase();
		gainmodel(accessToken, nonce, timestamp, userCode, sign, code);

	}

	/**
	 * The call is issued only when WifiUtil reports connectivity; otherwise an error dialog is
	 * shown and nothing else happens. Results arrive asynchronously through the Retrofit callback.
	 */
	private void gainmodel(String access_token, String nonce,
			String timestamp, String userCode, String sign, String code) {
		if (WifiUtil.isConnectivity(context)) {
			((App) getApplication()).getApi().gainmodel(access_token, nonce,
					timestamp, userCode, sign, code,
					new Callback<GainmodelEntity>() {
						@Override
						public void failure(RetrofitError arg0) {

						}

						@Override
						public void success(GainmodelEntity responseEntity,
								Response response) {
							// ButterKnife.unbind in onDestroy clears the bound views, so a null
							// grid means the response arrived after this screen was destroyed, and
							// it is dropped.
							if (gridview == null) {
								return;
							}
							if (responseEntity != null) {
								System.out.println(response.getBody()
										.toString());
								if (responseEntity.isSuccess()) {
									gainmodelList = responseEntity.getData();
									gridview.setAdapter(new MyAdapter());
								} else {
									String message = responseEntity
											.getMessage();
									// Only this exact server message triggers a token refresh; any
									// other failure message is dropped without feedback.
									if ("超时了".equals(message)) {
										String nonce = NetWorkUtil.getNonce();
										String timestamp = NetWorkUtil
												.getTimestamp();
										String refreshToken = SharedPreferencesUtils
												.getString(context,
														"refreshToken", "");
										String code = SharedPreferencesUtils
												.getString(context, "usercode",
														"");

										// The refresh signature covers only refreshToken and
										// userCode plus the suffix, as in
										// "refreshToken=R&userCode=U" followed by
										// Constants.SIGNMANTISSA. The new nonce and timestamp are
										// sent but are not part of the signed text.
										String dataEntity = "refreshToken="
												+ refreshToken + "&"
												+ "userCode=" + code
												+ Constants.SIGNMANTISSA;
										Md5 md5 = new Md5();
										String sign = md5.getMD5ofStr(
												dataEntity).toLowerCase();
										refresh1(nonce, timestamp, sign,
												refreshToken, code);
									}
								}
							}

						}
					});

		} else {
			failed(getResources().getString(R.string.networksuck));
		}

	}

	// 参数：
	// nonce:随机字符串
	// sign:签名 32位
	// timestamp:时间戳
	// refreshToken:刷新令牌
	// userCode:用户code
	private void refresh1(String nonce, String timestamp, String sign,
			String refreshToken, String userCode) {

		if (WifiUtil.isConnectivity(context)) {
			((App) getApplication()).getApi().refresh(nonce, timestamp, sign,
					refreshToken, userCode,
					new Callback<RefreshEntity>() {
						@Override
						public void failure(RetrofitError arg0) {

						}

						@Override
						public void success(RefreshEntity responseEntity,
								Response response) {
							if (responseEntity != null) {
								if (responseEntity.isSuccess()) {
									RefreshEntity.DataEntity data = responseEntity
											.getData();
									// Both tokens are saved before getGainmodel runs because that
									// method reads the access token back from preferences;
									// reversing the order would retry with the old token.
									SharedPreferencesUtils
											.saveString(
													context,
													"accessToken",
													data.getAccessToken());
									SharedPreferencesUtils.saveString(context,
											"refreshToken",
											data.getRefreshToken());
									getGainmodel();
								} else {
									String message = responseEntity
											.getMessage();
									// When the refresh token itself is rejected with this message,
									// the login screen is opened on top of this one; this activity
									// is not finished.
									if ("refreshToken令牌失效".equals(message)) {
										startActivity(new Intent(
												context, LoginActivity.class));
									}

								}
							}

						}

					});
		} else {
			failed(getResources().getString(R.string.networksuck));
		}

	}

	/**
	 * Grid adapter over gainmodelList; positions map directly to list indices, and the position
	 * also serves as the item id.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			int size = gainmodelList.size();
			return size;
		}

		@Override
		public Object getItem(int position) {

			return gainmodelList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = getLayoutInflater().inflate(R.layout.gridview_item1, null);
			final GainmodelEntity.DataEntity dataEntity = gainmodelList.get(position);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(gainmodelList.get(position).getModelName());
			// Tapping a cell sets RESULT_OK with modelId and modelName extras and finishes, so the
			// values reach the activity that started this one for a result; setResult does not
			// launch the intent's target class.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							AddSecurityActivity.class);
					intent.putExtra("modelId", dataEntity.getModelId());
					intent.putExtra("modelName", dataEntity.getModelName());
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			return view;
		}
	}

	// 操作失败
	private void failed(String err) {
		// Builds a one-button dialog titled with the message; the button only dismisses it. Here
		// it is reached when there is no connectivity.
		errbuilder = new ErrorDialog.Builder(context);
		errbuilder.setTitle(err);
		errbuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		errbuilder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}
}
