/*
 * A form that adds a person to the face device whose id comes in the "device_id" intent extra.
 * bt_add requires et_name and et_phone, reads the optional et_idno, and sends all three with the
 * device id through FaceUtil.addDevicePerson. The callback only prints the result, and the screen
 * stays open afterwards.
 */
package com.zendavo.smarthome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class AddFaceDeviceUserActivity  extends BaseActivity {
    @Bind(R.id.tv_back)
    TextView                                  tv_back;
    @Bind(R.id.tv_commit)
    TextView                                  tv_commit;
    @Bind(R.id.bt_add)
    Button                                    bt_add;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.et_idno)
    EditText et_idno;

    private String DeviceCode = null;
    private AddFaceDeviceUserActivity       context;
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder       errbuilder;
    /**
     * Read once in onCreate. It is 0 when the starting intent has no "device_id" extra.
     */
    int device_id;
    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addfacedeviceuser);

        ButterKnife.bind(this);

        context = this;
        device_id = getIntent().getIntExtra("device_id",0);
        init();
    }

    private void init() {
        // With the commit item hidden, only tv_back and bt_add lead anywhere.
        tv_commit.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.bt_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_add:
                add();
                break;
        }
    }
    private void add(){
         String name = et_name.getText().toString().trim();
         String phone = et_phone.getText().toString().trim();
        // Name is checked before phone, so only the first missing value gets a toast. et_idno may
        // be left empty.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context,getResources().getString(R.string.setfaceusername), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context,getResources().getString(R.string.setfaceuserphone), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reading et_idno after the checks means an empty value is sent as an empty string.
        String idno = et_idno.getText().toString().trim();
        final Callback callback =new Callback(){
            @Override
            public void onFailure(Request request, IOException e) {
                System.out.println("onFailure");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string().toString();
                System.out.println("onResponse"+result);
                try {
                    JSONObject jsonRoot = new JSONObject(result);
                    jsonRoot.optInt("objRes",0);
                }catch (Exception e){

                }
            }
        };
        // The request is asynchronous. add() returns at once, and the fields keep their text after
        // sending.
        FaceUtil.addDevicePerson(callback,device_id,name,phone,idno);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields through the ViewBinder's unbind after the activity is
        // destroyed.
        ButterKnife.unbind(this);
    }
}
