/*
 * Shows the camera preview and reads QR and bar codes from it until one frame decodes. The camera
 * opens in onResume or after the permission is granted, and the preview starts once both the
 * camera and the surface exist, in either order. Each frame is asked for singly, decoded on a
 * background thread, and the outcome is posted back to the main thread, which asks for the next
 * frame or returns the text and finishes. The done flag blocks any reopen or frame request after a
 * result.
 */
package com.zendavo.smarthome.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;

import java.io.IOException;

/**
 * 扫一扫: shows the back camera and decodes its preview frames with zxing (QR codes and bar
 * codes). The first text read goes back to the caller as the "result" extra with RESULT_OK.
 * Without a camera, or without the camera permission, a toast says so and the screen closes.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;

    private SurfaceHolder holder;
    private boolean hasSurface = false;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Used only on the decode thread and reset after every attempt, so no state carries from one
     * frame to the next.
     */
    private MultiFormatReader reader = new MultiFormatReader();
    /** frames are decoded here, one at a time; the next frame is asked for after each */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Brings decode outcomes back to the main thread, where the camera is opened, driven and
     * closed.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true when a code is found and never goes back, so openCamera, requestFrame and found
     * all do nothing afterwards.
     */
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // Only the request is made here; onResume's openCamera returns early, and the camera opens
        // from the permission result instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array, which a cancelled request can give, counts as a refusal
            // and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                noCamera();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decodeThread.quit();
        super.onDestroy();
    }

    /**
     * Opens the back camera once the permission is there; the preview starts when the surface
     * exists too.
     */
    private void openCamera() {
        // Returns early if the camera is already open, as when both onResume and the permission
        // result call this, after a code was found, or while the permission is missing.
        if (camera != null || done
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // With no argument this opens the first back-facing camera or returns null if there is
            // none; a camera busy elsewhere throws instead, and both cases close the screen.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            noCamera();
            return;
        }
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            previewSize = parameters.getPreviewSize();
            // Turns only the on-screen image for portrait; the frames passed to onPreviewFrame
            // keep the camera's own orientation, which zxing reads as is.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Only one frame is delivered per call; each later frame must be asked for again
            // through requestFrame.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            closeCamera();
            noCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void noCamera() {
        Toast.makeText(this, getResources().getString(R.string.misc_capture_nocamera), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Runs on the main thread, as the camera was opened there. The size is copied into a final
     * local for the decode task, and a frame with no data or no known size just asks for the next
     * one so the loop does not stop.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        final Camera.Size size = previewSize;
        if (data == null || size == null) {
            requestFrame();
            return;
        }
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                // The outcome goes back to the main thread so that found and requestFrame touch
                // the camera only there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            found(text);
                        } else {
                            // A frame with no code asks for another; requestFrame does nothing
                            // once the camera is closed, which ends the loop after onPause.
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private void requestFrame() {
        if (camera != null && !done) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * The preview frame is NV21: its first width*height bytes are the luminance zxing reads.
     */
    private String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame from 0,0; for a 640x480 preview zxing reads the first
        // 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = reader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void found(String text) {
        // A second result arriving after the first is dropped, so setResult and finish run once.
        if (done) {
            return;
        }
        done = true;
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            if (camera != null) {
                startPreview();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
