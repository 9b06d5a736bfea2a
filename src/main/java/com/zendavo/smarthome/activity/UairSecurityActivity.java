/*
 * Shows the threshold settings of each device of type 6001, grouped as TP, HU and PM, and opens
 * SetUairSecurityActivity to edit one group. Each resume calls getDate, which signs the stored
 * access token and user code. gainSensor then fetches the thresholds with OkHttp, parses the reply
 * on the UI thread into list, and asks mhandler to rebuild the adapter. If the server answers with
 * its timeout message, refresh gets new tokens through the app's Retrofit API, saves them and runs
 * getDate again. MyAdapter parses each row's thresholds JSON through the shared fields ja and
 * uairthresholdslist, so those fields describe whichever row was drawn last.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class UairSecurityActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.listview)
    ListView listview;
    /**
     * Holds this activity. It is set in onCreate, so the network and dialog code must not run
     * before onCreate.
     */
    private UairSecurityActivity context;
    /**
     * One entry per device from the last successful fetch. It is cleared and refilled only on the
     * UI thread, and MyAdapter reads it directly.
     */
    private List<ItemDate> list = new ArrayList<ItemDate>();
    private MyAdapter adapter;
    /**
     * Thresholds array of the row that getView is drawing. getListItems reads it, so it must be
     * assigned before that call.
     */
    private JSONArray ja;
    JSONObject jsonObject;
    /**
     * Parsed thresholds of the row currently being drawn. getListItems replaces it, and getView
     * then walks it to fill the TextViews.
     */
    private List<thresholdsEntity> uairthresholdslist;
    private thresholdsEntity ci;
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;
    private List<thresholdsEntity> uairthresholdslist1;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uairsecurity);
        ButterKnife.bind(this);
        context = this;
    }

    /**
     * Runs on the thread that created the activity. Message 1 means list has been refilled, so a
     * new adapter is attached and the ListView redraws every row from list.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // listview becomes null after onDestroy unbinds the views, so a late message is
            // dropped here instead of touching a destroyed screen.
            if (listview == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (list.size() > 1) {
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                    } else {
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);

                    }
            }
        }
    };

    /**
     * Converts density-independent pixels to whole pixels for this screen. For example, 16 dp at
     * density 2.0 gives 32, and any fraction is truncated by the int cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * Only tv_back is wired to this handler; it closes the screen and returns to the previous one.
     */
    @OnClick(R.id.tv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Refetches on every resume, so thresholds changed in SetUairSecurityActivity show up when the
     * user comes back. run() is called directly, so getDate executes on the calling thread, and
     * only the HTTP call itself is asynchronous.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new Thread() {
            @Override
            public void run() {
                super.run();
                getDate(0);
            }
        }.run();
    }

    /**
     * Builds the signed request parameters from stored preferences, with an empty string when a
     * key is missing. showitem is passed through unchanged so a retry after a token refresh keeps
     * the same value.
     */
    private void getDate(final int showitem) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The signature is the MD5 of the parameters joined in query form, in the fixed order
        // access_token, nonce, timestamp, userCode, followed by Constants.SIGNMANTISSA and
        // lowercased. The server has to rebuild exactly this string, so changing the order or the
        // case breaks authentication.
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        //获取传感器具体数值形式集合
        gainSensor(accessToken, nonce, timestamp, userCode, sign, showitem);
    }

    /**
     * Requests the device thresholds with the five signing values as headers. On success it
     * refills list and signals mhandler; on the timeout message it refreshes the token and
     * retries. With no connectivity it shows the network error dialog instead.
     */
    private void gainSensor(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final int showitem) {
        // The connectivity check happens before any request is built, so an offline device gets
        // the dialog and no call is made.
        if (WifiUtil.isConnectivity(context)) {
            OkHttpClient client = new OkHttpClient();
            // deviceType=6001 limits the reply to this screen's device type. The same signing
            // values must be sent as headers that were used to compute sign.
            String url = Constants.getServer() + "/device/v1.0/fetchDeviceThresholds.action?deviceType=6001";
            Request request = new Request.Builder().url(url)
                    .addHeader("access_token", access_token)//
                    .addHeader("nonce", nonce)//
                    .addHeader("timestamp", timestamp)//
                    .addHeader("userCode", userCode)//
                    .addHeader("sign", sign)
                    .build();

            Call call = client.newCall(request);
            // enqueue runs the callback on an OkHttp worker thread. A network failure is ignored,
            // so the list just keeps its previous contents.
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body is read once on the worker thread. Reading it inside the Runnable
                    // would be too late, because the response body can only be consumed once.
                    final String string = response.body().string().toString();
                    System.err.println(string);
                    // list and the views may only be touched on the UI thread, so parsing and
                    // refilling happen inside this Runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body is skipped silently. Malformed JSON or a missing key
                            // is caught below, which leaves list unchanged or only partly
                            // refilled.
                            if (!TextUtils.isEmpty(string)) {
                                //解析json为bean实类
                                try {
                                    JSONObject object = new JSONObject(string);
                                    boolean success = object.getBoolean("success");
                                    String message = object.getString("message");
                                    if (success) {
                                        // The list is cleared on every successful reply, including
                                        // the no-sensor case, so removed devices disappear from
                                        // the screen.
                                        list.clear();
                                        //获取控制数据
                                        if (!"没有传感器".equals(message)) {
                                            JSONArray array = object.getJSONArray("data");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject obj = array.getJSONObject(i);
                                                ItemDate itemDate = new ItemDate();
                                                String deviceCode = obj.getString("deviceCode");
                                                String deviceName = obj.getString("deviceName");
                                                String thresholds = obj.getString("thresholds");
                                                itemDate.setDeviceCode(deviceCode);
                                                itemDate.setDeviceName(deviceName);
                                                itemDate.setThresholds(thresholds);
                                                list.add(itemDate);
                                            }
                                        }
                                        //数据读取发handler处理
                                        Message msg = Message.obtain();
                                        // what = 1 is the only case mhandler handles. The adapter
                                        // rebuild is posted to the handler rather than done
                                        // inline.
                                        msg.what = 1;
                                        mhandler.sendMessage(msg);
                                    } else {
                                        // Only the exact timeout message triggers a token refresh.
                                        // Any other failure message is ignored.
                                        if ("超时了".equals(message)) {
                                            String nonce1 = NetWorkUtil.getNonce();
                                            String timestamp1 = NetWorkUtil.getTimestamp();
                                            String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                            String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                            // The refresh signature covers only refreshToken and
                                            // userCode plus the same suffix. The fresh nonce and
                                            // timestamp are sent to the API but are not part of
                                            // the signed string.
                                            String sign1 = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                            // showitem travels through refresh back into getDate,
                                            // so the retried fetch behaves like the first one.
                                            refresh(nonce1, timestamp1, sign1, refreshToken, code, showitem);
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
            // getResources needs a live activity. The dialog is built on the calling thread, which
            // here is the UI thread via onResume.
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Exchanges the stored refresh token for new tokens. On success it saves both tokens and
     * fetches the data again; on the invalid-token message it opens LoginActivity.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final int showitem) {
        if (WifiUtil.isConnectivity(context)){
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success (RefreshEntity responseEntity, retrofit.client.Response response){
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before getDate runs, because getDate reads
                            // accessToken back from preferences to sign the retry.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            //请求数据并列表展示
                            getDate(showitem);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message sends the user to log in. Other failures, a
                            // null entity or a transport error leave the screen as it is.
                            if ("refreshToken令牌失效".equals(message)) {
                                // The current activity is not finished, so it stays on the back
                                // stack beneath the login screen.
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure (RetrofitError error){

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Shows a one-button ErrorDialog titled with err. The button only dismisses the dialog.
     * errbuilder is replaced on each call.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views. This is what makes the listview null check in mhandler take
        // effect after destruction.
        ButterKnife.unbind(this);
    }

    /**
     * One device row as received. thresholds stays an unparsed JSON array string until getView
     * parses it.
     */
    class ItemDate {
        private String deviceCode;
        private String deviceName;
        private String thresholds;

        public String getThresholds() {
            return thresholds;
        }

        public void setThresholds(String thresholds) {
            this.thresholds = thresholds;
        }

        public ItemDate() {

        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

    }

    /**
     * Draws one device per entry of list, showing the TP, HU and PM thresholds with click targets
     * that open the editor. It reads the outer activity's list and shared parsing fields.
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
            // Positions double as ids because list is rebuilt wholesale and has no stable keys.
            return position;
        }

        /**
         * Parses the row's thresholds into the shared fields, copies the values of each known type
         * into its pair of TextViews, and wires the six areas. The click handlers read the
         * TextViews when tapped, not values captured here.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused as is. Only the fields for types present in this row's
            // thresholds are overwritten.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_uairsecurity, null);
            }
            final ItemDate itemDate = list.get(position);
            String thresholds = list.get(position).getThresholds();
            try {
                // Malformed thresholds text falls back to an empty array, so getListItems yields
                // an empty list instead of failing.
                ja = new JSONArray(thresholds);
            } catch (JSONException e) {
                e.printStackTrace();
                ja = new JSONArray();
            }


            try {
                // If an element lacks a key, getListItems throws after already replacing the field
                // with the entries parsed so far. The loop below then uses that partial list.
                uairthresholdslist = getListItems();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            LinearLayout rl_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
            LinearLayout rl_2 = (LinearLayout) convertView.findViewById(R.id.ll_2);
            LinearLayout rl_3 = (LinearLayout) convertView.findViewById(R.id.ll_3);
            LinearLayout rl_4 = (LinearLayout) convertView.findViewById(R.id.ll_4);
            LinearLayout rl_5 = (LinearLayout) convertView.findViewById(R.id.ll_5);
            LinearLayout rl_6 = (LinearLayout) convertView.findViewById(R.id.ll_6);

            final TextView tv_tpenable = (TextView) convertView.findViewById(R.id.tv_tpenable);
            final TextView tv_huenable = (TextView) convertView.findViewById(R.id.tv_huenable);
            final TextView tv_pmenable = (TextView) convertView.findViewById(R.id.tv_pmenable);


            final TextView tv_start1 = (TextView) convertView.findViewById(R.id.tv_start1);
            final TextView tv_start2 = (TextView) convertView.findViewById(R.id.tv_start2);

            final TextView tv_start3 = (TextView) convertView.findViewById(R.id.tv_start3);
            final TextView tv_start4 = (TextView) convertView.findViewById(R.id.tv_start4);

            final TextView tv_start5 = (TextView) convertView.findViewById(R.id.tv_start5);
            final TextView tv_start6 = (TextView) convertView.findViewById(R.id.tv_start6);


            // deviceName is read straight from the field, because ItemDate is an inner class of
            // this activity.
            tv_name.setText(itemDate.deviceName);

            // Each entry is matched by its thresholdType. If a type appears twice, the later entry
            // overwrites the earlier one, and types other than TP, HU and PM are ignored.
            for (int i = 0; i < uairthresholdslist.size(); i++) {

                if (uairthresholdslist.get(i).getThresholdType().equals("TP")){
                    tv_start1.setText(uairthresholdslist.get(i).getUpValue());
                    tv_start2.setText(uairthresholdslist.get(i).getLowValue());
                    String tpenable = uairthresholdslist.get(i).getEnabled();
                    // Only the exact text "false" shows "0"; any other value shows "1". For
                    // example, enabled "true" gives "1", and so does "False".
                    if (tpenable.equals("false")){
                        tv_tpenable.setText("0");
                    }else {
                        tv_tpenable.setText("1");
                    }
                }else if (uairthresholdslist.get(i).getThresholdType().equals("HU")){
                    tv_start3.setText(uairthresholdslist.get(i).getUpValue());
                    tv_start4.setText(uairthresholdslist.get(i).getLowValue());
                    String huenable = uairthresholdslist.get(i).getEnabled();
                    if (huenable.equals("false")){
                        tv_huenable.setText("0");
                    }else {
                        tv_huenable.setText("1");
                    }
                }else if (uairthresholdslist.get(i).getThresholdType().equals("PM")){
                    tv_start5.setText(uairthresholdslist.get(i).getUpValue());
                    tv_start6.setText(uairthresholdslist.get(i).getLowValue());
                    String pmenable = uairthresholdslist.get(i).getEnabled();
                    if (pmenable.equals("false")){
                        tv_pmenable.setText("0");
                    }else {
                        tv_pmenable.setText("1");
                    }
                }
            }


            // ll_1 and ll_2 both open the TP editor with the same extras. sxnum carries tv_start1,
            // the upValue, and xxnum carries tv_start2, the lowValue. The full thresholds string
            // and the device code are passed along too.
            rl_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sxnum = tv_start1.getText().toString();
                    String xxnum = tv_start2.getText().toString();
                    String tpenable = tv_tpenable.getText().toString();
                    Intent intent = new Intent(context,SetUairSecurityActivity.class);
                    intent.putExtra("type","TP");
                    intent.putExtra("deviceCode",itemDate.deviceCode);
                    intent.putExtra("sxnum",sxnum);
                    intent.putExtra("xxnum",xxnum);
                    intent.putExtra("enable",tpenable);
                    intent.putExtra("thresholds",itemDate.getThresholds());
                    startActivity(intent);

                }
            });

            rl_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sxnum = tv_start1.getText().toString();
                    String xxnum = tv_start2.getText().toString();
                    String tpenable = tv_tpenable.getText().toString();
                    Intent intent = new Intent(context,SetUairSecurityActivity.class);
                    intent.putExtra("type","TP");
                    intent.putExtra("deviceCode",itemDate.deviceCode);
                    intent.putExtra("sxnum",sxnum);
                    intent.putExtra("xxnum",xxnum);
                    intent.putExtra("enable",tpenable);
                    intent.putExtra("thresholds",itemDate.getThresholds());
                    startActivity(intent);

                }
            });

            // ll_3 and ll_4 open the editor for HU using tv_start3 and tv_start4. ll_5 and ll_6
            // below do the same for PM with tv_start5 and tv_start6.
            rl_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sxnum = tv_start3.getText().toString();
                    String xxnum = tv_start4.getText().toString();
                    String huenable = tv_huenable.getText().toString();
                    Intent intent = new Intent(context,SetUairSecurityActivity.class);
                    intent.putExtra("type","HU");
                    intent.putExtra("deviceCode",itemDate.deviceCode);
                    intent.putExtra("sxnum",sxnum);
                    intent.putExtra("xxnum",xxnum);
                    intent.putExtra("enable",huenable);
                    intent.putExtra("thresholds",itemDate.getThresholds());
                    startActivity(intent);
                }
            });

            rl_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sxnum = tv_start3.getText().toString();
                    String xxnum = tv_start4.getText().toString();
                    String huenable = tv_huenable.getText().toString();
                    Intent intent = new Intent(context,SetUairSecurityActivity.class);
                    intent.putExtra("type","HU");
                    intent.putExtra("deviceCode",itemDate.deviceCode);
                    intent.putExtra("sxnum",sxnum);
                    intent.putExtra("xxnum",xxnum);
                    intent.putExtra("enable",huenable);
                    intent.putExtra("thresholds",itemDate.getThresholds());
                    startActivity(intent);

                }
            });

            rl_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String sxnum = tv_start5.getText().toString();
                    String xxnum = tv_start6.getText().toString();
                    String pmenable = tv_pmenable.getText().toString();
                    Intent intent = new Intent(context,SetUairSecurityActivity.class);
                    intent.putExtra("type","PM");
                    intent.putExtra("deviceCode",itemDate.deviceCode);
                    intent.putExtra("sxnum",sxnum);
                    intent.putExtra("xxnum",xxnum);
                    intent.putExtra("enable",pmenable);
                    intent.putExtra("thresholds",itemDate.getThresholds());
                    startActivity(intent);

                }
            });

            rl_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sxnum = tv_start5.getText().toString();
                    String xxnum = tv_start6.getText().toString();
                    String pmenable = tv_pmenable.getText().toString();
                    Intent intent = new Intent(context,SetUairSecurityActivity.class);
                    intent.putExtra("type","PM");
                    intent.putExtra("deviceCode",itemDate.deviceCode);
                    intent.putExtra("sxnum",sxnum);
                    intent.putExtra("xxnum",xxnum);
                    intent.putExtra("enable",pmenable);
                    intent.putExtra("thresholds",itemDate.getThresholds());
                    startActivity(intent);

                }
            });
            return convertView;
        }
    }

    /**
     * Rebuilds uairthresholdslist from ja in array order and returns that same list. It also
     * leaves jsonObject and ci pointing at the last element.
     */
    private List<thresholdsEntity> getListItems() throws JSONException {
        uairthresholdslist = new ArrayList<thresholdsEntity>();
        for (int i = 0; i < ja.length(); i++) {
            jsonObject = (JSONObject) ja.get(i);
            ci = new thresholdsEntity();
            // Each value is read as a string, so a numeric or boolean JSON value becomes its text
            // form, for example true becomes "true". A missing key throws JSONException.
            ci.setUpValue(jsonObject.getString("upValue"));
            ci.setLowValue(jsonObject.getString("lowValue"));
            ci.setThresholdType(jsonObject.getString("thresholdType"));
            ci.setUpThresholdScene(jsonObject.getString("upThresholdScene"));
            ci.setLowThresholdScene(jsonObject.getString("lowThresholdScene"));
            ci.setEnabled(jsonObject.getString("enabled"));
            uairthresholdslist.add(ci);
        }
        return uairthresholdslist;
    }


    /**
     * One threshold entry: its type, its upper and lower values, the scenes linked to each bound,
     * and whether it is enabled. Every value is kept as a string.
     */
    public class thresholdsEntity {
        private String enabled;
        private String upValue;
        private String lowValue;
        private String thresholdType;
        private String upThresholdScene;
        private String lowThresholdScene;

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public String getUpValue() {
            return upValue;
        }

        public void setUpValue(String upValue) {
            this.upValue = upValue;
        }

        public String getLowValue() {
            return lowValue;
        }

        public void setLowValue(String lowValue) {
            this.lowValue = lowValue;
        }

        public String getThresholdType() {
            return thresholdType;
        }

        public void setThresholdType(String thresholdType) {
            this.thresholdType = thresholdType;
        }

        public String getUpThresholdScene() {
            return upThresholdScene;
        }

        public void setUpThresholdScene(String upThresholdScene) {
            this.upThresholdScene = upThresholdScene;
        }

        public String getLowThresholdScene() {
            return lowThresholdScene;
        }

        public void setLowThresholdScene(String lowThresholdScene) {
            this.lowThresholdScene = lowThresholdScene;
        }
    }
}
