/*
 * Collects a new device's type, name, icon, address and host, then submits them to the server for
 * the room passed in the intent. On creation it fetches the user's hosts into list. With exactly
 * one host, the host row is hidden and that host's code is used on submit. Type and host are
 * picked from wheel dialogs; the icon comes back from SetDeviceImageActivity through
 * onActivityResult. Each request is signed with an MD5 digest. When the server returns a specific
 * message, the tokens are refreshed and saved, and the interrupted request is repeated. Errors
 * appear in an ErrorDialog through failed.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.WheelView;

import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * description: 添加设备页面
 */
public class PerfectInformationActivity3 extends BaseActivity {
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    //设备类型
    @Bind(R.id.rl_sblx)
    RelativeLayout rl_sblx;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.rl_sbtb)
    RelativeLayout rl_sbtb;
    @Bind(R.id.rl_sbdz)
    RelativeLayout rl_sbdz;
    @Bind(R.id.rl_zjdz)
    RelativeLayout rl_zjdz;
    @Bind(R.id.iv_icon)
    ImageView iv_icon;
    /**
     * Holds the full device code of the chosen host; commit reads it only when list does not hold
     * exactly one host.
     */
    @Bind(R.id.tv_zjdz)
    TextView tv_zjdz;
    @Bind(R.id.et_address)
    EditText et_address;
    /**
     * Holds the chosen type label; commit turns it back into a type code by comparing it with
     * string resources.
     */
    @Bind(R.id.tv_leixin)
    TextView tv_leixin;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int SBLX = 1;
    private final int SBTB = 2;
    private String roomCode;
    /**
     * Type code sent to the server as a string. It is set on commit from the label, or from a SBLX
     * result.
     */
    private String type;
    /**
     * Icon name returned by the image picker; setImage draws it and commit refuses to submit while
     * it is empty.
     */
    private String icon;
    private String name;
    /**
     * Hosts from getallhost; null until that request succeeds, which both commit and the host row
     * depend on.
     */
    private List<HostEntity.DataEntity> list;
    /**
     * Selected item positions for the host wheel (indexs) and the type wheel (index), already
     * reduced by the wheel offset.
     */
    private int indexs = -1;
    private int index = -1;
    /**
     * The activity itself, used where callbacks need a Context.
     */
    private PerfectInformationActivity3 context;
    /**
     * Progress dialog shown while the add request runs.
     */
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;


    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfectinformatin3);
        // Binding must follow setContentView, since the binder looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        context = this;
        roomCode = getIntent().getStringExtra("roomCode");
        // The host fetch starts at once, so list is usually loaded before the user submits.
        getHost();
    }

    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.rl_zjdz, R.id.rl_sblx, R.id.rl_sbtb, R.id.rl_sbdz})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Commit path: reads the inputs, derives the host code and type, validates them in
                // a fixed order, then sends.
                String nikeName = et_name.getText().toString().trim();
                String address = et_address.getText().toString().trim();
                String leixin = tv_leixin.getText().toString().trim();
                String deviceCodes = "";
                // With exactly one host the row is hidden, so that host's code is taken directly
                // instead of from tv_zjdz.
                if (list != null && list.size() == 1) {
                    deviceCodes = list.get(0).getDeviceCode();
                } else {
                    deviceCodes = tv_zjdz.getText().toString().trim();
                }
                // Label-to-code mapping, e.g. a label equal to R.string.chuanglian sets type to
                // "2". type is a field, so if the label matches none of these, the value it
                // already held is kept.
                if (getResources().getString(R.string.tiaoguangdeng).equals(leixin)) {
                    type = "4";
                } else if (getResources().getString(R.string.shuangxiangdeng).equals(leixin)) {
                    type = "1";
                } else if (getResources().getString(R.string.chuanglian).equals(leixin)) {
                    type = "2";
                } else if (getResources().getString(R.string.mensuo).equals(leixin)) {
                    type = "5";
                } else if (getResources().getString(R.string.pm25).equals(leixin)) {
                    type = "6";
                } else if (getResources().getString(R.string.tiaosedeng).equals(leixin)) {
                    type = "7";
                }
                // Only the first empty value is reported, and nothing is sent. For example, a
                // valid type with an empty name shows the setaddressname message even if the icon
                // is also missing.
                if (TextUtils.isEmpty(type)) {
                    failed(getResources().getString(R.string.settype));
                } else if (TextUtils.isEmpty(nikeName)) {
                    failed(getResources().getString(R.string.setaddressname));
                } else if (TextUtils.isEmpty(icon)) {
                    failed(getResources().getString(R.string.setaddressimage));
                } else if (TextUtils.isEmpty(address)) {
                    failed(getResources().getString(R.string.setaddress));
                } else if (TextUtils.isEmpty(deviceCodes)) {
                    failed(getResources().getString(R.string.inputhost));
                } else {
                    addDevice(roomCode, address, nikeName, icon, deviceCodes, type);
                }
                break;
            case R.id.rl_sbtb://设备图标
                // The result arrives in onActivityResult under SBTB.
                startActivityForResult(new Intent(context, SetDeviceImageActivity.class), SBTB);
                break;
            case R.id.rl_zjdz:
                // list is null until getallhost succeeds, so the host picker cannot open before
                // that.
                if (list == null) {
                    failed(getResources().getString(R.string.networkanomaly));
                    break;
                }
                // Builds one label per host: nickname, the last six characters of its device code
                // in parentheses, then online if status is "1", else offline. For a 12-character
                // code, substring(6, 12) keeps the last six.
                String[] plants = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    String codes = list.get(i).getDeviceCode();
                    String deviceCode = codes.substring(codes.length() - 6, codes.length());
                    String str = "(" + deviceCode + ") " + ("1".equals(list.get(i).getStatus()) ? getResources().getString(R.string.online) : getResources().getString(R.string.offline));
                    plants[i] = list.get(i).getNickName() + str;
                }
                showDialog(plants, getResources().getString(R.string.inputhost1));
                break;
            case R.id.rl_sblx://设备类型
                // The order of this array is what showDialog1's index refers to.
                String[] plants1 = {getResources().getString(R.string.tiaosedeng), getResources().getString(R.string.tiaoguangdeng), getResources().getString(R.string.shuangxiangdeng), getResources().getString(R.string.chuanglian), getResources().getString(R.string.mensuo), getResources().getString(R.string.pm25)};
                showDialog1(plants1, getResources().getString(R.string.setdevice));
                break;
        }
    }

    /**
     * Shows a wheel of host labels in a confirm dialog and, on confirm, writes the selected host's
     * full code into tv_zjdz.
     */
    private void showDialog(final String[] plants, String title) {
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(Arrays.asList(plants));
        // Selection starts at the first item and indexs is reset to match, so confirming without
        // scrolling picks the first host.
        wv.setSeletion(0);
        indexs = 0;
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The reported index is reduced by 2, the same amount passed to setOffset. For
                // example, a reported 3 becomes 1, the second host.
                indexs = selectedIndex - 2;
            }
        });
        new AlertDialog.Builder(this, R.style.buttonDialog).setTitle(title).setView(outerView).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (indexs < list.size()) {
                    // The full device code is stored, not the shortened label shown in the wheel.
                    tv_zjdz.setText(list.get(indexs).getDeviceCode());
                }
            }
        }).show();
    }

    /**
     * Same wheel dialog as showDialog, but for the type labels. On confirm it writes the chosen
     * label into tv_leixin.
     */
    private void showDialog1(final String[] plants, String title) {
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(Arrays.asList(plants));
        wv.setSeletion(0);
        index = 0;
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                index = selectedIndex - 2;
            }
        });

        new AlertDialog.Builder(this, R.style.buttonDialog).setTitle(title).setView(outerView).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the label is written; commit converts it to a type code.
                tv_leixin.setText(plants[index]);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving type, name and icon unchanged.
        if (resultCode == RESULT_OK) {// 接收结果
            switch (requestCode) {
                case SBLX:
                    if (data != null) {
                        // A SBLX result sets both the type code and the displayed label.
                        type = data.getStringExtra("type");
                        name = data.getStringExtra("name");
                        tv_leixin.setText(name);
                    }
                    break;
                case SBTB:
                    if (data != null) {
                        // The picker returns the icon in its "name" extra; it is kept for
                        // submission and drawn right away.
                        icon = data.getStringExtra("name");
                        setImage(iv_icon, icon);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the request signature and passes it to setDeviceInfo.
     */
    private void addDevice(String roomCode, String deviceAddress, String nikeName, String icon, String code, String deviceType) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The signed text is the token, nonce, timestamp and user code in this order, with
        // SIGNMANTISSA appended. Its MD5 is lowercased. The nonce and timestamp are new on each
        // call, so a retry after a refresh gets a new signature and picks up the newly saved
        // token.
        String str = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(str).toLowerCase();
        setDeviceInfo(accessToken, nonce, timestamp, userCode, sign, roomCode, deviceAddress, nikeName, icon, code, deviceType);
    }

    /**
     * Sends the add request behind a cancelable progress dialog. Success closes the activity;
     * otherwise the message decides between a token refresh and an error dialog.
     */
    private void setDeviceInfo(String access_token, String nonce, String timestamp, String userCode, final String sign, final String roomCode, final String deviceAddress, final String nikeName, final String icon, final String code, final String deviceType) {
        // With no connectivity, nothing is sent and only the networksuck message is shown.
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.add));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().setDeviceInfo(access_token, nonce, timestamp, userCode, sign, roomCode, deviceAddress, nikeName, icon, code, deviceType, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        // Prints the raw response body to standard output.
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            finish();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message triggers a token refresh and a retry. Any
                            // other unsuccessful response is shown to the user.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh signature covers only the refresh token and user
                                // code plus SIGNMANTISSA; the nonce and timestamp are sent with it
                                // but are not part of the signed text.
                                String str = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(str).toLowerCase();
                                // All device fields are passed along so refreshs can call
                                // addDevice again once new tokens are saved.
                                refreshs(nonce, timestamp, sign, refreshToken, userCode, roomCode, deviceAddress, nikeName, icon, code, deviceType);
                            } else {
                                // An empty message falls back to the generic network message;
                                // otherwise MessageUtils formats it.
                                failed(TextUtils.isEmpty(message) ? getResources().getString(R.string.networkanomaly) : MessageUtils.setMessage(context, message));
                            }
                        }
                        // The progress dialog closes after any non-null response, including one
                        // that starts a refresh; a retried addDevice opens a new one.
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
     * Refreshes the tokens for the add flow. On success it saves both tokens and repeats
     * addDevice. On the specific expired-refresh message it opens LoginActivity. A null response
     * or any other message shows nothing.
     */
    private void refreshs(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String roomCode, final String deviceAddress, final String nikeName, final String icon, final String code, final String deviceType) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {

                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens must be saved before addDevice runs, because addDevice
                            // reads accessToken from preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            addDevice(roomCode, deviceAddress, nikeName, icon, code, deviceType);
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
     * Maps an icon name to a drawable by exact string match; any unmatched name, null included,
     * gets icon_weizhi, since each equals call is made on the literal.
     */
    private void setImage(ImageView imageView, String icon) {
        if ("插座".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_cazuo);
        } else if ("窗帘".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chunalian);
        } else if ("窗帘半开".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianbankai);
        } else if ("窗帘关闭".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianguanbi);
        } else if ("电磁阀".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_diancifa);
        } else if ("电视".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_dianshi);
        } else if ("调光灯泡".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_ketiaodeng);
        } else if ("阀门".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_famen);
        } else if ("挂式空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_guaji);
        } else if ("红外".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        } else if ("立式空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_guiji);
        } else if ("门锁".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        } else if ("普通灯泡".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kaiguandeng);
        } else if ("双向灯".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
        } else if ("中央空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
        } else if ("pm25".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_pm25);
        } else {
            imageView.setImageResource(R.mipmap.icon_weizhi);
        }
    }

    /**
     * 获取全部主机
     */
    private void getHost() {
        // Signs the same way as addDevice and passes an empty device code to getallhost.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String str = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(str).toLowerCase();
        getallhost(accessToken, nonce, timestamp, userCode, sign, "");
    }

    /**
     * Loads the hosts into list. On the timeout message it refreshes the tokens and starts the
     * whole fetch again; other unsuccessful messages are not shown.
     */
    private void getallhost(String access_token, String nonce, String timestamp, String userCode, final String sign, String deviceCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, new Callback<HostEntity>() {

                @Override
                public void success(HostEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            list = responseEntity.getData();
                            // Hiding the host row here matches commit, which takes list.get(0)
                            // when there is exactly one host.
                            if (list.size() == 1) {
                                rl_zjdz.setVisibility(View.GONE);
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                String str = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(str).toLowerCase();
                                // refresh calls getHost on success, so the fetch runs again with
                                // the new access token.
                                refresh(nonce, timestamp, sign, refreshToken, code);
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
     * Same flow as refreshs, except that a successful refresh re-runs getHost instead of
     * addDevice.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {

                    if (responseEntity != null) {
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

    private void failed(String err) {
        // A new builder and dialog are made on each call, so repeated failures stack separate
        // dialogs. Each one closes only through its OK button.
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy clears every bound view field through the generated
        // binder.
        ButterKnife.unbind(this);
    }
}
