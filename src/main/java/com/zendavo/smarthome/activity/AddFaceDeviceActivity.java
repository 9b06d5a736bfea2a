/*
 * A screen that registers a face device from the text in et_xlh and et_nikename. et_xlh can be
 * typed in or filled from CaptureActivity, which is launched by iv_saomiao with request code 100
 * and read back in onActivityResult. bt_add checks that both fields are non-empty and then calls
 * FaceUtil.addDevice with a callback. When the response JSON has a "data" object, the callback
 * opens FaceDeviceUserActivity with that object's device_id and name and closes this screen.
 */
package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.utils.FaceUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.zxing.activity.CaptureActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class AddFaceDeviceActivity  extends BaseActivity {
    @Bind(R.id.tv_back)
    TextView                                  tv_back;
    @Bind(R.id.tv_commit)
    TextView                                  tv_commit;
    @Bind(R.id.bt_add)
    Button                                    bt_add;
    @Bind(R.id.et_xlh)
    EditText                                  et_xlh;
    @Bind(R.id.et_nikename)
    EditText                                  et_nikename;
    @Bind(R.id.iv_saomiao)
    ImageView                                 iv_saomiao;

    /**
     * Holds the last scanned text, the same value written into et_xlh.
     */
    private String DeviceCode = null;
    private AddFaceDeviceActivity       context;
    private SweetAlertDialog          pDialog;
    private ErrorDialog.Builder       errbuilder;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addfacedevice);

        // The bind must follow setContentView, because the views are looked up in the layout it
        // inflates, and it must precede init, which uses tv_commit.
        ButterKnife.bind(this);

        context = this;
        init();
    }

    private void init() {
        // The commit item is hidden, and onClick has no case for it, so add() is reached only
        // through bt_add.
        tv_commit.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.bt_add, R.id.iv_saomiao})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_saomiao:
                Intent saomiao = new Intent();
                // The "type" extra is handed to CaptureActivity. The request code 100 is the one
                // onActivityResult matches.
                saomiao.putExtra("type", "1");
                saomiao.setClass(this.getApplicationContext(), CaptureActivity.class);
                startActivityForResult(saomiao, 100);
                break;
            case R.id.bt_add:
                add();
                break;
        }
    }
    private void add(){
        // Both values are trimmed, so text made only of spaces counts as empty.
        final String xlh = et_xlh.getText().toString().trim();
        final String nikename = et_nikename.getText().toString().trim();
        // et_xlh is checked first, so when both fields are empty only its toast appears.
        if (TextUtils.isEmpty(xlh)) {
            Toast.makeText(context,getResources().getString(R.string.setserial), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(nikename)) {
            Toast.makeText(context,getResources().getString(R.string.setnikename), Toast.LENGTH_SHORT).show();
            return;
        }
        // OkHttp runs this callback off the main thread. On failure it only prints, so the user
        // sees no message and stays on this screen.
        final Callback callback =new Callback(){
            @Override
            public void onFailure(Request request, IOException e) {
                System.out.println("onFailure");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A response body can be read once, so the whole text is taken here and reused.
                String result = response.body().string().toString();
                System.out.println("onResponse"+result);
                // the added device's people are managed next
                try {
                    // optJSONObject gives null when "data" is missing or is not an object, and
                    // then nothing happens. A missing device_id or name inside it throws
                    // JSONException, which is caught below.
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    if (data != null) {
                        Intent i = new Intent(context, FaceDeviceUserActivity.class);
                        i.putExtra("device_id", data.getInt("device_id"));
                        i.putExtra("device_name", data.getString("name"));
                        startActivity(i);
                        // Closing this screen means leaving FaceDeviceUserActivity does not return
                        // to the filled-in form.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The request is sent asynchronously, so add() returns before any response arrives.
        FaceUtil.addDevice(callback, xlh, nikename);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:	// 摄像头

                switch (resultCode)	{
                    case RESULT_OK:
                        Bundle bundle = data.getExtras();
                        // The scanned text replaces whatever was in et_xlh, and the user can still
                        // edit it before pressing bt_add.
                        String pictureInfo = bundle.getString("result").trim();
                        if(pictureInfo!=null){
                            DeviceCode = pictureInfo;
                            et_xlh.setText(DeviceCode);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the ViewBinder's unbind.
        ButterKnife.unbind(this);
    }
}
