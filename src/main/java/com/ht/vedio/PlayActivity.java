/*
 * Turns one camera's stream into bitmaps on screen. onCreate registers with BridgeService and
 * requests the stream, connecting first if that fails; callBackMessageNotify repeats the request
 * once the camera is online. Frames and states arrive on the library's threads and reach the views
 * only through mHandler: what 1 carries a bitmap, what 2 a state index in arg1.
 */
package com.ht.vedio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevo.demo.BridgeService;
import com.weldevo.demo.utils.SystemValue;
import com.zendavo.smarthome.R;

import java.nio.ByteBuffer;

import vstc2.nativecaller.NativeCaller;

/**
 * The live picture of one camera, the one in SystemValue (DID, user name, password). The stream
 * starts at once when the camera is connected; otherwise the camera is connected first and the
 * stream starts when it comes online. Connection states show under the picture.
 */
public class PlayActivity extends Activity implements BridgeService.PlayInterface {

	private static final int STREAM_TYPE = 10;

	/** The state texts, indexed by NativeCaller.PPPP_STATUS_*. */
	private static final int[] STATES = { R.string.pppp_status_connecting,
			R.string.pppp_status_initialing, R.string.pppp_status_online,
			R.string.pppp_status_connect_failed, R.string.pppp_status_disconnect,
			R.string.pppp_status_invalid_id, R.string.device_not_on_line,
			R.string.pppp_status_connect_timeout };

	private String strDID;
	private String strName;
	private String strPwd;
	private ImageView videoView;
	private TextView stateView;

	// One frame at a time: frames arriving before the last one is shown are dropped.
	private volatile boolean bDisplayFinished = true;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				videoView.setImageBitmap((Bitmap) msg.obj);
				bDisplayFinished = true;
				break;
			case 2:
				// A state outside STATES, such as -1 or 8, shows the unknown text instead.
				stateView.setText(msg.arg1 >= 0 && msg.arg1 < STATES.length ? getString(STATES[msg.arg1])
						: getString(R.string.pppp_status_unknown));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		strDID = SystemValue.deviceId;
		strName = SystemValue.deviceName;
		strPwd = SystemValue.devicePass;
		videoView = (ImageView) findViewById(R.id.iv_play_video);
		stateView = (TextView) findViewById(R.id.tv_play_state);
		((TextView) findViewById(R.id.tv_play_title)).setText(strName);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		BridgeService.setPlayInterface(this);
		// A negative result means the stream could not start yet; StartPPPP connects, and the
		// ONLINE state then repeats the stream request in callBackMessageNotify.
		if (NativeCaller.StartPPPPLivestream(strDID, STREAM_TYPE, 1) < 0) {
			NativeCaller.StartPPPP(strDID, strName, strPwd, 1, "");
		}
	}

	@Override
	protected void onDestroy() {
		// The listener goes first so no frame reaches this screen while the stream stops; removing
		// queued messages keeps the handler from setting views of a destroyed screen.
		BridgeService.setPlayInterface(null);
		NativeCaller.StopPPPPLivestream(strDID);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width,
			int height) {
		// Drops other cameras' frames and any frame that comes while the previous bitmap still
		// waits for the main thread; mHandler sets the flag back after showing it.
		if (!did.equals(strDID) || !bDisplayFinished) {
			return;
		}
		bDisplayFinished = false;
		Bitmap bmp;
		if (h264Data == NativeCaller.VIDEO_TYPE_YUV420) {
			// RGB_565 uses two bytes per pixel, so a 640 x 480 frame needs 614400 bytes.
			byte[] rgb = new byte[width * height * 2];
			NativeCaller.YUV4202RGB565(videobuf, rgb, width, height);
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bmp.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
		} else {
			// Any other type is decoded as a compressed image from its first len bytes.
			bmp = BitmapFactory.decodeByteArray(videobuf, 0, len);
		}
		mHandler.obtainMessage(1, bmp).sendToTarget();
	}

	/**
	 * Audio, picture settings and raw H264 data are not used on this screen.
	 */
	@Override
	public void callBackAudioData(byte[] pcm, int len) {
	}

	@Override
	public void callBackCameraParamNotify(String did, int resolution, int brightness,
			int contrast, int hue, int saturation, int flip, int mode) {
	}

	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
		if (!did.equals(strDID) || msgType != NativeCaller.MSG_NOTIFY_TYPE_PPPP_STATUS) {
			return;
		}
		if (param == NativeCaller.PPPP_STATUS_ON_LINE) {
			NativeCaller.StartPPPPLivestream(strDID, STREAM_TYPE, 1);
		}
		mHandler.obtainMessage(2, param, 0).sendToTarget();
	}

	@Override
	public void callBackH264Data(byte[] h264, int type, int size) {
	}

	@Override
	public void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
	}
}
