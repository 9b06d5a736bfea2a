/*
 * Shows one device's infrared remote as a list of panels and sends each button press to a server
 * as either a control command or a study command. On each resume, getDate signs a request and
 * gaininfraredvalue posts it with OkHttp. The reply fills list with panel codes such as "A0" or
 * "C1", taken from the first element of "shunxu". It fills map with button ids and their labels,
 * taken from "button-value", and resets typeList; mhandler then rebuilds the ListView adapter.
 * MyAdapter turns each code into a row whose buttons compute their ids as value*500 plus a fixed
 * per-button number. Clicks go through studyandcommand or studyandcommand1, and long presses open
 * popups that lead to studying a button or renaming it through updatebutten. Every request is
 * signed with a lowercase MD5, and a "超时了" (timed out) reply triggers one of the refresh methods,
 * which saves new tokens and repeats the original call.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.AbnormalDialog;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.ShowPercentView;
import com.zendavo.smarthome.view.TakePhotoPopWin1;
import com.zendavo.smarthome.view.TakePhotoPopWin2;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;


/**
 * Screen for one infrared device, identified by the deviceCode and deviceAddress extras. The
 * network callbacks write into this activity's fields, so the activity owns the list, map and
 * flags that the adapter reads when it draws.
 */
public class InfraredActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate and set back to null by unbind in onDestroy; mhandler
     * relies on that null to skip late updates.
     */
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.iv_add)
    ImageView iv_add;
    /**
     * Panel codes in display order, one per ListView row; each is a letter followed by a decimal
     * integer, for example "C2". The list is cleared and refilled only when a load succeeds, and
     * it stays aligned index for index with typeList.
     */
    List<String> list = new ArrayList<>();
    /**
     * Sent as deviceCode in the panel load and rename requests, and passed on to
     * AddInfraredActivity; it comes from the launching intent.
     */
    private String deviceCode;
    /**
     * Device address from the deviceAddress extra; it is sent with every load, command and rename
     * request, so it must be set before onResume triggers the first load.
     */
    private String address;
    /**
     * Set to this activity in onCreate and used as the Context for preferences, dialogs, popups
     * and intents; it is null before onCreate runs.
     */
    private Context context;
    /**
     * Replaced on each call to failed(); only the most recent builder is kept.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Replaced on each call to showDialog(), which holds the rename dialog's builder.
     */
    private AbnormalDialog.Builder abuilder;
    /**
     * Progress dialog for the command in flight. Each command replaces it, and every callback
     * dismisses whatever dialog this field holds when its reply arrives.
     */
    private SweetAlertDialog pDialog;
    /**
     * Popup opened by showPopFormBottom and showPopFormBottom1. onClickListener dismisses it
     * through this field, so it must be assigned before that listener can fire.
     */
    private TakePhotoPopWin1 takePhotoPopWin;
    /**
     * Popup for C rows opened by showPopFormBottom2; studyClickListener dismisses it through this
     * field.
     */
    private TakePhotoPopWin2 takePhotoPopWin2;
    /**
     * Back button; its click finishes the activity through the shared onClick handler.
     */
    @Bind(R.id.left_button)
    TextView left_button;


    /**
     * Reads the two extras here because every later request sends address and deviceCode. The
     * first load happens in onResume, which runs after this.
     */
    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared);
        // Binds the @Bind fields and the @OnClick handler; it must follow setContentView so that
        // the views already exist.
        ButterKnife.bind(this);
        context = this;
        // A missing extra leaves the field null, and that null is then passed into every request
        // built later.
        deviceCode = getIntent().getStringExtra("deviceCode");
        address = getIntent().getStringExtra("deviceAddress");
    }


    /**
     * Single handler for the back and add buttons, dispatched by view id. The add path is refused
     * for accounts whose stored operation type is "2".
     */
    @OnClick({R.id.left_button, R.id.iv_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.iv_add:
                /**
                 * 操作类型为2的账号不能添加遥控
                 */
                String accountOperationType = SharedPreferencesUtils.getString(context,
                        Constants.ACCOUNTOPERATIONTYPE, "");
                if ("2".equals(accountOperationType)) {
                    // The refusal shows the no-permission dialog and does not start the add
                    // screen.
                    failed(getResources().getString(R.string.nopermissions));
                } else {

                    // Passes the same device identifiers on, so that an added panel is tied to
                    // this device. When the user comes back, onResume reloads the list and the new
                    // panel appears.
                    Intent intent = new Intent(context, AddInfraredActivity.class);
                    intent.putExtra("deviceAddress", address);
                    intent.putExtra("deviceCode", deviceCode);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Reloads on every resume, so returning from AddInfraredActivity or from any other screen
     * picks up new panels and labels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new Thread() {
            @Override
            public void run() {
                super.run();
                getDate();

            }
        }.run();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound view fields to null; mhandler checks listview for null, so a
        // reply arriving after this point does not touch a destroyed view.
        ButterKnife.unbind(this);
    }

    /**
     * Builds the signed headers for the panel load from stored credentials and hands them to
     * gaininfraredvalue. Missing preferences become empty strings and are still signed. Called
     * from onResume, from refresh after new tokens are saved, and after a successful rename.
     */
    private void getDate() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");

        // The key order, the "&" separators and the trailing Constants.SIGNMANTISSA are all part
        // of the hashed text, so changing any of them changes the sign value.
        String str = "access_token=" + accessToken + "&" + "nonce=" + nonce + "&"
                + "timestamp=" + timestamp + "&" + "userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String md5Str = md5.getMD5ofStr(str);
        // Lowercased so the sign header always carries lowercase hex, whatever case getMD5ofStr
        // returns.
        md5Str = md5Str.toLowerCase();
        // The same nonce and timestamp that went into the hash are passed on as headers, so the
        // sign value matches the request it travels with.
        gaininfraredvalue(accessToken, nonce, timestamp, userCode, md5Str);

    }

    /**
     * Button id, as a decimal string, mapped to its label from data.button-value. For example, key
     * "1008" holds the label shown on bt_8 of row A2 (2*500+8). It is cleared together with list
     * on each successful load.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * One flag per entry of list, all true after a load. Only C rows read or change their flag:
     * true means tv_zhilen is selected and the up/down ids use the +9 band, false means tv_zhire
     * and the +24 band.
     */
    private List<Boolean> typeList = new ArrayList<>();

    /**
     * Posts deviceAddress and deviceCode as a form to gaininfraredvalue.action with the signed
     * headers, then parses the JSON reply on the UI thread. A network failure reaches the empty
     * onFailure and leaves the current rows unchanged. Without connectivity, only the error dialog
     * is shown.
     */
    private void gaininfraredvalue(String access_token, String nonce, String timestamp, String
            userCode, String sign) {
        // The same WifiUtil.isConnectivity gate comes before every request in this class.
        if (WifiUtil.isConnectivity(context)) {
            // A new OkHttpClient is built for each call. This load uses OkHttp directly, while
            // commands, renames and refreshes go through the App's Retrofit api.
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("deviceAddress", address)
                    .add("deviceCode", deviceCode)
                    .build();
            // The path is appended to whatever base Constants.getServer() returns.
            String url = Constants.getServer() + "/xingUser/gaininfraredvalue.action";
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access_token", access_token)
                    .addHeader("nonce", nonce)
                    .addHeader("timestamp", timestamp)
                    .addHeader("userCode", userCode)
                    .addHeader("sign", sign)
                    .post(formBody)
                    .build();


            // enqueue runs the request off the main thread and calls back on an OkHttp worker
            // thread, so onResume does not wait for the reply.
            Call call = client.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body is read on the worker thread because string() does blocking I/O;
                    // only the resulting text is handed to the UI thread.
                    final String string = response.body().string().toString();
                    System.err.println(string);
                    // All changes to list, map and typeList happen inside this UI-thread runnable,
                    // so the adapter never sees them change from another thread while it draws.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body skips parsing and sends no message to mhandler, so the
                            // current rows stay as they are.
                            if (!TextUtils.isEmpty(string)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(string);
                                    // getBoolean throws JSONException when "success" is missing,
                                    // which ends in the catch below and then in the finally.
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        // The three collections are cleared together, and only on
                                        // success, which keeps list and typeList the same length.
                                        list.clear();
                                        map.clear();
                                        typeList.clear();
                                        JSONObject dataObject = jsonObject.getJSONObject("data");

                                        // The labels come from the "button-value" object inside
                                        // "data"; if either is missing, JSONException is thrown
                                        // after the collections have already been cleared.
                                        JSONObject keyValueObject = dataObject.getJSONObject("button-value");

                                        Iterator<String> it = keyValueObject.keys();
                                        while (it.hasNext()) {
                                            String key = String.valueOf(it.next());
                                            // The cast expects every label to be a JSON string; a
                                            // number or object here throws ClassCastException,
                                            // which the JSONException catch below does not handle.
                                            String value = (String) keyValueObject.get(key);
                                            map.put(key, value);
                                        }
                                        // Only the first element of "shunxu" is read. It holds all
                                        // panel codes joined by commas, so "A0,C1,B2" yields three
                                        // rows in that order. An empty array makes get(0) throw
                                        // JSONException, which leaves list empty.
                                        JSONArray jsonArray = dataObject.getJSONArray("shunxu");
                                        String sx = jsonArray.get(0).toString();
                                        // Each comma-separated piece becomes one row, kept exactly
                                        // as sent; getView later needs a letter followed by
                                        // digits.
                                        String[] panels = sx.split(",");
                                        for (int kk = 0; kk < panels.length; kk++) {
                                            list.add(panels[kk]);
                                            // Every new row starts with typeList true, so a C row
                                            // starts in the +9 band, matching tv_zhilen being
                                            // highlighted when the row is drawn.
                                            typeList.add(true);
                                        }
                                    } else {
                                        // On failure the server's message decides what happens;
                                        // getString throws if "message" is absent, which ends in
                                        // the catch.
                                        String message = jsonObject.getString("message");
                                        // Only the exact "超时了" (timed out) message triggers a
                                        // token refresh; any other failure message is ignored and
                                        // the old rows stay.
                                        if ("超时了".equals(message)) {
                                            String nonce = NetWorkUtil.getNonce();
                                            String timestamp = NetWorkUtil.getTimestamp();
                                            String refreshToken = SharedPreferencesUtils.getString(context,
                                                    "refreshToken", "");
                                            String userCode = SharedPreferencesUtils.getString(context,
                                                    "usercode", "");
                                            // The refresh signature covers only refreshToken and
                                            // userCode plus Constants.SIGNMANTISSA. The nonce and
                                            // timestamp are sent alongside but are not part of the
                                            // hashed text.
                                            String str = "refreshToken=" + refreshToken + "&"
                                                    + "userCode=" + userCode + Constants.SIGNMANTISSA;
                                            Md5 md5 = new Md5();
                                            String md5Str = md5.getMD5ofStr(str);
                                            md5Str = md5Str.toLowerCase();
                                            // refresh saves the new tokens and then calls getDate,
                                            // so the whole load runs again with the new access
                                            // token.
                                            refresh(nonce, timestamp, md5Str, refreshToken, userCode);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Sent from finally, so the adapter is rebuilt after a
                                    // success, after a non-timeout failure and after a JSON error
                                    // alike. After a JSON error, the rows show however far parsing
                                    // got before the exception.
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    // Goes through mhandler rather than setting the adapter here,
                                    // so that the null check on listview applies.
                                    mhandler.sendMessage(msg);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Shown only when there is no connectivity; nothing is retried later.
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens through the App's Retrofit api, then
     * reloads the panels. If the server reports that the refresh token itself is invalid, the
     * login screen opens. A failure callback, a null body or any other message leaves the screen
     * unchanged.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String
            userCode) {
        if (WifiUtil.isConnectivity(context)) {


            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken,
                    userCode, new retrofit.Callback<RefreshEntity>
                            () {
                        @Override
                        public void success(RefreshEntity refreshEntit, retrofit.client.Response
                                response) {
                            // A null body is ignored without any message to the user.
                            if (refreshEntit != null) {
                                if (refreshEntit.isSuccess()) {
                                    RefreshEntity.DataEntity data = refreshEntit.getData();
                                    // Both tokens must be saved before getDate runs, because
                                    // getDate reads accessToken back from preferences to sign the
                                    // retried load.
                                    SharedPreferencesUtils.saveString(context, "accessToken",
                                            data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken",
                                            data.getRefreshToken());
                                    getDate();
                                } else {
                                    String message1 = refreshEntit.getMessage();
                                    // This is an exact match on the server's text; any other
                                    // refusal message is silently ignored.
                                    if ("refreshToken令牌失效".equals(message1)) {
                                        // Starts LoginActivity on top of this screen; this
                                        // activity is not finished here.
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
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
     * Shows an ErrorDialog titled with the given message and a single OK button that only
     * dismisses it. It is used for missing connectivity and for the no-permission case.
     */
    private void failed(String s) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(s);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new
                DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }


    /**
     * Handler created while the activity is being constructed on the main thread, so its messages
     * run there. It is the one place where the adapter is replaced after a load, and it acts only
     * on what == 1.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy the bound views are null, so a message arriving late is dropped
            // here.
            if (listview == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // A fresh MyAdapter is set rather than notifying the old one. The adapter
                    // keeps no copy of the data, so either way it reads the current list and map.
                    listview.setAdapter(new MyAdapter());
                    break;
            }
        }
    };

    /**
     * 长按红外按钮弹出popowindow的点击
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Handles the two entries of the TakePhotoPopWin1 popup that a long press opens.
        // longClickvalue must already hold the pressed button's id; every long-press handler sets
        // it before opening the popup.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_bianji:
                    // Study mode "0" sends the bare id without a letter suffix, for example
                    // "1008", whereas control presses send "1008,A".
                    studyandcommand("0", longClickvalue, getResources().getString(R.string.studing));
                    takePhotoPopWin.dismiss();
                    break;
                case R.id.rl_shanchu:
                    // The rename dialog reads longClickvalue only when its confirm button is
                    // pressed.
                    showDialog();
                    takePhotoPopWin.dismiss();
                    break;
            }
        }
    };
    /**
     * True while a C row is in study mode. The TakePhotoPopWin2 rl_bianji entry sets it; that
     * popup's rl_shanchu entry, showPopFormBottom1 and every non-C button click clear it.
     */
    private boolean isStudy = false;
    /**
     * Set together with isStudy when study mode starts, and cleared by the first up or down press
     * in study mode, which then studies the current level instead of moving one step.
     */
    private boolean isFrist = false;
    /**
     * Row index of the C panel whose TakePhotoPopWin2 popup last opened, or -1 when none. getView
     * uses it to reset that row's level indicator.
     */
    private int studyPosition = -1;

    /**
     * 长按执里的开关按钮弹出popowindow的点击
     */
    private View.OnClickListener studyClickListener = new View.OnClickListener() {
        // Handles the TakePhotoPopWin2 popup for C rows: rl_bianji enters study mode and
        // rl_shanchu leaves it. Both rebuild the adapter, so getView can reset the indicator of
        // row studyPosition.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_bianji:
                    // Both flags are set before the rebuild, so the redrawn row at studyPosition
                    // shows level 1 and the next up or down press studies that level.
                    isStudy = true;
                    isFrist = true;
                    takePhotoPopWin2.dismiss();
                    // Rebuilding redraws every row, but only the row at studyPosition gets its
                    // level set, here to 1.
                    listview.setAdapter(new MyAdapter());
                    break;
                case R.id.rl_shanchu:
                    isStudy = false;
                    isFrist = false;
                    takePhotoPopWin2.dismiss();
                    // Cleared before the rebuild, so no row has its level reset when study mode
                    // ends; the rows keep whatever level they last showed.
                    studyPosition = -1;
                    listview.setAdapter(new MyAdapter());
                    break;
                default:
                    // Any other view id only clears studyPosition, without redrawing and without
                    // changing the flags.
                    studyPosition = -1;
                    break;

            }
        }
    };
    /**
     * 红外遥控的row
     */

    class MyAdapter extends BaseAdapter {

        /**
         * MyAdapter reads list and map from the activity directly, so each row reflects whatever
         * those collections hold at draw time. The count is list.size(), and item ids are simply
         * positions.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // The final locals below are captured by every listener in the row, so each listener
            // keeps the letter and value of the row it was created for.
            final String str = list.get(position);
            // The code must not be empty. The letter is compared case-sensitively below, so "a0"
            // would get the fallback layout.
            final String key = str.substring(0, 1);
            // The digits after the letter must parse as an int: "H12" gives 12, while a bare
            // letter makes parseInt("") throw NumberFormatException.
            final int value = Integer.parseInt(str.substring(1, str.length()));
            // A rows use per-button numbers 1 to 13 with no extra offset, so row A0 spans ids 1–13
            // and row A3 spans 1501–1513.
            if ("A".equals(key)) {
                view = getLayoutInflater().inflate(R.layout.infrareditem1, null);
                ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) view.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) view.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) view.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) view.findViewById(R.id.iv_6);
                Button bt_7 = (Button) view.findViewById(R.id.bt_7);
                Button bt_8 = (Button) view.findViewById(R.id.bt_8);
                Button bt_9 = (Button) view.findViewById(R.id.bt_9);
                Button bt_10 = (Button) view.findViewById(R.id.bt_10);
                Button bt_11 = (Button) view.findViewById(R.id.bt_11);
                Button bt_12 = (Button) view.findViewById(R.id.bt_12);
                Button bt_13 = (Button) view.findViewById(R.id.bt_13);
                // Only bt_8 to bt_13 show labels from map; row A1 reads keys "508" to "513". A
                // missing key gives null, which TextView displays as empty.
                bt_8.setText(map.get("" + (value * 500 + 8)));
                bt_9.setText(map.get("" + (value * 500 + 9)));
                bt_10.setText(map.get("" + (value * 500 + 10)));
                bt_11.setText(map.get("" + (value * 500 + 11)));
                bt_12.setText(map.get("" + (value * 500 + 12)));
                bt_13.setText(map.get("" + (value * 500 + 13)));
                // Control press in mode "1" with the id and the letter: row A0 sends "1,A" and row
                // A2 sends "1001,A". isStudy is cleared afterwards, which ends any C-row study
                // mode.
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 1) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Number 2 in the same pattern: row A1 sends "502,A".
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 2) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Number 3: row A4 sends "2003,A" (4*500+3).
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 3) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Number 4: row A0 sends "4,A", and row A1 sends "504,A".
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 4) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Number 5: row A7 sends "3505,A".
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 5) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Number 6: row A10 sends "5006,A".
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 6) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // bt_7 gets no label from map but still sends its id: row A2 sends "1007,A".
                bt_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 7) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // The label and the command share the id value*500+8, so in row A1, map key "508"
                // labels the button that sends "508,A".
                bt_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 8) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row A3 sends "1509,A", the same key that supplied bt_9's label.
                bt_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 9) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row A0 sends "10,A".
                bt_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 10) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row A5 sends "2511,A".
                bt_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 11) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row A6 sends "3012,A".
                bt_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 12) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // bt_13 holds the highest A id in its row; row A9 sends "4513,A".
                bt_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 13) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });

                // Stores the id without a letter ("1" for row A0, "1501" for row A3) and then
                // opens the popup. Returning false leaves the long click unconsumed.
                iv_1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 1) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                // Row A2 stores "1002".
                iv_2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 2) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                // Row A1 stores "503".
                iv_3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 3) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 4) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_5.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 5) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_6.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 6) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                // The unlabelled buttons iv_1 to bt_7 open the popup through showPopFormBottom1,
                // which also clears isStudy; row A1 stores "507".
                bt_7.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 7) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });

                // The labelled buttons bt_8 to bt_13 use showPopFormBottom instead, which opens
                // the same popup without touching isStudy; row A1 stores "508".
                bt_8.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 8) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                bt_9.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 9) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                bt_10.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 10) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                bt_11.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 11) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                bt_12.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 12) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                // Row A2 stores "1013".
                bt_13.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 13) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
            } else if ("B".equals(key)) {
                // B rows use per-button numbers 1 to 20 plus 50, so row B0 spans ids 51–70 and row
                // B1 spans 551–570. All twenty buttons are labelled from map.
                view = getLayoutInflater().inflate(R.layout.infrareditem2, null);
                TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
                TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
                TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
                TextView tv_4 = (TextView) view.findViewById(R.id.tv_4);
                TextView tv_5 = (TextView) view.findViewById(R.id.tv_5);
                TextView tv_6 = (TextView) view.findViewById(R.id.tv_6);
                TextView tv_7 = (TextView) view.findViewById(R.id.tv_7);
                TextView tv_8 = (TextView) view.findViewById(R.id.tv_8);
                TextView tv_9 = (TextView) view.findViewById(R.id.tv_9);
                TextView tv_10 = (TextView) view.findViewById(R.id.tv_10);
                TextView tv_11 = (TextView) view.findViewById(R.id.tv_11);
                TextView tv_12 = (TextView) view.findViewById(R.id.tv_12);
                TextView tv_13 = (TextView) view.findViewById(R.id.tv_13);
                TextView tv_14 = (TextView) view.findViewById(R.id.tv_14);
                TextView tv_15 = (TextView) view.findViewById(R.id.tv_15);
                TextView tv_16 = (TextView) view.findViewById(R.id.tv_16);
                TextView tv_17 = (TextView) view.findViewById(R.id.tv_17);
                TextView tv_18 = (TextView) view.findViewById(R.id.tv_18);
                TextView tv_19 = (TextView) view.findViewById(R.id.tv_19);
                TextView tv_20 = (TextView) view.findViewById(R.id.tv_20);
                // Each label is keyed by the id its button sends; row B0's tv_1 reads key "51".
                tv_1.setText(map.get("" + (value * 500 + 1 + 50)));
                tv_2.setText(map.get("" + (value * 500 + 2 + 50)));
                tv_3.setText(map.get("" + (value * 500 + 3 + 50)));
                tv_4.setText(map.get("" + (value * 500 + 4 + 50)));
                tv_5.setText(map.get("" + (value * 500 + 5 + 50)));
                tv_6.setText(map.get("" + (value * 500 + 6 + 50)));
                tv_7.setText(map.get("" + (value * 500 + 7 + 50)));
                tv_8.setText(map.get("" + (value * 500 + 8 + 50)));
                tv_9.setText(map.get("" + (value * 500 + 9 + 50)));
                tv_10.setText(map.get("" + (value * 500 + 10 + 50)));
                tv_11.setText(map.get("" + (value * 500 + 11 + 50)));
                tv_12.setText(map.get("" + (value * 500 + 12 + 50)));
                tv_13.setText(map.get("" + (value * 500 + 13 + 50)));
                tv_14.setText(map.get("" + (value * 500 + 14 + 50)));
                tv_15.setText(map.get("" + (value * 500 + 15 + 50)));
                tv_16.setText(map.get("" + (value * 500 + 16 + 50)));
                tv_17.setText(map.get("" + (value * 500 + 17 + 50)));
                tv_18.setText(map.get("" + (value * 500 + 18 + 50)));
                tv_19.setText(map.get("" + (value * 500 + 19 + 50)));
                // The last label key of the row: row B2 reads "1070".
                tv_20.setText(map.get("" + (value * 500 + 20 + 50)));
                // Row B0 sends "51,B" and row B3 sends "1551,B".
                tv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 1 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B1 sends "552,B".
                tv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 2 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B2 sends "1053,B".
                tv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 3 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B0 sends "54,B".
                tv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 4 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B4 sends "2055,B".
                tv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 5 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B1 sends "556,B".
                tv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 6 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B5 sends "2557,B".
                tv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 7 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B0 sends "58,B".
                tv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 8 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B2 sends "1059,B".
                tv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 9 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B1 sends "560,B".
                tv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 10 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B3 sends "1561,B".
                tv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 11 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B0 sends "62,B".
                tv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 12 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B6 sends "3063,B".
                tv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 13 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B1 sends "564,B".
                tv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 14 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B2 sends "1065,B".
                tv_15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 15 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B0 sends "66,B".
                tv_16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 16 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B4 sends "2067,B".
                tv_17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 17 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B1 sends "568,B".
                tv_18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 18 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row B0 sends "69,B".
                tv_19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 19 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // tv_20 sits at the top of the B band; row B0 sends "70,B" and row B2 sends
                // "1070,B".
                tv_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 20 + 50) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Every B button is labelled, so every long press in this row uses
                // showPopFormBottom; row B0's tv_1 stores "51".
                tv_1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 1 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                // Row B1 stores "552".
                tv_2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 2 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 3 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 4 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_5.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 5 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_6.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 6 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_7.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 7 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_8.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 8 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_9.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 9 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_10.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 10 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_11.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 11 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_12.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 12 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_13.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 13 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_14.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 14 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_15.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 15 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_16.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 16 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_17.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 17 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_18.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 18 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_19.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 19 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                // Row B1 stores "570", the last B id in that block.
                tv_20.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 20 + 50) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
            } else if ("C".equals(key)) {
                // C rows carry a level indicator (ShowPercentView), open and off buttons, up and
                // down buttons, and two mode toggles, tv_zhilen and tv_zhire. The ids use +100:
                // open is value*500+106, off is +107, and up/down send a level-based id in one of
                // two bands.
                view = getLayoutInflater().inflate(R.layout.infrareditem3, null);
                final ShowPercentView myShowPercentView = (ShowPercentView) view.findViewById(R.id
                        .myShowPercentView);
                ImageView iv_open = (ImageView) view.findViewById(R.id.iv_open);
                ImageView iv_off = (ImageView) view.findViewById(R.id.iv_off);
                ImageView iv_up = (ImageView) view.findViewById(R.id.iv_up);
                ImageView iv_down = (ImageView) view.findViewById(R.id.iv_down);
                final TextView tv_zhilen = (TextView) view.findViewById(R.id.tv_zhilen);
                final TextView tv_zhire = (TextView) view.findViewById(R.id.tv_zhire);
                // The row starts with tv_zhilen highlighted, which matches typeList being true
                // right after a load.
                tv_zhilen.setTextColor(getResources().getColor(R.color.color_green));
                // Final copy of position for the listeners; it indexes typeList, which stays
                // aligned with list.
                final int size = position;
                // Runs on every redraw while studyPosition points at this row: the indicator is
                // set to 1 in study mode and to 10 otherwise.
                if (studyPosition == position) {
                    if (isStudy) {
                        myShowPercentView.setPercent(1);
                    } else {
                        myShowPercentView.setPercent(10);
                    }

                }
                iv_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In study mode the id is sent bare in mode "0", so row C1 studies "606"
                        // (500+6+100); otherwise mode "1" controls "606,C".
                        if (isStudy) {
                            String infraredButtonsValuess = (value * 500 + 6 + 100) + "";
                            studyandcommand("0", infraredButtonsValuess, getResources().getString
                                    (R.string.studing));
                        } else {
                            String infraredButtonsValuess = (value * 500 + 6 + 100) + "," + key;
                            studyandcommand("1", infraredButtonsValuess, getResources().getString
                                    (R.string.control));
                        }
                    }
                });
                iv_off.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row C0 studies "107" in study mode or controls "107,C" otherwise.
                        if (isStudy) {
                            String infraredButtonsValuess = (value * 500 + 7 + 100) + "";
                            studyandcommand("0", infraredButtonsValuess, getResources().getString
                                    (R.string.studing));
                        } else {
                            String infraredButtonsValuess = (value * 500 + 7 + 100) + "," + key;
                            studyandcommand("1", infraredButtonsValuess, getResources().getString
                                    (R.string.control));
                        }
                    }
                });
                iv_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // b picks the id band: true (tv_zhilen) adds 9 and false (tv_zhire) adds
                        // 24.
                        boolean b = typeList.get(size);
                        int count;
                        // The level shown now is the starting point; the indicator only changes
                        // later, in studyandcommand1, when the server reports success.
                        count = myShowPercentView.getPercent();
                        // The step happens only for levels 1 to 14, so level 15 stays 15 and level
                        // 0 stays 0 before any study adjustment.
                        if (count > 0 && count < 15) {
                            count++;
                        }
                        if (b) {
                            if (isStudy) {
                                // On the first press after study mode starts, the step is undone,
                                // so the current level is studied first: level 1 becomes 2 and
                                // then goes back to 1.
                                if (isFrist) {
                                    count--;
                                    isFrist = false;
                                }
                                // Worked example: in row C0, level 5 pressed up becomes 6, giving
                                // 6+9+0+100 = 115 in the tv_zhilen band; row C2 gives 1115.
                                String infraredButtonsValuess = (count + 9 + value * 500 + 100) +
                                        "";
                                studyandcommand1("0", infraredButtonsValuess, getResources()
                                                .getString
                                                        (R.string.studing),
                                        myShowPercentView, count);
                            } else {
                                // In control mode the same id gets the letter: row C0 at level 6
                                // sends "115,C".
                                String infraredButtonsValuess = (count + 9 + value * 500 + 100) +
                                        "," + key;
                                studyandcommand1("1", infraredButtonsValuess, getResources()
                                                .getString(R
                                                        .string.control), myShowPercentView,
                                        count);
                            }
                        } else {
                            // The tv_zhire branch mirrors the one above but adds 24 instead of 9.
                            if (isStudy) {
                                if (isFrist) {
                                    count--;
                                    isFrist = false;
                                }
                                // The tv_zhire band: row C0 at level 6 gives 6+24+100 = 130.
                                // Across levels 1–15 the two bands cover 110–124 and 125–139 in
                                // each block of 500.
                                String infraredButtonsValuess = (count + 24 + value * 500 + 100) +
                                        "";
                                studyandcommand1("0", infraredButtonsValuess, getResources()
                                        .getString(R.string.studing), myShowPercentView, count);
                            } else {
                                // Row C1 at level 6 sends "630,C".
                                String infraredButtonsValuess = (count + 24 + value * 500 + 100) +
                                        "," + key;
                                studyandcommand1("1", infraredButtonsValuess, getResources()
                                        .getString(R.string.control), myShowPercentView, count);
                            }
                        }
                    }
                });
                iv_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean b = typeList.get(size);
                        int count;
                        // The level is read from the indicator, not from any stored field, so a
                        // redraw that resets the indicator also moves the starting level.
                        count = myShowPercentView.getPercent();
                        // Down stops at 1: level 1 stays 1, and level 5 becomes 4.
                        if (count > 1) {
                            count--;
                        }
                        if (b) {
                            if (isStudy) {
                                // On the first study press the step is undone, so the current
                                // level is studied first: level 5 becomes 4 and then goes back to
                                // 5.
                                if (isFrist) {
                                    count++;
                                    isFrist = false;
                                }
                                // Row C0 at level 4 after stepping down gives 4+9+100 = 113.
                                String infraredButtonsValuess = (count + 9 + value * 500 + 100) +
                                        "";
                                studyandcommand1("0", infraredButtonsValuess, getResources()
                                                .getString
                                                        (R.string.studing),
                                        myShowPercentView, count);
                            } else {
                                // Row C2 at level 4 sends "1113,C".
                                String infraredButtonsValuess = (count + 9 + value * 500 + 100) +
                                        "," + key;
                                studyandcommand1("1", infraredButtonsValuess, getResources()
                                                .getString(R
                                                        .string.control), myShowPercentView,
                                        count);
                            }
                        } else {
                            if (isStudy) {
                                if (isFrist) {
                                    count++;
                                    isFrist = false;
                                }
                                // Row C1 at level 3 gives 3+24+500+100 = 627.
                                String infraredButtonsValuess = (count + 24 + value * 500 + 100) +
                                        "";
                                studyandcommand1("0", infraredButtonsValuess, getResources()
                                        .getString(R.string.studing), myShowPercentView, count);
                            } else {
                                // Row C0 at level 2 sends "126,C".
                                String infraredButtonsValuess = (count + 24 + value * 500 + 100) +
                                        "," + key;
                                studyandcommand1("1", infraredButtonsValuess, getResources()
                                        .getString(R.string.control), myShowPercentView, count);
                            }
                        }
                    }
                });
                // Selects the +9 band for this row's up and down buttons and swaps the highlight;
                // no request is sent.
                tv_zhilen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_zhilen.setTextColor(getResources().getColor(R.color.color_green));
                        tv_zhire.setTextColor(getResources().getColor(R.color.contents_text));
                        typeList.set(size, true);
                    }
                });
                // Selects the +24 band for this row and swaps the highlight; it only changes
                // typeList and the colours.
                tv_zhire.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_zhilen.setTextColor(getResources().getColor(R.color.contents_text));
                        tv_zhire.setTextColor(getResources().getColor(R.color.color_green));
                        typeList.set(size, false);
                    }
                });
                // A long press on open or off opens TakePhotoPopWin2 for this row, which records
                // the position in studyPosition.
                iv_open.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopFormBottom2(v, size);
                        return false;
                    }
                });
                iv_off.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopFormBottom2(v, size);
                        return false;
                    }
                });
            } else if ("D".equals(key)) {
                // D rows use per-button numbers 1 to 14 plus 150, so row D0 spans ids 151–164.
                // Only tv_2, tv_3, tv_4, tv_7, tv_10, tv_11 and tv_12 get labels.
                view = getLayoutInflater().inflate(R.layout.infrareditem4, null);
                TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
                TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
                TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
                TextView tv_4 = (TextView) view.findViewById(R.id.tv_4);
                ImageView iv_5 = (ImageView) view.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) view.findViewById(R.id.iv_6);
                TextView tv_7 = (TextView) view.findViewById(R.id.tv_7);
                ImageView iv_8 = (ImageView) view.findViewById(R.id.iv_8);
                ImageView iv_9 = (ImageView) view.findViewById(R.id.iv_9);
                TextView tv_10 = (TextView) view.findViewById(R.id.tv_10);
                TextView tv_11 = (TextView) view.findViewById(R.id.tv_11);
                TextView tv_12 = (TextView) view.findViewById(R.id.tv_12);
                TextView tv_13 = (TextView) view.findViewById(R.id.tv_13);
                TextView tv_14 = (TextView) view.findViewById(R.id.tv_14);
                // Row D1's tv_2 reads key "652" (500+2+150).
                tv_2.setText(map.get("" + (value * 500 + 2 + 150)));
                tv_3.setText(map.get("" + (value * 500 + 3 + 150)));
                tv_4.setText(map.get("" + (value * 500 + 4 + 150)));
                // Row D0's tv_7 reads key "157".
                tv_7.setText(map.get("" + (value * 500 + 7 + 150)));
                tv_10.setText(map.get("" + (value * 500 + 10 + 150)));
                tv_11.setText(map.get("" + (value * 500 + 11 + 150)));
                tv_12.setText(map.get("" + (value * 500 + 12 + 150)));
                // Row D0 sends "151,D"; tv_1 has no label from map.
                tv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 1 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D1 sends "652,D", the key its label came from.
                tv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 2 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D2 sends "1153,D".
                tv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 3 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D0 sends "154,D".
                tv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 4 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D1 sends "655,D".
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 5 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D3 sends "1656,D".
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 6 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D0 sends "157,D".
                tv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 7 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D2 sends "1158,D".
                iv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 8 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D1 sends "659,D".
                iv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 9 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D0 sends "160,D".
                tv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 10 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D4 sends "2161,D".
                tv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 11 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D1 sends "662,D".
                tv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 12 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row D0 sends "163,D"; tv_13 has no label.
                tv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 13 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // tv_14 is the last D id in its row; row D2 sends "1164,D".
                tv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 14 + 150) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // tv_1 carries no label, so its long press uses showPopFormBottom1, while the
                // labelled tv_2 below uses showPopFormBottom. The same split holds for every
                // button in this row, as it does in A rows.
                tv_1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 1 + 150) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                // Labelled, so it uses showPopFormBottom; row D1 stores "652".
                tv_2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 2 + 150) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 3 + 150) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 4 + 150) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                // iv_5 is unlabelled and uses showPopFormBottom1; row D1 stores "655".
                iv_5.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 5 + 150) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_6.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 6 + 150) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                tv_7.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 7 + 150) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                iv_8.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 8 + 150) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_9.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 9 + 150) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                tv_10.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 10 + 150) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_11.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 11 + 150) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                tv_12.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 12 + 150) + "";
                        showPopFormBottom(v);
                        return false;
                    }
                });
                // tv_13 is unlabelled and uses showPopFormBottom1; row D0 stores "163".
                tv_13.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 13 + 150) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                tv_14.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 14 + 150) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
            } else if ("E".equals(key)) {
                // E rows use per-button numbers 1 to 16 plus 200 and set no labels, so row E0
                // spans 201–216 and row E2 spans 1201–1216.
                view = getLayoutInflater().inflate(R.layout.infrareditem5, null);
                ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) view.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) view.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) view.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) view.findViewById(R.id.iv_6);
                ImageView iv_7 = (ImageView) view.findViewById(R.id.iv_7);
                TextView tv_8 = (TextView) view.findViewById(R.id.tv_8);
                ImageView iv_9 = (ImageView) view.findViewById(R.id.iv_9);
                ImageView iv_10 = (ImageView) view.findViewById(R.id.iv_10);
                ImageView iv_11 = (ImageView) view.findViewById(R.id.iv_11);
                ImageView iv_12 = (ImageView) view.findViewById(R.id.iv_12);
                ImageView iv_13 = (ImageView) view.findViewById(R.id.iv_13);
                ImageView iv_14 = (ImageView) view.findViewById(R.id.iv_14);
                ImageView iv_15 = (ImageView) view.findViewById(R.id.iv_15);
                ImageView iv_16 = (ImageView) view.findViewById(R.id.iv_16);
                // Row E0 sends "201,E".
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 1 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E1 sends "702,E".
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 2 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E2 sends "1203,E".
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 3 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E0 sends "204,E".
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 4 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E3 sends "1705,E".
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 5 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E1 sends "706,E".
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 6 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E0 sends "207,E".
                iv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 7 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // tv_8 is a TextView but gets no text from map; row E2 sends "1208,E".
                tv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 8 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E1 sends "709,E".
                iv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 9 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E0 sends "210,E".
                iv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 10 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E4 sends "2211,E".
                iv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 11 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E1 sends "712,E".
                iv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 12 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E0 sends "213,E".
                iv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 13 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E2 sends "1214,E".
                iv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 14 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E1 sends "715,E".
                iv_15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 15 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row E0 sends "216,E", the top of the E band.
                iv_16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 16 + 200) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // No E button is labelled, so every long press here goes through
                // showPopFormBottom1 and clears isStudy; row E0 stores "201".
                iv_1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 1 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 2 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 3 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 4 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_5.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 5 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_6.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 6 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_7.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 7 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                // Even though tv_8 is a TextView, it has no label and also uses
                // showPopFormBottom1; row E1 stores "708".
                tv_8.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 8 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_9.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 9 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_10.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 10 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_11.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 11 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_12.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 12 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_13.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 13 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_14.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 14 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_15.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 15 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_16.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 16 + 200) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
            } else if ("F".equals(key)) {
                // F rows use per-button numbers 1 to 8 plus 250 and set no labels, so row F0 spans
                // 251–258 and row F1 spans 751–758.
                view = getLayoutInflater().inflate(R.layout.infrareditem6, null);
                ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) view.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) view.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) view.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) view.findViewById(R.id.iv_6);
                ImageView iv_7 = (ImageView) view.findViewById(R.id.iv_7);
                ImageView iv_8 = (ImageView) view.findViewById(R.id.iv_8);
                // Row F0 sends "251,F", and row F1 sends "751,F".
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 1 + 250) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row F2 sends "1252,F".
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 2 + 250) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row F0 sends "253,F".
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 3 + 250) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row F1 sends "754,F".
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 4 + 250) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row F3 sends "1755,F".
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 5 + 250) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row F0 sends "256,F".
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 6 + 250) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row F2 sends "1257,F".
                iv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 7 + 250) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row F1 sends "758,F", the top of the F band in that block.
                iv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 8 + 250) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Every F long press uses showPopFormBottom1; row F0 stores "251".
                iv_1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 1 + 250) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 2 + 250) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 3 + 250) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 4 + 250) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_5.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 5 + 250) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_6.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 6 + 250) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_7.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 7 + 250) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_8.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 8 + 250) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
            } else if ("G".equals(key)) {
                // G rows use per-button numbers 1 to 20 plus 300 and set no labels, so row G0
                // spans 301–320.
                view = getLayoutInflater().inflate(R.layout.infrareditem7, null);
                ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) view.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) view.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) view.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) view.findViewById(R.id.iv_6);
                ImageView iv_7 = (ImageView) view.findViewById(R.id.iv_7);
                ImageView iv_8 = (ImageView) view.findViewById(R.id.iv_8);
                ImageView iv_9 = (ImageView) view.findViewById(R.id.iv_9);
                ImageView iv_10 = (ImageView) view.findViewById(R.id.iv_10);
                ImageView iv_11 = (ImageView) view.findViewById(R.id.iv_11);
                ImageView iv_12 = (ImageView) view.findViewById(R.id.iv_12);
                ImageView iv_13 = (ImageView) view.findViewById(R.id.iv_13);
                ImageView iv_14 = (ImageView) view.findViewById(R.id.iv_14);
                ImageView iv_15 = (ImageView) view.findViewById(R.id.iv_15);
                ImageView iv_16 = (ImageView) view.findViewById(R.id.iv_16);
                ImageView iv_17 = (ImageView) view.findViewById(R.id.iv_17);
                ImageView iv_18 = (ImageView) view.findViewById(R.id.iv_18);
                ImageView iv_19 = (ImageView) view.findViewById(R.id.iv_19);
                ImageView iv_20 = (ImageView) view.findViewById(R.id.iv_20);
                // Row G0 sends "301,G", and row G1 sends "801,G".
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 1 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G2 sends "1302,G".
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 2 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G0 sends "303,G".
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 3 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G1 sends "804,G".
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 4 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G3 sends "1805,G".
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 5 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G0 sends "306,G".
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 6 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G2 sends "1307,G".
                iv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 7 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G1 sends "808,G".
                iv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 8 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G0 sends "309,G".
                iv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 9 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G4 sends "2310,G".
                iv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 10 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G1 sends "811,G".
                iv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 11 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G0 sends "312,G".
                iv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 12 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G2 sends "1313,G".
                iv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 13 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G1 sends "814,G".
                iv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 14 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G0 sends "315,G".
                iv_15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 15 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G3 sends "1816,G".
                iv_16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 16 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G1 sends "817,G".
                iv_17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 17 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G0 sends "318,G".
                iv_18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 18 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G2 sends "1319,G".
                iv_19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 19 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row G0 sends "320,G", the top of the G band.
                iv_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 20 + 300) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Every G long press uses showPopFormBottom1; row G0 stores "301".
                iv_1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 1 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 2 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 3 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 4 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_5.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 5 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_6.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 6 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_7.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 7 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_8.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 8 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_9.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 9 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_10.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 10 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_11.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 11 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_12.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 12 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_13.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 13 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_14.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 14 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_15.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 15 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_16.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 16 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_17.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 17 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_18.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 18 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_19.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 19 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_20.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 20 + 300) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
            } else if ("H".equals(key)) {
                // H rows use per-button numbers 1 to 25 plus 350 and set no labels, so row H0
                // spans 351–375 and row H1 spans 851–875.
                view = getLayoutInflater().inflate(R.layout.infrareditem8, null);
                ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) view.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) view.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) view.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) view.findViewById(R.id.iv_6);
                ImageView iv_7 = (ImageView) view.findViewById(R.id.iv_7);
                ImageView iv_8 = (ImageView) view.findViewById(R.id.iv_8);
                ImageView iv_9 = (ImageView) view.findViewById(R.id.iv_9);
                ImageView iv_10 = (ImageView) view.findViewById(R.id.iv_10);
                ImageView iv_11 = (ImageView) view.findViewById(R.id.iv_11);
                ImageView iv_12 = (ImageView) view.findViewById(R.id.iv_12);
                ImageView iv_13 = (ImageView) view.findViewById(R.id.iv_13);
                ImageView iv_14 = (ImageView) view.findViewById(R.id.iv_14);
                ImageView iv_15 = (ImageView) view.findViewById(R.id.iv_15);
                ImageView iv_16 = (ImageView) view.findViewById(R.id.iv_16);
                ImageView iv_17 = (ImageView) view.findViewById(R.id.iv_17);
                ImageView iv_18 = (ImageView) view.findViewById(R.id.iv_18);
                ImageView iv_19 = (ImageView) view.findViewById(R.id.iv_19);
                ImageView iv_20 = (ImageView) view.findViewById(R.id.iv_20);
                ImageView iv_21 = (ImageView) view.findViewById(R.id.iv_21);
                ImageView iv_22 = (ImageView) view.findViewById(R.id.iv_22);
                ImageView iv_23 = (ImageView) view.findViewById(R.id.iv_23);
                ImageView iv_24 = (ImageView) view.findViewById(R.id.iv_24);
                ImageView iv_25 = (ImageView) view.findViewById(R.id.iv_25);
                // Row H0 sends "351,H".
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 1 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H1 sends "852,H".
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 2 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H2 sends "1353,H".
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 3 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H0 sends "354,H".
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 4 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H3 sends "1855,H".
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 5 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H1 sends "856,H".
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 6 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H0 sends "357,H".
                iv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 7 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H2 sends "1358,H".
                iv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 8 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H1 sends "859,H".
                iv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 9 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H0 sends "360,H".
                iv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 10 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H4 sends "2361,H".
                iv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 11 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H1 sends "862,H".
                iv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 12 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H0 sends "363,H".
                iv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 13 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H2 sends "1364,H".
                iv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 14 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H1 sends "865,H".
                iv_15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 15 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H0 sends "366,H".
                iv_16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 16 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H3 sends "1867,H".
                iv_17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 17 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H1 sends "868,H".
                iv_18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 18 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H0 sends "369,H".
                iv_19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 19 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H2 sends "1370,H".
                iv_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 20 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H1 sends "871,H".
                iv_21.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 21 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H0 sends "372,H".
                iv_22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 22 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H5 sends "2873,H" (2500+23+350).
                iv_23.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 23 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H1 sends "874,H".
                iv_24.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 24 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Row H0 sends "375,H", the highest number used in any band of a 500 block.
                iv_25.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = (value * 500 + 25 + 350) + "," + key;
                        studyandcommand("1", infraredButtonsValuess, getResources().getString(R
                                .string.control));
                        isStudy = false;
                    }
                });
                // Every H long press uses showPopFormBottom1; row H0 stores "351".
                iv_1.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 1 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_2.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 2 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_3.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 3 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_4.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 4 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_5.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 5 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_6.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 6 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_7.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 7 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_8.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 8 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_9.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 9 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_10.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 10 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_11.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 11 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_12.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 12 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_13.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 13 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_14.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 14 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_15.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 15 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_16.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 16 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_17.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 17 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_18.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 18 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_19.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 19 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_20.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 20 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_21.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 21 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_22.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 22 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_23.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 23 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                iv_24.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 24 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
                // Row H1 stores "875".
                iv_25.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        longClickvalue = (value * 500 + 25 + 350) + "";
                        showPopFormBottom1(v);
                        return false;
                    }
                });
            } else {
                // Any other letter gets the plain layout with no listeners and no labels.
                view = getLayoutInflater().inflate(R.layout.infrareditem, null);
            }
            return view;
        }
    }

    /**
     * Id of the button last long-pressed, as a bare decimal string; it is read later by the
     * popup's study entry and by the rename dialog. It stays null until the first long press on a
     * non-C button.
     */
    private String longClickvalue;

    //长按的弹框
    public void showPopFormBottom1(View view) {
        // showPopFormBottom1 opens TakePhotoPopWin1 centred over the pressed view with
        // onClickListener, then calls its show() and clears isStudy. A type "2" account gets no
        // popup and no message. It is used for buttons that carry no label.
        String accountOperationType = SharedPreferencesUtils.getString(context, Constants
                .ACCOUNTOPERATIONTYPE, "");
        if (!"2".equals(accountOperationType)) {
            // A new popup is built on each long press, and the field keeps only the latest one for
            // onClickListener to dismiss.
            takePhotoPopWin = new TakePhotoPopWin1(context, onClickListener);
            takePhotoPopWin.showAtLocation(view, Gravity.CENTER, 0, 0);
            takePhotoPopWin.show();
            isStudy = false;
        }
    }

    //长按的弹框
    public void showPopFormBottom(View view) {
        // showPopFormBottom opens the same popup with the same listener, without the extra show()
        // call or the isStudy reset. It is used for labelled buttons, and it also does nothing for
        // a type "2" account.
        String accountOperationType = SharedPreferencesUtils.getString(context, Constants
                .ACCOUNTOPERATIONTYPE, "");
        if (!"2".equals(accountOperationType)) {
            takePhotoPopWin = new TakePhotoPopWin1(context, onClickListener);
            takePhotoPopWin.showAtLocation(view, Gravity.CENTER, 0, 0);
        }


    }

    //长按的弹框
    public void showPopFormBottom2(View view, int size) {
        // showPopFormBottom2 is the popup for C rows. It records the row index in studyPosition
        // only when the popup actually opens, and studyClickListener then uses that index.
        String accountOperationType = SharedPreferencesUtils.getString(context, Constants
                .ACCOUNTOPERATIONTYPE, "");
        if (!"2".equals(accountOperationType)) {
            takePhotoPopWin2 = new TakePhotoPopWin2(context, studyClickListener);
            takePhotoPopWin2.showAtLocation(view, Gravity.CENTER, 0, 0);
            studyPosition = size;
        }


    }

    /**
     * 修改信息dialog
     */
    private void showDialog() {
        // showDialog asks for a new button name in an AbnormalDialog with a text field. Confirming
        // trims the text and renames the button held in longClickvalue through updatebutten; an
        // empty entry is still sent as an empty name.
        abuilder = new AbnormalDialog.Builder(context);
        // Inflates R.layout.edittext, whose input field supplies the name; the cast requires the
        // layout's root to be a LinearLayout.
        LinearLayout lview = (LinearLayout) View.inflate(context, R.layout.edittext, null);
        final EditText vetry = (EditText) lview.findViewById(R.id.input);
        abuilder.setContentView(lview);
        abuilder.setTitle(getResources().getString(R.string.setinfraredname));
        abuilder.setPositiveButton(getResources().getString(R.string.assign), new
                DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // trim removes leading and trailing whitespace before the name is sent.
                        String str = vetry.getText().toString().trim();
                        updatebutten(longClickvalue, str);
                        dialog.dismiss();
                    }
                });
        abuilder.setNegativeButton(getResources().getString(R.string.unassign), new
                DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog and sends nothing.
                        dialog.dismiss();
                    }
                });
        abuilder.create().show();

    }

    /**
     * Signs with the stored access token and hands off to the 8-argument overload. The refresh
     * path calls this overload, so a retry signs with the newly saved token. The parameter isStudy
     * is the mode string "0" or "1" and shadows the boolean field.
     */
    private void studyandcommand(String isStudy, String infraredButtonsValuess, String title) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");

        String str = "access_token=" + accessToken + "&" + "nonce=" + nonce + "&"
                + "timestamp=" + timestamp + "&" + "userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String md5Str = md5.getMD5ofStr(str);
        md5Str = md5Str.toLowerCase();
        studyandcommand(accessToken, nonce, timestamp, userCode, md5Str, isStudy,
                infraredButtonsValuess, title);
    }

    /**
     * Shows a cancellable progress dialog titled with title, then sends the address, the mode and
     * the id through the App's api. On a "超时了" reply it refreshes the tokens and retries through
     * refresh1. The C-row indicator is not touched here.
     */
    private void studyandcommand(String access_token, String nonce, String timestamp, String
            userCode, String sign, String isStudy, String infraredButtonsValuess, String title) {
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog
                    .PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(title);
            // Cancelable, so the user can close the progress dialog without waiting for the reply.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().studyandcommand(access_token, nonce, timestamp,
                    userCode, sign, address, isStudy, infraredButtonsValuess, new retrofit.Callback
                            <UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity updatePass, retrofit.client.Response
                                response) {
                            if (updatePass != null) {
                                System.out.println(response.getBody().toString());
                                // A successful reply needs no further action; only failure
                                // messages are examined.
                                if (!updatePass.isSuccess()) {
                                    String message = updatePass.getMessage();
                                    // Only the timeout message leads to a retry; any other refusal
                                    // just closes the progress dialog.
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString
                                                (context,
                                                        "refreshToken", "");
                                        String userCode = SharedPreferencesUtils.getString
                                                (context,
                                                        "usercode", "");
                                        String str = "refreshToken=" + refreshToken + "&"
                                                + "userCode=" + userCode + Constants.SIGNMANTISSA;
                                        Md5 md5 = new Md5();
                                        String md5Str = md5.getMD5ofStr(str);
                                        md5Str = md5Str.toLowerCase();
                                        // Passes the original mode, id and title, so the same
                                        // command is sent again after the refresh. A retry that
                                        // times out again goes through this same path once more.
                                        refresh1(nonce, timestamp, md5Str, refreshToken, userCode,
                                                isStudy, infraredButtonsValuess, title);
                                    }
                                }
                                pDialog.dismiss();
                            }
                            pDialog.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Network or conversion failures only close the progress dialog; no
                            // error is shown.
                            pDialog.dismiss();
                        }
                    });
        } else {
            // Without connectivity no progress dialog is created, and the error dialog is shown
            // instead.
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Same signing as studyandcommand, but for C-row level presses; it carries the indicator and
     * the target level so that the reply can update them.
     */
    private void studyandcommand1(String isStudy, String infraredButtonsValuess, String title,
                                  ShowPercentView myShowPercentView, int count) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");

        String str = "access_token=" + accessToken + "&" + "nonce=" + nonce + "&"
                + "timestamp=" + timestamp + "&" + "userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String md5Str = md5.getMD5ofStr(str);
        md5Str = md5Str.toLowerCase();
        studyandcommand1(accessToken, nonce, timestamp, userCode, md5Str, isStudy,
                infraredButtonsValuess, title, myShowPercentView, count);
    }

    /**
     * Like studyandcommand, except that a successful reply sets the indicator to count, so the
     * displayed level follows only confirmed commands. A timeout retries through refresh2 with the
     * same level.
     */
    private void studyandcommand1(String access_token, String nonce, String timestamp, String
            userCode, String sign, String isStudy, String infraredButtonsValuess, String title,
                                  final ShowPercentView myShowPercentView, final int count) {
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog
                    .PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(title);
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().studyandcommand(access_token, nonce, timestamp,
                    userCode, sign, address, isStudy, infraredButtonsValuess, new retrofit.Callback
                            <UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity updatePass, retrofit.client.Response
                                response) {
                            if (updatePass != null) {
                                System.out.println(response.getBody().toString());
                                if (updatePass.isSuccess()) {
                                    // For example, level 5 pressed up sends the id for level 6,
                                    // and the indicator shows 6 only at this point. A failed or
                                    // timed-out command leaves it at 5.
                                    myShowPercentView.setPercent(count);
                                } else {
                                    String message = updatePass.getMessage();
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString
                                                (context,
                                                        "refreshToken", "");
                                        String userCode = SharedPreferencesUtils.getString
                                                (context,
                                                        "usercode", "");
                                        String str = "refreshToken=" + refreshToken + "&"
                                                + "userCode=" + userCode + Constants.SIGNMANTISSA;
                                        Md5 md5 = new Md5();
                                        String md5Str = md5.getMD5ofStr(str);
                                        md5Str = md5Str.toLowerCase();
                                        // The indicator and count travel through the refresh so
                                        // that the retried command can still move the same row's
                                        // indicator.
                                        refresh2(nonce, timestamp, md5Str, refreshToken, userCode,
                                                isStudy, infraredButtonsValuess, title,
                                                myShowPercentView, count);
                                    }
                                }
                                pDialog.dismiss();
                            }
                            pDialog.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the indicator keeps its old level, because only the
                            // success path moves it.
                            pDialog.dismiss();
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Token refresh for plain commands. On success it saves both tokens and reruns studyandcommand
     * with the same mode, id and title. An invalid refresh token opens the login screen, and a
     * failure callback does nothing.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken,
                          String userCode, final String isStudy, final String
                                  infraredButtonsValuess, final String title) {
        if (WifiUtil.isConnectivity(context)) {


            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken,
                    userCode, new retrofit.Callback<RefreshEntity>
                            () {
                        @Override
                        public void success(RefreshEntity refreshEntit, retrofit.client.Response
                                response) {
                            if (refreshEntit != null) {
                                if (refreshEntit.isSuccess()) {
                                    RefreshEntity.DataEntity data = refreshEntit.getData();
                                    // The tokens must be stored before the retry, because
                                    // studyandcommand reads accessToken from preferences to sign
                                    // it.
                                    SharedPreferencesUtils.saveString(context, "accessToken",
                                            data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken",
                                            data.getRefreshToken());
                                    studyandcommand(isStudy, infraredButtonsValuess, title);
                                } else {
                                    String message1 = refreshEntit.getMessage();
                                    if ("refreshToken令牌失效".equals(message1)) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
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
     * Token refresh for C-row level commands. On success it retries studyandcommand1 with the same
     * indicator and count; otherwise it behaves like refresh1.
     */
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken,
                          String userCode, final String isStudy, final String
                                  infraredButtonsValuess, final String title, final
                          ShowPercentView myShowPercentView, final int count) {
        if (WifiUtil.isConnectivity(context)) {

            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken,
                    userCode, new retrofit.Callback<RefreshEntity>
                            () {
                        @Override
                        public void success(RefreshEntity refreshEntit, retrofit.client.Response
                                response) {
                            if (refreshEntit != null) {
                                if (refreshEntit.isSuccess()) {
                                    RefreshEntity.DataEntity data = refreshEntit.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken",
                                            data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken",
                                            data.getRefreshToken());
                                    // The retry builds a fresh nonce, timestamp and sign from the
                                    // saved token.
                                    studyandcommand1(isStudy, infraredButtonsValuess, title,
                                            myShowPercentView, count);
                                } else {
                                    String message1 = refreshEntit.getMessage();
                                    if ("refreshToken令牌失效".equals(message1)) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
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
     * Signs a rename of the button whose id is infraredButtonsValuess to infraredButtonsName,
     * using the stored access token.
     */
    private void updatebutten(String infraredButtonsValuess, String infraredButtonsName) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");

        String str = "access_token=" + accessToken + "&" + "nonce=" + nonce + "&"
                + "timestamp=" + timestamp + "&" + "userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String md5Str = md5.getMD5ofStr(str);
        md5Str = md5Str.toLowerCase();
        updatebutten(accessToken, nonce, timestamp, userCode, md5Str, infraredButtonsValuess,
                infraredButtonsName);
    }


    /**
     * Sends deviceCode, address, id and name. On success it reloads everything through getDate so
     * the new label appears, and on a timeout it refreshes and retries through refresh3. No
     * progress dialog is shown, and failures are silent.
     */
    private void updatebutten(String access_token, String nonce, String timestamp, String
            userCode, String sign, String infraredButtonsValuess, String infraredButtonsName) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().updatebutten(access_token, nonce, timestamp,
                    userCode, sign, deviceCode, address, infraredButtonsValuess,
                    infraredButtonsName, new retrofit.Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity updatePass, retrofit.client.Response
                                response) {
                            if (updatePass != null) {
                                System.out.println(response.getBody().toString());
                                if (updatePass.isSuccess()) {
                                    // A full reload, not a local map update, so the label shown
                                    // always comes from the server's reply.
                                    getDate();
                                } else {
                                    String message = updatePass.getMessage();
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString
                                                (context,
                                                        "refreshToken", "");
                                        String userCode = SharedPreferencesUtils.getString
                                                (context,
                                                        "usercode", "");
                                        String str = "refreshToken=" + refreshToken + "&"
                                                + "userCode=" + userCode + Constants.SIGNMANTISSA;
                                        Md5 md5 = new Md5();
                                        String md5Str = md5.getMD5ofStr(str);
                                        md5Str = md5Str.toLowerCase();
                                        // Passes the id and name on, so the same rename is
                                        // repeated after new tokens are saved.
                                        refresh3(nonce, timestamp, md5Str, refreshToken, userCode,
                                                infraredButtonsValuess, infraredButtonsName);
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
     * Token refresh for renames. On success it saves both tokens and reruns updatebutten with the
     * same id and name; an invalid refresh token opens the login screen.
     */
    private void refresh3(String nonce, String timestamp, String sign, String refreshToken,
                          String userCode, final String infraredButtonsValuess, final String
                                  infraredButtonsName) {
        if (WifiUtil.isConnectivity(context)) {


            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken,
                    userCode, new retrofit.Callback<RefreshEntity>
                            () {
                        @Override
                        public void success(RefreshEntity refreshEntit, retrofit.client.Response
                                response) {
                            if (refreshEntit != null) {
                                if (refreshEntit.isSuccess()) {
                                    RefreshEntity.DataEntity data = refreshEntit.getData();
                                    // Saved before the retry, which signs with the stored access
                                    // token.
                                    SharedPreferencesUtils.saveString(context, "accessToken",
                                            data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken",
                                            data.getRefreshToken());
                                    updatebutten(infraredButtonsValuess, infraredButtonsName);
                                } else {
                                    String message1 = refreshEntit.getMessage();
                                    if ("refreshToken令牌失效".equals(message1)) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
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
}
