/*
 * Shows and controls one air conditioner. It reads its mode, fan speed, temperature and power from
 * the launching Intent's extras and draws them with setzykt. Taps and seek-bar releases become
 * controlAc requests, each signed with an MD5 over the access token, nonce, timestamp, user code
 * and a constant suffix, then sent with OkHttp. After a successful command, getzykt queries the
 * device state, writes it into the four state fields, and mhandler redraws on the UI thread. On
 * failure setzykt redraws from the unchanged fields, undoing highlights that onClick set before
 * sending, and failed shows an error dialog.
 */
package com.zendavo.smarthome.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.CustomProgress;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.VSeekBar;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZyktkzActivity extends BaseActivity {
    VSeekBar seekBar;
    TextView text1;
    @Bind(R.id.iv_off)
    ImageView iv_off;
    @Bind(R.id.iv_on)
    ImageView iv_on;
    @Bind(R.id.bt_1)
    Button fanLowButton;
    @Bind(R.id.bt_2)
    Button fanMediumButton;
    @Bind(R.id.bt_3)
    Button fanHighButton;
    @Bind(R.id.bt_5)
    Button coolModeButton;
    @Bind(R.id.bt_6)
    Button heatModeButton;
    @Bind(R.id.bt_7)
    Button dryModeButton;
    @Bind(R.id.bt_8)
    Button fanModeButton;
    /**
     * mode, temperature, power and fan hold the last known device state and are the only input
     * setzykt draws from; temperature holds digits only, without the degree sign.
     */
    private String mode;
    private String temperature;
    private String power;
    private String hostcode;
    private String devicenumber;
    private String fan;
    /**
     * Progress dialog for the request in flight; it is replaced on every control request and
     * dismissed in both callbacks.
     */
    Dialog pDialog;
    private ErrorDialog.Builder errbuilder;
    private ZyktkzActivity context;

    /**
     * ButterKnife.bind must come before setzykt, because setzykt uses the bound buttons; the seek
     * bar and text1 are not annotated, so they are looked up by hand.
     */
    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zyktkz);
        ButterKnife.bind(this);
        context = this;
        seekBar = (VSeekBar) this.findViewById(R.id.verticalSeekBar);
        seekBar.setPadding(0, 0, 0, 0);
        text1 = (TextView) this.findViewById(R.id.text1);
        // The Intent must supply mode, temperature, power, hostCode, devicenumber and fan; setzykt
        // compares these strings with equals and would fail on a missing one.
        Bundle bundle = getIntent().getExtras();
        mode = bundle.getString("mode");
        temperature = bundle.getString("temperature");
        // Strips the unit from the passed value, for example "24°C" becomes "24"; the value must
        // contain a degree sign, or indexOf returns -1 and substring throws.
        temperature = temperature.substring(0, temperature.indexOf("°"));
        power = bundle.getString("power");
        hostcode = bundle.getString("hostCode");
        devicenumber = bundle.getString("devicenumber");
        fan = bundle.getString("fan");
        setzykt();
        // Only onStopTrackingTouch sends a command, so dragging across several steps produces one
        // request when the finger lifts, not one per step.
        seekBar.setOnSeekBarChangeListener(new VSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(VSeekBar VerticalSeekBar) {
                // progress 0 corresponds to 16°C
                int Progress = VerticalSeekBar.getProgress() +16;
                text1.setText(String.valueOf(Progress) + "°C");
                // Empty power, mode and fan are left out of the URL by controlAc, so only the
                // temperature is sent; for example progress 10 sends temperature=26.
                controlAc(hostcode,devicenumber, "", "","", String.valueOf(Progress));

            }

            @Override
            public void onStartTrackingTouch(VSeekBar VerticalSeekBar) {
            }


            @Override
            public void onProgressChanged(VSeekBar VerticalSeekBar,
                                          int progress, boolean fromUser) {

            }
        });
    }

    /**
     * Redraws every control from the state fields. A fan or mode value outside the listed ones
     * leaves those buttons' images as they were. The same method restores the screen after a
     * failed request.
     */
    public void setzykt() {
        if (fan.equals("LOW")) {
            fanLowButton.setBackgroundResource(R.mipmap.im_xzdf);
            fanMediumButton.setBackgroundResource(R.mipmap.im_zf);
            fanHighButton.setBackgroundResource(R.mipmap.im_gf);
        } else if (fan.equals("MEDIUM")) {
            fanLowButton.setBackgroundResource(R.mipmap.im_df);
            fanMediumButton.setBackgroundResource(R.mipmap.im_xzzf);
            fanHighButton.setBackgroundResource(R.mipmap.im_gf);
        } else if (fan.equals("HIGH")) {
            fanLowButton.setBackgroundResource(R.mipmap.im_df);
            fanMediumButton.setBackgroundResource(R.mipmap.im_zf);
            fanHighButton.setBackgroundResource(R.mipmap.im_xzgf);
        }

        if (mode.equals("COOL")) {
            coolModeButton.setBackgroundResource(R.mipmap.im_xzzl);
            heatModeButton.setBackgroundResource(R.mipmap.im_zr);
            fanModeButton.setBackgroundResource(R.mipmap.sf);
            dryModeButton.setBackgroundResource(R.mipmap.cs);
        } else if (mode.equals("HEAT")) {
            coolModeButton.setBackgroundResource(R.mipmap.im_zl);
            heatModeButton.setBackgroundResource(R.mipmap.im_xzzr);
            fanModeButton.setBackgroundResource(R.mipmap.sf);
            dryModeButton.setBackgroundResource(R.mipmap.cs);
        } else if (mode.equals("FAN")) {
            coolModeButton.setBackgroundResource(R.mipmap.im_zl);
            heatModeButton.setBackgroundResource(R.mipmap.im_zr);
            fanModeButton.setBackgroundResource(R.mipmap.im_xzsf);
            dryModeButton.setBackgroundResource(R.mipmap.cs);

        } else if (mode.equals("DRY")){
            coolModeButton.setBackgroundResource(R.mipmap.im_zl);
            heatModeButton.setBackgroundResource(R.mipmap.im_zr);
            fanModeButton.setBackgroundResource(R.mipmap.sf);
            dryModeButton.setBackgroundResource(R.mipmap.im_xzcs);

        }

        text1.setText(temperature + "°C");
        // Maps the temperature onto the seek bar with 16°C at progress 0, so "24" becomes progress
        // 8; temperature must parse as an integer or Integer.valueOf throws.
        seekBar.setProgress(Integer.valueOf(temperature) - 16);

        // When power is OFF the seek bar and all seven mode and fan buttons stop responding, but
        // iv_on stays clickable so the unit can be switched back on. A power value other than ON
        // or OFF leaves clickability unchanged.
        if (power.equals("OFF")) {
            iv_on.setImageResource(R.mipmap.in_off);

            seekBar.setClickable(false);
            seekBar.setEnabled(false);
            seekBar.setSelected(false);
            seekBar.setFocusable(false);
            fanLowButton.setClickable(false);
            fanMediumButton.setClickable(false);
            fanHighButton.setClickable(false);
            heatModeButton.setClickable(false);
            coolModeButton.setClickable(false);
            dryModeButton.setClickable(false);
            fanModeButton.setClickable(false);

        } else if (power.equals("ON")) {
            iv_on.setImageResource(R.mipmap.in_open);

            seekBar.setClickable(true);
            seekBar.setEnabled(true);
            seekBar.setSelected(true);
            seekBar.setFocusable(true);
            fanLowButton.setClickable(true);
            fanMediumButton.setClickable(true);
            fanHighButton.setClickable(true);
            heatModeButton.setClickable(true);
            coolModeButton.setClickable(true);
            dryModeButton.setClickable(true);
            fanModeButton.setClickable(true);
        }

    }

    /**
     * The power, fan and mode cases compare against the current state field and send nothing when
     * the tapped setting is already active. Fan and mode taps highlight the chosen button at once,
     * before the request. The state fields are not changed here; they only change when the state
     * query after a successful command returns.
     */
    @OnClick({R.id.iv_off, R.id.iv_on, R.id.bt_1, R.id.bt_2, R.id.bt_3, R.id.bt_5, R.id.bt_6, R.id.bt_7, R.id.bt_8})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_off:
                // iv_off closes the screen without sending anything to the device.
                this.finish();
                break;
            case R.id.iv_on:
                // Sends the opposite of the current power value, with the other settings empty so
                // the URL carries only power.
                if (power.equals("OFF")) {
                    controlAc(hostcode,devicenumber, "ON", "","", "");
                } else if (power.equals("ON")) {
                    controlAc(hostcode,devicenumber, "OFF", "","", "");
                }
                break;
            case R.id.bt_1:
                if (!fan.equals("LOW")) {
                    fanLowButton.setBackgroundResource(R.mipmap.im_xzdf);
                    fanMediumButton.setBackgroundResource(R.mipmap.im_zf);
                    fanHighButton.setBackgroundResource(R.mipmap.im_gf);
                    controlAc(hostcode,devicenumber, "", "", "LOW", "");
                }
                break;
            case R.id.bt_2:
                if (!fan.equals("MEDIUM")) {
                    fanLowButton.setBackgroundResource(R.mipmap.im_df);
                    fanMediumButton.setBackgroundResource(R.mipmap.im_xzzf);
                    fanHighButton.setBackgroundResource(R.mipmap.im_gf);
                    controlAc(hostcode,devicenumber, "", "", "MEDIUM", "");
                }
                break;
            case R.id.bt_3:
                if (!fan.equals("HIGH")) {
                    fanLowButton.setBackgroundResource(R.mipmap.im_df);
                    fanMediumButton.setBackgroundResource(R.mipmap.im_zf);
                    fanHighButton.setBackgroundResource(R.mipmap.im_xzgf);
                    controlAc(hostcode,devicenumber, "", "", "HIGH", "");
                }
                break;
            case R.id.bt_5:
                if (!mode.equals("COOL")) {
                    coolModeButton.setBackgroundResource(R.mipmap.im_xzzl);
                    heatModeButton.setBackgroundResource(R.mipmap.im_zr);
                    fanModeButton.setBackgroundResource(R.mipmap.sf);
                    dryModeButton.setBackgroundResource(R.mipmap.cs);
                    controlAc(hostcode,devicenumber, "", "COOL","","");
                }
                break;
            case R.id.bt_6:
                if (!mode.equals("HEAT")) {
                    coolModeButton.setBackgroundResource(R.mipmap.im_zl);
                    heatModeButton.setBackgroundResource(R.mipmap.im_xzzr);
                    fanModeButton.setBackgroundResource(R.mipmap.sf);
                    dryModeButton.setBackgroundResource(R.mipmap.cs);
                    controlAc(hostcode,devicenumber, "", "HEAT","","");
                }
                break;
            case R.id.bt_7:
                if (!mode.equals("DRY")) {
                    coolModeButton.setBackgroundResource(R.mipmap.im_zl);
                    heatModeButton.setBackgroundResource(R.mipmap.im_zr);
                    fanModeButton.setBackgroundResource(R.mipmap.sf);
                    dryModeButton.setBackgroundResource(R.mipmap.im_xzcs);
                    controlAc(hostcode,devicenumber, "", "DRY","","");
                }
                break;
            case R.id.bt_8:
                if (!mode.equals("FAN")) {
                    coolModeButton.setBackgroundResource(R.mipmap.im_zl);
                    heatModeButton.setBackgroundResource(R.mipmap.im_zr);
                    fanModeButton.setBackgroundResource(R.mipmap.im_xzsf);
                    dryModeButton.setBackgroundResource(R.mipmap.cs);
                    controlAc(hostcode,devicenumber, "", "FAN","","");
                }
                break;
        }
    }

    /**
     * Builds the authentication values for one command and passes them, with the requested
     * settings, to the eleven-argument overload. Every call gets a fresh nonce and timestamp, so
     * no signature is reused.
     */
    private void controlAc(String hostcode,String devicenumber,String power, String mode, String fan, String temperature) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String str = "";
        Md5 md5=new Md5();
            // The string to sign is the four values in the fixed order access_token, nonce,
            // timestamp, userCode, followed by the constant suffix; the same values are sent as
            // headers, so the order must match the server's.
            str = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;

        // Lowercases the MD5 hex digest before it is sent as the sign header.
        String sign = md5.getMD5ofStr(str).toLowerCase();
        controlAc(accessToken, nonce, timestamp, userCode, sign, hostcode,devicenumber, power,mode, fan, temperature);

    }

    /**
     * Sends one control command when connectivity is available; otherwise it restores the controls
     * and shows the network error immediately.
     */
    private void controlAc(String access_token, String nonce, String timestamp, String userCode, String sign, String hostCode, String deviceNum, String power, String mode, String fan, String temperature) {
        if (WifiUtil.isConnectivity(context)) {
            // Shown before the request starts; both callbacks dismiss it.
            pDialog = CustomProgress.show(context, getResources().getString(R.string.control), false, null);
            OkHttpClient client = new OkHttpClient();
            // Each non-empty setting adds one query parameter; for example fan "LOW" with
            // everything else empty yields ...&deviceNum=...&fan=LOW.
            String url = Constants.getServer() + "/device/v1.0/controlAC.action?hostCode=" + hostCode + "&deviceNum=" + deviceNum ;
            if (!TextUtils.isEmpty(power)){
                url += "&power=" + power;
            }
            if (!TextUtils.isEmpty(mode)){
                url += "&mode=" + mode;
            }
            if (!TextUtils.isEmpty(fan)){
                url += "&fan=" + fan;
            }
            if (!TextUtils.isEmpty(temperature)){
                url += "&temperature=" + temperature;
            }
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access_token", access_token)
                    .addHeader("nonce", nonce)
                    .addHeader("timestamp", timestamp)
                    .addHeader("userCode", userCode)
                    .addHeader("sign", sign)
                    .build();
            Call call = client.newCall(request);
            // Callbacks run on an OkHttp thread, so redraws and dialogs are posted to the UI
            // thread with runOnUiThread.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Request request, IOException arg1) {
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips redrawing and showing a dialog when the activity is already
                            // finishing, because the error dialog needs a live window.
                            if (isFinishing()) {
                                return;
                            }
                            setzykt();
                            failed(getResources().getString(R.string.networksuck));
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    pDialog.dismiss();
                    String result = response.body().string().toString();
                    System.err.println(result);
                    // With an empty body, or JSON that lacks success or message, nothing more
                    // happens after the dialog closes, and any highlight set by onClick stays on
                    // screen.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            boolean success = object.getBoolean("success");
                            final String message = object.getString("message");
                            if (success) {
                                // On success the state is queried from the server instead of
                                // copying the requested values into the fields, so the screen
                                // shows what the device reports.
                                getzykt(hostCode, deviceNum);
                            } else {
                                // dialogs must be created on the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setzykt();
                                        failed(message);
                                    }
                                });

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            });
        } else {
            // pDialog can still refer to an earlier request's dialog, or be null if no request was
            // ever sent.
            if (pDialog != null) {
                pDialog.dismiss();
            }
            setzykt();
            failed(getResources().getString(R.string.networksuck));
        }

    }


    /**
     * Signs the state query the same way controlAc does, with its own fresh nonce and timestamp.
     */
    private void getzykt(String hostCode, String deviceNum) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String str = "";
            str = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;

        String sign = new Md5().getMD5ofStr(str).toLowerCase();
        getzyktstatus(accessToken, nonce, timestamp, userCode, sign, hostCode, deviceNum);
    }

    /**
     * Queries the device state and, on success, replaces the four state fields and asks mhandler
     * to redraw. A reply with success false triggers neither a redraw nor a dialog.
     */
    private void getzyktstatus(String access_token, String nonce, String timestamp, String userCode, String sign, String hostCode, String deviceNum) {
        // This may run on OkHttp's thread (after a command), so the dialog is made on the UI thread.
        final Runnable networkError = new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    failed(getResources().getString(R.string.networksuck));
                }
            }
        };
        // The offline branch runs on whichever thread called this method, often OkHttp's, which is
        // why networkError goes through runOnUiThread there as well.
        if (WifiUtil.isConnectivity(context)) {
            OkHttpClient client = new OkHttpClient();
            String url = Constants.getServer() + "/device/v1.0/queryACState.action?hostCode=" + hostCode + "&deviceNum=" + deviceNum;
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access_token", access_token)
                    .addHeader("nonce", nonce)
                    .addHeader("timestamp", timestamp)
                    .addHeader("userCode", userCode)
                    .addHeader("sign", sign)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    runOnUiThread(networkError);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String result = response.body().string().toString();
                    System.err.println(result);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            boolean success = object.getBoolean("success");
                            String message = object.getString("message");
                            // data is read as text and parsed again; the same is done for state
                            // inside it, and both must be JSON objects or the JSONException is
                            // only printed.
                            String data = object.getString("data");

                            if (success) {
                                JSONObject object2 = new JSONObject(data);
                                String devicenumber = object2.getString("deviceNumber");
                                String state = object2.getString("state");
                                JSONObject object3 = new JSONObject(state);

                                // The fields are written on the OkHttp thread and read by setzykt
                                // on the UI thread after the message arrives.
                                mode = object3.getString("mode");
                                fan = object3.getString("fan");
                                temperature = object3.getString("temperature");
                                power = object3.getString("power");

                                // refresh the controls on the UI thread
                                Message msg = Message.obtain();
                                msg.what = 1;
                                mhandler.sendMessage(msg);


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            runOnUiThread(networkError);
        }

    }

    /**
     * Created while the activity is constructed, so it uses the main thread's looper and
     * handleMessage runs on the UI thread. Message what 1 means redraw from the state fields.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setzykt();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds a new error dialog on each call, titled with the given message, whose single OK
     * button only dismisses it. It must run on the UI thread, which is why callers on OkHttp
     * threads post to it.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }
}
