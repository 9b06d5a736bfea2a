/*
 * Runs the camera list screen. It builds a one-entry list from the SystemValue device settings,
 * starts a LAN search whose results appear in a dialog three seconds later, and connects each
 * listed camera through NativeCaller on background threads. BridgeService status callbacks reach
 * BSMsgNotifyData, which finds the camera by uid, stores its index in postion2 and posts the
 * status to PPPPMsgHandler on the main thread. That handler writes a status string into the shared
 * Appdate.arrayList and opens PlayActivity once the camera is online, while snapshot callbacks
 * attach a scaled thumbnail to the matching entry. A "finish" broadcast or a quick second back
 * press closes the screen, and onDestroy stops every listed connection.
 */
package com.ht.vedio;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ht.video.dao.Video;
import com.weldevo.demo.AddCameraActivity;
import com.weldevo.demo.BridgeService;
import com.weldevo.demo.adapter.SearchListAdapter;
import com.weldevo.demo.utils.SystemValue;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

public class VedioItemListActivity extends AddCameraActivity {
	private int streamType = 3;
	private int option = 0xffff;
	private int CameraType = 2;

	private static final String STR_DID = "did";
	private SearchListAdapter listAdapter = null;
	private WifiManager manager = null;
	private Button btnSearchCamera;
	/**
	 * Milliseconds between starting a search and stopping it to show its results; see startSearch
	 * and updateThread.
	 */
	private static final int SEARCH_TIME = 3000;
	// 搜索
	private boolean isSearched = false;
	private ProgressBar progressBar = null;
	private MyWifiThread myWifiThread = null;
	private ListView vedioListView;
	private Button done;
	private int postion;
	private int postion2;

	private boolean blagg = false;

	private Intent intentbrod = null;

	private WifiInfo info = null;
	boolean bthread = true;

	private VedioListAdapter adapter;

	private Appdate appdate;

	/**
	 * Set by PPPPMsgHandler from the latest status: 1 when online, 2 while connecting or
	 * initialising, 0 for the failure states; onDestroy resets it to 0.
	 */
	private int tag = 0;

	/**
	 * Makes onResume start the connection thread at most once per activity instance.
	 */
	private boolean connectStarted = false;

	private Video vedio = new Video();

	private ArrayList<Video> arrayList = new ArrayList<Video>();

	private MyBroadCast receiver;
	Bitmap bitmap;
	Message msg;
	private int resid = 0;

	/**
	 * Posted by startSearch with a SEARCH_TIME delay; it stops the native search and asks
	 * updateListHandler, with what 1, to show what was collected.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			// 更新数据列表
			NativeCaller.StopSearch();
			Message msg = updateListHandler.obtainMessage();
			msg.what = 1;
			updateListHandler.sendMessage(msg);
		}
	};

	// 更新数据列表
	Handler updateListHandler = new Handler() {
		// Only what 1 is acted on. With results, a dialog lists them with a Refresh button that
		// reruns startSearch; with none, a toast is shown and isSearched is cleared.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				listAdapter.notifyDataSetChanged();
				if (listAdapter.getCount() > 0) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							VedioItemListActivity.this);
					dialog.setTitle(getResources().getString(
							R.string.add_search_result));
					dialog.setPositiveButton(
							getResources().getString(R.string.refresh),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									startSearch();

								}
							});
					dialog.setNegativeButton(
							getResources().getString(R.string.str_cancel), null);
					// Dialog rows come from listAdapter, which callBackSearchResultData fills
					// while the search runs.
					dialog.setAdapter(listAdapter,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									Map<String, Object> mapItem = listAdapter
											.getItemContent(which);
									if (mapItem != null) {
										String sName = (String) mapItem
												.get("camera_name");
										String sDeviceID = (String) mapItem
												.get("cameraid");

									}
								}
							});
					dialog.show();
				} else {
					Toast.makeText(
							VedioItemListActivity.this,
							getResources().getString(R.string.add_search_no),
							Toast.LENGTH_LONG).show();
					isSearched = false;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedio_item_list);

		appdate = App.getInstance();


		// Must run before set(), because set() binds its adapter to the Appdate.arrayList that
		// this call replaces.
		getVedioList();
		appdate.Activity = 2;

		listAdapter = new SearchListAdapter(this);

		findView();
		set();
		manager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);

		appdate.itme.add(this);
		// Makes BridgeService deliver its add-camera callbacks to this activity; onDestroy clears
		// the link.
		BridgeService.setAddCameraInterface(this);
		// InitParams starts BridgeService and initialises the native library on its own thread,
		// and the search is started right after without waiting for that thread.
		InitParams();
		startSearch();

		receiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		// The exported flag exists from Android 13 (TIRAMISU); NOT_EXPORTED keeps other apps from
		// delivering the "finish" action here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// Reused by BSMsgNotifyData to rebroadcast each connection status under the "ifdrop"
		// extra.
		intentbrod = new Intent("drop");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The connection thread starts on the first resume that finds a non-empty camera list;
		// connectStarted stops later resumes from starting it again.
		if (!connectStarted && Appdate.arrayList.size() != 0) {
			connectStarted = true;
			new Thread((new Runnable() {
				public void run() {
					done();
				}
			})).start();
		}

		// Refreshes rows so status text and thumbnails set while the screen was hidden are drawn.
		adapter.notifyDataSetChanged();

		// blagg is the loop flag of MyWifiThread; onStop clears it only when that thread exists.
		blagg = true;
	}

	@Override
	protected void onStop() {
		if (myWifiThread != null)
			blagg = false;

		// Ends a search that may still be running, since updateThread would otherwise stop it only
		// after SEARCH_TIME.
		NativeCaller.StopSearch();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// Drops a pending updateThread so it cannot build a dialog for a destroyed activity.
		updateListHandler.removeCallbacks(updateThread);
		appdate.itme.remove(this);
		// Both BridgeService callbacks are detached so native events stop reaching this instance.
		BridgeService.setAddCameraInterface(null);
		BridgeService.setIpcamClientInterface(null);
		Log.e("VedioItemListActivity", "start appdate.arrayList");
		// Stops the live stream and then the connection of each listed camera, by uid.
		for (Video v : Appdate.arrayList) {
			NativeCaller.StopPPPPLivestream(v.getUid());
			NativeCaller.StopPPPP(v.getUid());
		}
		Log.e("VedioItemListActivity", "start isRecycled");
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap = null;

		}
		Log.e("VedioItemListActivity", "system gc");
		System.gc();
		tag = 0;
		super.onDestroy();
	}

	/**
	 * listAdapter is cleared first so hits from the previous search are not shown again; the
	 * native search starts on its own thread and updateThread ends it SEARCH_TIME later.
	 */
	private void startSearch() {
		listAdapter.ClearAll();
		new Thread(new SearchThread()).start();
		updateListHandler.postDelayed(updateThread, SEARCH_TIME);
	}

	/**
	 * Formats an IPv4 address held little-endian, as WifiInfo.getIpAddress returns it, into dotted
	 * form with the lowest byte first. Example: 0x0101A8C0 gives 192.168.1.1.
	 */
	public static String int2ip(long ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	private void findView() {
		progressBar = (ProgressBar) findViewById(R.id.main_model_progressBar1);
		vedioListView = (ListView) findViewById(R.id.listView1);
	}

	public void set() {

		// The adapter keeps the Appdate.arrayList reference itself, so edits to entries show after
		// a refresh, but a list replaced by getVedioList needs a new adapter.
		adapter = new VedioListAdapter(this, Appdate.arrayList);

		vedioListView.setAdapter(adapter);
		vedioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = null;

				try {
					// Only a row whose state equals the online string opens PlayActivity, after
					// copying its name, uid and password into SystemValue for that screen; other
					// states post message 0 to mHandler. A state still null before any status
					// arrives throws here and the catch drops the tap.
					if (Appdate.arrayList.get(arg2).getState()
							.equals(getResources().getString(R.string.pppp_status_online))) {
						SystemValue.deviceName = Appdate.arrayList.get(arg2)
								.getVedioName();
						SystemValue.deviceId = Appdate.arrayList.get(arg2)
								.getUid();
						SystemValue.devicePass = Appdate.arrayList.get(arg2)
								.getPassword();

						intent = new Intent(VedioItemListActivity.this,
								PlayActivity.class);
						startActivity(intent);
					} else {
						Message	msgs = mHandler.obtainMessage(0);
						mHandler.sendMessageAtFrontOfQueue(msgs);
					}
				} catch (NullPointerException e) {

				}

			}
		});

		vedioListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.e("a", "a");
				// Returns false, so the long press is not reported as consumed.
				return false;
			}
		});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		}
	}

	private class SearchThread implements Runnable {
		public void run() {
			Log.d("tag", "startSearch");
			NativeCaller.StartSearch();
		}
	}

	/**
	 * Runs on the thread started by onResume: routes connection callbacks to this activity,
	 * initialises NativeCaller, then connects all cameras on a further thread.
	 */
	private void done() {

		BridgeService.setIpcamClientInterface(this);

		NativeCaller.Init();

		new Thread((new StartPPPPThread())).start();
		Log.e("a", "a");
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	class StartPPPPThread implements Runnable {

		public void run() {

			// Errors for a single camera are logged in StartCameraPPPP, and the loop goes on to
			// the next camera.
			try {
				Thread.sleep(100);
				StartCameraPPPP();
			} catch (Exception e) {
				Log.e("StartPPPP", "connect thread failed", e);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			String result = b.getString("result");
		}
	}

	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
		String strName, String strDeviceID, String strIpAddr, int port) {
		// Each search hit from BridgeService goes into listAdapter, which updateThread later shows
		// in the dialog.
		if (listAdapter.AddCamera(strMac, strName, strDeviceID) == false) {
		}
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
		String user2, String pwd2, String user3, String pwd3)
	{
		
	}

	@Override
	public void CameraStatus(String did, int status) {

	}

	@Override
	public int getInfoIp() {
		// Reads the current Wi-Fi connection on every call; the address is a little-endian int
		// that int2ip can format.
		info = manager.getConnectionInfo();
		int ip = info.getIpAddress();
		return ip;
	}

	@Override
	public String getInfoSSID() {
		info = manager.getConnectionInfo();
		String getSSID = info.getSSID();
		return getSSID;
	}

	private Handler PPPPMsgHandler = new Handler() {
		// Maps each status code to a string resource in resid and a tag value, stops the native
		// connection on final failures and asks an online camera for its user parameters. The
		// string then goes into the entry at postion2, the index BSMsgNotifyData last matched.
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			int msgParam = bd.getInt("msgparam");
			int msgType = msg.what;
			String did = bd.getString(STR_DID);
			Log.i("info", "ppp" + msgType);
			switch (msgType) {
			case NativeCaller.MSG_NOTIFY_TYPE_PPPP_STATUS:
				switch (msgParam) {
				case NativeCaller.PPPP_STATUS_CONNECTING:
					resid = R.string.pppp_status_connecting;
					progressBar.setVisibility(View.GONE);
					tag = 2;
					break;
				case NativeCaller.PPPP_STATUS_CONNECT_FAILED:
					resid = R.string.pppp_status_connect_failed;
					progressBar.setVisibility(View.GONE);
					tag = 0;
					break;
				case NativeCaller.PPPP_STATUS_DISCONNECT:
					resid = R.string.pppp_status_disconnect;
					progressBar.setVisibility(View.GONE);
					tag = 0;
					break;
				case NativeCaller.PPPP_STATUS_INITIALING:
					resid = R.string.pppp_status_initialing;
					progressBar.setVisibility(View.GONE);
					tag = 2;
					break;
				case NativeCaller.PPPP_STATUS_INVALID_ID:
					resid = R.string.pppp_status_invalid_id;
					progressBar.setVisibility(View.GONE);
					tag = 0;
					break;
				case NativeCaller.PPPP_STATUS_ON_LINE:
					resid = R.string.pppp_status_online;
					progressBar.setVisibility(View.GONE);
					tag = 1;
					break;
				case NativeCaller.PPPP_STATUS_DEVICE_NOT_ON_LINE:
					resid = R.string.device_not_on_line;
					progressBar.setVisibility(View.GONE);
					tag = 0;
					break;
				case NativeCaller.PPPP_STATUS_CONNECT_TIMEOUT:
					resid = R.string.pppp_status_connect_timeout;
					progressBar.setVisibility(View.GONE);
					tag = 0;
					break;

				default:
					resid = R.string.pppp_status_unknown;
				}

				// stop the connection once it has failed for good
				if (msgParam == NativeCaller.PPPP_STATUS_CONNECT_FAILED
						|| msgParam == NativeCaller.PPPP_STATUS_INVALID_ID
						|| msgParam == NativeCaller.PPPP_STATUS_DEVICE_NOT_ON_LINE
						|| msgParam == NativeCaller.PPPP_STATUS_CONNECT_TIMEOUT) {
					NativeCaller.StopPPPP(did);
				}
				if (msgParam == NativeCaller.PPPP_STATUS_ON_LINE) {
					NativeCaller.PPPPGetSystemParams(did, NativeCaller.GET_PARAMS_USER);
				}
				break;
			}
			// For message types other than status, resid keeps its previous value, so the entry is
			// given the last status string again.
			Log.e("eid", getString(resid) + "" + postion2);
			Appdate.arrayList.get(postion2).setState(getString(resid));

			// Setting the adapter again redraws every row with the new state.
			vedioListView.setAdapter(adapter);

			// Opens PlayActivity as soon as the camera reports online, with the same SystemValue
			// setup as a tap on an online row.
			if (msgType == NativeCaller.MSG_NOTIFY_TYPE_PPPP_STATUS && msgParam == NativeCaller.PPPP_STATUS_ON_LINE
					&& getResources().getString(R.string.pppp_status_online)
					.equals(Appdate.arrayList.get(postion2).getState()) == true) {
				SystemValue.deviceName = Appdate.arrayList.get(postion2)
						.getVedioName();
				SystemValue.deviceId = Appdate.arrayList.get(postion2).getUid();
				SystemValue.devicePass = Appdate.arrayList.get(postion2)
						.getPassword();

				Intent intent = new Intent(VedioItemListActivity.this,
						PlayActivity.class);
				startActivity(intent);

			}

		};
	};

	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		// Every entry whose uid equals did sets postion2 and sends type and param to
		// PPPPMsgHandler; status messages are also broadcast as "drop" with the param in "ifdrop".
		for (int i = 0; i < Appdate.arrayList.size(); i++) {
			if (Appdate.arrayList.get(i).getUid().equals(did) == true) {
				postion2 = i;
				Log.d("\ufffd\ufffd\ufffd\ufffd", "type:" + type + " param:" + param);
				Bundle bd = new Bundle();

				this.msg = PPPPMsgHandler.obtainMessage();
				msg.what = type;
				bd.putInt("msgparam", param);
				bd.putString(STR_DID, did);
				msg.setData(bd);

				this.PPPPMsgHandler.sendMessage(msg);
				if (type == NativeCaller.MSG_NOTIFY_TYPE_PPPP_STATUS) {
					intentbrod.putExtra("ifdrop", param);
					sendBroadcast(intentbrod);
				}
			}
		}
	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
		// Snapshots for uids not in the list, or bytes that do not decode, are ignored.
		int i;
		for (i = 0; i < Appdate.arrayList.size(); i++) {
			if (Appdate.arrayList.get(i).getUid().equals(did)) {
				break;
			}
		}
		if (i >= Appdate.arrayList.size()) {
			return;
		}

		Log.e("did", did);
		bitmap = BitmapFactory.decodeByteArray(bImage, 0, len);
		if (bitmap == null) {
			return;
		}
		// shrink the snapshot to a thumbnail
		Matrix matrix = new Matrix();
		// Scales each side to a tenth, so a 640x480 snapshot becomes 64x48.
		matrix.postScale(0.1f, 0.1f);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		Appdate.arrayList.get(i).setCameBitmap(bitmap);

		// The new adapter goes into the field that onResume refreshes and PPPPMsgHandler sets on
		// the list view.
		adapter = new VedioListAdapter(this, Appdate.arrayList);
		Message msgs = mHandler.obtainMessage(1);
		mHandler.sendMessageAtFrontOfQueue(msgs);
	}

	/**
	 * Receives message 0 from a tap on an offline row and message 1 after a snapshot; it acts on
	 * neither.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};

	/**
	 * Registered in onCreate for the "finish" action; receiving it closes the screen.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			finish();
			Log.d("tag", "VedioItemListActivity.this.finish()");
		}
	}

	/**
	 * While blagg is true, sends message 100000 to updateListHandler once a second; that handler
	 * acts only on what 1.
	 */
	class MyWifiThread extends Thread {
		@Override
		public void run() {
			while (blagg) {
				super.run();
				updateListHandler.sendEmptyMessage(100000);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Time of the last back press, used for the two-second double-press exit.
	 */
	private long oldTime = 0;
	private static final String STR_MSG_PARAM = "msgparam";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifkeyup;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ifkeyup = true;
			// A first press, or one more than two seconds after the last, only shows a toast; a
			// second press within two seconds finishes. Example: presses at 0 ms and 1500 ms exit,
			// presses at 0 ms and 2500 ms do not.
			if (System.currentTimeMillis() - oldTime > 2000) {
				Toast.makeText(this, getString(R.string.enterAgainAndExit),
						Toast.LENGTH_LONG).show();
			} else {
				finish();
			}
			oldTime = System.currentTimeMillis();
		} else {
			ifkeyup = super.onKeyDown(keyCode, event);
		}

		return ifkeyup;

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
		long arg3) 
	{
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Replaces the shared Appdate.arrayList with a single camera built from SystemValue's id,
	 * password and name; the room name "603", shown as the row title, and the other fields are
	 * fixed values.
	 */
	public void getVedioList() {
		List<Video> a = new ArrayList<Video>();
		Video v = new Video();
		v.setUid(SystemValue.deviceId);
		v.setPassword(SystemValue.devicePass);
		v.setRoonName("603");
		v.setVedioName(SystemValue.deviceName);
		v.setDeviceName(getResources().getString(R.string.jiankong));
		v.setId("11");
		v.setRoomId("1");
		v.setDeviceType("SX");

		a.add(v);

		Appdate.arrayList = (ArrayList<Video>) a;
	}

	/**
	 * Starts BridgeService, then on a new thread passes a fixed init string to PPPPInitial and
	 * runs network detection; exceptions on that thread are ignored.
	 */
	private void InitParams() {
		Log.e("init", "init");
		Intent intent = new Intent();
		intent.setClass(this, BridgeService.class);
		startService(intent);

		// connect pppp
		new Thread(new Runnable() {
			public synchronized void run() {
				try {
					String pppp = "ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL";
					NativeCaller.PPPPInitial(pppp);
					NativeCaller.PPPPNetworkDetect();
				} catch (Exception e) {

				}
			}
		}).start();
	}

	/**
	 * Connects cameras one at a time with a one-second pause after each. A uid starting with
	 * "vsta" in any letter case goes to StartPPPPExt with an extra fixed string, and others go to
	 * StartPPPP.
	 */
	private void StartCameraPPPP() {
		for (Video v : Appdate.arrayList) {
			try {
			System.out.println("StartPPPP " + v.getUid().toLowerCase());
			int result = 0;

			if (v.getUid().toLowerCase().startsWith("vsta")) {
				System.out.println("StartPPPP vsta");
				result = NativeCaller.StartPPPPExt(v.getUid(),
						v.getVedioName(), v.getPassword(), 1, "",
						"EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
			} else {
				result = NativeCaller.StartPPPP(v.getUid(),
						v.getVedioName(), v.getPassword(), 1, "");
			}

			System.out.println("StartPPPP result:" + result);
			} catch (Exception e) {
				Log.e("StartPPPP", "connect failed", e);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
