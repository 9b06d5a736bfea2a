/*
 * Shows the ordered panel entries of one infrared device, fetched again each time the screen comes
 * to the front, and lets the user open the add screen, move an entry up or down, or delete it.
 * Fetch, delete and reorder requests are all signed the same way: the MD5 of token, nonce,
 * timestamp and user code plus a fixed suffix, lowercased. If the server fails a request with the
 * exact expiry message, the tokens are refreshed and that request is sent again. If the refresh
 * fails with its own matching message, the login screen opens. The list field holds the panel
 * codes in display order, and size holds the row whose arrows are shown.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.zendavo.smarthome.view.ErrorDialog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddInfraredActivity extends BaseActivity {
    @Bind(R.id.left_button)
    TextView left_button;
    @Bind(R.id.iv_add)
    TextView iv_add;
    @Bind(R.id.listview)
    ListView listview;
    /**
     * Holds the activity itself, and is used for preferences, intents, dialogs and the
     * connectivity check.
     */
    private Context context;
    /**
     * Read from the launching intent. It is sent with every request and forwarded to the add
     * screen, and stays null if the extra is absent.
     */
    private String address;
    private String deviceCode;
    private ErrorDialog.Builder errbuilder;
    /**
     * Created only when a fetch succeeds. Delete and reorder callbacks call notifyDataSetChanged
     * on this instance.
     */
    private MyAdapter adapter;
    /**
     * Progress dialog for a delete request. Both the success and failure callbacks dismiss it.
     */
    private SweetAlertDialog pDialog;
    /**
     * Panel codes in display order. The row click replaces this reference with a copy, so the
     * adapter and the listeners read the field at the time they run, not a saved reference.
     */
    List<String> list = new ArrayList<>();

    /**
     * Binds the views before the intent extras are read. The first fetch happens in onResume,
     * which runs after this.
     */
    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinfrared);
        ButterKnife.bind(this);
        context = this;
        address = getIntent().getStringExtra("deviceAddress");
        deviceCode  = getIntent().getStringExtra("deviceCode");
    }

    /**
     * The back button closes the screen. The add button opens the model screen with the same
     * address and device code, so new entries go to the same device.
     */
    @OnClick({R.id.left_button,R.id.iv_add})
    public void  onClick(View v){
        switch (v.getId()){
            case R.id.left_button:
                finish();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(context, AddInfraredModelActivity.class);
                intent.putExtra("deviceAddress",address);
                intent.putExtra("deviceCode",deviceCode);
                startActivity(intent);
                break;
        }
    }
    /**
     * Fetches on every resume, not only in onCreate, so entries added on the model screen appear
     * once the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the bound fields are null. The handler checks listview for null, so a
        // response that arrives late does nothing.
        ButterKnife.unbind(this);
    }

    /**
     * 获取数据
     */
    private void getDate() {
        // For example, token "t", nonce "n", timestamp "1" and user code "u" give
        // "access_token=t&nonce=n&timestamp=1&userCode=u" plus the suffix. That string is hashed
        // and lowercased. Missing preferences give empty values in the string, not an error.
        String token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String oristr = "access_token=" + token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(oristr).toLowerCase();
        gaininfraredvalue(token, nonce, timestamp, userCode, sign);
    }
    /**
     * Posts deviceAddress and deviceCode as form fields and the four auth values plus the
     * signature as headers. enqueue returns at once. The callbacks run on a background thread, so
     * all list and UI work is posted back with runOnUiThread.
     */
    private void gaininfraredvalue(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign) {
        //判断是否有网络
        if (WifiUtil.isConnectivity(context)) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("deviceAddress",address)
                    .add("deviceCode",deviceCode)
                    .build();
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
            Call call = client.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                // A transport failure leaves the shown list as it is and shows no dialog.
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    // The body is read here on the background thread, because reading it does I/O.
                    // It is copied into a final local so the UI runnable can use it.
                    final String string = response.body().string().toString();
                    System.err.println(string);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body is ignored. A missing or wrongly typed key makes
                            // getBoolean or getJSONObject throw, and that exception is caught
                            // below and only printed.
                            if (!TextUtils.isEmpty(string)) {
                                try {
                                    JSONObject object = new JSONObject(string);
                                    boolean success = object.getBoolean("success");
                                    if(success){
                                        // Cleared before refilling, so a refetch replaces the
                                        // entries instead of adding duplicates.
                                        list.clear();
                                        JSONObject data=object.getJSONObject("data");
                                        JSONArray shunxu=data.getJSONArray("shunxu");
                                        // Only the first element of data.shunxu is read, and it
                                        // holds all codes as one comma-joined string. For example,
                                        // "A1,B2,C3" gives three rows. The trailing comma that
                                        // reordering sends, as in "A1,B2,", adds no empty row,
                                        // because String.split drops trailing empty strings.
                                        String sx=shunxu.get(0).toString();
                                        String[] panels = sx.split(",");
                                        for (int i = 0; i < panels.length; i++) {
                                            list.add(panels[i]);
                                        }
                                        // Message 1 makes the handler build a new adapter and
                                        // attach it to the list.
                                        Message msg=Message.obtain();
                                        msg.what=1;
                                        mhandler.sendMessage(msg);
                                    }else{
                                        String message = object.getString("message");
                                        // Only this exact message starts a token refresh. Any
                                        // other failure message is dropped. The refresh signature
                                        // covers only the refresh token and user code, while nonce
                                        // and timestamp are still sent.
                                        if("超时了".equals(message)){
                                            String nonce2 = NetWorkUtil.getNonce();
                                            String timestamp2 = NetWorkUtil.getTimestamp();
                                            String token = SharedPreferencesUtils.getString(context,"refreshToken","");
                                            String code = SharedPreferencesUtils.getString(context,"usercode","");
                                            String  oristr =  "refreshToken="+token+"&userCode="+code+Constants.SIGNMANTISSA ;
                                            String sign = new Md5()
                                                    .getMD5ofStr(oristr).toLowerCase();
                                            refresh(nonce2,timestamp2,sign,token,code);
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
        } else {
            // With no connection, an error dialog is shown and no request is made.
            failed(getResources().getString(R.string.networksuck));
        }

    }
    /**
     * On success it saves both new tokens before calling getDate, because getDate reads the access
     * token from preferences. If the refresh token is rejected with the matching message, the
     * login screen opens on top of this one. Transport failures are ignored.
     */
    private void refresh(String nonce2, String timestamp2, String sign, String refreshToken, String userCode) {
        //判断是否有网络
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce2, timestamp2, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            getDate();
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
     * Each call builds and shows a new dialog titled with err. Its OK button only dismisses it.
     */
    private void failed(String err) {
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

    /**
     * Created with the activity on the main thread, so handleMessage runs there. The null check
     * covers messages that arrive after unbind. Message codes other than 1 do nothing.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listview == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // A new adapter for each successful fetch keeps the adapter field pointing at
                    // the one the list shows.
                    adapter = new MyAdapter();
                    listview.setAdapter(adapter);
                    break;
            }
        }
    };
    /**
     * ListView的适配器
     *
     */
    class MyAdapter extends BaseAdapter{

        /**
         * Reads the list field on every call, so the copy that a row click puts in its place is
         * what gets counted.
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

        /**
         * Inflates a new row on every call and does not reuse convertView, so each row's listeners
         * capture that row's position at the time it is drawn.
         */
        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
            View view =getLayoutInflater().inflate(R.layout.item_list_addinfrared , null );
            ImageView mImageview = (ImageView)view.findViewById(R.id.iv_model);
            final RelativeLayout rl_jiantou = (RelativeLayout)view.findViewById(R.id.rl_jiantou);
            final ImageView iv_up= (ImageView)view.findViewById(R.id.iv_up);
            final ImageView iv_down = (ImageView)view.findViewById(R.id.iv_down);
            ImageView iv_delete = (ImageView)view.findViewById(R.id.iv_delete);
            String panel = list.get(position);
            // The first letter of the code picks the icon: A to H map to in_model1 to in_model8.
            // Any other code keeps the image set in the row layout.
            if(panel.startsWith("A")){
                mImageview.setImageResource(R.mipmap.in_model1);
            }else if(panel.startsWith("B")){
                mImageview.setImageResource(R.mipmap.in_model2);
            }else if(panel.startsWith("C")){
                mImageview.setImageResource(R.mipmap.in_model3);
            }else if(panel.startsWith("D")){
                mImageview.setImageResource(R.mipmap.in_model4);
            }else if(panel.startsWith("E")){
                mImageview.setImageResource(R.mipmap.in_model5);
            }else if(panel.startsWith("F")){
                mImageview.setImageResource(R.mipmap.in_model6);
            }else if(panel.startsWith("G")){
                mImageview.setImageResource(R.mipmap.in_model7);
            }else if(panel.startsWith("H")){
                mImageview.setImageResource(R.mipmap.in_model8);
            }
            // When a row is selected, its arrow bar is shown on redraw. The up arrow is hidden on
            // the first row and the down arrow on the last row, so a visible arrow never swaps
            // with index -1 or list.size().
            if(size!=-1){
                if(size==position){
                    rl_jiantou.setVisibility(View.VISIBLE);
                    if(position==0){
                        iv_up.setVisibility(View.GONE);
                    } if(position==list.size()-1){
                        iv_down.setVisibility(View.GONE);
                    }
                }
            }
            // Records the selected position and shows its arrows at once. It then puts a copy in
            // place of the list and calls notifyDataSetChanged, so every row is inflated again and
            // only the row at size gets its bar made visible by the check above.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    size=position;
                    rl_jiantou.setVisibility(View.VISIBLE);
                    if(position==0){
                        iv_up.setVisibility(View.GONE);
                    } if(position==list.size()-1){
                        iv_down.setVisibility(View.GONE);
                    }
                    List<String> newli = new ArrayList<String>();
                    newli.addAll(list);
                    list = newli;
                    adapter.notifyDataSetChanged();
                }
            });
            // Swaps this entry with the one above it, using a snapshot so both values are read
            // before they are written. For example, [A1,B2,C3] at position 1 becomes [B2,A1,C3],
            // and "B2,A1,C3," is sent as the new order. Decrementing size keeps the arrows on the
            // moved entry. The list is redrawn only when the server accepts the order.
            iv_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> newli = new ArrayList<String>();
                    newli.addAll(list);
                    list.set(position,newli.get(position-1));
                    list.set(position-1,newli.get(position));
                    StringBuffer sb=new StringBuffer();
                    for (int i = 0; i <list.size(); i++) {
                        sb.append(list.get(i) + ",");
                    }
                    String order = sb.toString();
                    adjustInfraredLocation(order);
                    size--;
                }
            });
            // This is the mirror of the up arrow. [A1,B2,C3] at position 1 becomes [A1,C3,B2], and
            // size goes up by one so the arrows follow the entry.
            iv_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> newli = new ArrayList<String>();
                    newli.addAll(list);
                    list.set(position,newli.get(position+1));
                    list.set(position+1,newli.get(position));
                    StringBuffer sb=new StringBuffer();
                    for (int i = 0; i <list.size(); i++) {
                        sb.append(list.get(i) + ",");
                    }
                    String order = sb.toString();
                    adjustInfraredLocation(order);
                    size++;
                }

            });
            // Sends the entry's code and position. The entry leaves the local list only after the
            // server confirms the delete.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteButton(list.get(position),position);
                }
            });
            return view;
        }
    }
    /**
     * Index of the row whose arrow bar is shown, or -1 when no row has been clicked. It is not
     * reset when entries are fetched again or deleted.
     */
    int size=-1;
    /**
     * 删除单个按钮
     * @param classesInfo
     * @param count
     */
    private void deleteButton(String classesInfo,int count) {
        // Signs the request the same way getDate does, then makes the request. This is also the
        // entry point for a retry after a token refresh.
        String token = SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context,"usercode","");
        String  oristr =  "access_token="+token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+Constants.SIGNMANTISSA ;
        String sign = new Md5()
                .getMD5ofStr(oristr).toLowerCase();
        deleteButton(token,nonce,timestamp,userCode,sign,classesInfo,count);
    }

    /**
     * Shows a cancellable progress dialog, then sends the device code, address and the one code to
     * delete. The dialog stays open while the request is pending.
     */
    private void deleteButton(String access_token,String nonce,String timestamp,String userCode,String sign,final String classesInfo,final int count) {
        //判断是否有网络
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.del));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().deleteButton(access_token,nonce,timestamp,userCode,sign,deviceCode,address, classesInfo,
                    new Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    // Removes by the index captured when the row was drawn, not by
                                    // matching the code.
                                    list.remove(count);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    String message = responseEntity.getMessage();
                                    // On expiry, refresh2 carries the code and index along, so the
                                    // same delete is sent again once the tokens are renewed.
                                    if ("超时了".equals(message)) {
                                        String nonce2 = NetWorkUtil.getNonce();
                                        String timestamp2 = NetWorkUtil.getTimestamp();
                                        String token = SharedPreferencesUtils.getString(context,"refreshToken","");
                                        String code = SharedPreferencesUtils.getString(context,"usercode","");
                                        String  oristr =  "refreshToken="+token+"&userCode="+code+Constants.SIGNMANTISSA ;
                                        String sign = new Md5()
                                                .getMD5ofStr(oristr).toLowerCase();
                                        refresh2(nonce2,timestamp2,sign,token,code,classesInfo,count);
                                    }
                                }

                            }
                            // Dismissed after any server answer. A retry through refresh2 opens
                            // its own new dialog.
                            pDialog.dismiss();
                        }


                        @Override
                        public void failure(RetrofitError error) {
                            pDialog.dismiss();
                            failed(getResources().getString(R.string.delfail));
                        }
                    });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }
    /**
     * Works like refresh, but after saving the new tokens it sends the pending delete again
     * through the signing overload, which reads the new access token.
     */
    private void refresh2(String nonce2, String timestamp2, String sign, String refreshToken, String userCode,final String classesInfo, final int count) {
        //判断是否有网络
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce2, timestamp2, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            deleteButton(classesInfo, count);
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
     * 调整按钮分类的位置
     */
    private void adjustInfraredLocation(String classesInfo) {
        // Signs the request the same way getDate does, then sends the full order string. The token
        // refresh path also comes back here.
        String token = SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context,"usercode","");
        String  oristr =  "access_token="+token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+Constants.SIGNMANTISSA ;
        String sign = new Md5()
                .getMD5ofStr(oristr).toLowerCase();
        adjustInfraredLocation(token,nonce,timestamp,userCode,sign,classesInfo);
    }

    /**
     * Sends the whole comma-joined order, not just the two swapped entries. On success it only
     * redraws, because the local list was already swapped.
     */
    private void adjustInfraredLocation(String access_token,String nonce,String timestamp,String userCode,String sign,final String classesInfo) {
        //判断是否有网络
        if (WifiUtil.isConnectivity(context)) {
           ((App) getApplication()).getApi().adjustInfraredLocation(access_token,nonce,timestamp,userCode,sign,deviceCode,address,
                   classesInfo, new Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("超时了".equals(message)) {
                                        String nonce2 = NetWorkUtil.getNonce();
                                        String timestamp2 = NetWorkUtil.getTimestamp();
                                        String token = SharedPreferencesUtils.getString(context,"refreshToken","");
                                        String code = SharedPreferencesUtils.getString(context,"usercode","");
                                        String  oristr =  "refreshToken="+token+"&userCode="+code+Constants.SIGNMANTISSA ;
                                        String sign = new Md5()
                                                .getMD5ofStr(oristr).toLowerCase();
                                        // The same order string is passed on, so the reorder is
                                        // sent again after the refresh.
                                        refresh3(nonce2,timestamp2,sign,token,code,classesInfo);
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
     * Like refresh, but after saving the new tokens it sends the pending order again through the
     * signing overload.
     */
    private void refresh3(String nonce2, String timestamp2, String sign, String refreshToken, String userCode,final String classesInfo) {
        //判断是否有网络
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce2, timestamp2, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            adjustInfraredLocation(classesInfo);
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
}
