/*
 * Lets the user rename one device, read or write its network number and channel, and start a
 * config request, all through signed server calls. The device code and current name arrive as
 * intent extras; onCreate shows the name and queries the stored values for the et_zhuji fields.
 * Each server action is split in two: a wrapper that reads the access token and user code from
 * SharedPreferences and signs them, and a call method that checks connectivity and sends the
 * request with deviceCode. When a reply's message is 超时了, a matching refresh method gets new
 * tokens, saves them and calls the wrapper again, so the retry is signed with the new token; a
 * refresh rejected with refreshToken令牌失效 opens LoginActivity. Every outcome is shown through
 * failed, which builds a dialog with one button.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.HostNetEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetHostActivity extends BaseActivity {

    @Bind(R.id.left_button)
    TextView left_button;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.bt_name)
    Button bt_name;
    /**
     * Rebuilt on every failed call; only the latest builder is kept.
     */
    private ErrorDialog.Builder errbuilder;
    @Bind(R.id.bt_chaxun)
    Button bt_chaxun;
    @Bind(R.id.et_zhongduan1)
    EditText et_zhongduan1;
    @Bind(R.id.et_zhongduan2)
    EditText et_zhongduan2;
    @Bind(R.id.et_zhuji1)
    EditText et_zhuji1;
    @Bind(R.id.et_zhuji2)
    EditText et_zhuji2;
    @Bind(R.id.bt_peizhi)
    Button bt_peizhi;
    @Bind(R.id.bt_xieru1)
    Button bt_xieru1;
    @Bind(R.id.bt_xieru2)
    Button bt_xieru2;
    /**
     * Set to this in onCreate before any request, because the wrappers and callbacks read
     * preferences and build dialogs through it.
     */
    private SetHostActivity context;
    /**
     * Progress dialog of the latest query. Each query replaces it, and the reply's callback
     * dismisses whatever this field holds when the reply arrives.
     */
    private SweetAlertDialog pDialog;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sethost);
        // Binding must come before et_name.setText below, because the fields stay null until
        // SetHostActivity$$ViewBinder.bind fills them.
        ButterKnife.bind(this);
        context = this;
        // deviceCode is sent with every request. If the extra is absent, getStringExtra returns
        // null and that null is passed to the API.
        deviceCode = getIntent().getStringExtra("deviceCode");
        nikeName = getIntent().getStringExtra("name");
        et_name.setText(nikeName);
        // Runs the query right away, so the et_zhuji fields show the server's stored values
        // without the user pressing bt_chaxun.
        queryNetworkNumber();
    }


    private String DeviceCode = null;
    private String deviceCode;
    /**
     * Used only to prefill et_name; a successful rename does not update it.
     */
    private String nikeName;

    @OnClick({R.id.left_button, R.id.bt_name, R.id.bt_chaxun, R.id.bt_peizhi, R.id.bt_xieru1, R.id.bt_xieru2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.bt_name:
                // The text is trimmed, so a name made only of spaces counts as empty and shows the
                // setzhujiming prompt instead of sending a request.
                String name = et_name.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    modifyNickname(name);
                } else {
                    failed(getResources().getString(R.string.setzhujiming));
                }
                break;
            case R.id.bt_chaxun:
                queryNetworkNumber();
                break;
            case R.id.bt_peizhi:
                config();
                break;
            case R.id.bt_xieru1:
                // The et_zhongduan pair is written with type "2" and the et_zhuji pair with "1".
                // The value "1" is also the type that queryNetworkNumber reads into the et_zhuji
                // fields.
                String zhongduan1 = et_zhongduan1.getText().toString().trim();
                String zhongduan2 = et_zhongduan2.getText().toString().trim();
                // The first field is checked before the second, so when both are empty only the
                // setwangluohao message appears. The server is contacted only when both fields are
                // non-blank after trimming.
                if (TextUtils.isEmpty(zhongduan1)) {
                    failed(getResources().getString(R.string.setwangluohao));
                } else if (TextUtils.isEmpty(zhongduan2)) {
                    failed(getResources().getString(R.string.setxingdao));
                } else {
                    setNetworkNumber(zhongduan1, zhongduan2, "2");
                }
                break;
            case R.id.bt_xieru2:
                String zhuji1 = et_zhuji1.getText().toString().trim();
                String zhuji2 = et_zhuji2.getText().toString().trim();
                if (TextUtils.isEmpty(zhuji1)) {
                    failed(getResources().getString(R.string.setwangluohao));
                } else if (TextUtils.isEmpty(zhuji2)) {
                    failed(getResources().getString(R.string.setxingdao));
                } else {
                    setNetworkNumber(zhuji1, zhuji2, "1");
                }
                break;
        }
    }


    /***
     * 修改主机昵称
     *
     * @param name
     */
    private void modifyNickname(final String name) {
        // The signature covers the access token, nonce, timestamp and user code, but not the
        // device code or the name. Example: token "abc", nonce "n1", timestamp "t1" and user "u7"
        // give "access_token=abc&nonce=n1&timestamp=t1&userCode=u7", followed by
        // Constants.SIGNMANTISSA; that string is hashed with Md5 and lowercased.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        // A new nonce and timestamp are made on each call, so a retry after a refresh is signed
        // again instead of reusing these values.
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String code = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(code).toLowerCase();

        modifyHostNickname(accessToken, nonce, timestamp, userCode, sign, name);
    }

    /**
     * Sends the signed request only when WifiUtil.isConnectivity reports a connection. Otherwise
     * it shows networksuck and sends nothing.
     */
    private void modifyHostNickname(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final String name) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().modifyHostNickname(access_token, nonce, timestamp, userCode, sign, deviceCode, name, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    // A null body shows networkanomaly, the same message as a transport failure in
                    // failure below.
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // failed is also used to report success; all it does is show the text
                            // in a dialog.
                            failed(getResources().getString(R.string.setsuccess));
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message starts a token refresh; any other
                            // unsuccessful reply shows nothing.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                // The refresh signature covers only refreshToken and userCode. The
                                // nonce and timestamp made above are sent with the request but are
                                // not part of the signed string.
                                String code = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign = md5.getMD5ofStr(code).toLowerCase();
                                // name is passed along so refresh1 can repeat the rename after it
                                // saves the new tokens.
                                refresh1(nonce, timestamp, sign, refreshToken, userCode, name);
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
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
     * Refresh step for the rename path. On success it saves both new tokens before calling
     * modifyNickname, which reads accessToken back from preferences, so the tokens must be saved
     * before the retry.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String name) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    // A null reply, like a transport failure below, ends the chain here: no dialog
                    // is shown and nothing is retried.
                    if (responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            modifyNickname(name);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this message sends the user to LoginActivity, and this activity
                            // stays open underneath it.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /***
     * 查询网络号，网络通道
     */
    private void queryNetworkNumber() {
        // Signs the same way as modifyNickname. The no-argument form is the one that onCreate,
        // bt_chaxun and refresh call.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String code = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(code).toLowerCase();
        queryNetworkNumber(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * Of all the actions here, only this one shows a progress dialog, and it opens before the
     * request so it covers the whole round trip.
     */
    private void queryNetworkNumber(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign) {
        if (WifiUtil.isConnectivity(context)) {
            //显示加载框
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.get));
            // Cancelable, so the user can close it with back while the request is still pending.
            // The callback still runs later and calls dismiss on it.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().queryNetworkNumber(access_token, nonce, timestamp, userCode, sign, deviceCode, "1", new Callback<HostNetEntity>() {
                // The "1" sent with this request matches the type that bt_xieru2 writes, and the
                // reply fills the et_zhuji fields. The et_zhongduan fields are never filled from
                // the server.
                @Override
                public void success(HostNetEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            // ButterKnife.unbind in onDestroy nulls these views, and this reply
                            // can arrive after that, so the fields are checked before they are
                            // used.
                            if (et_zhuji1 != null && et_zhuji2 != null) {
                                et_zhuji1.setText(responseEntity.getData().getNetworkNumber());
                                et_zhuji2.setText(responseEntity.getData().getChannel());
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                String code = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign = md5.getMD5ofStr(code).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, userCode);
                            }
                        }
                        // Dismissed after both branches, including the refresh branch; there, the
                        // retried query opens its own new dialog.
                        pDialog.dismiss();
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * On success it saves the tokens and runs the no-argument queryNetworkNumber again, which
     * signs with the saved token and shows a new progress dialog.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            queryNetworkNumber();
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

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /**
     * Signs and sends a config request for deviceCode; the request carries no values from the
     * screen.
     */
    private void config() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String code = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(code).toLowerCase();

        config(accessToken, nonce, timestamp, userCode, sign);
    }

    private void config(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().config(access_token, nonce, timestamp, userCode, sign, deviceCode, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            // On success the peizhimoshi text is shown through failed.
                            failed(getResources().getString(R.string.peizhimoshi));
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                String code = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign = md5.getMD5ofStr(code).toLowerCase();
                                // refresh2 needs no extra arguments, because config uses nothing
                                // but deviceCode, which is a field.
                                refresh2(nonce, timestamp, sign, refreshToken, userCode);
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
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
     * Works like refresh1, except that the retry after saving the tokens is config().
     */
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            config();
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

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /**
     * network and line are the two trimmed texts from one field pair, and type is "2" or "1"
     * depending on which button was pressed.
     */
    private void setNetworkNumber(String network, String line, String type) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String code = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(code).toLowerCase();

        setNetworkNumber(accessToken, nonce, timestamp, userCode, sign, network, line, type);
    }

    /**
     * deviceOrHost receives the type. The parameters are final so the callback can pass them to
     * refresh3 for the retry.
     */
    private void setNetworkNumber(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final String networkNumber, final String channel, final String deviceOrHost) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().setNetworkNumber(access_token, nonce, timestamp, userCode, sign, deviceCode, networkNumber, channel, deviceOrHost, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            failed(getResources().getString(R.string.setsuccess));
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                String code = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign = md5.getMD5ofStr(code).toLowerCase();
                                // All three values are passed along, so the retry writes the same
                                // pair with the same type.
                                refresh3(nonce, timestamp, sign, refreshToken, userCode, networkNumber, channel, deviceOrHost);
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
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
     * On success it calls the three-argument setNetworkNumber, which signs again with the token it
     * just saved.
     */
    private void refresh3(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String networkNumber, final String channel, final String deviceOrHost) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            setNetworkNumber(networkNumber, channel, deviceOrHost);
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

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields while requests may still be pending. The query callback
        // checks these fields before using them; no other callback uses a view field.
        ButterKnife.unbind(this);
    }


    /**
     * Shows err as the title of an ErrorDialog with one OK button that only dismisses it. It is
     * used for errors, input prompts and success messages alike.
     */
    private void failed(String err) {
        // A reply can arrive after finish() has been called, for example after the user presses
        // left_button; returning here keeps a dialog from opening on a closing activity.
        if (isFinishing()) {
            return;
        }
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);

        //设置按钮
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

}
