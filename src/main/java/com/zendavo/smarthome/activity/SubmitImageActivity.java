package com.zendavo.smarthome.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置头像: takes a picture or picks one, scales it down, saves it as a JPEG in lzjs/ in the
 * app's folder on the external storage and returns its file name as the "imageName" extra with
 * RESULT_OK; the callers read the file from that lzjs/ under that name.
 */
public class SubmitImageActivity extends BaseActivity implements View.OnClickListener {
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;
    /** the longer side of the saved picture at most */
    private static final int MAX_SIDE = 480;

    /** the button whose permissions were asked for, run again once they are granted */
    private int pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitimage);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_takephoto).setOnClickListener(this);
        findViewById(R.id.bt_pickphoto).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_takephoto:
                if (granted(TAKE_PHOTO)) {
                    takePhoto();
                }
                break;
            case R.id.bt_pickphoto:
                if (granted(PICK_PHOTO)) {
                    pickPhoto();
                }
                break;
        }
    }

    /**
     * The storage permission is asked for before Android 10 (saving in the app's folder needs it
     * before Android 4.4 only), the camera app needs the camera
     * permission (the app declares it). Missing ones are asked for; true when all are there.
     */
    private boolean granted(int action) {
        List<String> missing = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (action == TAKE_PHOTO && ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.CAMERA);
        }
        if (missing.isEmpty()) {
            return true;
        }
        pendingAction = action;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), action);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0 && requestCode == pendingAction) {
            if (requestCode == TAKE_PHOTO) {
                takePhoto();
            } else if (requestCode == PICK_PHOTO) {
                pickPhoto();
            }
        }
    }

    /** the camera app hands back a small picture in the "data" extra */
    private void takePhoto() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.misc_nocameraapp), Toast.LENGTH_SHORT).show();
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, PICK_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.misc_nogallery), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == TAKE_PHOTO && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (data.getData() != null) {
            bitmap = decode(data.getData());
        }
        String imageName = bitmap != null ? save(scale(bitmap)) : null;
        if (imageName == null) {
            Toast.makeText(this, getResources().getString(R.string.misc_imagesavefail), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("imageName", imageName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the picture at uri, already shrunk by a power of two close to MAX_SIDE.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap scale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width * MAX_SIDE / longer, height * MAX_SIDE / longer, true);
    }

    /**
     * Saves bitmap as lzjs/<time>.jpg in the app's folder on the external storage; returns the file
     * name, or null.
     */
    private String save(Bitmap bitmap) {
        File dir = new File(getExternalFilesDir(null) + "/lzjs/");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String imageName = System.currentTimeMillis() + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, imageName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return imageName;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
