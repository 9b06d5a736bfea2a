/*
 * Shows paged push records in a pull-to-refresh list, asking for page 1 as soon as the view is
 * built. count holds the page to request next, with 50 rows per page. A pull down clears the rows
 * and resets count to 1, while a pull up requests page count, and each successful reply with rows
 * appends them and advances count. Requests are signed from the stored access token, a fresh nonce
 * and timestamp, and the user code. When a failure carries one fixed message, refresh stores new
 * tokens and runs pushRecord again with the same count.
 */
package com.zendavo.smarthome.push;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.entity.PushRecordEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.pulltorefresh.PullToRefreshBase;
import com.zendavo.smarthome.pulltorefresh.PullToRefreshListView;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.LinkedList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 开关记录
 * The second tab of PushActivity: the lock's open/close records from pushRecord, 50 a page. Pull
 * down reloads from the first page, pull up loads the next one.
 */
public class OnOffFragment extends Fragment {
	private PullToRefreshListView listview;
	private OnOffAdapter adapter;
	private LinkedList<PushRecordEntity.DataBean> records;
	private Activity context;
	private ErrorDialog.Builder errbuilder;
	/**
	 * Page number sent with the next request. It starts at 1 and goes up only after a page returns
	 * rows.
	 */
	private int count=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		View view = inflater.inflate(R.layout.fragment_onoff, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		records = new LinkedList<PushRecordEntity.DataBean>();
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// BOTH enables pulls at either end of the list, which lead to the two callbacks below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// 更新时间
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(context.getResources().getString(R.string.zuijin)+label);
				
				listview.getLoadingLayoutProxy().setRefreshingLabel(context.getResources().getString(R.string.loading));
				listview.getLoadingLayoutProxy().setPullLabel(context.getResources().getString(R.string.pull_to_refresh));
				listview.getLoadingLayoutProxy().setReleaseLabel(context.getResources().getString(R.string.release_to_loading));
				// Rows are cleared and count is reset before the request, so page 1 replaces the
				// whole list rather than being appended to old rows.
				records.clear();
				adapter.notifyDataSetChanged();
				count=1;
				pushRecord();
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// 更新时间
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				listview.getLoadingLayoutProxy().setRefreshingLabel(context.getResources().getString(R.string.refreshing));
				listview.getLoadingLayoutProxy().setPullLabel(context.getResources().getString(R.string.pullup_to_load));
				listview.getLoadingLayoutProxy().setReleaseLabel(context.getResources().getString(R.string.release_to_loading));
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// count is not reset here, so the request asks for the page after the last one
				// that returned rows.
				pushRecord();
			}
		});
		// 获得实际的ListView并注册上下文菜单
		ListView actualListView = listview.getRefreshableView();
		registerForContextMenu(actualListView);
		adapter = new OnOffAdapter();
		// The adapter is set before the first pushRecord, because every reply path calls
		// adapter.notifyDataSetChanged.
		listview.setAdapter(adapter);
		//获得开关记录
		pushRecord();
	}
	
	

	/**
	 * 获得开关记录
	 */
	private void pushRecord() {
		String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
		String nonce = NetWorkUtil.getNonce();
		String timestamp = NetWorkUtil.getTimestamp();
		String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
		// The signed text joins the four parameters in fixed key order as a query string and
		// appends Constants.SIGNMANTISSA. It is hashed by Md5 and lowercased. Page and page size
		// are sent with the request but are not part of the sign.
		String str = "access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+Constants.SIGNMANTISSA;
		String sign = new Md5().getMD5ofStr(str).toLowerCase();
		pushRecord(access_token, nonce, timestamp, userCode, sign);
	}

	/**
	 * 刷新开关记录
	 * @param access_token 
	 * @param nonce
	 * @param timestamp
	 * @param userCode
	 * @param sign
	 */
	private void pushRecord(String access_token, String nonce, String timestamp, String userCode, String sign) {
		if(WifiUtil.isConnectivity(context)){
			((App) context.getApplication()).getApi().pushRecord(access_token, nonce, timestamp, userCode, sign, count+"", "50", new Callback<PushRecordEntity>() {
				@Override
				public void success(PushRecordEntity responseEntity, Response response) {
					if(responseEntity != null){
						System.out.println(response.getBody().toString());
						//请求成功
						if(responseEntity.isSuccess()){
							List<PushRecordEntity.DataBean> list = responseEntity.getData();
							// An empty page leaves count unchanged, so the next pull up asks for
							// that same page again.
							if(list.size() == 0){
								adapter.notifyDataSetChanged();
								Toast.makeText(context, context.getResources().getString(R.string.shujujiazai), Toast.LENGTH_SHORT).show();
								listview.onRefreshComplete();
							}else{
								// For example, when page 1 returns 50 rows, count becomes 2 and
								// the rows are added after the existing ones.
								count++;
								records.addAll(list);
								adapter.notifyDataSetChanged();
								listview.onRefreshComplete();
							}
						//请求失败
						}else{
							String message = responseEntity.getMessage();
							// Only this exact message starts a token refresh. Any other failure
							// message is shown as a toast and closes the pull indicator.
							if("超时了".equals(message)){
								//刷新token,并重新拉数据
								String nonce = NetWorkUtil.getNonce();
								String timestamp = NetWorkUtil.getTimestamp();
								String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
								String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
								// The refresh sign covers only refreshToken and userCode plus
								// Constants.SIGNMANTISSA. Nonce and timestamp are sent but not
								// signed.
								String str = "refreshToken="+refreshToken+"&userCode="+userCode+Constants.SIGNMANTISSA;
								String sign = new Md5().getMD5ofStr(str).toLowerCase();
								refresh(nonce, timestamp, sign, refreshToken, userCode);
							}else{
								adapter.notifyDataSetChanged();
								listview.onRefreshComplete();
								Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}
				}
				
				@Override
				public void failure(RetrofitError error) {
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
					Toast.makeText(context, context.getResources().getString(R.string.meiyougengduo), Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			failed(context.getResources().getString(R.string.networksuck));
		}
	}

	/**
	 * 刷新token
	 * 
	 * @param nonce
	 * @param timestamp
	 * @param sign
	 * @param Refresh_Token
	 * @param userCode
	 */
	private void refresh(String nonce, String timestamp, String sign,
			String Refresh_Token, String userCode) {
		if (WifiUtil.isConnectivity(context)) {
			((App) context.getApplication()).getApi().refresh(nonce,
					timestamp, sign, Refresh_Token, userCode,
					new Callback<RefreshEntity>() {

						@Override
						public void success(RefreshEntity responseEntity,
								Response response) {
							if (responseEntity != null) {
								// 请求成功
								if (responseEntity.isSuccess()) {

									RefreshEntity.DataEntity data = responseEntity.getData();
									// Both tokens are saved before pushRecord() reads accessToken
									// back, so the retried request is signed with the new token.
									SharedPreferencesUtils.saveString(
											context, "accessToken",
											data.getAccessToken());
									SharedPreferencesUtils.saveString(
											context, "refreshToken",
											data.getRefreshToken());
									pushRecord();
								// 请求失败
								} else {
									String message = responseEntity
											.getMessage();
									// For this one message the user is sent to LoginActivity
									// instead of seeing a toast.
									if ("refreshToken令牌失效".equals(message)) {
										startActivity(new Intent(context,
												LoginActivity.class));
									} else {
										adapter.notifyDataSetChanged();
										listview.onRefreshComplete();
										Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

						@Override
						public void failure(RetrofitError error) {
							adapter.notifyDataSetChanged();
							listview.onRefreshComplete();
							Toast.makeText(context, context.getResources().getString(R.string.meiyougengduo), Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			failed(context.getResources().getString(R.string.networksuck));
		}
	}
	
	/**
	 * 没有网络时的反馈
	 * 
	 * @param err
	 */
	private void failed(String err) {
		// A new dialog builder is made on each call, so each failure shows its own dialog with a
		// single button that dismisses it.
		errbuilder = new ErrorDialog.Builder(context);
		errbuilder.setTitle(err);
		errbuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		errbuilder.create().show();
	}
	
	/**
	 * The adapter reads the shared records list directly, so rows change only after
	 * notifyDataSetChanged is called following each change to records.
	 */
	class OnOffAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler vh;
			// Row views are reused. A new row is inflated only when there is none to recycle, and
			// its three TextViews are kept in a ViewHodler tag so later calls skip findViewById.
			if(convertView == null){
				vh = new ViewHodler();
				convertView = View.inflate(context, R.layout.onoff_item, null);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(vh);
			}else{
				vh = (ViewHodler) convertView.getTag();
			}
			PushRecordEntity.DataBean bean = records.get(position);
			vh.tv_time.setText(bean.getReportDate());
			vh.tv_name.setText(bean.getNickName());
			vh.tv_content.setText(bean.getPushContent());
			return convertView;
		}
		
	}
	private class ViewHodler{
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}

}
