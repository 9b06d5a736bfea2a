/*
 * Lets the user register a ZigBee scene switch. On creation it fetches the user's hosts. The user
 * picks a host from a wheel dialog, or the only host is used, then picks a scene through
 * ScenelistActivity's result and types a name and address code; commit validates these and sends
 * one signed GET. Each server call carries an MD5 signature built from stored tokens, a nonce and
 * a timestamp. When a reply carries one specific message literal, refresh or refresh1 exchanges
 * the refresh token, stores the new tokens and reruns getHost or addsensor.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.HostEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.WheelView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class AddZigBeeSceneActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous callbacks below can pass it as the Context for
     * preferences, dialogs and intents.
     */
    private AddZigBeeSceneActivity context;
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.rl_xzzj)
    RelativeLayout rl_xzzj;
    @Bind(R.id.rl_glqj)
    RelativeLayout rl_glqj;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.et_ajdzm)
    EditText et_ajdzm;
    @Bind(R.id.tv_zjdz)
    TextView tv_zjdz;
    @Bind(R.id.tv_glqj)
    TextView tv_glqj;



    /**
     * Holds the hosts from the last getallhost reply. A success replaces it and a failure resets
     * it to empty. Its size decides whether the host picker is shown and where commit reads the
     * host code.
     */
    private List<HostEntity.DataEntity> list = new ArrayList<>();
    /**
     * Holds the scene id returned by ScenelistActivity. It is empty until a result arrives, and
     * commit refuses to send while it is empty or null.
     */
    String modelId = "";
    private ErrorDialog.Builder errbuilder;
    private SweetAlertDialog pDialog;

    private String type;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addzigbeesceneactivity);
        ButterKnife.bind(this);
        context = this;

        // The host list is requested once per creation, and list stays empty until the reply
        // arrives.
        getHost();

    }

    /**
     * One handler serves the four bound clickable views; the view id chooses the action.
     */
    @OnClick({R.id.tv_back, R.id.tv_commit,R.id.rl_glqj,R.id.rl_xzzj})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                String name = et_name.getText().toString().trim();
                String ajdzm = et_ajdzm.getText().toString().trim();
                String deviceCodes;


                // With exactly one host, its code is used directly and getallhost hides the picker
                // row. Otherwise the code is whatever the picker wrote into tv_zjdz, which may
                // still be the placeholder text rejected below.
                if (list.size() == 1) {
                    deviceCodes = list.get(0).getDeviceCode();
                } else {
                deviceCodes = tv_zjdz.getText().toString().trim();
                }

                // The checks run in a fixed order and only the first failure is shown: name, host,
                // scene, then address code.
                if (TextUtils.isEmpty(name)) {
                    failed(getResources().getString(R.string.inputname));
                } else if (TextUtils.isEmpty(deviceCodes) || getResources().getString(R.string.sethostaddress).equals(deviceCodes)) {
                    failed(getResources().getString(R.string.inputhost));
                } else if (TextUtils.isEmpty(modelId)) {
                    failed(getResources().getString(R.string.setbandmodel));
                } else if (TextUtils.isEmpty(ajdzm)) {
                    failed(getResources().getString(R.string.setajdzm));
                } else {
                    addsensor(deviceCodes, modelId, name, ajdzm);
                }
                break;
            case R.id.rl_glqj:
                // Request code 1 is the one onActivityResult handles, so changing either side
                // alone would lose the chosen scene.
                startActivityForResult(new Intent(context, ScenelistActivity.class), 1);
                break;
            case R.id.rl_xzzj:

                // Builds one label per host from its nickname, the last six characters of its code
                // and its status. For example, nickname Hall, code 00AB12345678 and status 1 give
                // Hall(345678) followed by the online string; any status other than 1 shows as
                // offline. An empty list gives a dialog with no items.
                String[] plants = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    String codes = list.get(i).getDeviceCode();
                    String deviceCode = codes.substring(codes.length() - 6, codes.length());
                    String str = "(" + deviceCode
                            + ") "
                            + ("1".equals(list.get(i).getStatus()) ? getResources().getString(R.string.online) : getResources().getString(R.string.offline));
                    plants[i] = list.get(i).getNickName() + str;
                }

                showDialog(plants,getResources().getString(R.string.inputhost1));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as backing out of the scene list, leaves the
        // previous scene choice untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // If the extra is absent, modelId becomes null, which the commit check
                        // treats the same as empty.
                        modelId = data.getStringExtra("modelId");
                        String modelName = data.getStringExtra("modelName");
                        tv_glqj.setText(modelName);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Holds the list position chosen in the wheel dialog. It is -1 before any dialog opens and is
     * reset to 0 on each open, so confirming without scrolling picks the first host.
     */
    private int indexs = -1;
    private void showDialog(final String[] plants,String dialogTitle) {
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(Arrays.asList(plants));
        wv.setSeletion(0);
        indexs = 0;
        // For example, a reported selectedIndex of 3 maps to list index 1.
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // the wheel is padded by the offset of 2 above the first item
                indexs = selectedIndex - 2;
            }
        });
        new AlertDialog.Builder(this, R.style.buttonDialog)
                .setTitle(dialogTitle)
                .setView(outerView)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bounds check drops a wheel position outside list, and in that case
                        // tv_zjdz stays unchanged. The label gets the full device code, not the
                        // six-character form shown in the wheel.
                        if (indexs >= 0 && indexs < list.size()) {
                            tv_zjdz.setText(list.get(indexs).getDeviceCode());
                        }
                    }
                })
                .show();

    }

    /**
     * Joins access token, fresh nonce, timestamp and user code in this fixed order, appends
     * Constants.SIGNMANTISSA, then MD5-hashes and lowercases the result. The token is re-read from
     * preferences on each call, so a retry after a refresh signs with the new token.
     */
    private void addsensor(String deviceCode, String modelId, String nickName, String ajdzm) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String params = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(params).toLowerCase();
        addsensor(accessToken, nonce, timestamp, userCode, sign, deviceCode, modelId, nickName, ajdzm);
    }

    private void addsensor(String access_token, String nonce, String timestamp, final String userCode, String sign, final String deviceCode, final String modelId, final String nickName, final String ajdzm) {

        if (WifiUtil.isConnectivity(context)) {
            OkHttpClient client = new OkHttpClient();

            // Only the address code and nickname pass through Uri.encode; the host code and scene
            // id are inserted as they are.
            String url = Constants.getServer() + "/"
                    + "device/v1.0/addZigbeeSceneSwitch.action?hostCode=" + deviceCode + "&addressCode=" + Uri.encode(ajdzm) + "&nickName=" + Uri.encode(nickName) + "&sceneId=" + modelId;

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access_token", access_token)
                    .addHeader("nonce", nonce)
                    .addHeader("timestamp", timestamp)
                    .addHeader("userCode", userCode)
                    .addHeader("sign", sign)
                    .build();
            Call call = client.newCall(request);

            // enqueue returns at once and reports back on OkHttp's worker thread. A transport
            // failure shows no message and leaves the screen open.
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String string = response.body().string().toString();
                    System.err.println(string);

                    // An empty body is skipped. On success the screen closes. If the message
                    // equals the literal compared below, the tokens are refreshed and refresh1
                    // retries with the same arguments. Any other failure message is dropped.
                    if (!TextUtils.isEmpty(string)) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(string);
                            boolean success = object.getBoolean("success");
                            String message = object.getString("message");
                            if (success) {
                                finish();
                            } else if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                // Unlike the request signature, this one covers only the refresh
                                // token and user code, although nonce and timestamp are still
                                // sent.
                                String params = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(params).toLowerCase();
                                refresh1(nonce, timestamp, sign, refreshToken, usercode, deviceCode, modelId, nickName, ajdzm);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }

            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Exchanges the refresh token for new tokens. On success it saves both before calling
     * addsensor again, which must come after the save because that overload reads accessToken from
     * preferences to sign the retry. If the server answers with the literal checked below, login
     * is opened; other rejections show nothing.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String deviceCode, final String modelId, final String nickName, final String ajdzm) {

        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {

                    if (null != responseEntity) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            addsensor(deviceCode, modelId, nickName, ajdzm);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Signs the same way as addsensor, then calls getallhost with an empty device code. refresh
     * calls this again once the new tokens are saved.
     */
    private void getHost() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String params = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(params).toLowerCase();
        getallhost(accessToken, nonce, timestamp, userCode, sign, "");
    }

    private void getallhost(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode) {

        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, new retrofit.Callback<HostEntity>() {
                @Override
                public void success(HostEntity responseEntity, retrofit.client.Response response) {

                    if (null != responseEntity) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // When exactly one host comes back, the picker row is hidden because
                            // commit then reads that host's code directly.
                            list = responseEntity.getData();

                            if (list.size() == 1) {
                                rl_xzzj.setVisibility(View.GONE);
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String params = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(params).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, usercode);

                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // After a failed fetch the list is empty, so the picker opens with no items
                    // and commit falls back to tv_zjdz.
                    list = new ArrayList<>();

                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Mirrors refresh1 but retries getHost instead of the switch request. Saving the tokens before
     * the retry matters for the same reason.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {

        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {

                    if (null != responseEntity) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getHost();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Each call builds and shows a new dialog titled with the message, and errbuilder keeps only
     * the latest builder.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

}
