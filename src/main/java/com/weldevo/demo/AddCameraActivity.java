package com.weldevo.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.weldevo.demo.adapter.SearchListAdapter;

import vstc2.nativecaller.NativeCaller;

/**
 * Base of the LAN camera screens: starts the P2P bridge, receives its callbacks and searches the
 * LAN for cameras. The cameras found fill the adapter returned by getDevice(); subclasses override
 * the callbacks they need.
 */
public class AddCameraActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, BridgeService.AddCameraInterface,
		BridgeService.IpcamClientInterface {

	/** How long a search runs, in ms. */
	private static final int SEARCH_TIME = 3000;

	private SearchListAdapter listAdapter;

	private Handler searchHandler = new Handler();

	private Runnable stopSearch = new Runnable() {
		public void run() {
			NativeCaller.StopSearch();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listAdapter = new SearchListAdapter(this);
		startService(new Intent(this, BridgeService.class));
		BridgeService.setAddCameraInterface(this);
	}

	@Override
	protected void onDestroy() {
		searchHandler.removeCallbacks(stopSearch);
		NativeCaller.StopSearch();
		BridgeService.setAddCameraInterface(null);
		super.onDestroy();
	}

	/** Searches the LAN for SEARCH_TIME ms; each camera found becomes a row of getDevice(). */
	public void searchCamera() {
		listAdapter.ClearAll();
		listAdapter.notifyDataSetChanged();
		searchHandler.removeCallbacks(stopSearch);
		NativeCaller.StartSearch();
		searchHandler.postDelayed(stopSearch, SEARCH_TIME);
	}

	/** The cameras found by searchCamera(). */
	public SearchListAdapter getDevice() {
		return listAdapter;
	}

	/** A search hit, on the library's thread: listed once per MAC, on the main thread. */
	@Override
	public void callBackSearchResultData(int cameraType, final String strMac,
			final String strName, final String strDeviceID, String strIpAddr, int port) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (listAdapter.AddCamera(strMac, strName, strDeviceID)) {
					listAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1, String user2,
			String pwd2, String user3, String pwd3) {
	}

	/** A connection state (NativeCaller.PPPP_STATUS_*) of the camera did. */
	public void CameraStatus(String did, int status) {
	}

	/** The phone's Wi-Fi IP address, as an int in network order. */
	public int getInfoIp() {
		WifiManager manager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		return manager.getConnectionInfo().getIpAddress();
	}

	/** The SSID of the Wi-Fi the phone is on. */
	public String getInfoSSID() {
		WifiManager manager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		return manager.getConnectionInfo().getSSID();
	}

	/** A notice from the library; connection states go on to CameraStatus. */
	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		if (type == NativeCaller.MSG_NOTIFY_TYPE_PPPP_STATUS) {
			CameraStatus(did, param);
		}
	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
