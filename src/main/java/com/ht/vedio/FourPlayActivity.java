/*
 * Shows thumbnail previews from up to six online cameras and opens full playback when one is
 * tapped. onCreate keeps the cameras whose state is online from the application's shared list and
 * registers this activity as the bridge's play callback. surfaceChanged starts a live stream for
 * each of those cameras, and onDestroy stops them. Each frame reaches callBaceVideoData, which
 * keeps it in fields and posts a message; mHandler decodes it on the main thread and puts it in
 * the slot matching that camera's index in onlinelist. bDisplayFinished drops new frames while one
 * is still waiting to be shown.
 */
package com.ht.vedio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.video.dao.Video;
import com.weldevo.demo.BridgeService;
import com.weldevo.demo.utils.AudioPlayer;
import com.weldevo.demo.utils.CustomBuffer;
import com.weldevo.demo.utils.SystemValue;
import com.zendavo.smarthome.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import vstc2.nativecaller.NativeCaller;

public class FourPlayActivity extends Activity implements BridgeService.PlayInterface,
		View.OnClickListener {
	/**
	 * Read and cleared only in callBaceVideoData; when true, a YUV420 frame is also converted into
	 * mBmp there.
	 */
	private boolean isTakepic = false;
	/**
	 * Replaced by 10 in surfaceChanged before any stream is started.
	 */
	private int streamType = 3;
	private AudioPlayer audioPlayer = null;
	private CustomBuffer AudioBuffer = null;
	private SurfaceView playSurface = null;
	private SurfaceHolder playHolder = null;
	private surfaceCallback videoCallback = new surfaceCallback();
	/**
	 * Latest frame handed from the callback to mHandler; the array is stored by reference, not
	 * copied.
	 */
	private byte[] videodata = null;
	private int videoDataLen = 0;
	/**
	 * Set only from decoded JPEG sizes and used only in the log line of callBaceVideoData.
	 */
	private int nVideoWidth = 0;
	private int nVideoHeight = 0;
	/**
	 * False from the moment a frame is accepted until mHandler has handled its message.
	 */
	private boolean bDisplayFinished = true;
	public int nVideoWidths = 0;// 视频的宽度
	public int nVideoHeights = 0;// 视频的高度
	private Bitmap mBmp;
	private String strDID = null;
	private ImageView video1, video2, video3, video4, video5, video6;
	private TextView room1, room2, room3, room4, room5, room6;
	private Appdate appdate;
	/**
	 * Order matters: the camera at index n fills slot n+1 and is what a tap on picture n+1 opens.
	 */
	private ArrayList<Video> onlinelist = new ArrayList<Video>();
	Bitmap bitmap = null;

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and can touch the
	 * views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String did = bundle.getString("did");
			switch (msg.what) {
			case 1:
				// RGB565 takes 2 bytes per pixel, so a 640x480 frame needs 640*480*2 = 614400
				// bytes.
				byte[] rgb = new byte[nVideoWidths * nVideoHeights * 2];
				NativeCaller.YUV4202RGB565(videodata, rgb, nVideoWidths,
						nVideoHeights); // 转换为RGB565的格式

				ByteBuffer buffer = ByteBuffer.wrap(rgb);
				mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights,
						Bitmap.Config.RGB_565);
				mBmp.copyPixelsFromBuffer(buffer);
				// Scaling to the same size keeps the dimensions; the 0.4 matrix below then turns
				// 640x480 into 256x192.
				bitmap = Bitmap.createScaledBitmap(mBmp, nVideoWidths,
						nVideoHeights, true);
				int k = 0;
				Matrix matrix = new Matrix();
				matrix.postScale(0.4f, 0.4f); // 长和宽放大缩小的比例
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);

				// k is the camera's position in onlinelist, and a slot is filled only where that
				// camera's uid matches did. Positions 6 and beyond are counted but never
				// displayed.
				for (Video s : onlinelist) {
					if (did.equals(s.getUid()) && 0 == k) {
						video1.setImageBitmap(bitmap);
						room1.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 1 == k) {
						video2.setImageBitmap(bitmap);
						room2.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 2 == k) {
						video3.setImageBitmap(bitmap);
						Log.e("a", s.getRoonName());
						room3.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 3 == k) {
						video4.setImageBitmap(bitmap);
						room4.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 4 == k) {
						video5.setImageBitmap(bitmap);
						room5.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 5 == k) {
						video6.setImageBitmap(bitmap);
						room6.setText(s.getRoonName());
					}
					k++;

				}
				break;
			case 2:
				// Any frame that is not YUV420 is decoded as a compressed image; if decoding
				// fails, the break still reaches the flag reset below, so later frames are not
				// blocked.
				mBmp = BitmapFactory
						.decodeByteArray(videodata, 0, videoDataLen);
				if (mBmp == null) {
					break;
				}
				nVideoWidth = mBmp.getWidth();
				nVideoHeight = mBmp.getHeight();
				int i = 0;
				Matrix matrix1 = new Matrix();
				// Half size on each side: a 640x480 frame becomes 320x240.
				matrix1.postScale(0.5f, 0.5f); // 长和宽放大缩小的比例
				mBmp = Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(),
						mBmp.getHeight(), matrix1, true);
				for (Video s : onlinelist) {
					if (did.equals(s.getUid()) && 0 == i) {
						video1.setImageBitmap(mBmp);
						room1.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 1 == i) {
						video2.setImageBitmap(mBmp);
						room2.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 2 == i) {
						video3.setImageBitmap(mBmp);
						room3.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 3 == i) {
						video4.setImageBitmap(mBmp);
						room4.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 4 == i) {
						video5.setImageBitmap(mBmp);
						room5.setText(s.getRoonName());

					} else if (did.equals(s.getUid()) && 5 == i) {
						video6.setImageBitmap(mBmp);
						room6.setText(s.getRoonName());
					}
					i++;

				}
				break;

			default:
				break;
			}
			// Runs after every message type, which re-opens callBaceVideoData for the next frame.
			bDisplayFinished = true;

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fourplay);
		findview();
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
		BridgeService.setPlayInterface(FourPlayActivity.this);

		BridgeService.setPlayInterface(FourPlayActivity.this);

		playHolder = playSurface.getHolder();
		playHolder.setFormat(PixelFormat.RGB_565);
		playHolder.addCallback(videoCallback);
		// The application object holds the shared camera list, the selected camera and the list of
		// open activities.
		appdate = (Appdate) this.getApplicationContext();
		this.appdate.activities.add(this);
		// Needs appdate set above. It must fill onlinelist before surfaceChanged walks it to start
		// streams.
		setonlinelist();
	}

	@Override
	protected void onDestroy() {
		// Unregister first so no further frames are sent to this activity while it is torn down.
		BridgeService.setPlayInterface(null);
		// the live streams that surfaceChanged started
		for (Video vedio : onlinelist) {
			NativeCaller.StopPPPPLivestream(vedio.getUid());
		}
		this.appdate.activities.remove(this);

		if (mBmp != null && mBmp.isRecycled() == false) {
			Log.e("r", "r");
			mBmp.recycle();
			mBmp = null;
		}
		if (bitmap != null && bitmap.isRecycled() == false) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();

	}

	@Override
	public void callBaceVideoData(String did, byte[] videobuf, int h264Data,
			int len, int width, int height) {
		Log.d("info", "Call " + "VideoData..." + "h264Data: " + h264Data
				+ " len: " + len + " videobuf len: " + videobuf.length
				+ "width==" + nVideoWidth + "height==" + nVideoHeight);
		// A frame that arrives before the previous one is displayed is dropped rather than queued.
		if (bDisplayFinished == false) {
			Log.d("info", "return bDisplayFinished");
			return;
		} else {
			bDisplayFinished = false;
		}
		this.videodata = videobuf;
		this.videoDataLen = len;
		this.nVideoWidths = width;
		this.nVideoHeights = height;
		// did travels in the message so the handler can find which camera's slot to fill.
		Bundle bundle = new Bundle();
		bundle.putString("did", did);
		Message msg = new Message();
		msg.setData(bundle);
		// YUV420 takes message 1; anything else is decoded as JPEG (message 2).
		if (h264Data == NativeCaller.VIDEO_TYPE_YUV420) {
			Log.i("info", "h264Data....");
			if (isTakepic == true) {
				isTakepic = false;
				byte[] rgb = new byte[width * height * 2];
				NativeCaller.YUV4202RGB565(videobuf, rgb, width, height); // 转换为RGB565的格式

				ByteBuffer buffer = ByteBuffer.wrap(rgb);
				mBmp = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				mBmp.copyPixelsFromBuffer(buffer);
			}
			msg.what = 1;

		} else {
			Log.i("info", "MJPEG....");
			msg.what = 2;
		}
		mHandler.sendMessage(msg);

	}

	@Override
	public void callBackAudioData(byte[] pcm, int len) {

	}

	@Override
	public void callBackCameraParamNotify(String did, int resolution,
			int brightness, int contrast, int hue, int saturation, int flip,
			int mode) {
		System.out.println(did);
	}

	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
		System.out.println(did);
	}

	@Override
	public void callBackH264Data(byte[] h264, int type, int size) {

	}

	@Override
	public void callBackVideoData(byte[] videobuf, int h264Data, int len,
			int width, int height) {

	}

	public void findview() {
		// This surface is not drawn on here; its holder only triggers surfaceChanged, which starts
		// the streams.
		playSurface = (SurfaceView) findViewById(R.id.surfaceView2);
		playSurface.setBackgroundColor(Color.BLACK);
		video1 = (ImageView) findViewById(R.id.picture1);
		video2 = (ImageView) findViewById(R.id.picture2);
		video3 = (ImageView) findViewById(R.id.picture3);
		video4 = (ImageView) findViewById(R.id.picture4);
		video5 = (ImageView) findViewById(R.id.picture5);
		video6 = (ImageView) findViewById(R.id.picture6);
		room1 = (TextView) findViewById(R.id.roomname1);
		room2 = (TextView) findViewById(R.id.roomname2);
		room3 = (TextView) findViewById(R.id.roomname3);
		room4 = (TextView) findViewById(R.id.roomname4);
		room5 = (TextView) findViewById(R.id.roomname5);
		room6 = (TextView) findViewById(R.id.roomname6);
		video1.setOnClickListener(this);
		video2.setOnClickListener(this);
		video3.setOnClickListener(this);
		video4.setOnClickListener(this);
		video5.setOnClickListener(this);
		video6.setOnClickListener(this);

	}

	private class surfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// surfaceChanged can fire more than once, and each call starts the streams for every
			// online camera again.
			if (holder == playHolder) {
				streamType = 10;
				// start a live stream for every online camera
				for (Video vedio : onlinelist) {
					NativeCaller.StartPPPPLivestream(vedio.getUid(),
							streamType, 1);

				}

			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

	}

	private void getCamerPaarams() {
		// Asks the native layer for the camera parameters of strDID.
		NativeCaller.PPPPGetSystemParams(strDID, NativeCaller.GET_PARAMS_CAMERA);
	}

	private void setonlinelist() {
		// Keeps cameras whose state text equals the localized online string, in the order of
		// appdate.arrayList.
		if (!appdate.arrayList.isEmpty()) {
			for (Video vedios : appdate.arrayList) {
				if (getResources().getString(R.string.pppp_status_online)
						.equals(vedios.getState())) {
					Video s = new Video();

					s = vedios;
					Log.e("a", vedios.getState());
					onlinelist.add(s);
				}
			}
		}
	}

	public void toPlayActivity() {
		// The chosen camera's uid, name and password go into SystemValue's static fields before
		// PlayActivity is started.
		SystemValue.deviceId = appdate.vedio.getUid();
		SystemValue.deviceName = appdate.vedio.getVedioName();
		SystemValue.devicePass = appdate.vedio.getPassword();
		Intent intent = new Intent(this, PlayActivity.class);
		startActivity(intent);
		// Set after startActivity, once the new activity has been requested.
		appdate.Activity = 3;
	}

	@Override
	public void onClick(View v) {
		// Pictures 1 to 6 map to onlinelist indexes 0 to 5. With fewer online cameras, get throws,
		// the empty catch swallows it and the tap does nothing.
		switch (v.getId()) {
		case R.id.picture1:
			try {
				appdate.vedio = onlinelist.get(0);

				toPlayActivity();
			} catch (Exception e) {

			}
			break;
		case R.id.picture2:
			try {
				appdate.vedio = onlinelist.get(1);

				toPlayActivity();
			} catch (Exception e) {

			}

			break;
		case R.id.picture3:
			try {
				appdate.vedio = onlinelist.get(2);

				toPlayActivity();
			} catch (Exception e) {

			}
			break;
		case R.id.picture4:
			try {
				appdate.vedio = onlinelist.get(3);

				toPlayActivity();
			} catch (Exception e) {

			}
			break;
		case R.id.picture5:
			try {
				appdate.vedio = onlinelist.get(4);

				toPlayActivity();
			} catch (Exception e) {

			}
			break;
		case R.id.picture6:
			try {
				appdate.vedio = onlinelist.get(5);

				toPlayActivity();
			} catch (Exception e) {

			}
			break;
		default:
			break;

		}

	}
}
