/*
 * Shows a QR code holding the Wi-Fi name and password passed in the intent, plus the stored user
 * phone, as a small JSON object. onCreate reads these inputs and builds the text, with escapeJson
 * guarding the two intent values. It then hands the text to createImage, which renders the code
 * into a 400 by 400 bitmap. The confirm button moves on to RobotActivity and closes this screen.
 */
package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.SystemBarUtils;

import java.util.Hashtable;

/**
 * 二维码配网
 */
public class QRCodeActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.qrcode)
    ImageView qrcode;
    private QRCodeActivity context;
    private String ssid;
    private String psw;
    private String txt;
    private String userPhone;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);
        context = this;
        ssid = getIntent().getStringExtra("ssid");
        psw = getIntent().getStringExtra("psw");
        userPhone = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        SystemBarUtils.initSystemBar(context, R.color.colorAccent);
        // The JSON is assembled by hand, so quotes or backslashes in ssid or psw must be escaped
        // to keep it valid; userPhone is inserted as read.
        txt = "{\"company\": \"examplevendor\",\"ssid\":\"" + escapeJson(ssid) + "\",\"psw\":\"" + escapeJson(psw) +
                "\",\"data\":{\"userPhone\":\"" + userPhone + "\"}}";
        qrcode.setImageBitmap(createImage(txt));
    }

    private static String escapeJson(String s) {
        // Backslashes are doubled before quotes are escaped, otherwise the backslashes added for
        // quotes would be doubled too; a"b\ becomes a\"b\\. String.valueOf turns a missing extra
        // into the text null instead of throwing.
        return String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // 生成二维码Bitmap
    private Bitmap createImage(String text) {
        int QR_WIDTH = 400;
        int QR_HEIGHT = 400;
        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        try {
            //生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            com.google.zxing.qrcode.QRCodeWriter qrCodeWriter = new QRCodeWriter();
            qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);

            //二维矩阵转为一维像素数组,也就是一直横着排了
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The character-set hint makes non-ASCII names and passwords encode as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Pixels are stored row by row, so the module at x 5, y 2 lands at 2 * 400 + 5
                    // = 805; set modules become opaque black and all others opaque white.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // The stride equals the width because the array holds the rows back to back with no
            // padding.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            // On an encoding error the bitmap is returned without any pattern drawn, so the screen
            // shows an empty image.
            e.printStackTrace();
        }
        return bitmap;
    }

    @OnClick({R.id.tv_back, R.id.tv_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                Intent intent = new Intent(context, RobotActivity.class);
                startActivity(intent);
                // Finishing after starting RobotActivity removes this screen from the back stack,
                // so going back skips it.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
