/*
 * Shows an infrared device's remote-control panels and hands the control the user picks back to
 * the activity that opened this screen. On every resume, getDate signs a request with the stored
 * credentials and gaininfraredvalue posts it. The reply fills the shared list, map and typeList on
 * the UI thread, and a Handler message then installs a fresh MyAdapter that reads them. When the
 * server answers with its expiry message, refresh fetches new tokens through the Retrofit API and
 * calls getDate again, or opens LoginActivity if the refresh token is rejected. Each list entry
 * such as "B2" becomes one row whose controls compute a code of 500 times the panel number plus a
 * per-letter offset; picking one puts that code, a label, the incoming position extra and the
 * letter into a result Intent and finishes.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.ShowPercentView;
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
 * Screen opened for a result. Its UI state is list, map and typeList. They are written only inside
 * runOnUiThread or in click listeners, so every write happens on the UI thread, where the adapter
 * reads them.
 */
public class InfraredActivity2 extends BaseActivity{

    /**
     * Bound by ButterKnife in onCreate. Its click finishes without calling setResult, so the
     * caller gets the default cancelled result with no data Intent.
     */
    @Bind(R.id.left_button) TextView left_button;
    /**
     * Set to null by ButterKnife.unbind in onDestroy, which is why mhandler checks it before
     * calling setAdapter.
     */
    @Bind(R.id.listview) ListView listview;

    /**
     * Holds this activity. The adapter's listeners, the OkHttp and Retrofit callbacks and the
     * error dialog use it for preferences, Intents and inflation.
     */
    private Context context;
    /**
     * Copied from the launching Intent in onCreate. deviceCode and address become the two form
     * fields of the request, and count is passed back unchanged as the "position" extra of every
     * result. A missing extra leaves its field null.
     */
    private String deviceCode,address,count;
    /**
     * Replaced by a new builder on each call to failed, so no dialog state carries over between
     * errors.
     */
    private ErrorDialog.Builder errbuilder;
    private SweetAlertDialog pDialog;

    /**
     * Panel entries in server order, one ListView row each, such as "A0" or "C1". It is cleared
     * and refilled only when a reply reports success, and MyAdapter reads it for its count and for
     * each row's letter and number.
     */
    List<String> list = new ArrayList<String>();
    /**
     * Parallel to list: one flag per entry at the same index, set to true on each successful load.
     * Only rows with key "C" read or change it. tv_zhilen stores true, tv_zhire stores false, and
     * tv_back uses the flag to choose between two code ranges.
     */
    private List<Boolean> typeList = new ArrayList<Boolean>();
    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper
     * after the message queued by the finally block in gaininfraredvalue.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy the unbound ListView is null. Without this check, a reply that
            // arrives after the screen closes would crash on setAdapter.
            if (listview == null) {
                return;
            }
            // Only what == 1 is ever sent; any other value is ignored.
            switch (msg.what){
                case 1:
                    // A new adapter is used instead of notifyDataSetChanged, so every row is
                    // rebuilt from the current list and map; scroll position is not kept in any
                    // special way.
                    listview.setAdapter(new MyAdapter());
                    break;
            }
        }
    };
    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState){
        // setContentView must run before ButterKnife.bind, because the bound views are looked up
        // in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared);
        ButterKnife.bind(this);
        context = this;
        // The device is identified by these two extras, and both are sent unchanged as form fields
        // in every fetch.
        deviceCode = getIntent().getStringExtra("deviceCode");
        address = getIntent().getStringExtra("deviceAddress");
        // The "position" extra is kept as a String and never parsed here; it is only returned in
        // results so the caller can tell which of its entries the choice belongs to.
        count = getIntent().getStringExtra("position");

    }
    @OnClick({R.id.left_button})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.left_button:
                // Leaves without a result, unlike the panel controls, which call setResult first.
                finish();break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // run() is called directly on the Thread object, so getDate executes synchronously on the
        // UI thread. Only string work, preference reads and an enqueue happen there; the HTTP
        // request itself runs on OkHttp's worker thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Runs on every resume, including a return from LoginActivity or any other screen,
                // so the panels are fetched again each time the activity comes back to the
                // foreground.
                getDate();
            }
        }.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings, leaving left_button and listview null for any
        // callback that still runs afterwards.
        ButterKnife.unbind(this);
    }

    /**
     * Builds the request signature and starts the fetch. The signed text joins the four values as
     * access_token=…&nonce=…&timestamp=…&userCode=… followed by Constants.SIGNMANTISSA, and the
     * same four values are sent as headers so the receiver can hash them again. Changing the
     * order, a parameter name or the suffix changes every sign. refresh also calls this after
     * saving new tokens.
     */
    private void getDate(){
        // Missing preferences fall back to empty strings, and those are still signed and sent.
        String accessToken = SharedPreferencesUtils.getString(context,"accessToken","");
        // A fresh nonce and timestamp are made per call. Both are passed down to gaininfraredvalue
        // rather than generated again there, because the headers must carry exactly the pair that
        // was hashed.
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context,"usercode","");
        String result = "access_token=" + accessToken + "&nonce=" + nonce
                +"&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5Tool = new Md5();
        String MD5Result = md5Tool.getMD5ofStr(result);
        // md5转成小写
        String sign = MD5Result.toLowerCase();
        gaininfraredvalue(accessToken,nonce,timestamp,userCode,sign);
    }
    /**
     * Posts deviceAddress and deviceCode to the server's infrared-value endpoint with the signed
     * headers. On the UI thread it then loads the reply into map, list and typeList and asks
     * mhandler to rebuild the list. Without connectivity it only shows an error dialog.
     */
    private void gaininfraredvalue(String access_token,String nonce,
                                   String timestamp, String userCode,String sign){
            // When offline, the previous list and adapter stay as they are and no request is made.
            if (WifiUtil.isConnectivity(context)){
                // A new client is made per call, so no connection pool or settings are shared
                // between fetches.
                OkHttpClient mOkHttpClient = new OkHttpClient();
                RequestBody formBody = new FormEncodingBuilder()
                        .add("deviceAddress", address)
                        .add("deviceCode", deviceCode)
                        .build();
                String url=Constants.getServer() + "/xingUser/gaininfraredvalue.action";
                // The five headers repeat exactly the values getDate signed; the form body is not
                // part of the signed text.
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("access_token", access_token)
                        .addHeader("nonce", nonce)
                        .addHeader("timestamp", timestamp)
                        .addHeader("userCode", userCode)
                        .addHeader("sign", sign)
                        .post(formBody)
                        .build();
                // enqueue returns at once. The callbacks below run on an OkHttp worker thread, not
                // the UI thread, which is why their work is moved with runOnUiThread.
                final Call call = mOkHttpClient.newCall(request);
                call.enqueue(new com.squareup.okhttp.Callback() {
                    // A transport failure changes nothing here: list, map and the adapter keep
                    // their previous state.
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // string() reads the body, and a body can be consumed only once. The text
                        // is kept in a final local so the Runnable below can use it.
                        final String string=response.body().string().toString();
                        // The raw reply is written to standard error before it is parsed.
                        System.err.println(string);
                        // Parsing and all writes to list, map and typeList happen on the UI
                        // thread, so the adapter never reads the collections while they change.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty reply returns before the try, so the finally block does
                                // not run and no new adapter is installed for that response.
                                if(TextUtils.isEmpty(string)){
                                    return;
                                }
                                try {
                                    JSONObject obj = new JSONObject(string);
                                    // getBoolean throws JSONException when "success" is missing or
                                    // not a boolean, which lands in the catch below and then the
                                    // finally block.
                                    boolean b=obj.getBoolean("success");
                                    if(b){
                                      // Clearing happens only after success is confirmed, so a
                                      // failure reply keeps the previously loaded panels on
                                      // screen.
                                      list.clear();
                                        map.clear();
                                        typeList.clear();
                                        JSONObject data = obj.getJSONObject("data");
                                        // "button-value" maps code strings to labels, for example
                                        // "1008" to the text of bt_8 in row "A2". getJSONObject
                                        // throws if it is absent, and the three collections are
                                        // then left cleared.
                                        JSONObject button_value = data.getJSONObject("button-value");
                                        Iterator<String> it=button_value.keys();
                                        while (it.hasNext()){
                                            String key=String.valueOf(it.next());
                                            // Each value is cast to String, so the server's values
                                            // must be JSON strings for this cast to succeed.
                                            String value=(String)button_value.get(key);
                                            map.put(key,value);
                                        }
                                        // "shunxu" is an array whose first element holds the whole
                                        // panel order as one comma-separated string. Any further
                                        // elements are ignored, and get(0) throws JSONException
                                        // when the array is empty.
                                        JSONArray shunxu = data.getJSONArray("shunxu");
                                        Object o = shunxu.get(0);
                                        String s = o.toString();
                                        // For "A0,B0,C1" this yields three entries and so three
                                        // rows. No trimming is done, so a space after a comma
                                        // stays in the next entry and changes its first character.
                                        String[] panels=s.split(",");
                                        for(int i=0;i<panels.length;i++){
                                            list.add(panels[i]);
                                            // typeList grows in step with list, so index i in both
                                            // always refers to the same row.
                                            typeList.add(true);
                                        }
                                    }else {
                                        // getString throws JSONException if a failure reply has no
                                        // "message"; the finally block still rebuilds the list.
                                        String message = obj.getString("message");
                                        // Only this exact message starts a token refresh. Any
                                        // other failure message falls through to the finally block
                                        // with the old data untouched.
                                        if("超时了".equals(message)){
                                            // The refresh signature covers only refreshToken and
                                            // userCode plus the suffix. The new nonce and
                                            // timestamp are passed to the API but are not part of
                                            // the signed text.
                                            String nonce = NetWorkUtil.getNonce();
                                            String timestamp = NetWorkUtil.getTimestamp();
                                            String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                            String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                            Md5 md5Tool = new Md5();
                                            String MD5Result =md5Tool.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA);
                                            String sign = MD5Result.toLowerCase();
                                            // If the refresh succeeds, the new tokens are stored
                                            // and getDate runs again, so the whole fetch repeats
                                            // with a new sign. Meanwhile the finally block below
                                            // still rebuilds the list from the unchanged
                                            // collections.
                                            refresh(nonce,timestamp,sign,refreshToken,code);
                                        }
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }finally {
                                    // finally runs after success, after a failure reply and after
                                    // a JSON error. So the list is rebuilt from whatever the
                                    // collections hold then; after a parse error part-way through
                                    // success handling, they may be empty or half filled.
                                    Message msgg = Message.obtain();
                                    msgg.what = 1;
                                    mhandler.sendMessage(msgg);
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
     * Exchanges the stored refresh token for a new token pair through the app's Retrofit API and
     * repeats the fetch. When offline it shows the network error dialog instead.
     */
    private void refresh(String nonce,String timestamp,String sign,
                         String refreshToken,String usercode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken,usercode,
                    new retrofit.Callback<RefreshEntity>() {
                        @Override
                        public void success(RefreshEntity s, retrofit.client.Response response) {
                            // A null body does nothing, and the screen keeps its current contents.
                            if (s != null) {
                                if (s.isSuccess()) {
                                    RefreshEntity.DataEntity data = s.getData();
                                    // Both tokens are saved before getDate runs, because getDate
                                    // reads accessToken from preferences to build the new sign.
                                    // Calling it first would sign with the old token.
                                    SharedPreferencesUtils.saveString(context,"accessToken",data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context,"refreshToken",data.getRefreshToken());
                                    getDate();
                                }else {
                                    String message = s.getMessage();
                                    // Only this exact rejection message opens LoginActivity. Other
                                    // failure messages leave the screen unchanged, and this
                                    // activity is not finished when the login screen starts, so it
                                    // resumes and fetches again when the user returns.
                                    if("refreshToken令牌失效".equals(message)){
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }
                        }
                        // Retrofit errors are ignored, leaving the current list in place without a
                        // dialog.
                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        }else {
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Shows a modal error dialog titled with err, whose single button only dismisses it. Here it
     * is used for the no-connectivity case of both requests.
     */
    private void failed(String err){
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
     * Code-to-label lookup filled from "button-value", keyed by the decimal code as text, for
     * example "551". map.get returns null for a code the server did not list, which leaves that
     * label blank and sends a null "name" extra.
     */
    Map<String, String> map = new HashMap<String, String>();

    /**
     * Adapter over list. Each row's layout and controls are chosen by the entry's first letter,
     * and it reads map and typeList both when binding and later inside click listeners, so it
     * always sees the latest collections.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One row per panel entry; an empty list gives an empty ListView.
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads that change the
            // order.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every branch below, including the final else, assigns v, so the row returned is
            // never null.
            View v= null;
            final  String str = list.get(position);
            // The first character picks the layout and the code block. For "C12", key is "C", and
            // key is also returned to the caller as the "key" extra.
            final String key = str.substring(0, 1);
            // Everything after the letter must be decimal digits. For "C12", value is 12, and that
            // row's codes start at 12 × 500 = 6000. An entry of one character, or one with
            // non-digits after the letter, makes parseInt throw.
            final int value=Integer.parseInt(str.substring(1, str.length()));
            // Panel "A": six image controls with codes value×500+1 to +6 and seven buttons with +7
            // to +13. The first seven controls send fixed names, while bt_8 to bt_13 both display
            // and send their map labels.
            if("A".equals(key)){
               // Inflating with a null parent means the root's layout_ attributes from the XML are
               // not applied to the row.
               v=getLayoutInflater().inflate(R.layout.infrareditem1,null);
                ImageView iv_1 = (ImageView) v.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) v.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) v.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) v.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) v.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) v.findViewById(R.id.iv_6);

                Button bt_7 = (Button) v.findViewById(R.id.bt_7);
                Button bt_8 = (Button) v.findViewById(R.id.bt_8);
                Button bt_9 = (Button) v.findViewById(R.id.bt_9);
                Button bt_10 = (Button) v.findViewById(R.id.bt_10);
                Button bt_11 = (Button) v.findViewById(R.id.bt_11);
                Button bt_12 = (Button) v.findViewById(R.id.bt_12);
                Button bt_13 = (Button) v.findViewById(R.id.bt_13);
                // Labels come from map only for codes +8 to +13; bt_7 keeps whatever text its
                // layout gives it. For "A2", bt_8 shows map["1008"].
                bt_8.setText(map.get(""+(value*500+8)));
                bt_9.setText(map.get(""+(value*500+9)));
                bt_10.setText(map.get(""+(value*500+10)));
                bt_11.setText(map.get(""+(value*500+11)));
                bt_12.setText(map.get(""+(value*500+12)));
                bt_13.setText(map.get(""+(value*500+13)));
                // All selection taps follow one pattern: build the code, put it with a name, the
                // incoming position and the letter into an Intent, then setResult(RESULT_OK) and
                // finish. The Intent names SetModelInfoActivity but is never started; setResult
                // hands it as data to whichever activity started this one for a result.
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // For "A2" the code is 2×500+1 = 1001, sent as the String "1001".
                      String infraredButtonsValuess = ""+(value*500+1);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        // The extra names form the contract with the code that reads the result;
                        // renaming one here needs the same change where the result is read.
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", "开");
                        // count is the activity field set in onCreate, not the row index of this
                        // panel.
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        // setResult must come before finish for the caller to receive this Intent.
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // Fixed name with code +2. For "A0" the code is just "2", since the panel-zero
                // block starts at 0.
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // value is the final int parsed at bind time, so the code does not depend
                       // on how list changes after this row was built.
                       String infraredButtonsValuess = ""+(value*500+2);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name","关");
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // Code +3; for "A1" this is 500+3 = 503. The name is again a fixed text rather
                // than a map label.
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+3);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", "上");
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // Code +4; for "A3" this is 1500+4 = 1504.
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+4);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", "下");
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // Code +5; for "A0" the code is "5".
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+5);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", "左");
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // Code +6, the last image control of this panel; for "A4" the code is 2000+6 =
                // 2006.
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+6);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", "右");
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // bt_7 sends a fixed name with code +7, and its text is not set from map. For "A1"
                // the code is 507.
                bt_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+7);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", "确定");
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // From bt_8 on, the name sent is the map label for the same code, so it matches
                // the button's text. For "A0" it sends code "8" with map["8"].
                bt_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+8);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        // The label is looked up at click time, not captured at bind time; it is
                        // the same map the row was drawn from until the next successful reload.
                        intent.putExtra("name", map.get(""+(value*500+8)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // bt_9 for "A1" sends 509 with the label map["509"].
                bt_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                  String infraredButtonsValuess = ""+(value*500+9);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+9)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // bt_10 for "A2" sends 1000+10 = 1010.
                bt_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         String infraredButtonsValuess = ""+(value*500+10);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+10)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // bt_11 for "A0" sends code 11 and map["11"]; a code absent from map sends a null
                // name.
                bt_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+11);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+11)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // bt_12 for "A3" sends 1500+12 = 1512.
                bt_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+12);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+12)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // bt_13 is the last "A" code, +13, so "A" codes use offsets 1 to 13 of their
                // 500-wide block. For "A1" it sends 513.
                bt_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+13);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+13)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }else if("B".equals(key)){
                // Panel "B": twenty text controls whose codes run from value×500+51 to +70. Each
                // one shows its map label and sends that same label as the name.
                v=getLayoutInflater().inflate(R.layout.infrareditem2,null);
                TextView tv_1 = (TextView) v.findViewById(R.id.tv_1);
                TextView tv_2 = (TextView) v.findViewById(R.id.tv_2);
                TextView tv_3 = (TextView) v.findViewById(R.id.tv_3);
                TextView tv_4 = (TextView) v.findViewById(R.id.tv_4);
                TextView tv_5 = (TextView) v.findViewById(R.id.tv_5);
                TextView tv_6 = (TextView) v.findViewById(R.id.tv_6);
                TextView tv_7 = (TextView) v.findViewById(R.id.tv_7);
                TextView tv_8 = (TextView) v.findViewById(R.id.tv_8);
                TextView tv_9 = (TextView) v.findViewById(R.id.tv_9);
                TextView tv_10 = (TextView) v.findViewById(R.id.tv_10);
                TextView tv_11 = (TextView) v.findViewById(R.id.tv_11);
                TextView tv_12 = (TextView) v.findViewById(R.id.tv_12);
                TextView tv_13 = (TextView) v.findViewById(R.id.tv_13);
                TextView tv_14 = (TextView) v.findViewById(R.id.tv_14);
                TextView tv_15 = (TextView) v.findViewById(R.id.tv_15);
                TextView tv_16 = (TextView) v.findViewById(R.id.tv_16);
                TextView tv_17 = (TextView) v.findViewById(R.id.tv_17);
                TextView tv_18 = (TextView) v.findViewById(R.id.tv_18);
                TextView tv_19 = (TextView) v.findViewById(R.id.tv_19);
                TextView tv_20 = (TextView) v.findViewById(R.id.tv_20);

                // The extra +50 moves "B" codes above the "A" offsets. For "B0", tv_1 shows
                // map["51"]; for "B1", map["551"].
                tv_1.setText(map.get(""+(value*500+1+50)));
                tv_2.setText(map.get(""+(value*500+2+50)));
                tv_3.setText(map.get(""+(value*500+3+50)));
                tv_4.setText(map.get(""+(value*500+4+50)));
                tv_5.setText(map.get(""+(value*500+5+50)));
                tv_6.setText(map.get(""+(value*500+6+50)));
                tv_7.setText(map.get(""+(value*500+7+50)));
                tv_8.setText(map.get(""+(value*500+8+50)));
                tv_9.setText(map.get(""+(value*500+9+50)));
                tv_10.setText(map.get(""+(value*500+10+50)));
                tv_11.setText(map.get(""+(value*500+11+50)));
                tv_12.setText(map.get(""+(value*500+12+50)));
                tv_13.setText(map.get(""+(value*500+13+50)));
                tv_14.setText(map.get(""+(value*500+14+50)));
                tv_15.setText(map.get(""+(value*500+15+50)));
                tv_16.setText(map.get(""+(value*500+16+50)));
                tv_17.setText(map.get(""+(value*500+17+50)));
                tv_18.setText(map.get(""+(value*500+18+50)));
                tv_19.setText(map.get(""+(value*500+19+50)));
                tv_20.setText(map.get(""+(value*500+20+50)));
                // For "B1" the code is 1×500+1+50 = 551, and the name is the text tv_1 was given
                // above.
                tv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // The sum is computed in int before being turned into text, so "B1" gives
                       // "551", not a concatenation of digits.
                       String infraredButtonsValuess = ""+(value*500+1+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+1+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_2 for "B0" sends 52; the displayed text and the sent name come from the same
                // map key.
                tv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                   String infraredButtonsValuess = ""+(value*500+2+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+2+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_3 for "B2" sends 1000+3+50 = 1053.
                tv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+3+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+3+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_4 for "B0" sends 54; the row's letter "B" goes back as the "key" extra.
                tv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+4+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+4+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_5 for "B1" sends 500+5+50 = 555.
                tv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+5+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+5+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_6 for "B3" sends 1500+6+50 = 1556.
                tv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+6+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+6+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_7 for "B0" sends 57 together with map["57"] as the name.
                tv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+7+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+7+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_8 for "B2" sends 1058; the result leaves through setResult, and the Intent's
                // target class plays no part in delivery.
                tv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+8+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+8+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_9 for "B1" sends 559.
                tv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+9+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+9+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_10 for "B0" sends 60, the midpoint of the twenty "B" codes 51 to 70.
                tv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+10+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+10+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // tv_11 for "B4" sends 2000+11+50 = 2061.
                tv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+11+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+11+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // tv_12 for "B1" sends 562; a label missing from map leaves this view blank and
                // sends a null name.
                tv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+12+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+12+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // tv_13 for "B0" sends 63.
                tv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+13+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+13+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // tv_14 for "B2" sends 1000+14+50 = 1064.
                tv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+14+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+14+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // tv_15 for "B1" sends 565.
                tv_15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+15+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+15+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // tv_16 for "B0" sends 66; count, the incoming position extra, is echoed
                // unchanged.
                tv_16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+16+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+16+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // tv_17 for "B3" sends 1500+17+50 = 1567.
                tv_17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+17+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+17+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // tv_18 for "B1" sends 568.
                tv_18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         String infraredButtonsValuess = ""+(value*500+18+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+18+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                       finish();
                    }
                });
                // tv_19 for "B0" sends 69.
                tv_19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                           String infraredButtonsValuess = ""+(value*500+19+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+19+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // tv_20 is the highest "B" code, +70. For "B2" it sends 1070.
                tv_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+20+50);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+20+50)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
            }else if("C".equals(key)){
              // Panel "C" has two direct codes and a stepped value. iv_open and iv_off send
              // value×500+106 and +107. iv_up and iv_down move the ShowPercentView value within 1
              // to 15 without finishing, tv_zhilen and tv_zhire set this row's typeList flag, and
              // tv_back sends a code built from the value and the flag.
              v=getLayoutInflater().inflate(R.layout.infrareditem3,null);

                // These views are final because the anonymous listeners below read them after
                // getView returns.
                final  ShowPercentView myShowPercentView = (ShowPercentView) v.findViewById(R.id.myShowPercentView);
                final  ImageView iv_open = (ImageView) v.findViewById(R.id.iv_open);
                final  ImageView iv_off = (ImageView) v.findViewById(R.id.iv_off);
                final  ImageView iv_up = (ImageView) v.findViewById(R.id.iv_up);
                final  ImageView iv_down = (ImageView) v.findViewById(R.id.iv_down);
                final  TextView tv_back = (TextView) v.findViewById(R.id.tv_back);
                final  TextView tv_zhilen = (TextView) v.findViewById(R.id.tv_zhilen);
                final TextView tv_zhire = (TextView) v.findViewById(R.id.tv_zhire);
                // tv_zhilen starts highlighted, matching the true flag typeList gets on load; the
                // same colour is applied on every bind.
                tv_zhilen.setTextColor(getResources().getColor(R.color.color_green));
                // The row index is captured so the listeners read and write this row's typeList
                // entry.
                final int  size =position;
                iv_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For "C0" the code is 106 and for "C1" it is 606; the name is a fixed
                        // text rather than a map label.
                        String infraredButtonsValuess = ""+(value*500+6+100);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", "开");
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                       finish();
                    }
                });
                iv_off.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Code +107; for "C2" this is 1000+7+100 = 1107.
                       String infraredButtonsValuess = ""+(value*500+7+100);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", "关");
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                iv_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read, but both branches below set the same value, so the
                        // mode does not change how the value steps.
                        boolean isZhilen = typeList.get(size);
                        // This local count is the ShowPercentView value. Inside this listener it
                        // hides the activity's count field.
                        int count = myShowPercentView.getPercent();
                        // The value is raised only while below 15, so it stops at 15; a value of
                        // 15 or more is set back unchanged.
                        if(count<15){
                             count = count+1;
                        }
                        if(isZhilen){
                            myShowPercentView.setPercent(count);
                        }else {
                            myShowPercentView.setPercent(count);
                        }
                    }
                });
                iv_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same row flag is read here and, as in iv_up, does not affect the
                        // step.
                        boolean isZhilen = typeList.get(size);
                        int count = myShowPercentView.getPercent();
                        // The value is lowered only while above 1, so it stops at 1 and never
                        // reaches zero or below.
                        if(count>1){
                            count = count-1;
                        }
                        if(isZhilen){
                            myShowPercentView.setPercent(count);
                        }else {
                            myShowPercentView.setPercent(count);
                        }
                    }
                });
                // Highlights tv_zhilen, greys tv_zhire and stores true for this row, which tv_back
                // then reads.
                tv_zhilen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_zhilen.setTextColor(getResources().getColor(R.color.color_green));
                        tv_zhire.setTextColor(getResources().getColor(R.color.contents_text));
                        typeList.set(size,true);
                    }
                });
                tv_zhire.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_zhilen.setTextColor(getResources().getColor(R.color.contents_text));
                        tv_zhire.setTextColor(getResources().getColor(R.color.color_green));
                        // Storing false makes tv_back use the +24 range; the flag stays in
                        // typeList even after the row is rebuilt.
                        typeList.set(size,false);
                    }
                });
                // Sends a code that depends on the current value and this row's flag, with a name
                // of value + 15 followed by a degree sign.
                tv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess;
                         // The value comes from the view, not from stored state, so it is what the
                         // user last stepped to in this bound row.
                         int percent = myShowPercentView.getPercent();
                        boolean isZhilen = typeList.get(size);
                        if(isZhilen){
                            // With the flag true, values 1 to 15 give offsets 110 to 124. For "C1"
                            // at value 10 the code is 10+9+500+100 = 619.
                            infraredButtonsValuess = ""+(percent+9+value*500+100);
                        }else {
                            // With the flag false the offsets are 125 to 139. For "C1" at value 10
                            // the code is 10+24+500+100 = 634. Both ranges stay below the next
                            // panel's 500 boundary.
                            infraredButtonsValuess = ""+(percent+24+value*500+100);
                        }
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        // A value of 10 gives the name "25°"; the range 1 to 15 gives 16° to 30°.
                        intent.putExtra("name", (percent+15 + "°"));
                        // Here count is again the activity field, because iv_up's local count is
                        // not in scope.
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
            }else if("D".equals(key)){
                // Panel "D": fourteen controls with codes value×500+151 to +164, each sending its
                // map label as the name.
                v=getLayoutInflater().inflate(R.layout.infrareditem4,null);
                TextView tv_1 = (TextView) v.findViewById(R.id.tv_1);
                TextView tv_2 = (TextView) v.findViewById(R.id.tv_2);
                TextView tv_3 = (TextView) v.findViewById(R.id.tv_3);
                TextView tv_4 = (TextView) v.findViewById(R.id.tv_4);
                ImageView iv_5 = (ImageView) v.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) v.findViewById(R.id.iv_6);
                TextView tv_7 = (TextView) v.findViewById(R.id.tv_7);
                ImageView iv_8 = (ImageView) v.findViewById(R.id.iv_8);
                ImageView iv_9 = (ImageView) v.findViewById(R.id.iv_9);
                TextView tv_10 = (TextView) v.findViewById(R.id.tv_10);
                TextView tv_11 = (TextView) v.findViewById(R.id.tv_11);
                TextView tv_12 = (TextView) v.findViewById(R.id.tv_12);
                TextView tv_13 = (TextView) v.findViewById(R.id.tv_13);
                TextView tv_14 = (TextView) v.findViewById(R.id.tv_14);
                // Only seven of the fourteen controls get text from map: +152, +153, +154, +157,
                // +160, +161 and +162. tv_1, tv_13 and tv_14 keep their layout text but still send
                // map labels when tapped.
                tv_2.setText(map.get(""+(value*500+2+150)));
                tv_3.setText(map.get(""+(value*500+3+150)));
                tv_4.setText(map.get(""+(value*500+4+150)));
                tv_7.setText(map.get(""+(value*500+7+150)));
                tv_10.setText(map.get(""+(value*500+10+150)));
                tv_11.setText(map.get(""+(value*500+11+150)));
                tv_12.setText(map.get(""+(value*500+12+150)));
                // For "D0" the code is 151; for "D1" it is 651. The name is map["151"] or
                // map["651"] even though this view's text was not set from map.
                tv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+1+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+1+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // tv_2 shows and sends the same map entry; for "D2" the code is 1000+2+150 = 1152.
                tv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+2+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+2+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // tv_3 for "D0" sends 153.
                tv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+3+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+3+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // tv_4 for "D1" sends 654.
                tv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+4+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+4+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_5 is an image with no label but still sends the map label for +155; for "D0"
                // the code is 155.
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+5+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+5+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_6 for "D3" sends 1500+6+150 = 1656.
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+6+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+6+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // tv_7 for "D0" sends 157, the only labelled control between the two image pairs.
                tv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+7+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+7+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // iv_8 for "D1" sends 658.
                iv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+8+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+8+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_9 for "D2" sends 1000+9+150 = 1159.
                iv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+9+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+9+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // tv_10 for "D0" sends 160.
                tv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+10+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+10+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // tv_11 for "D1" sends 661.
                tv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+11+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+11+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // tv_12 is the last control labelled from map; for "D0" it sends 162.
                tv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+12+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+12+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // tv_13 gets no text from map above but sends map["1163"] for "D2".
                tv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+13+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+13+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // tv_14 is the highest "D" code, +164; for "D1" it sends 664.
                tv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+14+150);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+14+150)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
            }else if("E".equals(key)){
                // Panel "E": fifteen images and one text view with codes value×500+201 to +216.
                // None is given text from map here, but each sends its map label as the name.
                v=getLayoutInflater().inflate(R.layout.infrareditem5,null);
                ImageView iv_1 = (ImageView) v.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) v.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) v.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) v.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) v.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) v.findViewById(R.id.iv_6);
                ImageView iv_7 = (ImageView) v.findViewById(R.id.iv_7);
                TextView tv_8 = (TextView) v.findViewById(R.id.tv_8);
                ImageView iv_9 = (ImageView) v.findViewById(R.id.iv_9);
                ImageView iv_10 = (ImageView) v.findViewById(R.id.iv_10);
                ImageView iv_11 = (ImageView) v.findViewById(R.id.iv_11);
                ImageView iv_12 = (ImageView) v.findViewById(R.id.iv_12);
                ImageView iv_13 = (ImageView) v.findViewById(R.id.iv_13);
                ImageView iv_14 = (ImageView) v.findViewById(R.id.iv_14);
                ImageView iv_15 = (ImageView) v.findViewById(R.id.iv_15);
                ImageView iv_16 = (ImageView) v.findViewById(R.id.iv_16);
                // For "E0" the code is 201; for "E1" it is 701.
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+1+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+1+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // iv_2 for "E1" sends 500+2+200 = 702.
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                   String infraredButtonsValuess = ""+(value*500+2+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+2+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_3 for "E2" sends 1203.
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+3+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+3+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_4 for "E0" sends 204.
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+4+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+4+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_5 for "E3" sends 1500+5+200 = 1705.
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+5+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+5+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_6 for "E1" sends 706.
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                   String infraredButtonsValuess = ""+(value*500+6+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+6+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_7 for "E0" sends 207.
                iv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+7+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+7+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // tv_8 is a text view but is not given map text; for "E2" it sends 1208 with
                // map["1208"] as the name.
                tv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+8+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+8+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_9 for "E1" sends 709.
                iv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+9+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+9+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_10 for "E0" sends 210.
                iv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+10+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+10+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                       finish();
                    }
                });
                // iv_11 for "E4" sends 2000+11+200 = 2211.
                iv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+11+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+11+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_12 for "E1" sends 712.
                iv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+12+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+12+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                   finish();
                    }
                });
                // iv_13 for "E0" sends 213.
                iv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+13+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+13+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_14 for "E2" sends 1214.
                iv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+14+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+14+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_15 for "E1" sends 715.
                iv_15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+15+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+15+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                  finish();
                    }
                });
                // iv_16 is the highest "E" code, +216; for "E3" it sends 1500+16+200 = 1716.
                iv_16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+16+200);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+16+200)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
            }else if("F".equals(key)){
                // Panel "F": eight images with codes value×500+251 to +258. None shows map text,
                // and each sends its map label.
                v=getLayoutInflater().inflate(R.layout.infrareditem6,null);
                ImageView iv_1 = (ImageView) v.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) v.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) v.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) v.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) v.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) v.findViewById(R.id.iv_6);
                ImageView iv_7 = (ImageView) v.findViewById(R.id.iv_7);
                ImageView iv_8 = (ImageView) v.findViewById(R.id.iv_8);
                // For "F0" the code is 251; for "F1" it is 751.
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+1+250);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+1+250)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_2 for "F1" sends 500+2+250 = 752.
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+2+250);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+2+250)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_3 for "F2" sends 1253.
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+3+250);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+3+250)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_4 for "F0" sends 254.
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+4+250);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+4+250)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_5 for "F3" sends 1500+5+250 = 1755.
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+5+250);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+5+250)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                   finish();
                    }
                });
                // iv_6 for "F1" sends 756.
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+6+250);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+6+250)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                   finish();
                    }
                });
                // iv_7 for "F0" sends 257.
                iv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+7+250);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+7+250)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // iv_8 is the last "F" code, +258; for "F2" it sends 1258.
                iv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+8+250);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+8+250)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
            }else if("G".equals(key)){
                // Panel "G": twenty images with codes value×500+301 to +320. No text is set from
                // map, but each sends its map label.
                v=getLayoutInflater().inflate(R.layout.infrareditem7,null);
                ImageView iv_1 = (ImageView) v.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) v.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) v.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) v.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) v.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) v.findViewById(R.id.iv_6);
                ImageView iv_7 = (ImageView) v.findViewById(R.id.iv_7);
                ImageView iv_8 = (ImageView) v.findViewById(R.id.iv_8);
                ImageView iv_9 = (ImageView) v.findViewById(R.id.iv_9);
                ImageView iv_10 = (ImageView) v.findViewById(R.id.iv_10);
                ImageView iv_11 = (ImageView) v.findViewById(R.id.iv_11);
                ImageView iv_12 = (ImageView) v.findViewById(R.id.iv_12);
                ImageView iv_13 = (ImageView) v.findViewById(R.id.iv_13);
                ImageView iv_14 = (ImageView) v.findViewById(R.id.iv_14);
                ImageView iv_15 = (ImageView) v.findViewById(R.id.iv_15);
                ImageView iv_16 = (ImageView) v.findViewById(R.id.iv_16);
                ImageView iv_17 = (ImageView) v.findViewById(R.id.iv_17);
                ImageView iv_18 = (ImageView) v.findViewById(R.id.iv_18);
                ImageView iv_19 = (ImageView) v.findViewById(R.id.iv_19);
                ImageView iv_20 = (ImageView) v.findViewById(R.id.iv_20);
                // For "G0" the code is 301; for "G1" it is 801.
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+1+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+1+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // iv_2 for "G1" sends 500+2+300 = 802.
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+2+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+2+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_3 for "G2" sends 1303.
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+3+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+3+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_4 for "G0" sends 304.
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+4+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+4+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_5 for "G1" sends 805.
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+5+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+5+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                 finish();
                    }
                });
                // iv_6 for "G3" sends 1500+6+300 = 1806.
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+6+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+6+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                 finish();
                    }
                });
                // iv_7 for "G0" sends 307.
                iv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+7+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+7+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                       finish();
                    }
                });
                // iv_8 for "G2" sends 1308.
                iv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+8+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+8+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_9 for "G1" sends 809.
                iv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+9+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+9+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // iv_10 for "G0" sends 310.
                iv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+10+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+10+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_11 for "G4" sends 2000+11+300 = 2311.
                iv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+11+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+11+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                       finish();
                    }
                });
                // iv_12 for "G1" sends 812.
                iv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+12+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+12+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                  finish();
                    }
                });
                // iv_13 for "G0" sends 313.
                iv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+13+300);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+13+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                       finish();
                    }
                });
                // iv_14 for "G2" sends 1314.
                iv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+14+300);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+14+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_15 for "G1" sends 815.
                iv_15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+15+300);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+15+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_16 for "G0" sends 316.
                iv_16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+16+300);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+16+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_17 for "G3" sends 1500+17+300 = 1817.
                iv_17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+17+300);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+17+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_18 for "G1" sends 818.
                iv_18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+18+300);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+18+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_19 for "G0" sends 319.
                iv_19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+19+300);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+19+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_20 is the highest "G" code, +320; for "G1" it sends 820.
                iv_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+20+300);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+20+300)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }else if("H".equals(key)){
                // Panel "H": twenty-five images with codes value×500+351 to +375. Across all
                // letters the offsets stay in separate bands between 1 and 375, below 500, so no
                // two controls of different letters or panel numbers share a code.
                v=getLayoutInflater().inflate(R.layout.infrareditem8,null);
                ImageView iv_1 = (ImageView) v.findViewById(R.id.iv_1);
                ImageView iv_2 = (ImageView) v.findViewById(R.id.iv_2);
                ImageView iv_3 = (ImageView) v.findViewById(R.id.iv_3);
                ImageView iv_4 = (ImageView) v.findViewById(R.id.iv_4);
                ImageView iv_5 = (ImageView) v.findViewById(R.id.iv_5);
                ImageView iv_6 = (ImageView) v.findViewById(R.id.iv_6);
                ImageView iv_7 = (ImageView) v.findViewById(R.id.iv_7);
                ImageView iv_8 = (ImageView) v.findViewById(R.id.iv_8);
                ImageView iv_9 = (ImageView) v.findViewById(R.id.iv_9);
                ImageView iv_10 = (ImageView) v.findViewById(R.id.iv_10);
                ImageView iv_11 = (ImageView) v.findViewById(R.id.iv_11);
                ImageView iv_12 = (ImageView) v.findViewById(R.id.iv_12);
                ImageView iv_13 = (ImageView) v.findViewById(R.id.iv_13);
                ImageView iv_14 = (ImageView) v.findViewById(R.id.iv_14);
                ImageView iv_15 = (ImageView) v.findViewById(R.id.iv_15);
                ImageView iv_16 = (ImageView) v.findViewById(R.id.iv_16);
                ImageView iv_17 = (ImageView) v.findViewById(R.id.iv_17);
                ImageView iv_18 = (ImageView) v.findViewById(R.id.iv_18);
                ImageView iv_19 = (ImageView) v.findViewById(R.id.iv_19);
                ImageView iv_20 = (ImageView) v.findViewById(R.id.iv_20);
                ImageView iv_21 = (ImageView) v.findViewById(R.id.iv_21);
                ImageView iv_22 = (ImageView) v.findViewById(R.id.iv_22);
                ImageView iv_23 = (ImageView) v.findViewById(R.id.iv_23);
                ImageView iv_24 = (ImageView) v.findViewById(R.id.iv_24);
                ImageView iv_25 = (ImageView) v.findViewById(R.id.iv_25);
                // For "H0" the code is 351; for "H1" it is 851.
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+1+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+1+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_2 for "H1" sends 500+2+350 = 852.
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+2+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+2+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_3 for "H2" sends 1353.
                iv_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+3+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+3+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                       finish();
                    }
                });
                // iv_4 for "H0" sends 354.
                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+4+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+4+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_5 for "H1" sends 855.
                iv_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    String infraredButtonsValuess = ""+(value*500+5+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+5+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_6 for "H3" sends 1500+6+350 = 1856.
                iv_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+6+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+6+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_7 for "H0" sends 357.
                iv_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+7+350);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+7+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_8 for "H2" sends 1358.
                iv_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+8+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+8+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_9 for "H1" sends 859.
                iv_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+9+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+9+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_10 for "H0" sends 360.
                iv_10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+10+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+10+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                       finish();
                    }
                });
                // iv_11 for "H4" sends 2000+11+350 = 2361.
                iv_11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+11+350);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+11+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // iv_12 for "H1" sends 862.
                iv_12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+12+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+12+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // iv_13 for "H0" sends 363.
                iv_13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+13+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+13+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_14 for "H2" sends 1364.
                iv_14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+14+350);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+14+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_15 for "H1" sends 865.
                iv_15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+15+350);
                        Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+15+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_16 for "H0" sends 366.
                iv_16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      String infraredButtonsValuess = ""+(value*500+16+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+16+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                    finish();
                    }
                });
                // iv_17 for "H3" sends 1500+17+350 = 1867.
                iv_17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+17+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+17+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_18 for "H1" sends 868.
                iv_18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+18+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+18+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_19 for "H0" sends 369.
                iv_19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       String infraredButtonsValuess = ""+(value*500+19+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+19+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_20 for "H2" sends 1370.
                iv_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+20+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+20+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                  finish();
                    }
                });
                // iv_21 for "H1" sends 871.
                iv_21.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+21+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+21+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                      finish();
                    }
                });
                // iv_22 for "H0" sends 372.
                iv_22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+22+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+22+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                  finish();
                    }
                });
                // iv_23 for "H5" sends 2500+23+350 = 2873.
                iv_23.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+23+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+23+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
                // iv_24 for "H1" sends 874.
                iv_24.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infraredButtonsValuess = ""+(value*500+24+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+24+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                     finish();
                    }
                });
                // iv_25 is the highest offset of any panel, +375; for "H0" it sends 375.
                iv_25.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     String infraredButtonsValuess = ""+(value*500+25+350);
                     Intent intent = new Intent(context, SetModelInfoActivity.class);
                        intent.putExtra("infraredButtonsValuess", infraredButtonsValuess);
                        intent.putExtra("name", map.get(""+(value*500+25+350)));
                        intent.putExtra("position", count);
                        intent.putExtra("key", key);
                        setResult(RESULT_OK,intent);
                       finish();
                    }
                });
            }else {
                // Any other first character, including lowercase letters or a leading space, gets
                // a plain layout with no listeners, so the row is shown but cannot return a
                // result.
                v = getLayoutInflater().inflate(R.layout.infrareditem,null);
            }
            // The row is returned without being attached to the parent, as an adapter's getView is
            // expected to do.
            return v;
        }
    }
}
