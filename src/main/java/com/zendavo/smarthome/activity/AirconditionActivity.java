/*
 * Runs an air-conditioner control screen for one device and turns each user action into a signed
 * request through the App's Retrofit API. onCreate binds the views and reads the device address
 * from the Intent. onResume then fetches the device's current parameters, so the temperature view,
 * fan-speed label, seekbar and mode buttons match the device. Clicks and seekbar releases build a
 * control string "mode,temperature,fan" from the shared fields param and models plus the on-screen
 * state, and send it through control. When a reply carries one particular failure message, the
 * refresh methods fetch new tokens, store them and repeat the original request.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zendavo.smarthome.entity.ParamsEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.ShowPercentView1;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AirconditionActivity extends BaseActivity {


    /**
     * Set to this activity in onCreate and used for intents, preferences and dialogs, so nothing
     * may use it before onCreate runs.
     */
    private Context context;
    private String deviceCode;//设备的识别码
    /**
     * Comes from the "deviceAddress" extra. It goes into every control and parameter request and
     * is passed on to the timer and panel screens.
     */
    private String address;//设备的地址
    /**
     * Sent as the networkMode argument of every control call. Only tv_rs485 and tv_zigbee change
     * it. Choosing one sends nothing by itself, and the new value travels with the next command.
     */
    private String models = "2";//网络模式(1=Zigbee,2=RS485)
    /**
     * First field of each control string. The mode buttons and the parameter query keep it in step
     * with the highlighted button, and power-off sends it plus 100.
     */
    private int param = 1;//模式参数(1制冷,2制热,3送风,4自动,5风速)
    private ErrorDialog.Builder errbuilder;
    @Bind(R.id.left_button)
    TextView left_button;
    @Bind(R.id.iv_clock)
    ImageView iv_clock;
    @Bind(R.id.iv_list)
    ImageView iv_list;
    @Bind(R.id.iv_open)
    ImageView iv_open;
    @Bind(R.id.iv_off)
    ImageView iv_off;
    @Bind(R.id.tv_rs485)
    TextView tv_rs485;//RS485
    @Bind(R.id.tv_zigbee)
    TextView tv_zigbee;//Zigbee
    @Bind(R.id.myShowPercentView)
    ShowPercentView1 myShowPercentView;
    @Bind(R.id.ll_up)
    LinearLayout ll_up;
    @Bind(R.id.ll_down)
    LinearLayout ll_down;
    @Bind(R.id.tv_size)
    TextView tv_size;
    @Bind(R.id.seekbar)
    SeekBar seekbar;
    @Bind(R.id.bt_zl)
    Button bt_zl;//制冷
    @Bind(R.id.bt_zr)
    Button bt_zr;//制热
    @Bind(R.id.bt_sf)
    Button bt_sf;//送风
    @Bind(R.id.bt_zd)
    Button bt_zd;//自动
    @Bind(R.id.bt_fs)
    Button bt_fs;//风速
    @Bind(R.id.tv_hjwd)
    TextView tv_hjwd;//环境温度
    /**
     * Holds the progress dialog of whichever request started last. control and gainParams each
     * replace it with a new instance, and their callbacks dismiss whatever this field holds when
     * they finish.
     */
    private SweetAlertDialog pDialog;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aircondition);
        // Binding must come after setContentView, so the layout's views exist, and before init,
        // which uses seekbar.
        ButterKnife.bind(this);
        context = this;
        //获取设备识别码
        deviceCode = getIntent().getStringExtra("deviceCode");
        //获取设备地址
        address = getIntent().getStringExtra("deviceAddress");
        // init only installs the seekbar listener. The device state is loaded by onResume, so the
        // controls show whatever the layout sets until that reply arrives.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, including coming back from the timer or panel
        // screens, so the displayed state is re-read each time.
        gainParams();
    }

    private void init() {
        // Only releasing the thumb sends a command. The progress and start-tracking callbacks are
        // empty, so dragging alone causes no network traffic.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The released position is snapped to one of four stops and mapped to a fan value:
                // 0 gives 1; 1 to 33 gives 2 and snaps to 33; 34 to 66 gives 3 and snaps to 66; 67
                // to 100 gives 4 and snaps to 100.
                int progress = seekBar.getProgress();
                // The temperature view holds an offset from 15, so the temperature sent is counts
                // + 15. A percent of 10 goes out as 25.
                int counts = myShowPercentView.getPercent();
                // Worked case: a release at 50 falls in the third branch, shows the sizehighgrade
                // label, moves the thumb to 66 and sends "param,counts+15,3". A progress above 100
                // matches no branch and sends nothing.
                if (progress == 0) {
                    tv_size.setText(getResources().getString(R.string.sizelow));
                    seekBar.setProgress(0);
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (progress > 0 && progress <= 33) {
                    // Each branch also updates tv_size, and onClick later reads that label back as
                    // the current fan speed. The label and the thumb must therefore stay in step.
                    tv_size.setText(getResources().getString(R.string.sizemidrange));
                    seekBar.setProgress(33);
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (progress > 33 && progress <= 66) {
                    tv_size.setText(getResources().getString(R.string.sizehighgrade));
                    seekBar.setProgress(66);
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (progress > 66 && progress <= 100) {
                    tv_size.setText(getResources().getString(R.string.sizeauto));
                    seekBar.setProgress(100);
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
            }
        });
    }

    //点击事件回调
    @OnClick({R.id.left_button, R.id.iv_clock, R.id.iv_list, R.id.iv_open, R.id.iv_off,
            R.id.ll_up, R.id.ll_down, R.id.bt_zl, R.id.bt_zr, R.id.bt_sf,
            R.id.bt_zd, R.id.bt_fs, R.id.tv_zigbee, R.id.tv_rs485, R.id.tv_hjwd})
    public void onClick(View v) {
        //获取风速（文字）
        String size = tv_size.getText().toString().trim();
        // Both values are read once before the switch, so each case builds its command from the
        // label and temperature shown at the moment of the click. The label is trimmed and then
        // compared with the string resources using exact equals.
        int counts = myShowPercentView.getPercent();
        // Every command-sending case maps the fan label to a number the same way the seekbar does:
        // sizelow 1, sizemidrange 2, sizehighgrade 3, sizeauto 4. If tv_size holds none of those
        // strings, no command is sent, although the mode cases still recolour the buttons and
        // change param.
        switch (v.getId()) {
            //左上角按钮，退出当前页面
            case R.id.left_button:
                finish();
                break;
            //跳转到定时器页面
            case R.id.iv_clock:
                // Opens the timer screen for this device. When the user comes back, onResume
                // fetches the parameters again.
                Intent timer_intent = new Intent(context, TimerSettingActivity.class);
                timer_intent.putExtra("deviceAddress", address);
                startActivity(timer_intent);
                break;
            //跳转到详情面板页面
            case R.id.iv_list:
                Intent panel_intent = new Intent(context, PanelDetailsActivity.class);
                panel_intent.putExtra("deviceAddress", address);
                startActivity(panel_intent);

                break;
            //开启
            case R.id.iv_open:
                // Resends the current mode, temperature and fan speed. For example, param 1,
                // percent 10 and the sizelow label give "1,25,1".
                if (getResources().getString(R.string.sizelow).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizemidrange).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizehighgrade).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizeauto).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
                break;
            //关闭（模式值加100）
            case R.id.iv_off:
                // Power-off uses the same string but adds 100 to the mode. param + 100 is integer
                // addition because both left operands are ints, and it happens before any text is
                // joined. So param 1, percent 10 and sizemidrange give "101,25,2".
                if (getResources().getString(R.string.sizelow).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + 100 + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizemidrange).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + 100 + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizehighgrade).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + 100 + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizeauto).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + 100 + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
                break;
            //选中RS485
            case R.id.tv_rs485:

                // bgcolor1 marks the selected transport and bgcolor2 the other one. This only
                // changes the display; the choice itself is held in models.
                tv_rs485.setBackgroundResource(R.color.bgcolor1);
                tv_zigbee.setBackgroundResource(R.color.bgcolor2);
                models = "2";
                break;
            //选中Zigbee
            case R.id.tv_zigbee:
                tv_rs485.setBackgroundResource(R.color.bgcolor2);
                tv_zigbee.setBackgroundResource(R.color.bgcolor1);
                models = "1";
                break;
            //环境温度按钮
            case R.id.tv_hjwd:
                // Pressing the ambient-temperature text re-fetches all parameters, not only the
                // temperature. The fan label, seekbar, temperature view and mode highlight are all
                // reset to the returned values.
                gainParams();
                break;
            //向上控制
            case R.id.ll_up:
                // Keeps the offset between 1 and 20, which means 16 to 35 is sent as the
                // temperature. The local counts is incremented as well, so the command carries the
                // new value: percent 7 becomes 8 and sends 23. At 20 or above, the view is pinned
                // to 20 and counts keeps the value that was read.
                if (counts >= 20) {
                    myShowPercentView.setPercent(20);
                } else {
                    counts++;
                    myShowPercentView.setPercent(counts);
                }
                if (getResources().getString(R.string.sizelow).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizemidrange).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizehighgrade).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizeauto).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
                break;
            //向下控制
            case R.id.ll_down:
                // Mirror of the up case. At 1 or below, the view is pinned to 1 and counts keeps
                // the value read. Otherwise the value drops by one, for example 12 becomes 11 and
                // 26 is sent.
                if (counts <= 1) {
                    myShowPercentView.setPercent(1);
                } else {
                    counts--;
                    myShowPercentView.setPercent(counts);
                }
                if (getResources().getString(R.string.sizelow).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizemidrange).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizehighgrade).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizeauto).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
                break;
            //制冷
            case R.id.bt_zl:
                // bgcolor3 highlights the chosen mode and bgcolor4 the other four. The same
                // five-button pattern appears in each mode case and in the parameter query, so a
                // new mode button has to be added to every one of them.
                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor3));
                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor4));
                // param is set before the command is built, so the new mode goes out at once.
                // Later temperature, fan and power commands reuse it.
                param = 1;
                if (getResources().getString(R.string.sizelow).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizemidrange).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizehighgrade).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizeauto).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
                break;
            //制热
            case R.id.bt_zr:
                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor3));
                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor4));
                param = 2;
                if (getResources().getString(R.string.sizelow).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizemidrange).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizehighgrade).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizeauto).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
                break;
            //送风
            case R.id.bt_sf:
                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor3));
                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor4));
                param = 3;
                if (getResources().getString(R.string.sizelow).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizemidrange).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizehighgrade).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizeauto).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
                break;
            //自动
            case R.id.bt_zd:
                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor3));
                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor4));
                param = 4;
                if (getResources().getString(R.string.sizelow).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizemidrange).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizehighgrade).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizeauto).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
                break;
            //风速
            case R.id.bt_fs:
                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor4));
                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor3));
                // Fan speed is sent as a fifth mode value here. It is separate from the fan number
                // that the seekbar and label supply.
                param = 5;
                if (getResources().getString(R.string.sizelow).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 1;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizemidrange).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 2;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizehighgrade).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 3;
                    control(address, models, controlParam);
                } else if (getResources().getString(R.string.sizeauto).equals(size)) {
                    /*模式,温度,风速*/
                    String controlParam = param + "," + (counts + 15) + "," + 4;
                    control(address, models, controlParam);
                }
                break;
        }
    }

    //设备控制
    private void control(String deviceAddress, String networkMode, String controlParam) {
        // Reads the stored access token and user code. When nothing is stored, empty strings are
        // used and the request is still sent.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        // A fresh nonce and timestamp are taken on every call. A command retried after a token
        // refresh is therefore signed again instead of reusing these values.
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The signature input joins the four parameters in this fixed order and appends
        // Constants.SIGNMANTISSA. The lower-case MD5 hex of that text is sent as sign, so changing
        // the order, a field name or the case changes the signature.
        String signStr = "access_token=" + accessToken + "&nonce=" + nonce
                + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String str = md5.getMD5ofStr(signStr).toLowerCase();
        // Hands off to the overload that sends the request. refresh calls this three-argument form
        // again after storing new tokens, so the retry reads the new access token from
        // preferences.
        control(accessToken, nonce, timestamp, userCode, str, deviceAddress, networkMode, controlParam);

    }

    //设备控制
    private void control(String access_token, String nonce, String timestamp, String userCode, String sign,
                         String deviceAddress, String networkMode, String controlParam) {
        // With no connectivity, no request is made and an error dialog is shown instead.
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.control));
            // Cancelable, so the user can close the progress dialog while the request is still
            // running.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().control(access_token, nonce, timestamp, userCode, sign, deviceAddress,
                    networkMode, controlParam, new Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                // A successful reply needs nothing beyond closing the dialog. A
                                // failed reply is acted on only when its message equals the exact
                                // string below; any other failure message is ignored.
                                if (!responseEntity.isSuccess()) {
                                    String message = responseEntity.getMessage();
                                    // For that message, a refresh request is signed from the
                                    // stored refresh token and user code. The original address,
                                    // network mode and control string are passed along so that
                                    // refresh can resend the same command.
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        // This signature covers only the refresh token and user
                                        // code plus the suffix. The nonce and timestamp are sent
                                        // as separate parameters.
                                        String signStr = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                        Md5 md5 = new Md5();
                                        String sign = md5.getMD5ofStr(signStr).toLowerCase();
                                        refresh(nonce, timestamp, sign, refreshToken, code,
                                                deviceAddress, networkMode, controlParam);
                                    }
                                }
                                // The dialog closes as soon as the refresh starts, not when the
                                // retried command finishes. The retry opens its own dialog through
                                // control.
                                pDialog.dismiss();
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A transport error only closes the dialog, and no message is shown.
                            pDialog.dismiss();
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    //刷新
    private void refresh(String nonce, String timestamp, String sign, String refreshToken,
                         String userCode, String deviceAddress, String networkMode, String controlParam) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        // Both tokens are replaced in preferences before control runs again,
                        // because the three-argument control reads the access token from there.
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            control(deviceAddress, networkMode, controlParam);
                        } else {
                            String message = responseEntity.getMessage();

                            // Only this exact message opens the login screen. finish is not
                            // called, so this activity stays underneath it.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                // Transport errors during refresh are ignored, so in that case the original
                // command is not retried.
                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    //获取空调设备参数
    private void gainParams() {
        // Uses the same signing scheme as control: stored access token and user code, a fresh
        // nonce and timestamp, a fixed field order plus Constants.SIGNMANTISSA, and lower-case
        // MD5.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String signStr = "access_token=" + accessToken + "&nonce=" + nonce
                + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String str = md5.getMD5ofStr(signStr).toLowerCase();
        gainParams(accessToken, nonce, timestamp, userCode, str);
    }

    //获取空调设备参数
    private void gainParams(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.query));
            pDialog.setCancelable(true);
            pDialog.show();

            ((App) getApplication()).getApi().gainParams(access_token, nonce, timestamp, userCode, sign, address, new Callback<ParamsEntity>() {
                @Override
                public void success(ParamsEntity responseEntity, Response response) {
                    // After onDestroy, ButterKnife.unbind has nulled the view fields, so a reply
                    // for a closed screen returns here before touching any view. tv_hjwd is
                    // checked on behalf of all of them because unbind clears them together.
                    if (tv_hjwd == null) {
                        return;
                    }
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            ParamsEntity.DataBean dataBean = responseEntity.getData();
                            // temp arrives as a string and is parsed to an int. The view gets temp
                            // - 15, the inverse of the + 15 applied when sending, so 26 is shown
                            // as 11.
                            int temp = Integer.parseInt(dataBean.getTemp());
                            int fan = dataBean.getFan();
                            int model = dataBean.getModel();
                            // The ambient value from getEt is appended to the label as it is,
                            // without parsing.
                            tv_hjwd.setText(getResources().getString(R.string.ambienttemperature) + dataBean.getEt() + "°");
                            myShowPercentView.setPercent(temp - 15);
                            // Fan values 1 to 4 set the same label and thumb stop that the seekbar
                            // listener would produce, so later clicks read the device's fan speed
                            // from tv_size. Any other value leaves both unchanged.
                            if (1 == fan) {
                                tv_size.setText(getResources().getString(R.string.sizelow));
                                seekbar.setProgress(0);
                            } else if (2 == fan) {
                                tv_size.setText(getResources().getString(R.string.sizemidrange));
                                seekbar.setProgress(33);
                            } else if (3 == fan) {
                                tv_size.setText(getResources().getString(R.string.sizehighgrade));
                                seekbar.setProgress(66);
                            } else if (4 == fan) {
                                tv_size.setText(getResources().getString(R.string.sizeauto));
                                seekbar.setProgress(100);
                            }
                            // model sets both the highlighted button and param, so the next
                            // command keeps the device's mode. A value outside 1 to 5 changes
                            // neither.
                            if (1 == model) {//制冷
                                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor3));
                                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor4));
                                param = 1;
                            } else if (2 == model) {//制热
                                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor3));
                                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor4));
                                param = 2;
                            } else if (3 == model) {//送风
                                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor3));
                                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor4));
                                param = 3;
                            } else if (4 == model) {//自动
                                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor3));
                                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor4));
                                param = 4;
                            } else if (5 == model) {//风速
                                bt_zl.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_zr.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_sf.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_zd.setTextColor(getResources().getColor(R.color.bgcolor4));
                                bt_fs.setTextColor(getResources().getColor(R.color.bgcolor3));
                                param = 5;
                            }

                        } else {
                            String message = responseEntity.getMessage();
                            // Same token refresh as in control, but refresh1 retries by calling
                            // gainParams again instead of resending a command.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                String signStr = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(signStr).toLowerCase();
                                refresh1(nonce, timestamp, sign, refreshToken, code);
                            }
                        }

                        // Reached after both a successful and a failed reply, so the dialog closes
                        // in either case once a body was received.
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport error only closes the dialog, and the displayed state stays as
                    // it was.
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    //刷新
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken,
                          String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // gainParams reads the freshly stored access token, signs again and
                            // repeats the query with a new progress dialog.
                            gainParams();
                        } else {
                            String message = responseEntity.getMessage();

                            // Only this exact message leads to the login screen. Other failures
                            // and transport errors end the retry chain quietly.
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
     * Shows err as the title of a dialog with one OK button. Every caller here passes the
     * no-connectivity message.
     */
    private void failed(String err) {
        // A new builder is made on each call, so each failure opens its own dialog, and OK only
        // dismisses it.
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
        // Clears the bound view fields. The null check on tv_hjwd in the parameter-query callback
        // relies on this.
        ButterKnife.unbind(this);
    }

}
