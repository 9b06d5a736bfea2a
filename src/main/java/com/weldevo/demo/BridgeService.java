package com.weldevo.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vstc2.nativecaller.NativeCaller;

/**
 * The bridge between the P2P camera library and the camera screens. The library reports every
 * result (search hits, connection states, user and picture settings, snapshots, frames) here, on
 * its own threads, and the bridge hands each one on to the screen registered for it.
 */
public class BridgeService extends Service implements NativeCaller.Callback {

	/** The screen that receives LAN search results. */
	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName,
				String strDeviceID, String strIpAddr, int port);
	}

	/** The screen that follows camera connections: states, user settings and snapshots. */
	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2,
				String pwd2, String user3, String pwd3);
	}

	/** The screen that shows a live stream. */
	public interface PlayInterface {
		void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width,
				int height);

		void callBackAudioData(byte[] pcm, int len);

		void callBackCameraParamNotify(String did, int resolution, int brightness,
				int contrast, int hue, int saturation, int flip, int mode);

		void callBackMessageNotify(String did, int msgType, int param);

		void callBackH264Data(byte[] h264, int type, int size);

		void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height);
	}

	private static volatile AddCameraInterface addCameraInterface;
	private static volatile IpcamClientInterface ipcamClientInterface;
	private static volatile PlayInterface playInterface;

	// The library reports to the bridge as soon as the class is loaded, whether or not the
	// service has been started.
	static {
		NativeCaller.setCallback(new BridgeService());
	}

	public static void setAddCameraInterface(AddCameraInterface i) {
		addCameraInterface = i;
	}

	public static void setIpcamClientInterface(IpcamClientInterface i) {
		ipcamClientInterface = i;
	}

	public static void setPlayInterface(PlayInterface i) {
		playInterface = i;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onSearchResult(int cameraType, String mac, String name, String did, String ip,
			int port) {
		AddCameraInterface a = addCameraInterface;
		if (a != null) {
			a.callBackSearchResultData(cameraType, mac, name, did, ip, port);
		}
	}

	@Override
	public void onMessageNotify(String did, int msgType, int param) {
		IpcamClientInterface c = ipcamClientInterface;
		if (c != null) {
			c.BSMsgNotifyData(did, msgType, param);
		}
		PlayInterface p = playInterface;
		if (p != null) {
			p.callBackMessageNotify(did, msgType, param);
		}
	}

	@Override
	public void onUserParams(String did, String user1, String pwd1, String user2, String pwd2,
			String user3, String pwd3) {
		IpcamClientInterface c = ipcamClientInterface;
		if (c != null) {
			c.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
		}
	}

	@Override
	public void onCameraParams(String did, int resolution, int brightness, int contrast,
			int hue, int saturation, int flip, int mode) {
		PlayInterface p = playInterface;
		if (p != null) {
			p.callBackCameraParamNotify(did, resolution, brightness, contrast, hue, saturation,
					flip, mode);
		}
	}

	@Override
	public void onSnapshot(String did, byte[] jpeg, int len) {
		IpcamClientInterface c = ipcamClientInterface;
		if (c != null) {
			c.BSSnapshotNotify(did, jpeg, len);
		}
	}

	@Override
	public void onVideoData(String did, byte[] data, int type, int len, int width, int height) {
		PlayInterface p = playInterface;
		if (p != null) {
			p.callBaceVideoData(did, data, type, len, width, height);
		}
	}
}
