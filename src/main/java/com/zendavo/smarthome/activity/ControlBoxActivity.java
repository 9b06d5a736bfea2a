/*
 * Shows the relays of one smart control box in a pull-to-refresh grid, lets the user switch each
 * relay on or off, and lets the user rename a relay with a long press. Every server call has two
 * steps. A short overload reads the stored access token and user code and builds an MD5 signature
 * over them with a fresh nonce and timestamp. A long overload checks connectivity and sends the
 * request through the App's API. When the server answers with its timeout message, a matching
 * refresh method trades the refresh token for new tokens, stores them, and then replays the
 * original request. The replay goes back through the short overload, so it is signed again with
 * the new token. The field list is the one shared model: loads replace it, while switch and rename
 * replies edit single entries in it.
 */
package com.zendavo.smarthome.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.ControlBoxEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.pulltorefresh.PullToRefreshLayout;
import com.zendavo.smarthome.pulltorefresh.PullableGridView;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.AbnormalDialog;
import com.zendavo.smarthome.view.CustomProgress;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The grid shows list through MyAdapter. Retrofit delivers these callbacks on the Android main
 * thread, so they can change list and call notifyDataSetChanged directly.
 */
public class ControlBoxActivity extends BaseActivity {

    /**
     * These four view fields are filled by ButterKnife.bind in onCreate and cleared by
     * ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.left_button) TextView left_button;
    @Bind(R.id.tv_title)TextView tv_title;
    @Bind(R.id.gridview)PullableGridView gridview;
    @Bind(R.id.refresh_view)PullToRefreshLayout refresh_view;
    /**
     * The activity itself, set in onCreate before the first request, because signing reads
     * preferences through it and dialogs and rows are built with it.
     */
    private Context context;
    /**
     * Taken from the "deviceAddress" extra; the initial load and every pull-to-refresh use it as
     * the address for the relay status query.
     */
    private String address;
    /**
     * Taken from the "deviceCode" extra; the switch and rename requests send it together with the
     * relay's own address.
     */
    private String deviceCode;
    /**
     * Stays null until a load succeeds. The switch and rename success handlers call
     * notifyDataSetChanged on it, so those paths expect a load to have finished first.
     */
    private MyAdapter adapter;
    /**
     * Holds the most recent progress dialog. Each request that shows one overwrites this field,
     * and its callback dismisses whatever dialog the field holds at that moment.
     */
    private Dialog pDialog;
    /**
     * Starts empty. A successful load replaces it with the server's list. Relay address N is
     * expected at position N-1, which is how the switch and rename replies find their entry.
     */
    private List<ControlBoxEntity.DataBean> list = new ArrayList<>();
    /**
     * Rebuilt on every long press in showDialog and kept only in this field.
     */
    private AbnormalDialog.Builder abuilder;
    /**
     * Rebuilt on every call to failed.
     */
    private ErrorDialog.Builder errbuilder;

    /**
     * setContentView must come before ButterKnife.bind, because binding finds the views in the
     * inflated layout. context must be set before gainControlEnclosure, because signing reads
     * SharedPreferences through it. The first load shows a progress dialog. Later pulls use the
     * layout's own indicator, which comes from the listener set last.
     */
    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controlbox);
        ButterKnife.bind(this);
        context = this;

        deviceCode = getIntent().getStringExtra("deviceCode");
        address = getIntent().getStringExtra("deviceAddress");
        gainControlEnclosure(deviceCode,address);
        refresh_view.setOnRefreshListener(new MyListener());

    }

    @OnClick({R.id.left_button})
    public void onClick(View view){
        // Only the back button is registered, and it closes this screen.
        switch (view.getId()){
            case R.id.left_button:
                finish();
                break;

        }
    }

    /**
     * 获取智能控制盒子继电器列表
     * @param deviceCode
     * @param deviceAddress
     */
    private void gainControlEnclosure(String deviceCode,String deviceAddress){

        // Builds the signed query parameters. The signed text is
        // "access_token=T&nonce=N&timestamp=S&userCode=U" followed directly by
        // Constants.SIGNMANTISSA, with no separator. For example, T=abc, N=42 and S=1500 give
        // "access_token=abc&nonce=42&timestamp=1500&userCode=U" plus the suffix. That text is
        // hashed with MD5 and sent in lowercase.
        String access_Token = SharedPreferencesUtils.getString(context, "accessToken", "");
        // The nonce and timestamp are drawn fresh on each call, so a replay after a token refresh
        // signs new values instead of reusing these.
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        StringBuffer sb = new StringBuffer();
        sb.append("access_token").append("=").append(access_Token).append("&");
        sb.append("nonce").append("=").append(nonce).append("&");
        sb.append("timestamp").append("=").append(timestamp).append("&");
        sb.append("userCode").append("=").append(userCode).append(Constants.SIGNMANTISSA);
        Md5 md5 = new Md5();
        String signature = md5.getMD5ofStr(sb.toString()).toLowerCase();
        // The overload sends exactly these values, so the signature stays consistent with the
        // token, nonce and timestamp on the wire.
        gainControlEnclosure(access_Token,nonce,timestamp,userCode,signature,deviceCode,deviceAddress);

    }

    /**
     * This overload performs the initial relay load. When offline, it sends nothing and only shows
     * the network error dialog. When online, it shows a progress dialog, and the callback either
     * fills the grid or starts the token refresh.
     */
    private void gainControlEnclosure(String access_token, String nonce, String timestamp, String userCode, String signature, final String deviceCode, final String deviceAddress){

        if (WifiUtil.isConnectivity(context)){
            pDialog = CustomProgress.show(context, getResources().getString(R.string.query), false, null);
            App application = (App) this.getApplication();
            application.getApi().dropDownControlEnclosureRelayStatus(access_token,nonce,timestamp,userCode,signature,deviceAddress,new Callback<ControlBoxEntity>() {

                @Override
                public void success(ControlBoxEntity responseEntity, Response response) {
                    if (responseEntity != null) {

                        // Prints the raw response body to standard output.
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // The new list replaces the shared one. A new adapter is set, so the
                            // grid rebinds every row from it.
                            list = responseEntity.getData();
                            adapter = new MyAdapter();
                            gridview.setAdapter(adapter);
                        }else {
                            String retext = responseEntity.getMessage();
                            // The server reports an expired access token with this exact message.
                            // The refresh signature covers only two fields:
                            // "refreshToken=R&userCode=U" followed by Constants.SIGNMANTISSA, then
                            // hashed with MD5 and lowercased. Any other failure message is dropped
                            // without further action.
                            if ("超时了".equals(retext)){
                                String nonce1 = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                StringBuffer sb = new StringBuffer();
                                sb.append("refreshToken").append("=").append(refreshToken).append("&");
                                sb.append("userCode").append("=").append(userCode).append(Constants.SIGNMANTISSA);
                                Md5 md5 = new Md5();
                                String signature = md5.getMD5ofStr(sb.toString()).toLowerCase();
                                // refresh stores the new tokens and then calls the short
                                // gainControlEnclosure, which re-signs the load with the new
                                // access token.
                                refresh(nonce1,timestamp,signature,refreshToken,userCode,deviceCode,deviceAddress);
                            }

                        }

                        // The dialog closes on both the success path and the timeout path. If a
                        // replay follows, it opens its own dialog.
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On a transport or conversion error, only the dialog closes; list and the
                    // grid keep their previous contents.
                    pDialog.dismiss();
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Exchanges the refresh token for a new token pair and then replays the initial load. Messages
     * other than the invalid refresh token, and transport failures, end the chain with no visible
     * result.
     */
    private void refresh(String nonce, String timestamp, String signature, String refreshToken, String userCode, final String deviceCode, final String deviceAddress){

        if (WifiUtil.isConnectivity(context)){
            App application = (App) this.getApplication();
            application.getApi().refresh(nonce,timestamp,signature,refreshToken,userCode,new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();

                            // Both tokens are saved before the replay, because the short
                            // gainControlEnclosure reads "accessToken" from preferences rather
                            // than taking it as an argument.
                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken() );
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken() );

                            //重新刷新设备列表
                            gainControlEnclosure(deviceCode,deviceAddress);

                        }else {
                            String retext = responseEntity.getMessage();
                            // Only this message, which reports an invalid refresh token, sends the
                            // user to log in again.
                            if ("refreshToken令牌失效".equals(retext)){
                                // LoginActivity is started without finishing this activity, so
                                // this screen stays on the back stack beneath it.
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });

        }else{
            failed(getResources().getString(R.string.networksuck));

        }

    }

    /**
     * 智能控制盒子控制
     * @param deviceCode
     * @param deviceAddress
     * @param action
     */
    private void control_ControlEnclosure(String deviceCode, String deviceAddress, String action){

        // Builds the same four-field access signature as the initial load, with its own fresh
        // nonce and timestamp.
        String access_Token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        StringBuffer sb = new StringBuffer();
        sb.append("access_token").append("=").append(access_Token).append("&");
        sb.append("nonce").append("=").append(nonce).append("&");
        sb.append("timestamp").append("=").append(timestamp).append("&");
        sb.append("userCode").append("=").append(userCode).append(Constants.SIGNMANTISSA);
        Md5 md5 = new Md5();
        String signature = md5.getMD5ofStr(sb.toString()).toLowerCase();
        // action is the state to set: "1" for on or "0" for off, as passed by the row switches.
        control_ControlEnclosure(access_Token,nonce,timestamp,userCode,signature,deviceCode,deviceAddress,action);

    }
    /**
     * Sends one relay command. Local state changes only after the server confirms it.
     */
    private void control_ControlEnclosure(String access_token, String nonce, String timestamp, String userCode, String signature, final String deviceCode, final String deviceAddress, final String action){

        if (WifiUtil.isConnectivity(context)){
            // The progress dialog replaces pDialog, so it is this dialog that the callback
            // dismisses.
            pDialog = CustomProgress.show(context, getResources().getString(R.string.control), false, null);
            App application = (App) this.getApplication();
            application.getApi().control_ControlEnclosure(access_token,nonce,timestamp,userCode,signature,deviceCode,deviceAddress,action,new Callback<UpdatInfoEntity>() {

                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {

                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // The relay address is parsed as a number and used as a 1-based
                            // position. For example, address "3" updates list.get(2). A
                            // non-numeric address throws NumberFormatException here.
                            int ad = Integer.parseInt(deviceAddress);
                            ControlBoxEntity.DataBean dataBean = list.get(ad - 1);
                            // The confirmed action becomes the stored state. The redraw then sets
                            // each switch from list, using the same "0" test as getView.
                            dataBean.setState(action);
                            list.set(ad -1, dataBean);
                            adapter.notifyDataSetChanged();
                        }else {
                            String retext = responseEntity.getMessage();
                            // Same timeout handling as the initial load. refresh1 carries the
                            // action along, so the same command is sent again after the refresh.
                            if ("超时了".equals(retext)){
                                String nonce1 = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                StringBuffer sb = new StringBuffer();
                                sb.append("refreshToken").append("=").append(refreshToken).append("&");
                                sb.append("userCode").append("=").append(userCode).append(Constants.SIGNMANTISSA);
                                Md5 md5 = new Md5();
                                String signature = md5.getMD5ofStr(sb.toString()).toLowerCase();
                                refresh1(nonce1,timestamp,signature,refreshToken,userCode,deviceCode,deviceAddress,action);
                            }

                        }

                        // The dialog closes after a confirmed command and after a timeout reply
                        // alike.
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    pDialog.dismiss();
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }

    }



    /**
     * Works like refresh, but after storing the new tokens it replays control_ControlEnclosure
     * with the same relay and action. The replay is signed with the freshly saved access token.
     */
    private void refresh1(String nonce, String timestamp, String signature, String refreshToken, String userCode, final String deviceCode, final String deviceAddress, final String action){

        if (WifiUtil.isConnectivity(context)){
            App application = (App) this.getApplication();
            application.getApi().refresh(nonce,timestamp,signature,refreshToken,userCode,new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();

                            // The tokens must be saved before the replay, because the short
                            // control_ControlEnclosure reads the access token from preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken() );
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken() );

                            control_ControlEnclosure(deviceCode,deviceAddress,action);

                        }else {
                            String retext = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(retext)){
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });

        }else{
            failed(getResources().getString(R.string.networksuck));

        }

    }

    /**
     * Reads the outer field list on every call rather than keeping a copy. After list is replaced,
     * notifyDataSetChanged is enough to show the new data.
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
            // The position serves as the row id; the data has no id of its own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call instead of reusing convertView. The listeners
            // attached below therefore always belong to this position's data.
            View view = LayoutInflater.from(context).inflate(R.layout.czh_gridview_item,null);
            SwitchView view_switch = (SwitchView) view.findViewById(R.id.view_switch);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            final ControlBoxEntity.DataBean data = list.get(position);
            tv_name.setText(data.getNickName());
            // "0" means off; any other value shows the switch as on. For example, "1" shows it
            // opened.
            if ("0".equals(data.getState())){
                view_switch.setOpened(false);
            }else{
                view_switch.setOpened(true);
            }
            // Each toggle sends deviceCode with this row's own deviceAddress. list is not touched
            // here; it changes only in the control callback after the server confirms.
            view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(View view) {
                    control_ControlEnclosure(deviceCode,data.getDeviceAddress(),"1");
                }

                @Override
                public void toggleToOff(View view) {
                    control_ControlEnclosure(deviceCode,data.getDeviceAddress(),"0");

                }
            });
            // A long press opens the rename dialog for this relay's address.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String accountOperationType = SharedPreferencesUtils.getString(context, Constants.ACCOUNTOPERATIONTYPE, "");
                    // Accounts whose stored operation type is "2" get no rename dialog.
                    if (!"2".equals(accountOperationType)){
                        showDialog(data.getDeviceAddress());
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            return view;
        }
    }

    /**
     * 智能控制盒子修改名称
     * @param deviceCode
     * @param deviceAddress
     * @param nickName
     */
    private void updateControlEnclosureName(String deviceCode, String deviceAddress, String nickName){

        // Same access signature as the load and control requests.
        String access_Token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        StringBuffer sb = new StringBuffer();
        sb.append("access_token").append("=").append(access_Token).append("&");
        sb.append("nonce").append("=").append(nonce).append("&");
        sb.append("timestamp").append("=").append(timestamp).append("&");
        sb.append("userCode").append("=").append(userCode).append(Constants.SIGNMANTISSA);
        Md5 md5 = new Md5();
        String signature = md5.getMD5ofStr(sb.toString()).toLowerCase();
        // nickName reaches the server as given. showDialog has already trimmed it and rejected
        // empty input.
        updateControlEnclosureName(access_Token,nonce,timestamp,userCode,signature,deviceCode,deviceAddress,nickName);

    }

    /**
     * Sends the rename. On success, it writes the new name into the matching entry of list and
     * redraws the grid.
     */
    private void updateControlEnclosureName(String access_token, String nonce, String timestamp, String userCode, String signature, final String deviceCode, final String deviceAddress, final String nikeName){

        if (WifiUtil.isConnectivity(context)){
            pDialog = CustomProgress.show(context, getResources().getString(R.string.change), false, null);
            App application = (App) this.getApplication();
            application.getApi().updateControlEnclosureName(access_token,nonce,timestamp,userCode,signature,deviceCode,deviceAddress,nikeName,new Callback<UpdatInfoEntity>() {

                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {

                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Uses the same 1-based mapping as the control reply: address "2"
                            // edits list.get(1).
                            int ad = Integer.parseInt(deviceAddress);
                            ControlBoxEntity.DataBean dataBean = list.get(ad - 1);
                            // The existing bean is edited in place, so its state and address stay
                            // unchanged and only the nickname is replaced.
                            dataBean.setNickName(nikeName);
                            list.set(ad -1, dataBean);
                            adapter.notifyDataSetChanged();
                        }else {
                            String retext = responseEntity.getMessage();
                            if ("超时了".equals(retext)){
                                String nonce1 = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                StringBuffer sb = new StringBuffer();
                                sb.append("refreshToken").append("=").append(refreshToken).append("&");
                                sb.append("userCode").append("=").append(userCode).append(Constants.SIGNMANTISSA);
                                Md5 md5 = new Md5();
                                String signature = md5.getMD5ofStr(sb.toString()).toLowerCase();
                                // refresh2 keeps the typed name, so the rename is sent again after
                                // the tokens are refreshed.
                                refresh2(nonce1,timestamp,signature,refreshToken,userCode,deviceCode,deviceAddress,nikeName);
                            }

                        }

                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    pDialog.dismiss();
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }

    }



    /**
     * Works like refresh, but after saving the new token pair it replays
     * updateControlEnclosureName with the same relay and name.
     */
    private void refresh2(String nonce, String timestamp, String signature, String refreshToken, String userCode, final String deviceCode, final String deviceAddress, final String nikeName){

        if (WifiUtil.isConnectivity(context)){
            App application = (App) this.getApplication();
            application.getApi().refresh(nonce,timestamp,signature,refreshToken,userCode,new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();

                            // These saves precede the replay, because the short rename method
                            // reads the access token from preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken() );
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken() );

                            updateControlEnclosureName(deviceCode,deviceAddress,nikeName);

                        }else {
                            String retext = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(retext)){
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });

        }else{
            failed(getResources().getString(R.string.networksuck));

        }

    }
    /**
     * Pulling down reloads the relay list. Pulling up has nothing to page, so it only ends the
     * layout's load-more state.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Uses the address from the launch intent, the same one as the initial load.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            //下拉刷新操作
            dropDownControlEnclosureRelayStatus(address, pullToRefreshLayout);

        }

        /**
         * No data is fetched here; the delayed message only closes the loading indicator.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                // The Handler is created on the UI thread, so after the 2000 ms delay
                // loadmoreFinish(SUCCEED) runs there.
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

    }


    /**
     * 下拉加载
     * @param deviceAddress
     * @param pullToRefreshLayout
     */
    private void dropDownControlEnclosureRelayStatus(String deviceAddress,PullToRefreshLayout pullToRefreshLayout){

        // Same access signature as the other requests. The layout is passed along so that every
        // outcome can end its indicator.
        String access_Token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        StringBuffer sb = new StringBuffer();
        sb.append("access_token").append("=").append(access_Token).append("&");
        sb.append("nonce").append("=").append(nonce).append("&");
        sb.append("timestamp").append("=").append(timestamp).append("&");
        sb.append("userCode").append("=").append(userCode).append(Constants.SIGNMANTISSA);
        Md5 md5 = new Md5();
        String signature = md5.getMD5ofStr(sb.toString()).toLowerCase();
        // The layout reference travels through the overload and refresh3, so a replay can still
        // finish the same pull.
        dropDownControlEnclosureRelayStatus(access_Token,nonce,timestamp,userCode,signature,deviceAddress,pullToRefreshLayout);

    }


    /**
     * Reloads relay states without a progress dialog. The pull layout's own indicator is ended
     * with refreshFinish(SUCCEED) on success and refreshFinish(FAIL) on a failure. The adapter is made
     * here when the initial load did not make it.
     */
    private void dropDownControlEnclosureRelayStatus(String access_token, String nonce, String timestamp, String userCode, String signature,final String deviceAddress, final PullToRefreshLayout pullToRefreshLayout){

        if (WifiUtil.isConnectivity(context)){
            App application = (App) this.getApplication();
            application.getApi().dropDownControlEnclosureRelayStatus(access_token,nonce,timestamp,userCode,signature,deviceAddress,new Callback<ControlBoxEntity>() {

                @Override
                public void success(ControlBoxEntity responseEntity, Response response) {
                    if (responseEntity != null) {

                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // The indicator ends as soon as the server confirms, before the list
                            // is swapped.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            list = responseEntity.getData();
                            // If the initial load never succeeded, the adapter is created here.
                            // Otherwise the existing adapter is reused, because it reads the new
                            // list directly.
                            if (adapter == null) { adapter = new MyAdapter(); gridview.setAdapter(adapter); }
                            adapter.notifyDataSetChanged();
                        }else {
                            String retext = responseEntity.getMessage();
                            if ("超时了".equals(retext)){
                                String nonce1 = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                StringBuffer sb = new StringBuffer();
                                sb.append("refreshToken").append("=").append(refreshToken).append("&");
                                sb.append("userCode").append("=").append(userCode).append(Constants.SIGNMANTISSA);
                                Md5 md5 = new Md5();
                                String signature = md5.getMD5ofStr(sb.toString()).toLowerCase();
                                // During the token refresh the indicator stays active, and
                                // refresh3 or its replay finishes it. Any other failure message
                                // ends the pull at once with FAIL.
                                refresh3(nonce1,timestamp,signature,refreshToken,userCode,deviceAddress,pullToRefreshLayout);
                            } else { pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL); }

                        }

                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // A transport failure ends the pull with FAIL and leaves list untouched.
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            });
        }else{
            // The indicator is finished before the error dialog appears, so the pull does not stay
            // open while offline.
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Refreshes the tokens for a pull-to-refresh. On success the replayed pull finishes the
     * indicator. Every other outcome ends it here with FAIL.
     */
    private void refresh3(String nonce, String timestamp, String signature, String refreshToken, String userCode, final String deviceAddress,  final PullToRefreshLayout pullToRefreshLayout){

        if (WifiUtil.isConnectivity(context)){
            App application = (App) this.getApplication();
            application.getApi().refresh(nonce,timestamp,signature,refreshToken,userCode,new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();

                            // The tokens are saved before the replay, because the short
                            // dropDownControlEnclosureRelayStatus reads the access token from
                            // preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken",data.getAccessToken() );
                            SharedPreferencesUtils.saveString(context, "refreshToken",data.getRefreshToken() );

                            //重新刷新设备列表
                            dropDownControlEnclosureRelayStatus(deviceAddress, pullToRefreshLayout);

                        }else {
                            String retext = responseEntity.getMessage();
                            // The pull is ended before any login redirect, so the indicator closes
                            // even if the user is sent to log in.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            if ("refreshToken令牌失效".equals(retext)){
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            });

        }else{
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            failed(getResources().getString(R.string.networksuck));

        }

    }


    /**
     * 提示框
     * @param err
     */
    private void failed(String err){

        // Builds a new error dialog on each call. Several failures in a row show several dialogs,
        // each closed by its own OK button.
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener( ) {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ErrorDialog errordialog = errbuilder.create();
        errordialog.show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears left_button, tv_title, gridview and refresh_view after the activity is
        // destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * Opens a text-input dialog to rename the relay at deviceAddresss. The name is sent together
     * with the activity's deviceCode.
     */
    private void showDialog(final String deviceAddresss){
        abuilder = new AbnormalDialog.Builder(context);
        LinearLayout lview = (LinearLayout) View.inflate(context, R.layout.edittext, null);
        final EditText vetry = (EditText) lview.findViewById(R.id.input);
        abuilder.setContentView(lview);
        abuilder.setTitle(getResources().getString(R.string.inputname));
        abuilder.setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The input is trimmed, so input of only spaces counts as empty.
                String name = vetry.getText().toString().trim();
                // An empty name sends nothing and shows the "set nickname" error instead.
                if (!TextUtils.isEmpty(name)) {
                    updateControlEnclosureName(deviceCode,deviceAddresss,name);
                } else {
                    failed(getResources().getString(R.string.setnikename));
                }
                // The dialog closes whether or not a rename was sent.
                dialog.dismiss();
            }
        });
        abuilder.setNegativeButton(getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AbnormalDialog abnormalDialog = abuilder.create();
        abnormalDialog.show();

    }

}
