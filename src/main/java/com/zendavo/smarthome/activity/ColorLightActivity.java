/*
 * Remotely controls one color light, addressed by the deviceAddress intent extra, through an
 * on/off switch, up/down color-temperature steps and a brightness seek bar. On every resume, and
 * on a tv_hjwd tap, it queries the device and copies the switch, temperature and brightness into
 * the views. Each request is signed with lowercase MD5 over the stored access token, a fresh nonce
 * and timestamp and the user code. Each request also shows a progress dialog kept in the shared
 * pDialog field. A specific server message triggers a token refresh, both tokens are saved, and
 * the original request is resent; an expired refresh token opens LoginActivity.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.entity.ZigbeeColorEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.ShowPercentView2;
import com.zendavo.smarthome.view.SwitchView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ColorLightActivity extends BaseActivity {
    @Bind(R.id.left_button)
    TextView left_button;
    @Bind(R.id.myShowPercentView)
    ShowPercentView2 myShowPercentView;
    @Bind(R.id.ll_up)
    LinearLayout ll_up;
    @Bind(R.id.ll_down)
    LinearLayout ll_down;
    @Bind(R.id.seekbar)
    SeekBar seekbar;
    @Bind(R.id.view_switch)
    SwitchView view_switch;
    @Bind(R.id.tv_hjwd)
    TextView tv_hjwd;
    /**
     * The activity itself, kept so the anonymous callbacks can reach preferences, dialogs and
     * intents.
     */
    private Context context;
    private ErrorDialog.Builder errbuilder;
    /**
     * The deviceAddress extra; every command and the status query target this address.
     */
    private String address;
    /**
     * Holds the dialog of the latest request only: each new request replaces it, and each callback
     * dismisses whatever it holds when that callback runs.
     */
    private SweetAlertDialog pDialog;
    private String deviceCode;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorlight);
        ButterKnife.bind(this);
        context = this;
        // Both extras are read before init and the switch listener are set up, so those callbacks
        // see the address; a missing extra leaves the field null.
        deviceCode = getIntent().getStringExtra("deviceCode");
        address = getIntent().getStringExtra("deviceAddress");
        init();
        // Toggling sends "1" for on or "0" for off and then sets the switch state locally at once;
        // the server's answer never moves the switch back.
        view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                doCommad(address, "1");
                view_switch.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                doCommad(address, "0");
                view_switch.setOpened(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the query here covers the first display right after onCreate and every return
        // from another screen, so the controls show the device's current state.
        gainParams();
    }

    private void init() {
        // Only releasing the thumb sends a command, so one drag produces one request rather than
        // one per progress step.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int percent = seekBar.getProgress();
                // Brightness is sent offset by 300: progress 40 becomes command "340". Brightness
                // codes therefore start at 300, while up/down send 100 to 200 and the switch sends
                // 0 or 1.
                int cmdNum = percent + 300;
                doCommad(address, cmdNum + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
    }

    /**
     * ButterKnife attaches debounced listeners for these four ids when the views are bound.
     * left_button simply closes the screen, and tv_hjwd repeats the status query.
     */
    @OnClick({R.id.left_button, R.id.ll_up, R.id.ll_down, R.id.tv_hjwd})
    public void onClick(View v) {
        // Read before the switch so that up and down step from the value currently shown.
        int counts = myShowPercentView.getPercent();
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.tv_hjwd:
                gainParams();
                break;
            case R.id.ll_up:
                // The step is capped at 20: at 20 another up press leaves it at 20 and resends
                // command 200.
                if (counts < 20) {
                    counts++;
                }
                myShowPercentView.setPercent(counts);
                // Maps a step to command 100 + 5 * step; from step 7, up makes 8 and sends "140".
                int command_value_up = counts * 5 + 100;
                doCommad(address, command_value_up + "");
                break;
            case R.id.ll_down:
                // At 0, down stays at 0 and sends "100"; from 8 it becomes 7 and sends "135".
                if (counts > 0) {
                    counts--;
                }
                myShowPercentView.setPercent(counts);
                int command_value_down = counts * 5 + 100;
                doCommad(address, command_value_down + "");
                break;
        }
    }

    //远程指令访问接口
    private void control(String deviceAddress, String networkMode, String controlParam) {
        // Signs a network-mode control call. The access token, a fresh nonce and timestamp, and
        // the user code are joined in alphabetical key order with the SIGNMANTISSA suffix, then
        // hashed to lowercase MD5 hex. refresh calls this again after saving new tokens, so the
        // retry is signed with them.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String none2 = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = "access_token=" + access_token + "&nonce=" + none2 + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String _sign = new Md5().getMD5ofStr(sign).toLowerCase();
        control(access_token, none2, timestamp, userCode, _sign, deviceAddress, networkMode, controlParam);
    }

    //远程控制指令接口
    private void doCommad(String deviceAddress, String command) {
        // Uses the same signing as control, but for a plain command. Missing preferences default
        // to empty strings, which are still signed. Tokens are read here at call time, which lets
        // refresh2 resend with the newly stored token.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String none2 = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = "access_token=" + access_token + "&nonce=" + none2 + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String _sign = new Md5().getMD5ofStr(sign).toLowerCase();
        commad(access_token, none2, timestamp, userCode, _sign, deviceAddress, command);
    }

    /**
     * With no connectivity, only the error dialog appears and nothing is sent; otherwise a
     * cancelable progress dialog covers the request.
     */
    private void commad(String access_token, String none2, String timestamp, String userCode, String _sign, String deviceAddress, String command) {
        boolean networkConnect = WifiUtil.isConnectivity(context);
        if (networkConnect) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(context.getResources().getString(com.zendavo.smarthome.R.string.control));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().commad(access_token, none2, timestamp, userCode, _sign, deviceAddress, command, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message starts a refresh; any other failure message
                            // just closes the dialog. The refresh signature covers only
                            // refreshToken and userCode plus the suffix, not the nonce or
                            // timestamp.
                            if ("超时了".equals(message)) {
                                String none = NetWorkUtil.getNonce();
                                String _timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String _LoginData = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign1 = new Md5().getMD5ofStr(_LoginData).toLowerCase();
                                // After storing new tokens, refresh2 runs doCommad again with the
                                // same address and command.
                                refresh2(none, _timestamp, sign1, refreshToken, usercode, deviceAddress, command);
                            }
                        }
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport error only closes the dialog; the command is not resent and no
                    // message is shown.
                    pDialog.dismiss();
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Follows the same flow as commad for the network-mode call, routing the timeout message
     * through refresh so that control is resent with the new tokens.
     */
    private void control(String access_token, String none2, String timestamp, String userCode, String _sign, String deviceAddress, String networkMode, String controlParam) {
        boolean networkConnect = WifiUtil.isConnectivity(context);
        if (networkConnect) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.control));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().control(access_token, none2, timestamp, userCode, _sign, deviceAddress, networkMode, controlParam, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String none = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String _LoginData = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign1 = new Md5().getMD5ofStr(_LoginData).toLowerCase();
                                refresh(none, timestamp, sign1, refreshToken, usercode, deviceAddress, networkMode, controlParam);
                            }
                        }
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    //刷新Token
    private void refresh(String none, String timestamp, String sign1, String refreshToken, String usercode, final String deviceAddress, final String networkMode, final String controlParam) {
        // Both new tokens are saved before control runs again, because control reads them back
        // from preferences when it signs.
        boolean networkConnect = WifiUtil.isConnectivity(context);
        if (networkConnect) {
            ((App) getApplication()).getApi().refresh(none, timestamp, sign1, refreshToken, usercode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            control(deviceAddress, networkMode, controlParam);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                // Only this exact message opens LoginActivity; this activity is
                                // not finished and stays underneath.
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                // A failed refresh is ignored, so the pending control call is dropped without any
                // message.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Signs the status query the same way doCommad signs commands. It runs on resume, on tv_hjwd
     * taps and after refresh1 stores new tokens.
     */
    private void gainParams() {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String none2 = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = "access_token=" + access_token + "&nonce=" + none2 + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String _sign = new Md5().getMD5ofStr(sign).toLowerCase();//签名
        gainZigbeeColor(access_token, none2, timestamp, userCode, _sign);
    }

    private void gainZigbeeColor(String access_token, String none2, String timestamp, String userCode, String _sign) {
        boolean networkConnect = WifiUtil.isConnectivity(context);
        if (networkConnect) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.query));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().gainZigbeeColor(access_token, none2, timestamp, userCode, _sign, address, new Callback<ZigbeeColorEntity>() {
                @Override
                public void success(ZigbeeColorEntity responseEntity, Response response) {
                    // After onDestroy the bound views have been nulled, so a late response returns
                    // here before touching them.
                    if (view_switch == null) {
                        return;
                    }
                    System.out.println("gainZigbeeColor ----1");
                    if (responseEntity != null) {
                        System.out.println("gainZigbeeColor:" + response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            ZigbeeColorEntity.DataBean dataBean = responseEntity.getData();
                            int colorSwith = dataBean.getColorSwith();
                            int colorTemp = dataBean.getColorTemp();
                            int brightness = dataBean.getBrightness();
                            System.out.println("gainZigbeeColor ----2: colorSwith:" + colorSwith + " colorTemp:" + colorTemp + " brightness:" + brightness);
                            // Only colorSwith 1 shows the switch as on; any other value shows it
                            // off.
                            if (colorSwith == 1) {
                                view_switch.setOpened(true);
                            } else {
                                view_switch.setOpened(false);
                            }
                            // Integer division turns the temperature into the step shown by the
                            // percent view; colorTemp 37 gives step 7.
                            int counts = (colorTemp / 5);
                            myShowPercentView.setPercent(counts);
                            // Brightness is applied as raw progress with no 300 offset.
                            // setProgress does not trigger onStopTrackingTouch, so this update
                            // sends no command.
                            seekbar.setProgress(brightness);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String none = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String _LoginData = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign1 = new Md5().getMD5ofStr(_LoginData).toLowerCase();
                                // refresh1 reruns gainParams with the new tokens, so the query
                                // repeats after each successful refresh.
                                refresh1(none, timestamp, sign1, refreshToken, usercode);
                            }
                        }
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On transport failure the views keep their previous values.
                    pDialog.dismiss();
                    System.out.println("gainZigbeeColor failure");
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    //刷新Token, then sends the command again
    private void refresh2(String none, String timestamp, String sign1, String refreshToken, String usercode, final String deviceAddress, final String command) {
        // Refreshes the tokens and then resends the command through doCommad. The address and
        // command are final so the callback can capture them.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(none, timestamp, sign1, refreshToken, usercode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            doCommad(deviceAddress, command);
                        } else if ("refreshToken令牌失效".equals(responseEntity.getMessage())) {
                            // Opens LoginActivity only for this exact message; any other failure
                            // leaves the command unsent without a message.
                            startActivity(new Intent(context, LoginActivity.class));
                        }
                    }
                }

                // A failed refresh request is ignored, so the command is not resent.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    //刷新Token
    private void refresh1(String none, String timestamp, String sign1, String refreshToken, String usercode) {
        // Token refresh for the status query. It carries no device arguments because gainParams
        // reads the address from the field.
        boolean networkConnect = WifiUtil.isConnectivity(context);
        if (networkConnect) {
            ((App) getApplication()).getApi().refresh(none, timestamp, sign1, refreshToken, usercode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // Saving both tokens first means the repeated query signs with the new
                            // access token.
                            gainParams();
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
     * Builds a fresh ErrorDialog on every call, titled with the given text, with an OK button that
     * only dismisses it.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views; the view_switch check in gainZigbeeColor relies on this
        // for responses that arrive after destruction.
        ButterKnife.unbind(this);
    }
}
