/*
 * Loads, edits and saves the timer list of one device, whose address arrives in the deviceAddress
 * extra. onCreate wires the buttons and calls getTimingList, which signs the request and has
 * gainTimingListInfo fill the shared list that MyAdapter shows. Adding or deleting a row, toggling
 * power, picking a time (showTimeDialog) or picking days (WeekActivity1, answered through
 * onActivityResult) all change that list in place and then call showList. Save checks that every
 * row has a time, serialises the list with buildTimingInfo and posts it through airTiming. When
 * the server answers either request with the timeout message, the tokens are refreshed and the
 * request repeats itself with the new access token.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.TimerEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 空调定时
 * The timers of one air conditioner (extra deviceAddress), opened from AirconditionActivity's
 * clock. gainTimingListInfo loads them; each row has its time (two wheels), its days
 * (WeekActivity1 with the extras week and count, count being the row) and whether it switches the
 * unit on or off. Save sends the whole list to airTiming as a JSON array of {time, week, power}.
 */
public class TimerSettingActivity extends BaseActivity {

    /**
     * Always this activity; it is the Context for preferences, dialogs and intents, including
     * inside the network callbacks.
     */
    private TimerSettingActivity context;
    private TextView tv_back;
    private TextView tv_commit;
    private TextView tv_add;
    private TextView tv_empty;
    private ListView lv_timer;
    private String deviceAddress;
    /**
     * The rows on screen and exactly what Save sends. The server load replaces its contents and
     * edits change its entries in place, so every change must be followed by showList to refresh
     * MyAdapter.
     */
    private List<TimerEntity.DataEntity> list = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Replaced on every call to failed, so it only refers to the latest dialog.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Progress dialog of the running save; each airTiming request creates a new one, and its
     * callbacks dismiss it.
     */
    private SweetAlertDialog pDialog;
    /**
     * Indices into the hour and minute arrays of the open time dialog. They are reset to 0
     * whenever the dialog opens and are read when it is confirmed; they are -1 only before the
     * first dialog.
     */
    private int indexs1 = -1;
    private int indexs2 = -1;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timersetting);
        context = this;
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_timer = (ListView) findViewById(R.id.lv_timer);
        adapter = new MyAdapter();
        lv_timer.setAdapter(adapter);
        // One listener serves all three buttons and forwards to onClick, whose switch decides by
        // view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerSettingActivity.this.onClick(v);
            }
        };
        tv_back.setOnClickListener(listener);
        tv_commit.setOnClickListener(listener);
        tv_add.setOnClickListener(listener);

        // Called after the adapter is attached, because the load ends in showList, which notifies
        // that adapter.
        getTimingList();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:
                // A new row starts with no time, no days and power "1", shown as switching on. Its
                // empty time blocks Save until the user picks one.
                TimerEntity.DataEntity timer = new TimerEntity.DataEntity();
                timer.setTime("");
                timer.setWeek("");
                timer.setPower("1");
                list.add(timer);
                showList();
                break;
            case R.id.tv_commit:
                // Every timer needs its time; the days may stay empty.
                for (TimerEntity.DataEntity item : list) {
                    if (TextUtils.isEmpty(item.getTime())) {
                        failed(getResources().getString(R.string.setshijian));
                        return;
                    }
                }
                // If serialising fails, the stack trace is printed and nothing is sent.
                try {
                    airTiming(buildTimingInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // With 0 rows only tv_empty shows; otherwise only lv_timer shows.
        tv_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        lv_timer.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * [{"time":"08:30","week":"周日,周一,","power":"1"}, …]
     */
    private String buildTimingInfo() throws JSONException {
        // Rows go out in list order. A null week is sent as an empty string, while time and power
        // are written as held.
        JSONArray array = new JSONArray();
        for (TimerEntity.DataEntity item : list) {
            JSONObject obj = new JSONObject();
            obj.put("time", item.getTime());
            obj.put("week", item.getWeek() == null ? "" : item.getWeek());
            obj.put("power", item.getPower());
            array.put(obj);
        }
        return array.toString();
    }

    /**
     * 7 days show as meitian, Monday to Friday as gongzuori, anything else as the list itself.
     */
    private String weekLabel(String week) {
        if (TextUtils.isEmpty(week)) {
            return "";
        }
        // split drops trailing empty pieces, so a comma-terminated string such as "a,b," counts as
        // 2 days, and seven comma-terminated names count as 7.
        String[] weeks = week.split(",");
        if (weeks.length == 7) {
            return getResources().getString(R.string.meitian);
        } else if (weeks.length == 5 && !week.contains(getResources().getString(R.string.zhouliu)) && !week.contains(getResources().getString(R.string.zhouri))) {
            return getResources().getString(R.string.gongzuori);
        }
        return week;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 is handled, the day picker started by a row's week text. A cancelled
        // picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // count is the row position, sent out as a string by getView. The result
                        // is applied only while that position still exists in the list.
                        int count = Integer.parseInt(data.getStringExtra("count"));
                        if (count >= 0 && count < list.size()) {
                            list.get(count).setWeek(data.getStringExtra("week"));
                            showList();
                        }
                    }
                    break;
            }
        }
    }

    private void showTimeDialog(final TimerEntity.DataEntity timer) {
        // Hours run from 00 to 23 and minutes go in ten-minute steps, so a time chosen here is one
        // of 24 × 6 = 144 values in HH:mm form.
        final String[] plants1 = new String[]{
                "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
                "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
        final String[] plants2 = new String[]{
                "00", "10", "20", "30", "40", "50"};
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view2, null);
        final WheelView wv1 = (WheelView) outerView.findViewById(R.id.wheel_view_wv1);
        final WheelView wv2 = (WheelView) outerView.findViewById(R.id.wheel_view_wv2);
        wv1.setOffset(2);
        wv2.setOffset(2);
        wv1.setItems(Arrays.asList(plants1));
        wv2.setItems(Arrays.asList(plants2));
        // Both wheels open at 00, whatever the row already holds, and the indices are reset to
        // match. Confirming without either wheel reporting a selection stores "00:00".
        wv1.setSeletion(0);
        wv2.setSeletion(0);
        indexs1 = 0;
        indexs2 = 0;
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // the wheel reports positions including its offset of 2
                indexs1 = selectedIndex - 2;
            }
        });
        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                indexs2 = selectedIndex - 2;
            }
        });
        new AlertDialog.Builder(this, R.style.buttonDialog)
                .setTitle(getResources().getString(R.string.setshijians))
                .setView(outerView)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the time from the last reported positions; for example, hour 08
                        // and minute 30 give "08:30". The row object itself changes, so showList
                        // is enough to redraw it.
                        timer.setTime(plants1[indexs1] + ":" + plants2[indexs2]);
                        showList();
                    }
                })
                .show();
    }

    private void getTimingList() {
        // Signs the request. The string access_token=…&nonce=…&timestamp=…&userCode=… plus
        // Constants.SIGNMANTISSA is hashed with Md5 and lowercased, using a fresh nonce and
        // timestamp on each call. airTiming(String) signs the same way.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String signold = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(signold).toLowerCase();
        gainTimingListInfo(accessToken, nonce, timestamp, userCode, sign);
    }

    private void gainTimingListInfo(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().gainTimingListInfo(access_token, nonce, timestamp, userCode, sign, deviceAddress, new Callback<TimerEntity>() {
                @Override
                public void success(TimerEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            // The server list replaces the local one, discarding rows that were
                            // not saved. A null data field leaves the list empty.
                            list.clear();
                            if (responseEntity.getData() != null) {
                                list.addAll(responseEntity.getData());
                            }
                            showList();
                        } else {
                            String message = responseEntity.getMessage();
                            // On this message a refresh is signed over refreshToken and userCode
                            // only, without nonce or timestamp. refresh1 then reloads the list
                            // once the new tokens are stored.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                String signold = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(signold).toLowerCase();
                                refresh1(nonce, timestamp, sign, refreshToken, code);
                            } else {
                                failed(message);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // showList runs here too, so the empty notice appears when nothing has loaded.
                    showList();
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Refreshes the tokens and reloads the list.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before getTimingList runs, because it reads
                            // the access token back from the preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getTimingList();
                        } else {
                            String message = responseEntity.getMessage();
                            // A rejected refresh token opens LoginActivity. Any other refusal is
                            // dropped without a message.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    private void airTiming(String timingInfo) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String signold = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(signold).toLowerCase();
        airTiming(accessToken, nonce, timestamp, userCode, sign, timingInfo);
    }

    private void airTiming(String access_token, String nonce, String timestamp, String userCode, String sign, final String timingInfo) {
        if (WifiUtil.isConnectivity(context)) {
            // The spinner shows until one of the callbacks below dismisses it.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.set));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().airTiming(access_token, nonce, timestamp, userCode, sign, deviceAddress, timingInfo, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            // Success is reported through failed as well, which shows any message
                            // in the same dialog.
                            failed(getResources().getString(R.string.setsuccess));
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                String signold = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(signold).toLowerCase();
                                // The same payload is sent again after the refresh, signed anew by
                                // airTiming(String) with the new access token.
                                refresh(nonce, timestamp, sign, refreshToken, code, timingInfo);
                            } else {
                                failed(message);
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
                    }
                    // Dismissed after every branch, including when a refresh has just started; the
                    // retry shows its own spinner.
                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Refreshes the tokens and sends the timers again.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String timingInfo) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Stored first, because airTiming(String) reads the new access token
                            // from the preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            airTiming(timingInfo);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    private void failed(String err) {
        // A fresh dialog for each message, with one button that only closes it. It serves both
        // errors and the save confirmation.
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

    class MyAdapter extends BaseAdapter {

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
            // Rows are recycled, so every text and listener is set again on each call for the row
            // now at this position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_timersetting, null);
            }
            final TimerEntity.DataEntity timer = list.get(position);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            TextView tv_power = (TextView) convertView.findViewById(R.id.tv_power);
            TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            tv_time.setText(timer.getTime());
            tv_week.setText(weekLabel(timer.getWeek()));
            // Only "0" reads as off; any other power value, null included, shows sset_poweron.
            if ("0".equals(timer.getPower())) {
                tv_power.setText(getResources().getString(R.string.sset_poweroff));
            } else {
                tv_power.setText(getResources().getString(R.string.sset_poweron));
            }
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeDialog(timer);
                }
            });
            tv_week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WeekActivity1.class);
                    intent.putExtra("week", timer.getWeek());
                    // The position goes out as a string and comes back in onActivityResult under
                    // the same key, with request code 1.
                    intent.putExtra("count", position + "");
                    startActivityForResult(intent, 1);
                }
            });
            tv_power.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips "0" to "1" and anything else to "0".
                    timer.setPower("0".equals(timer.getPower()) ? "1" : "0");
                    showList();
                }
            });
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when the row was bound. showList rebinds
                    // every row, so the later rows get their new positions.
                    list.remove(position);
                    showList();
                }
            });
            return convertView;
        }
    }
}
