/*
 * Shows the user's security sensors in a swipe list and lets the user edit, delete, learn and add
 * them. Each row has an overall on/off switch, three time slots (start hour, end hour and a mode
 * flag) and a learn button. Every server call has two overloads: the outer one reads the stored
 * access token and user code, signs them with a fresh nonce and timestamp through MD5, and calls
 * the inner one, which sends the request through the App's API or OkHttp. When the server answers
 * with the timeout literal, a matching refresh method trades the refresh token for new tokens,
 * saves them and re-enters the outer overload, so the retry is signed with the new token. The
 * sensor rows live in list: gainSensor replaces them on each response and mhandler then rebuilds
 * the adapter. Host data fetched once in onCreate decides whether the add button may open the add
 * screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zendavo.smarthome.view.SwitchView;
import com.zendavo.smarthome.view.WheelView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Shared state between the UI and the asynchronous callbacks: list feeds the adapter, hostlist
 * gates adding, pDialog is the current progress dialog and indexs1 to indexs3 carry the wheel
 * picker's choice.
 */
public class SecurityActivity extends BaseActivity {


    /**
     * Alias of this, used wherever an anonymous inner class needs the activity as a Context.
     */
    private SecurityActivity context;
    @Bind(R.id.iv_add)
    ImageView iv_add;
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.listview)
    SwipeMenuListView listview;

    /**
     * Replaced by a new MyAdapter each time mhandler receives a list update; switchBack notifies
     * whichever instance is current at that moment.
     */
    private MyAdapter adapter;


    private ErrorDialog.Builder errbuilder;
    /**
     * Progress dialog of the most recently started request; each request that shows progress
     * assigns it, and its callback dismisses whatever the field holds.
     */
    private SweetAlertDialog pDialog;
    /**
     * Rows currently shown, read by position from MyAdapter and the swipe-menu listeners;
     * gainSensor changes it only inside runOnUiThread, keeping it in step with the adapter on the
     * main thread.
     */
    private List<ItemDate> list=new ArrayList<>();


    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        ButterKnife.bind(this);
        context = this;


        // The adapter is attached while list is still empty; rows appear once onResume's getDate
        // call gets a response and mhandler rebuilds the adapter.
        adapter = new MyAdapter();
        listview.setAdapter(adapter);

        // Every row's swipe menu holds exactly two items, so in the click listener index 0 is the
        // R.string.bianji item and index 1 the R.string.deletes item; swapping the addMenuItem
        // order would swap their actions.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(context);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                // set item width
                openItem.setWidth(dp2px(60));
                // set item title
                openItem.setTitle(getResources().getString(R.string.bianji));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(60));
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.deletes));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        listview.setMenuCreator(creator);
        // position indexes list directly, so list must match what the adapter is showing when the
        // menu is tapped.
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                final String deviceCode=list.get(position).getDeviceCode();
                final String deviceAddress=list.get(position).getDeviceAddress();
                String whetherControlEnclosure=list.get(position).getWhetherControlEnclosure();
                // Rows whose whetherControlEnclosure is exactly "8|32" open SetSecurityActivity2,
                // all others open SetSecurityActivity; both get the row's deviceCode and
                // deviceAddress as extras.
                switch (index) {
                    case 0:
                        // open
                        if("8|32".equals(whetherControlEnclosure)){
                            Intent intent1=new Intent(context,SetSecurityActivity2.class);
                            intent1.putExtra("deviceCode",deviceCode);
                            intent1.putExtra("deviceAddress",deviceAddress);
                            startActivity(intent1);
                        }else {
                            Intent intent=new Intent(context,SetSecurityActivity.class);
                            intent.putExtra("deviceCode",deviceCode);
                            intent.putExtra("deviceAddress",deviceAddress);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        // delete
                        if("8|32".equals(whetherControlEnclosure)){
                            // Those same "8|32" rows cannot be deleted here; the user only sees
                            // the R.string.deleorr error dialog and no request is sent.
                            failed(getResources().getString(R.string.deleorr));
                        }else{
                            // Deletion needs confirmation: only the positive button sends
                            // deleteSensor, which reloads the whole list on success; the negative
                            // button just closes the dialog.
                            new AlertDialog.Builder(context, R.style.buttonDialog)
                                    .setMessage(getResources().getString(R.string.querydel))
                                    .setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // patternType "1" is the same value gainSensor posts
                                            // as its form field.
                                            String patternType="1";
                                            deleteSensor(deviceCode,deviceAddress,patternType,position);
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.unassign),
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        }

                        break;
                }
            }
        });

        //获取主机
        getHost();
    }

    /**
     * Scales dp by the display density and truncates: 60 dp at density 2.0 gives 120 px, and 25 dp
     * at density 1.5 gives 37 px because 37.5 is cut down by the int cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * The view binder routes taps on both tv_back and iv_add here; back simply finishes the
     * screen.
     */
    @OnClick({R.id.tv_back,R.id.iv_add})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_add:
                // hostlist is empty until getallhost succeeds, so a tap before the host response
                // arrives, or after the host fetch failed, shows the R.string.addhost error
                // instead of opening AddSecurityActivity.
                if(hostlist.size()>0){
                    Intent intent=new Intent(context,AddSecurityActivity.class);
                    startActivity(intent);
                }else{
                    failed(getResources().getString(R.string.addhost));
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the sensors each time the screen becomes visible, so rows changed in the screens
        // started from here appear on return; showitem 0 makes the handler scroll to the first
        // row.
        new Thread(){
            @Override
            public void run() {
                super.run();
                getDate(0);
            }
        }.run();
    }

    /**
     * Signs fresh credentials for gainSensor; showitem is passed along untouched until mhandler
     * uses it as the row to scroll to.
     */
    private void getDate(int showitem){
        String access_token= SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode= SharedPreferencesUtils.getString(context,"usercode","");

        // The signature input is the four values in this fixed order joined as a query string plus
        // the SIGNMANTISSA suffix, e.g. access_token=A&nonce=N&timestamp=T&userCode=U followed by
        // the suffix; its MD5 is lower-cased and sent as the sign header, so changing order,
        // separators or case changes the hash.
        String sign="access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+ Constants.SIGNMANTISSA;
        Md5 md5=new Md5();
        String signs=md5.getMD5ofStr(sign).toLowerCase();
        gainSensor(access_token,nonce,timestamp,userCode,signs,showitem);
    }

    /**
     * Posts patternType=1 as a form to gainSensor.action with the credentials and sign as headers;
     * the response is handled asynchronously.
     */
    private void gainSensor(String access_token,String nonce,String timestamp,String userCode,String sign,final int showitem){
        // Without connectivity nothing is sent, list keeps its rows and the network error dialog
        // is shown.
        if(WifiUtil.isConnectivity(context)) {
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormEncodingBuilder()
                    .add("patternType", "1")
                    .build();

            String url=Constants.getServer() + "/xingUser/gainSensor.action";
            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access_token",access_token)
                    .addHeader("nonce",nonce)
                    .addHeader("timestamp",timestamp)
                    .addHeader("userCode",userCode)
                    .addHeader("sign",sign)
                    .post(formBody)
                    .build();


            Call call = client.newCall(request);
            // enqueue returns at once; a transport failure is ignored, so the list simply keeps
            // its previous rows.
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // onResponse runs on an OkHttp worker thread, so the body is read here and all
                    // parsing and list changes are posted to the UI thread.
                    final String result = response.body().string().toString();
                    System.err.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body is ignored and the list stays as it was.
                            if (!TextUtils.isEmpty(result)){
                                JSONObject object;
                                try {
                                    object = new JSONObject(result);
                                    // getBoolean and getString throw JSONException when a key is
                                    // missing; the catch below then drops the rest of the
                                    // response, and if that happens while reading items, list
                                    // keeps the rows parsed so far and no update message is sent.
                                    boolean success = object.getBoolean("success");
                                    String message = object.getString("message");

                                    if (success) {
                                        // The list is cleared only on success, then refilled
                                        // unless the message is the no-sensor literal, in which
                                        // case it stays empty and the handler shows an empty list.
                                        list.clear();
                                        if("没有传感器".equals(message)){

                                        }else {
                                            // Every item must carry all nine keys read below; No.1
                                            // to No.3 are stored as raw comma-separated strings
                                            // that getView later splits.
                                            JSONArray data=object.getJSONArray("data");
                                            for (int i=0;i<data.length();i++){
                                                 JSONObject item= data.getJSONObject(i);
                                                ItemDate itemDate=new ItemDate();
                                                itemDate.setNo1(item.getString("No.1"));
                                                itemDate.setNo2(item.getString("No.2"));
                                                itemDate.setNo3(item.getString("No.3"));
                                                itemDate.setDeviceAddress(item.getString("deviceAddress"));
                                                itemDate.setDeviceCode(item.getString("deviceCode"));
                                                itemDate.setDeviceType(item.getString("deviceType"));
                                                itemDate.setNickName(item.getString("nickName"));
                                                itemDate.setSecurityType(item.getString("securityType"));
                                                itemDate.setWhetherControlEnclosure(item.getString("whetherControlEnclosure"));
                                                list.add(itemDate);
                                            }
                                        }
                                        // Message 1 with arg1 set to showitem tells mhandler to
                                        // rebuild the adapter and scroll; Message.obtain reuses a
                                        // message from the global pool.
                                        Message message1=Message.obtain();
                                        message1.what=1;
                                        message1.arg1=showitem;
                                        mhandler.sendMessage(message1);
                                    } else {
                                         // Only the timeout literal triggers a token refresh; any
                                         // other failure message is ignored and the list stays
                                         // unchanged.
                                         if("超时了".equals(message)){
                                             String nonce= NetWorkUtil.getNonce();
                                             String timestamp=NetWorkUtil.getTimestamp();
                                             String refreshToken=SharedPreferencesUtils.getString(context, "refreshToken","");
                                             String userCode=SharedPreferencesUtils.getString(context, "usercode","");
                                             // The refresh signature covers only refreshToken and
                                             // userCode plus the suffix; nonce and timestamp are
                                             // sent alongside but are not part of the hashed
                                             // string.
                                             String sign="refreshToken="+refreshToken+"&userCode="+userCode+ Constants.SIGNMANTISSA;
                                             Md5 md5=new Md5();
                                             sign=md5.getMD5ofStr(sign).toLowerCase();
                                             refresh(nonce,timestamp,sign,refreshToken,userCode,showitem);
                                         }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });

        }else {
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Trades the stored refresh token for a new token pair and, on success, repeats the sensor
     * load through getDate with the same showitem.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode,final int showitem) {
        if (WifiUtil.isConnectivity(context)) {
            ((App)getApplication()).getApi().refresh(nonce, timestamp,sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data=responseEntity.getData();

                            // Both tokens are saved before getDate runs, because getDate reads
                            // accessToken from preferences; calling it first would sign the retry
                            // with the old token.
                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken());

                            getDate(showitem);
                        }else{
                            String message=responseEntity.getMessage();
                            // When the refresh token itself is rejected with this literal,
                            // LoginActivity is started on top of this screen; any other refusal is
                            // ignored.
                            if("refreshToken令牌失效".equals(message)){
                                startActivity(new Intent(context,LoginActivity.class));
                            }
                        }
                    }
                }
                // A transport failure of the refresh is ignored and nothing is retried.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Outer overload for the overall switch: the third argument is the requested state "1" or "0"
     * from the row's SwitchView, and refresh1 re-enters here after a token refresh so fresh
     * credentials are signed.
     */
    private void setTotalSecuritySwitch(String deviceCode,String deviceAddress,String patternType,final int showitem) {

        String access_token= SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode= SharedPreferencesUtils.getString(context,"usercode","");
        String sign="access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+ Constants.SIGNMANTISSA;
        Md5 md5=new Md5();
        sign=md5.getMD5ofStr(sign).toLowerCase();

        setTotalSecuritySwitch(access_token,nonce,timestamp,userCode,sign,deviceCode,deviceAddress,patternType,showitem);
    }
    /**
     * The row was already changed in getView before this call, so the refusal and failure paths
     * below call switchBack to restore it, except the timeout path, which retries after refreshing
     * the token; the trailing "1" argument is sent with every switch request.
     */
    private void setTotalSecuritySwitch(String access_token,String nonce,String timestamp,String userCode,String sign,final String deviceCode,final String deviceAddress,final String securityType,final int showitem) {
        if (WifiUtil.isConnectivity(SecurityActivity.this)) {
            // The progress dialog is cancelable, so the user can close it while the request keeps
            // running and its callback still arrives.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.change));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App)(getApplication())).getApi().setTotalSecuritySwitch(access_token, nonce,timestamp,userCode,sign, deviceCode,deviceAddress,securityType,"1", new retrofit.Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        // Success needs no UI work, since the row already shows the requested
                        // state.
                        if (responseEntity.isSuccess()) {

                        }else {
                            String message=responseEntity.getMessage();
                            if("超时了".equals(message)){

                                String nonce= NetWorkUtil.getNonce();
                                String timestamp=NetWorkUtil.getTimestamp();
                                String refreshToken=SharedPreferencesUtils.getString(context, "refreshToken","");
                                String userCode=SharedPreferencesUtils.getString(context, "usercode","");
                                String sign="refreshToken="+refreshToken+"&userCode="+userCode+ Constants.SIGNMANTISSA;
                                Md5 md5=new Md5();
                                sign=md5.getMD5ofStr(sign).toLowerCase();
                                // The requested state and row position are forwarded so refresh1
                                // can either repeat the same switch or restore the row.
                                refresh1(nonce, timestamp,sign, refreshToken, userCode,deviceCode,deviceAddress,securityType,showitem);
                            }else {
                                switchBack(deviceCode,deviceAddress,securityType);
                            }
                        }
                    }
                    // Dismissed after every delivered response whatever its outcome; a null entity
                    // leaves the row as the user toggled it.
                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    switchBack(deviceCode,deviceAddress,securityType);
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    // The server did not take the switch: the row shows the state it had before.
    private void switchBack(String deviceCode,String deviceAddress,String securityType) {
        // Every row matching both code and address is set to the opposite of the requested state:
        // a request of "1" sets "0", and any other request value sets "1".
        for (ItemDate item:list){
            if(deviceCode.equals(item.getDeviceCode())&&deviceAddress.equals(item.getDeviceAddress())){
                item.setSecurityType("1".equals(securityType)?"0":"1");
            }
        }
        // Notifying the adapter reruns getView, which sets each SwitchView from securityType, e.g.
        // a restored "0" shows the switch closed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Refresh for the switch request: on success it repeats setTotalSecuritySwitch with fresh
     * credentials, on transport failure it restores the row, and on any other refusal the row
     * keeps its toggled state.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode,final String deviceCode,final String deviceAddress,final String securityType,final int showitem) {
        if (WifiUtil.isConnectivity(SecurityActivity.this)) {
            ((App)getApplication()).getApi().refresh(nonce, timestamp,sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data=responseEntity.getData();

                            // Tokens are stored first because the outer setTotalSecuritySwitch
                            // reads accessToken from preferences when signing the retry.
                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken());
                            setTotalSecuritySwitch(deviceCode,deviceAddress,securityType,showitem);
                        }else{
                            String message=responseEntity.getMessage();
                            if("refreshToken令牌失效".equals(message)){
                                startActivity(new Intent(context,LoginActivity.class));
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    switchBack(deviceCode,deviceAddress,securityType);
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Outer overload for a row's learn button; there is no local state to change, so failures only
     * close the progress dialog.
     */
    private void studysensor(String deviceCode, String deviceAddress) {

        String access_token= SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode= SharedPreferencesUtils.getString(context,"usercode","");
        String sign="access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+ Constants.SIGNMANTISSA;
        Md5 md5=new Md5();
        sign=md5.getMD5ofStr(sign).toLowerCase();

        studysensor(access_token,nonce,timestamp,userCode,sign,deviceCode,deviceAddress);
    }
    /**
     * Sends the learn request for one device with the R.string.studing progress title; only the
     * timeout literal leads to a retry through refresh2.
     */
    private void studysensor(String access_token,String nonce,String timestamp,String userCode,String sign,final String deviceCode,final String deviceAddress) {
        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.studing));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App)(getApplication())).getApi().studysensor(access_token, nonce,timestamp,userCode,sign, deviceCode,deviceAddress, new retrofit.Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        // A successful learn shows nothing beyond closing the progress dialog.
                        if (responseEntity.isSuccess()) {

                        }else {
                            String message=responseEntity.getMessage();
                            if("超时了".equals(message)){

                                String nonce= NetWorkUtil.getNonce();
                                String timestamp=NetWorkUtil.getTimestamp();
                                String refreshToken=SharedPreferencesUtils.getString(context, "refreshToken","");
                                String userCode=SharedPreferencesUtils.getString(context, "usercode","");
                                String sign="refreshToken="+refreshToken+"&userCode="+userCode+ Constants.SIGNMANTISSA;
                                Md5 md5=new Md5();
                                sign=md5.getMD5ofStr(sign).toLowerCase();
                                refresh2(nonce, timestamp,sign, refreshToken, userCode,deviceCode,deviceAddress);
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
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * On success retries studysensor with the newly stored tokens; a transport failure or other
     * refusal ends the attempt silently.
     */
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken, String userCode,final String deviceCode,final String deviceAddress) {
        if (WifiUtil.isConnectivity(this)) {
            ((App)getApplication()).getApi().refresh(nonce, timestamp,sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data=responseEntity.getData();

                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken());
                            studysensor(deviceCode,deviceAddress);
                        }else{
                            String message=responseEntity.getMessage();
                            if("refreshToken令牌失效".equals(message)){
                                startActivity(new Intent(context,LoginActivity.class));
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * howMany is the slot number "1", "2" or "3", startTime and endTime are hour strings such as
     * "08", and security is the slot flag "1" or "0".
     */
    private void setSensorSecurityTime(String deviceCode,String deviceAddress,String howMany,String startTime,String endTime,String security,final int showitem) {

        String access_token= SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode= SharedPreferencesUtils.getString(context,"usercode","");
        String sign="access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+ Constants.SIGNMANTISSA;
        Md5 md5=new Md5();
        sign=md5.getMD5ofStr(sign).toLowerCase();

        setSensorSecurityTime(access_token,nonce,timestamp,userCode,sign,deviceCode,deviceAddress,howMany,startTime,endTime,security,showitem);
    }
    /**
     * Sends one time slot; the row's slot string and labels were already changed by the caller and
     * are left as they are whatever the response, while only the timeout literal leads to a retry
     * through refresh3.
     */
    private void setSensorSecurityTime(String access_token,String nonce,String timestamp,String userCode,String sign,final String deviceCode,final String deviceAddress,final String howMany,final String startTime,final String endTime,final String security,final int showitem) {
        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.change));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App)(getApplication())).getApi().setSensorSecurityTime(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, howMany, startTime, endTime, security,"1", new retrofit.Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {

                        }else {
                            String message=responseEntity.getMessage();
                            if("超时了".equals(message)){

                                String nonce= NetWorkUtil.getNonce();
                                String timestamp=NetWorkUtil.getTimestamp();
                                String refreshToken=SharedPreferencesUtils.getString(context, "refreshToken","");
                                String userCode=SharedPreferencesUtils.getString(context, "usercode","");
                                String sign="refreshToken="+refreshToken+"&userCode="+userCode+ Constants.SIGNMANTISSA;
                                Md5 md5=new Md5();
                                sign=md5.getMD5ofStr(sign).toLowerCase();
                                refresh3(nonce, timestamp,sign, refreshToken, userCode,deviceCode,deviceAddress,howMany,startTime,endTime,security,showitem);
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
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Repeats setSensorSecurityTime with all original slot values once the new tokens are stored.
     */
    private void refresh3(String nonce, String timestamp, String sign, String refreshToken, String userCode,final String deviceCode,final String deviceAddress,final String howMany,final String startTime,final String endTime,final String security,final int showitem) {
        if (WifiUtil.isConnectivity(this)) {
            ((App)getApplication()).getApi().refresh(nonce, timestamp,sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data=responseEntity.getData();

                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken());
                            setSensorSecurityTime(deviceCode,deviceAddress,howMany,startTime,endTime,security,showitem);
                        }else{
                            String message=responseEntity.getMessage();
                            if("refreshToken令牌失效".equals(message)){
                                startActivity(new Intent(context,LoginActivity.class));
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * showitem is the swiped row's position; after a successful delete it reaches mhandler as the
     * row to scroll to.
     */
    private void deleteSensor(String deviceCode,String deviceAddress,String patternType,final int showitem) {

        String access_token= SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode= SharedPreferencesUtils.getString(context,"usercode","");
        String sign="access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+ Constants.SIGNMANTISSA;
        Md5 md5=new Md5();
        sign=md5.getMD5ofStr(sign).toLowerCase();

        deleteSensor(access_token,nonce,timestamp,userCode,sign,deviceCode,deviceAddress,patternType,showitem);
    }

    /**
     * On success the list is reloaded through getDate instead of removing the row locally, so the
     * shown rows match the server afterwards.
     */
    private void deleteSensor(String access_token,String nonce,String timestamp,String userCode,String sign,final String deviceCode,final String deviceAddress,final String patternType,final int showitem) {
        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.change));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App)(getApplication())).getApi().deleteSensor(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, patternType, new retrofit.Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            getDate(showitem);
                        }else {
                            String message=responseEntity.getMessage();
                            if("超时了".equals(message)){

                                String nonce= NetWorkUtil.getNonce();
                                String timestamp=NetWorkUtil.getTimestamp();
                                String refreshToken=SharedPreferencesUtils.getString(context, "refreshToken","");
                                String userCode=SharedPreferencesUtils.getString(context, "usercode","");
                                String sign="refreshToken="+refreshToken+"&userCode="+userCode+ Constants.SIGNMANTISSA;
                                Md5 md5=new Md5();
                                sign=md5.getMD5ofStr(sign).toLowerCase();

                                refresh4(nonce, timestamp,sign, refreshToken, userCode,deviceCode,deviceAddress,patternType,showitem);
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
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * The security parameter carries the delete's patternType, which is passed back to
     * deleteSensor unchanged on retry.
     */
    private void refresh4(String nonce, String timestamp, String sign, String refreshToken, String userCode,final String deviceCode,final String deviceAddress,final String security,final int showitem) {
        if (WifiUtil.isConnectivity(this)) {
            ((App)getApplication()).getApi().refresh(nonce, timestamp,sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data=responseEntity.getData();

                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken());
                            deleteSensor(deviceCode,deviceAddress,security,showitem);
                        }else{
                            String message=responseEntity.getMessage();
                            if("refreshToken令牌失效".equals(message)){
                                startActivity(new Intent(context,LoginActivity.class));
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Shows a modal error whose title is err and whose OK button only dismisses it; each call
     * builds a new dialog and replaces errbuilder.
     */
    private void failed(String err){
        errbuilder=new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    //获取主机
    private void getHost(){
        // Signs fresh credentials and requests all hosts with an empty deviceCode; runs from
        // onCreate and again from refresh5 after a token refresh.
        String access_token= SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode= SharedPreferencesUtils.getString(context,"usercode","");
        String sign="access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+ Constants.SIGNMANTISSA;
        Md5 md5=new Md5();
        sign=md5.getMD5ofStr(sign).toLowerCase();

        getallhost(access_token,nonce,timestamp,userCode,sign,"");
    }
    /**
     * On success replaces hostlist with the server's data, which the add button checks; other
     * failures leave hostlist unchanged unless it is the timeout literal, which refreshes and
     * retries.
     */
    private void getallhost(String access_token, String nonce,String timestamp,String userCode,String sign,String deviceCode ) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, new retrofit.Callback<HostEntity>() {
                @Override
                public void success(HostEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {

                            hostlist = responseEntity.getData();

                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {

                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                sign = md5.getMD5ofStr(sign).toLowerCase();
                                refresh5(nonce, timestamp, sign, refreshToken, userCode);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // An empty list makes the add button show the host error until a later fetch
                    // succeeds.
                    hostlist = new ArrayList<>();
                }
            });
        }else {
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * On success stores the new tokens and repeats the host fetch through getHost; a rejected
     * refresh token opens LoginActivity.
     */
    private void refresh5(String nonce, String timestamp, String sign, String refreshToken, String userCode ) {
        if (WifiUtil.isConnectivity(context)) {
            ((App)getApplication()).getApi().refresh(nonce, timestamp,sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, retrofit.client.Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data=responseEntity.getData();

                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken());

                            //获取主机
                            getHost();
                        }else{
                            String message=responseEntity.getMessage();
                            if("refreshToken令牌失效".equals(message)){
                                startActivity(new Intent(context,LoginActivity.class));
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the bound views, which is why mhandler checks listview before touching it
        // when a late response arrives.
        ButterKnife.unbind(this);
    }
    /**
     * One sensor row as parsed from a gainSensor item; each of No1 to No3 holds a slot as
     * "start,end,flag", e.g. "08,18,1", and securityType "0" means the overall switch is off while
     * any other value means on.
     */
    class ItemDate{

        private String nickName;
        private String deviceType;
        private String deviceCode;
        private String deviceAddress;
        private String securityType;
        private  String No1;
        private  String No2;
        private  String No3;
        /**
         * Compared against "8|32" to choose the edit screen and to block deletion.
         */
        private  String whetherControlEnclosure;

        public String getWhetherControlEnclosure() {
            return whetherControlEnclosure;
        }

        public void setWhetherControlEnclosure(String whetherControlEnclosure) {
            this.whetherControlEnclosure = whetherControlEnclosure;
        }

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
     * Renders list; every getView call rebinds all texts and replaces every listener, so a
     * recycled row view never keeps callbacks that point at a previous item.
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
            // Ids are positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so a new row is built only when no recycled view is
                // offered.
                convertView = getLayoutInflater().inflate(R.layout.item_security, null);
            }
            final ItemDate item = list.get(position);
            TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            Button bt_xuexi=(Button)convertView.findViewById(R.id.bt_xuexi);
            final SwitchView view_switch=(SwitchView)convertView.findViewById(R.id.view_switch);
            LinearLayout rl_1=(LinearLayout) convertView.findViewById(R.id.ll_1);
            LinearLayout rl_2=(LinearLayout) convertView.findViewById(R.id.ll_2);
            LinearLayout rl_3=(LinearLayout) convertView.findViewById(R.id.ll_3);

            final TextView btn_1=(TextView)convertView.findViewById(R.id.tv_1);
            final TextView btn_2=(TextView)convertView.findViewById(R.id.tv_2);
            final TextView btn_3=(TextView)convertView.findViewById(R.id.tv_3);
            final TextView tv_start1=(TextView) convertView.findViewById(R.id.tv_start1);
            final TextView tv_end1=(TextView)convertView.findViewById(R.id.tv_end1);
            final TextView tv_start2=(TextView) convertView.findViewById(R.id.tv_start2);
            final TextView tv_end2=(TextView)convertView.findViewById(R.id.tv_end2);
            final TextView tv_start3=(TextView) convertView.findViewById(R.id.tv_start3);
            final TextView tv_end3=(TextView)convertView.findViewById(R.id.tv_end3);

            tv_name.setText(item.getNickName());
            // Only the exact string "0" shows the switch closed; any other value, including null,
            // shows it open.
            if("0".equals(item.getSecurityType())){
                view_switch.setOpened(false);
            }else {
                view_switch.setOpened(true);
            }
            String no1=item.getNo1();
            String no2=item.getNo2();
            String no3=item.getNo3();

            // Each slot string must split into at least three parts or the index reads below
            // throw; e.g. "08,18,1" shows start 08, end 18 and the R.string.bufang label because
            // the flag is "1", while any other flag shows R.string.cefang.
            final String[] num1 = no1.split(",");
            final String[] num2 = no2.split(",");
            final String[] num3 = no3.split(",");

            tv_start1.setText(num1[0]);
            tv_end1.setText(num1[1]);
            btn_1.setText("1".equals(num1[2])?getResources().getString(R.string.bufang):getResources().getString(R.string.cefang));

            tv_start2.setText(num2[0]);
            tv_end2.setText(num2[1]);
            btn_2.setText("1".equals(num2[2])?getResources().getString(R.string.bufang):getResources().getString(R.string.cefang));


            tv_start3.setText(num3[0]);
            tv_end3.setText(num3[1]);
            btn_3.setText("1".equals(num3[2])?getResources().getString(R.string.bufang):getResources().getString(R.string.cefang));


            bt_xuexi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    studysensor(item.getDeviceCode(),item.getDeviceAddress());
                }
            });


            // counts holds this row's position for the listeners, which pass it on as showitem.
            final int counts=position;
            btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current mode is read back from the label text, so the label must equal
                    // one of the two resource strings; any text other than R.string.bufang is
                    // treated as the other mode.
                    String state=btn_1.getText().toString().trim();
                    if(getResources().getString(R.string.bufang).equals(state)){
                        btn_1.setText(getResources().getString(R.string.cefang));
                        String i=item.getNo1();
                        // Only the last character, the flag, is replaced: "08,18,1" becomes
                        // "08,18,0"; this assumes a one-character flag, and start and end are then
                        // read from the updated string and sent as slot "1".
                        i=i.substring(0,i.length()-1)+"0";
                        item.setNo1(i);
                        setSensorSecurityTime(item.getDeviceCode(),item.getDeviceAddress(),"1",i.split(",")[0],i.split(",")[1],"0",counts);
                    }else {
                        btn_1.setText(getResources().getString(R.string.bufang));
                        String i=item.getNo1();
                        i=i.substring(0,i.length()-1)+"1";
                        item.setNo1(i);
                        setSensorSecurityTime(item.getDeviceCode(),item.getDeviceAddress(),"1",i.split(",")[0],i.split(",")[1],"1",counts);
                    }
                }
            });
            // The same toggle for slot 2: the flag in No2 is flipped and sent with howMany "2".
            btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String state=btn_2.getText().toString().trim();
                    if(getResources().getString(R.string.bufang).equals(state)){
                        btn_2.setText(getResources().getString(R.string.cefang));
                        String i=item.getNo2();
                        i=i.substring(0,i.length()-1)+"0";
                        item.setNo2(i);
                        setSensorSecurityTime(item.getDeviceCode(),item.getDeviceAddress(),"2",i.split(",")[0],i.split(",")[1],"0",counts);
                    }else {
                        btn_2.setText(getResources().getString(R.string.bufang));
                        String i=item.getNo2();
                        i=i.substring(0,i.length()-1)+"1";
                        item.setNo2(i);
                        setSensorSecurityTime(item.getDeviceCode(),item.getDeviceAddress(),"2",i.split(",")[0],i.split(",")[1],"1",counts);
                    }
                }
            });
            // The same toggle for slot 3: the flag in No3 is flipped and sent with howMany "3".
            btn_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String state=btn_3.getText().toString().trim();
                    if(getResources().getString(R.string.bufang).equals(state)){
                        btn_3.setText(getResources().getString(R.string.cefang));
                        String i=item.getNo3();
                        i=i.substring(0,i.length()-1)+"0";
                        item.setNo3(i);
                        setSensorSecurityTime(item.getDeviceCode(),item.getDeviceAddress(),"3",i.split(",")[0],i.split(",")[1],"0",counts);
                    }else {
                        btn_3.setText(getResources().getString(R.string.bufang));
                        String i=item.getNo3();
                        i=i.substring(0,i.length()-1)+"1";
                        item.setNo3(i);
                        setSensorSecurityTime(item.getDeviceCode(),item.getDeviceAddress(),"3",i.split(",")[0],i.split(",")[1],"1",counts);
                    }
                }
            });

            // The row's securityType and switch change before the request; setTotalSecuritySwitch
            // calls switchBack to restore them when the server refuses or the request fails.
            view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(View view) {

                     item.setSecurityType("1");
                    view_switch.setOpened(true);
                    setTotalSecuritySwitch(item.getDeviceCode(),item.getDeviceAddress(),"1",counts);
                }

                @Override
                public void toggleToOff(View view) {


                    item.setSecurityType("0");
                    view_switch.setOpened(false);
                    setTotalSecuritySwitch(item.getDeviceCode(),item.getDeviceAddress(),"0",counts);
                }
            });

            // Tapping slot 1 opens the wheel dialog with the 24 hours "00" to "23" for start and
            // end and the two mode labels; the slot number and its three views are passed so the
            // dialog can update them in place.
            rl_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] plants1 = new String[]{"00", "01", "02", "03", "04",
                            "05", "06", "07", "08", "09",
                            "10", "11", "12", "13", "14",
                            "15", "16", "17", "18", "19",
                            "20", "21", "22", "23"};
                    String[] plants2 = new String[]{getResources().getString(R.string.bufang),getResources().getString(R.string.cefang)};
                    showDialog(plants1,plants2,getResources().getString(R.string.shezhitime), item, "1",counts,tv_start1,tv_end1,btn_1);
                }
            });
            // Slot 2 uses the same picker, writing into No2 and the second set of views.
            rl_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] plants1 = new String[]{"00", "01", "02", "03", "04",
                            "05", "06", "07", "08", "09",
                            "10", "11", "12", "13", "14",
                            "15", "16", "17", "18", "19",
                            "20", "21", "22", "23"};
                    String[] plants2 = new String[]{getResources().getString(R.string.bufang),getResources().getString(R.string.cefang)};
                    showDialog(plants1, plants2, getResources().getString(R.string.shezhitime), item, "2",counts,tv_start2,tv_end2, btn_2);
                }
            });
            // Slot 3 uses the same picker, writing into No3 and the third set of views.
            rl_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] plants1 = new String[]{"00", "01", "02", "03", "04",
                            "05", "06", "07", "08", "09",
                            "10", "11", "12", "13", "14",
                            "15", "16", "17", "18", "19",
                            "20", "21", "22", "23"};
                    String[] plants2 = new String[]{getResources().getString(R.string.bufang),getResources().getString(R.string.cefang)};
                    showDialog(plants1, plants2, getResources().getString(R.string.shezhitime), item, "3",counts,tv_start3,tv_end3, btn_3);
                }
            });
            return convertView;
        }
    }

    /**
     * Built on the main thread together with the activity, so handleMessage runs on the main
     * looper; the only message sent is what 1 from gainSensor.
     */
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A response can arrive after onDestroy, when unbind has already nulled listview; the
            // update is then skipped.
            if (listview == null) {
                return;
            }
            switch (msg.what){
                case 1:
                    // With more than one row a new adapter, swipe-menu creator and menu listener
                    // are installed and the list scrolls to arg1; with zero or one row only a new
                    // adapter is set, and the menu set up in onCreate stays in place.
                    if(list.size()>1){
                        adapter=new MyAdapter();
                        listview.setAdapter(adapter);

                        SwipeMenuCreator creator = new SwipeMenuCreator() {
                            @Override
                            public void create(SwipeMenu menu) {
                                // create "open" item
                                SwipeMenuItem openItem = new SwipeMenuItem(context);
                                // set item background
                                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                                        0xC9, 0xCE)));
                                // set item width
                                openItem.setWidth(dp2px(60));
                                // set item title
                                openItem.setTitle(getResources().getString(R.string.bianji));
                                // set item title fontsize
                                openItem.setTitleSize(18);
                                // set item title font color
                                openItem.setTitleColor(Color.WHITE);
                                // add to menu
                                menu.addMenuItem(openItem);

                                // create "delete" item
                                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                                // set item background
                                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                        0x3F, 0x25)));
                                // set item width
                                deleteItem.setWidth(dp2px(60));
                                // set item title
                                deleteItem.setTitle(getResources().getString(R.string.deletes));
                                deleteItem.setTitleSize(18);
                                deleteItem.setTitleColor(Color.WHITE);
                                // add to menu
                                menu.addMenuItem(deleteItem);
                            }
                        };

                        // set creator
                        listview.setMenuCreator(creator);
                        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                                // The menu reads list by position exactly as the listener in
                                // onCreate does, so both must stay in step if the menu actions
                                // change.
                                final String deviceCode=list.get(position).getDeviceCode();
                                final String deviceAddress=list.get(position).getDeviceAddress();
                                String whetherControlEnclosure=list.get(position).getWhetherControlEnclosure();

                                switch (index) {
                                    case 0:
                                        // open
                                        if("8|32".equals(whetherControlEnclosure)){
                                            Intent intent=new Intent(context, SetSecurityActivity2.class);
                                            intent.putExtra("deviceCode",deviceCode);
                                            intent.putExtra("deviceAddress",deviceAddress);
                                            startActivity(intent);
                                        }else {
                                            Intent intent=new Intent(context,SetSecurityActivity.class);
                                            intent.putExtra("deviceCode",deviceCode);
                                            intent.putExtra("deviceAddress",deviceAddress);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 1:
                                        // delete
                                        if("8|32".equals(whetherControlEnclosure)){
                                            failed(getResources().getString(R.string.deleorr));
                                        }else{
                                            new AlertDialog.Builder(context, R.style.buttonDialog)
                                                    .setMessage(getResources().getString(R.string.querydel))
                                                    .setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            String patternType="1";
                                                            deleteSensor(deviceCode,deviceAddress,patternType,position);
                                                        }
                                                    })
                                                    .setNegativeButton(getResources().getString(R.string.unassign),
                                                            new DialogInterface.OnClickListener() {

                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                        }

                                        break;
                                }
                            }
                        });

                        // arg1 is the showitem carried through getDate, e.g. 0 from onResume or
                        // the position of the row just deleted.
                        listview.setSelection(msg.arg1);
                    }else{
                        adapter=new MyAdapter();
                        listview.setAdapter(adapter);
                    }

                    break;
            }
        }
    };
    /**
     * Hosts returned by getallhost; it starts empty, so the add button refuses until the host
     * request succeeds.
     */
    private List<HostEntity.DataEntity> hostlist=new ArrayList<>();
    /**
     * Builds a three-wheel picker for one time slot of item: start hour, end hour and mode label.
     * Confirming writes the chosen slot into the item, updates the row's three views and sends it
     * with setSensorSecurityTime; count is the slot number and counts the row position.
     */
    private void showDialog(String[] plants1, String[] plants2, String dialogTitle, final ItemDate item, final String count, final int counts, final TextView tv_start, final TextView tv_end, final TextView btn) {
        // Final copies let the confirm listener read both arrays.
        final String[] plants3 = plants1;
        final String[] plants4 = plants2;
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view1, null);
        final WheelView wv1 = (WheelView) outerView.findViewById(R.id.wheel_view_wv1);
        final WheelView wv2 = (WheelView) outerView.findViewById(R.id.wheel_view_wv2);
        final WheelView wv3 = (WheelView) outerView.findViewById(R.id.wheel_view_wv3);
        // Offset 2 adds two padding positions that the listeners subtract again: picking "05"
        // reports 7, and 7 - 2 stores index 5.
        wv1.setOffset(2);
        wv2.setOffset(2);
        wv3.setOffset(2);
        wv1.setItems(Arrays.asList(plants1));
        wv2.setItems(Arrays.asList(plants1));
        wv3.setItems(Arrays.asList(plants2));
        // All wheels start at their first entry and the indices are reset to 0, so confirming
        // without scrolling sends "00", "00" and the first label, whose flag is "1".
        wv1.setSeletion(0);
        wv2.setSeletion(0);
        wv3.setSeletion(0);
        indexs1 = 0;
        indexs2 = 0;
        indexs3 = 0;
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                indexs1 = selectedIndex - 2;
            }
        });
        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                indexs2 = selectedIndex - 2;
            }
        });
        wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                indexs3 = selectedIndex - 2;
            }
        });

        new AlertDialog.Builder(this, R.style.buttonDialog).setTitle(dialogTitle)
                .setView(outerView)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str;
                        // The flag is "1" only when the chosen label equals R.string.bufang, so
                        // plants2 must keep that exact string for the flag to be set.
                        if (getResources().getString(R.string.bufang).equals(plants4[indexs3])) {
                            str = "1";
                        } else {
                            str = "0";
                        }
                        // count picks which of No1 to No3 is rewritten, e.g. start 08, end 18 and
                        // the bufang label give "08,18,1"; an unknown count changes nothing
                        // locally but is still sent.
                        if("1".equals(count)){
                            item.setNo1(plants3[indexs1] + "," + plants3[indexs2] + "," + str);
                            tv_start.setText(plants3[indexs1]);
                            tv_end.setText(plants3[indexs2]);
                            btn.setText(plants4[indexs3]);
                        }else if("2".equals(count)){
                            item.setNo2(plants3[indexs1] + "," + plants3[indexs2] + "," + str);
                            tv_start.setText(plants3[indexs1]);
                            tv_end.setText(plants3[indexs2]);
                            btn.setText(plants4[indexs3]);
                        }else if("3".equals(count)){
                            item.setNo3(plants3[indexs1] + "," + plants3[indexs2] + "," + str);
                            tv_start.setText(plants3[indexs1]);
                            tv_end.setText(plants3[indexs2]);
                            btn.setText(plants4[indexs3]);
                        }
                        // The chosen slot is sent to the server whatever the response, and the
                        // local changes above are not undone if the request fails.
                        setSensorSecurityTime(item.getDeviceCode(),item.getDeviceAddress(),count,plants3[indexs1],plants3[indexs2],str,counts);
                    }
                }).show();
    }
    /**
     * Wheel indices shared between showDialog and its listeners; the initial -1 is never read,
     * because showDialog resets all three to 0 before the dialog can be confirmed.
     */
    private int indexs1 = -1;
    private int indexs2 = -1;
    private int indexs3 = -1;

}
