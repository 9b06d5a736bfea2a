/*
 * Shows a list of items fetched from gainSensor.action with patternType 2, each row with a swipe
 * menu for edit and delete and a button that sends a studysensor request. onCreate binds views,
 * installs the menu and fetches hosts, and onResume refetches the list. gainSensor parses the
 * response into list on the UI thread, then posts message 1 so mhandler rebuilds the adapter.
 * Every call except refresh signs its request from stored accessToken and usercode plus a fresh
 * nonce and timestamp. On the "超时了" message a matching refresh method saves new tokens and reruns
 * the call, or opens LoginActivity when the refresh token is rejected.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.HostEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * 情景模式
 */
public class SceneActivity extends BaseActivity {
    /**
     * SceneActivity$$ViewBinder fills these four fields from the activity_security layout, and
     * unbind sets them back to null in onDestroy.
     */
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_add)
    ImageView iv_add;
    @Bind(R.id.listview)
    SwipeMenuListView listview;
    /**
     * Set to this in onCreate before getHost runs. The swipe-menu items, dialogs, intents and
     * preference reads all take it as their Context.
     */
    private SceneActivity context;
    /**
     * Replaced by a new MyAdapter each time mhandler handles message 1. It reads list directly and
     * keeps no copy of the rows.
     */
    private MyAdapter adapter;
    /**
     * Row data shared by MyAdapter and the swipe-menu listeners, which index it with the clicked
     * position. gainSensor clears and refills it on the UI thread just before posting message 1.
     */
    private List<ItemDate> list = new ArrayList<>();
    /**
     * Holds the progress dialog of the latest setTotalSecuritySwitch, studysensor or deleteSensor
     * request. The callbacks dismiss whatever dialog this field refers to when they run.
     */
    private SweetAlertDialog pDialog;
    /**
     * Rebuilt by every call to failed.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Created while the activity is constructed, so it handles messages on that thread. Only what
     * == 1 is acted on; gainSensor sends it after refilling list.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy the ViewBinder has set listview to null, so a message from a late
            // response is dropped here instead of touching unbound views.
            if (listview == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // With two or more rows the adapter is rebuilt and the menu creator and item
                    // listener are installed again, as in onCreate. With zero or one row only the
                    // adapter is replaced.
                    if (list.size() > 1) {
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                        // create a MenuCreator
                        SwipeMenuCreator creator = new SwipeMenuCreator() {
                            // Builds the same two items, in the same order, as the creator set up
                            // in onCreate.
                            @Override
                            public void create(SwipeMenu menu) {
                                // create "open" item
                                SwipeMenuItem openItem = new SwipeMenuItem(
                                        context);
                                // set item background
                                openItem.setBackground(new ColorDrawable(Color.rgb(
                                        0xC9, 0xC9, 0xCE)));
                                // set item width
                                openItem.setWidth(dp2px(60));
                                // set item title
                                openItem.setTitle(
                                        getResources().getString(R.string.bianji));
                                // set item title fontsize
                                openItem.setTitleSize(18);
                                // set item title font color
                                openItem.setTitleColor(Color.WHITE);
                                // add to menu
                                menu.addMenuItem(openItem);

                                // create "delete" item
                                SwipeMenuItem deleteItem = new SwipeMenuItem(
                                        context);
                                // set item background
                                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                                        0xF9, 0x3F, 0x25)));
                                // set item width
                                deleteItem.setWidth(dp2px(60));
                                deleteItem
                                        .setTitle(getResources().getString(R.string.deletes));
                                deleteItem.setTitleSize(18);
                                deleteItem.setTitleColor(Color.WHITE);
                                // add to menu
                                menu.addMenuItem(deleteItem);
                            }
                        };
// set creator
                        listview.setMenuCreator(creator);
                        // Behaves the same as the listener installed in onCreate.
                        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                                final String deviceCode = list.get(position).getDeviceCode();
                                final String deviceAddress = list.get(position).getDeviceAddress();
                                switch (index) {
                                    case 0:
                                        Intent intent = new Intent(context, SetSceneActivity.class);
                                        // SetSceneActivity receives the row's device fields under
                                        // the extra keys "deviceCode" and "deviceAddress".
                                        intent.putExtra("deviceCode", deviceCode);
                                        intent.putExtra("deviceAddress", deviceAddress);
                                        startActivity(intent);

                                        break;
                                    case 1:
                                        new AlertDialog.Builder(context, R.style.buttonDialog)
                                                .setMessage(getResources().getString(R.string.querydel))
                                                .setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // "2" becomes patternType in the deleteSensor
                                                        // overload, the same value gainSensor posts.
                                                        // position travels on as showitem.
                                                        deleteSensor(deviceCode, deviceAddress, "2", position);
                                                    }
                                                }).setNegativeButton(getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                                        break;
                                }
                            }
                        });
                    } else {
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                    }
                    break;
            }
        }
    };
    /**
     * Starts empty and stays empty until getallhost succeeds, so until then iv_add shows the
     * addhost error. A transport failure resets it to an empty list.
     */
    private List<HostEntity.DataEntity> hostlist = new ArrayList<>();

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // Must run before listview is used below, because the bound fields are null until
        // SceneActivity$$ViewBinder fills them.
        ButterKnife.bind(this);
        context = this;
        // list is still empty here, so the first adapter shows no rows until the fetch started in
        // onResume completes.
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Called by the list view to build a row's menu. Items are added edit first, then
            // delete, and that order fixes the index values 0 and 1 that onMenuItemClick receives.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        context);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(
                        0xC9, 0xC9, 0xCE)));
                // set item width
                openItem.setWidth(dp2px(60));
                // set item title
                openItem.setTitle(
                        getResources().getString(R.string.bianji));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(60));
                deleteItem
                        .setTitle(getResources().getString(R.string.deletes));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listview.setMenuCreator(creator);
        // index 0 opens SetSceneActivity for the row. index 1 asks for confirmation before
        // deleting, and the negative button only closes the dialog.
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position indexes list, so list must hold the rows the adapter is currently
                // showing.
                final String deviceCode = list.get(position).getDeviceCode();
                final String deviceAddress = list.get(position).getDeviceAddress();
                switch (index) {
                    case 0:
                        Intent intent = new Intent(context, SetSceneActivity.class);
                        intent.putExtra("deviceCode", deviceCode);
                        intent.putExtra("deviceAddress", deviceAddress);
                        startActivity(intent);
                        break;
                    case 1:
                        new AlertDialog.Builder(context, R.style.buttonDialog)
                                .setMessage(getResources().getString(R.string.querydel))
                                .setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The fixed "2" is the pattern type, matching gainSensor's
                                        // form value. The row position is forwarded as showitem.
                                        deleteSensor(deviceCode, deviceAddress, "2", position);
                                    }
                                }).setNegativeButton(getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                        break;
                }
            }
        });
        // Hosts are fetched once per creation, while the list is refetched on each resume. The
        // host result only controls whether iv_add opens AddSceneActivity.
        getHost();
    }

    /**
     * For COMPLEX_UNIT_DIP, applyDimension multiplies dp by the display density, and the cast
     * truncates. For example, dp2px(60) gives 90 at density 1.5, and 157 (from 157.5) at density
     * 2.625.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Reached through the ViewBinder's listeners on tv_back and iv_add. The view id selects the
     * action.
     */
    @OnClick({R.id.tv_back, R.id.iv_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_add:
                // Adding is allowed only when getallhost has returned at least one host. Otherwise
                // the addhost error dialog is shown instead.
                if (hostlist.size() > 0) {
                    Intent intent = new Intent(context, AddSceneActivity.class);
                    startActivity(intent);
                } else {
                    failed(getResources().getString(R.string.addhost));
                }


                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs on every resume, so the list is refetched each time the activity comes back
                // to the foreground, for example after returning from SetSceneActivity or
                // AddSceneActivity.
                getDate(0);
                tv_title.setText(getResources().getString(R.string.qingjing));
            }
        }.run();
    }

    /**
     * 获取场景列表
     *
     * @param showitem
     */
    private void getDate(int showitem) {
        // Stored tokens are read on each call, so a retry after refresh picks up the newly saved
        // accessToken. A missing preference becomes an empty string.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        // For example, with accessToken "a", nonce "n", timestamp "t" and userCode "u", the hashed
        // input is access_token=a&nonce=n&timestamp=t&userCode=u followed by
        // Constants.SIGNMANTISSA. The Md5 result is then lowercased.
        String sign = md5.getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        // showitem is forwarded so that a refresh retry can call getDate again with the same
        // value.
        gainSensor(accessToken, nonce, timestamp, userCode, sign, showitem);
    }

    /**
     * 用okhttp获取场景列表
     */
    private void gainSensor(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final int showitem) {
        // Without connectivity no request is made and the networksuck error dialog is shown. list
        // keeps its current rows.
        if (WifiUtil.isConnectivity(context)) {
            OkHttpClient client = new OkHttpClient();

// Create request for remote resource.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("patternType", "2")
                    .build();
            // The form body carries only patternType=2. The token, nonce, timestamp, user code and
            // sign go in the headers below, unchanged from getDate.
            String url = Constants.getServer() + "/xingUser/gainSensor.action";
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access_token", access_token)
                    .addHeader("nonce", nonce)
                    .addHeader("timestamp", timestamp)
                    .addHeader("userCode", userCode)
                    .addHeader("sign", sign)
                    .post(formBody)
                    .build();
            Call call = client.newCall(request);
            // enqueue returns at once, and its callbacks run on an OkHttp background thread rather
            // than the UI thread.
            call.enqueue(new com.squareup.okhttp.Callback() {
                // On a transport failure nothing is done: list, the adapter and the screen stay as
                // they were.
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body is read here on the background thread. Parsing and every change to
                    // list are moved to the UI thread, where MyAdapter reads list.
                    final String string = response.body().string().toString();
                    System.err.println(string);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body is ignored and the previous rows stay in place.
                            if (!TextUtils.isEmpty(string)) {
                                try {
                                    JSONObject object = new JSONObject(string);
                                    // getBoolean and getString throw JSONException when the key is
                                    // missing or has the wrong type. The catch below only prints
                                    // the stack trace.
                                    boolean success = object.getBoolean("success");
                                    String message = object.getString("message");
                                    if (success) {
                                        // list is emptied before parsing. So a success carrying
                                        // the "没有传感器" message ends with zero rows but still posts
                                        // message 1 to redraw.
                                        list.clear();
                                        if (!"没有传感器".equals(message)) {
                                            JSONArray array = object.getJSONArray("data");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject obj = array.getJSONObject(i);
                                                ItemDate item = new ItemDate();
                                                // Each array element needs all eight keys. One
                                                // missing key throws, stops the loop and skips
                                                // message 1, leaving list with only the rows parsed
                                                // so far.
                                                item.setNo1(obj.getString("No.1"));
                                                item.setNo2(obj.getString("No.2"));
                                                item.setNo3(obj.getString("No.3"));
                                                item.setDeviceAddress(obj.getString("deviceAddress"));
                                                item.setDeviceCode(obj.getString("deviceCode"));
                                                item.setDeviceType(obj.getString("deviceType"));
                                                item.setNickName(obj.getString("nickName"));
                                                item.setSecurityType(obj.getString("securityType"));
                                                list.add(item);
                                            }
                                        }

                                        // Message.obtain takes a Message from the shared pool.
                                        // what = 1 is the only code mhandler handles.
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        mhandler.sendMessage(msg);
                                    } else {
                                        // Only the "超时了" message starts a token refresh. Any other
                                        // failure message is dropped without feedback.
                                        if ("超时了".equals(message)) {
                                            String nonce = NetWorkUtil.getNonce();
                                            String timestamp = NetWorkUtil.getTimestamp();
                                            String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                            String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                            Md5 md5 = new Md5();
                                            // The refresh sign covers only the refresh token and
                                            // user code. With refreshToken "r" and code "u", the
                                            // hashed input is refreshToken=r&userCode=u plus
                                            // Constants.SIGNMANTISSA. The new nonce and timestamp
                                            // are passed alongside but not hashed.
                                            String sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                            refresh(nonce, timestamp, sign, refreshToken, code, showitem);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed response leaves the screen as it was.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens and then reruns getDate. refresh1,
     * refresh2, refresh4 and refresh5 follow the same steps but retry a different call.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final int showitem) {

        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    // A null body, or a failure with any other message, ends the retry chain with
                    // no feedback.
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before getDate runs, because getDate reads
                            // accessToken back from preferences to sign the retry.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());

                            getDate(showitem);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message opens LoginActivity. startActivity does not
                            // finish this activity, so it stays on the back stack.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                // A transport error also ends the chain silently.
                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * 设置情景模式
     *
     * @param deviceCode
     * @param deviceAddress
     * @param securityType
     */
    private void setTotalSecuritySwitch(String deviceCode,
                                        String deviceAddress,
                                        String securityType, int showitem) {
        // Signs with the latest stored tokens, as getDate does, and forwards to the nine-argument
        // overload. refresh1 re-enters here after a refresh.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce +
                "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        setTotalSecuritySwitch(accessToken, nonce, timestamp, userCode, sign,
                deviceCode, deviceAddress, securityType, showitem);
    }

    /**
     * 设置情景开关
     *
     * @param access_token
     * @param nonce
     * @param timestamp
     * @param sign
     * @param userCode
     * @param deviceCode
     * @param deviceAddress
     * @param securityType
     */
    private void setTotalSecuritySwitch(final String access_token,
                                        final String nonce,
                                        final String timestamp, final String userCode, final String sign, final String deviceCode,
                                        final String deviceAddress,
                                        final String securityType, final int showitem) {
        // Shows a cancelable progress dialog, then calls the API with a fixed "2" after
        // securityType. Both callbacks dismiss the dialog.
        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.change));
            // The user can close the dialog, but the request keeps running and its callback still
            // calls dismiss on pDialog.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication())
                    .getApi()
                    .setTotalSecuritySwitch(access_token, nonce, timestamp,
                            userCode,
                            sign,
                            deviceCode,
                            deviceAddress,
                            securityType, "2",
                            new retrofit.Callback<UpdatInfoEntity>() {
                                @Override
                                public void success(
                                        UpdatInfoEntity responseEntity,
                                        retrofit.client.Response response) {

                                    if (responseEntity != null) {
                                        System.out.println(response.getBody().toString());
                                        // On success the whole list is refetched through getDate,
                                        // so the screen shows the server's state.
                                        if (responseEntity.isSuccess()) {

                                            getDate(showitem);
                                        } else {
                                            String message = responseEntity.getMessage();
                                            if ("超时了".equals(message)) {
                                                String nonce = NetWorkUtil.getNonce();
                                                String timestamp = NetWorkUtil.getTimestamp();
                                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                                Md5 md5 = new Md5();
                                                String sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                                // refresh1 retries by re-entering the four-argument
                                                // overload, so the retry is signed with the new
                                                // token and shows a new progress dialog.
                                                refresh1(nonce, timestamp, sign, refreshToken, code, deviceCode, deviceAddress, securityType, showitem);
                                            }
                                        }
                                    }
                                    // Runs for every success callback, including when a refresh
                                    // was started. refresh1 only starts an asynchronous call, so
                                    // this dismissal happens before the retry shows its own
                                    // dialog.
                                    pDialog.dismiss();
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

    /**
     * Same token refresh as refresh, but the retry is setTotalSecuritySwitch with the original
     * device fields and showitem.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String deviceCode, final String deviceAddress, final String securityType, final int showitem) {
        if (WifiUtil.isConnectivity(this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());

                            // The four-argument overload reads the just-saved accessToken, so the
                            // new request is signed with it.
                            setTotalSecuritySwitch(deviceCode, deviceAddress, securityType, showitem);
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
     * 学习传感器
     */

    private void studysensor(String deviceCode, String deviceAddress) {
        // Called from each row's bt_xuexi button with that row's deviceCode and deviceAddress.
        // Signs like getDate and forwards to the seven-argument overload.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce +
                "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        studysensor(accessToken, nonce, timestamp, userCode, sign,
                deviceCode, deviceAddress);
    }

    /**
     * Unlike deleteSensor and setTotalSecuritySwitch, this request carries no showitem, and a
     * success does not reload the list.
     */
    private void studysensor(String access_token, String nonce, String timestamp, final String userCode, final String sign, final String deviceCode, final String deviceAddress) {

        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.studing));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().studysensor(access_token, nonce, timestamp, userCode, sign,
                    deviceCode, deviceAddress, new retrofit.Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity responseEntity, retrofit.client.Response response) {

                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                // Only a failed result is examined; a success just closes the
                                // progress dialog. The "超时了" message hands the same device fields
                                // to refresh2.
                                if (!responseEntity.isSuccess()) {
                                    String message = responseEntity.getMessage();
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        Md5 md5 = new Md5();
                                        String sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                        refresh2(nonce, timestamp, sign, refreshToken, code, deviceCode, deviceAddress);

                                    }
                                }

                            }
                            pDialog.dismiss();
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

    /**
     * Refreshes the tokens, then sends studysensor again for the same device through the signing
     * overload.
     */
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String deviceCode, final String deviceAddress) {
        if (WifiUtil.isConnectivity(this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());

                            studysensor(deviceCode, deviceAddress);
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
     * 删除传感器
     */
    private void deleteSensor(String deviceCode, String deviceAddress, String security, int showitem) {
        // Entry point from the delete confirmation. security arrives as "2" and becomes
        // patternType in the overload below.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce +
                "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        deleteSensor(accessToken, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, security, showitem);
    }

    /**
     * The eighth argument is named patternType here. The only caller shown passes "2", the same
     * value gainSensor posts.
     */
    private void deleteSensor(String access_token,
                              String nonce, String timestamp, final String userCode, final String sign,
                              final String deviceCode, final String deviceAddress, final String patternType, final int showitem) {
        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.change));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().deleteSensor(access_token, nonce, timestamp, userCode, sign,
                    deviceCode, deviceAddress, patternType, new retrofit.Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity responseEntity, retrofit.client.Response response) {

                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                // A successful delete is shown by refetching the whole list rather
                                // than removing the row locally, so the row position is used only
                                // as showitem.
                                if (responseEntity.isSuccess()) {
                                    getDate(showitem);
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        Md5 md5 = new Md5();
                                        String sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                        // refresh4 reruns deleteSensor with the same device
                                        // fields, pattern type and showitem after saving the new
                                        // tokens.
                                        refresh4(nonce, timestamp, sign, refreshToken, code, deviceCode, deviceAddress, patternType, showitem);
                                    }
                                }
                            }
                            pDialog.dismiss();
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

    /**
     * security holds the patternType value, which goes back into deleteSensor unchanged.
     */
    private void refresh4(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String deviceCode, final String deviceAddress, final String security, final int showitem) {
        if (WifiUtil.isConnectivity(this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());

                            deleteSensor(deviceCode, deviceAddress, security, showitem);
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
     * getCount, getItem and getView read the shared list at call time, so any change to list shows
     * up when the list view asks for rows again.
     */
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
            // Ids are just positions, so the same id can name a different row after a refetch.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item_scene view with no parent on each call. Only the nickname and
            // the button's listener are bound from the row.
            View view = getLayoutInflater().inflate(R.layout.item_scene, null);
            final ItemDate item = list.get(position);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            Button bt_xuexi = (Button) view.findViewById(R.id.bt_xuexi);
            tv_name.setText(item.getNickName());
            bt_xuexi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's ItemDate, so a tap sends studysensor for
                    // the row as it was when this view was built.
                    studysensor(item.getDeviceCode(), item.getDeviceAddress());
                }
            });
            return view;
        }
    }

    /**
     * One row parsed from an element of the gainSensor data array. The JSON keys No.1, No.2 and
     * No.3 are stored in No1, No2 and No3. The screen reads nickName, deviceCode and deviceAddress
     * from it.
     */
    class ItemDate {

        private String No1;
        private String No2;
        private String No3;
        private String deviceAddress;
        private String deviceCode;
        private String deviceType;
        private String nickName;
        private String securityType;

        public ItemDate() {
        }

        public String getNo1() {
            return No1;
        }

        public void setNo1(String no1) {
            No1 = no1;
        }

        public String getSecurityType() {
            return securityType;
        }

        public void setSecurityType(String securityType) {
            this.securityType = securityType;
        }

        public String getNo2() {
            return No2;
        }

        public void setNo2(String no2) {
            No2 = no2;
        }

        public String getNo3() {
            return No3;
        }

        public void setNo3(String no3) {
            No3 = no3;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }

    /**
     * Shows an ErrorDialog titled with err and a single OK button that dismisses it. Each call
     * creates a new builder and a new dialog.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    /**
     * 获取所有的host
     *
     */
    private void getHost() {
        // Signs like getDate and requests all hosts, passing an empty string as the last argument.
        // refresh5 re-enters here after a token refresh.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce +
                "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        getallhost(accessToken, nonce, timestamp, userCode, sign,
                "");
    }

    private void getallhost(final String access_token, final String nonce, final String timestamp,
                            final String userCode, final String sign, final String deviceCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi()
                    .getallhost(access_token, nonce, timestamp, userCode, sign,
                            deviceCode, new retrofit.Callback<HostEntity>() {
                                @Override
                                public void success(HostEntity responseEntity,
                                                    retrofit.client.Response response) {

                                    if (responseEntity != null) {
                                        System.out.println(response.getBody().toString());
                                        if (responseEntity.isSuccess()) {
                                            // The server's host list replaces hostlist, and
                                            // onClick checks it before allowing the add screen to
                                            // open.
                                            hostlist = responseEntity.getData();

                                        } else {
                                            String message = responseEntity.getMessage();
                                            // As elsewhere, only the "超时了" message leads to a
                                            // refresh, and here the retry goes through refresh5.
                                            if ("超时了".equals(message)) {
                                                String nonce = NetWorkUtil.getNonce();
                                                String timestamp = NetWorkUtil.getTimestamp();
                                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                                Md5 md5 = new Md5();
                                                String sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                                refresh5(nonce, timestamp, sign, refreshToken, code);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // A transport failure sets an empty list, which keeps iv_add
                                    // showing the addhost error.
                                    hostlist = new ArrayList<HostEntity.DataEntity>();
                                }
                            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Token refresh whose retry is getHost. It carries no call arguments because getHost reads
     * everything it needs from preferences.
     */
    private void refresh5(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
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

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls listview and the other bound views, and the mhandler guard relies on
        // this to ignore responses that arrive after destruction.
        ButterKnife.unbind(this);

    }


}
