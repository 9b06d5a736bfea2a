/*
 * Shows the user's devices as a three-level tree of floors, rooms and devices. Each time the
 * screen resumes, or an "UPDATE" broadcast arrives, getDate fetches the device list and replaces
 * the local LitePal Device table with it. getroom then fetches floors and rooms, joins them with
 * the saved devices and builds the adapter. When either request returns a specific failure
 * message, refresh renews the tokens in SharedPreferences and repeats the step that failed. If the
 * refresh token is rejected, the user is sent to the login screen.
 */
package com.zendavo.smarthome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.classification.Data;
import com.zendavo.smarthome.classification.FileBean;
import com.zendavo.smarthome.classification.SimpleTreeAdapter2;
import com.zendavo.smarthome.classification.TreeListViewAdapter2;
import com.zendavo.smarthome.entity.DeviceEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.RoomEntity;
import com.zendavo.smarthome.model.Device;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeviceItemActivity extends BaseActivity{
    /**
     * Always this activity. It serves as the Context for preferences, dialogs, the adapter and
     * receiver registration.
     */
    private DeviceItemActivity context;
    @Bind(R.id.left_button)
    TextView left_button;

    @Bind(R.id.listview)
    ListView listView;
    /**
     * Flat list of tree nodes that backs the adapter. getroom clears and refills it on each
     * successful room response.
     */
    private List<FileBean> mDatas = new ArrayList<>();
    private TreeListViewAdapter2 mAdapter;
    private View view;
    /**
     * Comes from the launching intent's "modelId" extra and is handed unchanged to the tree
     * adapter. It is null if the extra is absent.
     */
    private String modelId;

    private ErrorDialog.Builder errbuilder;

    /**
     * The only action the receiver listens for. It must match the action of whatever sends the
     * update broadcast.
     */
    private String ACTION_NAME = "UPDATE";
    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deviceitem);
        ButterKnife.bind(this);
        context = this;
        modelId = getIntent().getStringExtra("modelId");
        //广播
        registerBoradcastReceiver();
    }
    @OnClick({ R.id.left_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_button:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, refreshes the tree every time the activity returns to
        // the foreground.
        getDate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the receiver does not outlive the activity.
        context.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reads the stored access token and user code and signs a fresh nonce and timestamp for the
     * room request.
     */
    private void getroom() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The sign is the lowercase MD5 of the parameters joined in a fixed order, with
        // Constants.SIGNMANTISSA appended. The parameter names and order must match what the
        // server hashes.
        String sign = (new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp +
                "&userCode=" + userCode + Constants.SIGNMANTISSA)).toLowerCase();
        getroom(accessToken, nonce, timestamp, userCode, sign);
    }

    private void getroom(String access_token, String nonce, String timestamp,String userCode, String sign) {
        // Without connectivity no request is made, and an error dialog is shown instead.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getroom(access_token, nonce, timestamp, userCode, sign,userCode,
                    new Callback<RoomEntity>() {
                        @Override
                        public void success(RoomEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    // Clearing first keeps repeated loads, from resume or
                                    // broadcast, from piling duplicate nodes into the tree.
                                    mDatas.clear();
                                    // Only the first element of the response data is used for
                                    // floors and rooms.
                                    List<RoomEntity.DataEntity.FloorInfoEntity> floorInfo = responseEntity.getData().get(0).getFloorInfo();
                                    List<RoomEntity.DataEntity.RoomInfoEntity> roomInfo = responseEntity.getData().get(0).getRoomInfo();

                                    List<RoomEntity.DataEntity.RoomInfoEntity> rooms = new ArrayList<>();
                                    // Keeps only rooms whose floor code matches a returned floor,
                                    // ordered floor by floor. A room with an unknown floor code is
                                    // dropped.
                                    for (int i = 0;i < floorInfo.size();i++){
                                        String floorCode = floorInfo.get(i).getFloorCode();
                                        for (int j = 0;j < roomInfo.size();j++){
                                            if (floorCode.equals(roomInfo.get(j).getFloorCode())){
                                                rooms.add(roomInfo.get(j));
                                            }
                                        }
                                    }
                                    // Reads the table that classifyqueryequipment filled just
                                    // before this request, so the tree shows the device list from
                                    // the same refresh.
                                    List<Device> savedDevices = DataSupport.findAll(Device.class);
                                    List<Device> devices = new ArrayList<>();
                                    for (int j = 0;j < rooms.size();j++){
                                        String roomCodes = rooms.get(j).getRoomCode();
                                        for (int s = 0;s < savedDevices.size();s++){
                                            if (roomCodes.equals(savedDevices.get(s).getRoomCode())){
                                                String dateType = savedDevices.get(s).getDeviceType();
                                                // Devices of these listed types are left out of the
                                                // tree even when their room matches.
                                                if(!"100".equals(dateType) && !"101".equals(dateType) && !"998".equals(dateType)
                                                        && !"5".equals(dateType) && !"6".equals(dateType) && !"501".equals(dateType)){
                                                    devices.add(savedDevices.get(s));
                                                }
                                            }
                                        }
                                    }
                                    // Floor nodes are level 1 with 0 as their second FileBean
                                    // value. Each floor's first value is its code converted by
                                    // stringToInt.
                                    for(int i = 0;i < floorInfo.size();i++){
                                        String floorCode = floorInfo.get(i).getFloorCode();
                                        int code = stringToInt(floorCode);
                                        Data data = new Data(1,0, floorInfo.get(i));
                                        mDatas.add(new FileBean(code,0,data));
                                    }
                                    // Room nodes are level 2. The second value is the converted
                                    // floor code, which matches the first value of the floor's
                                    // node.
                                    for(int j = 0;j < rooms.size();j++) {
                                        String floorCode = rooms.get(j).getFloorCode();
                                        String roomCode = rooms.get(j).getRoomCode();
                                        int code = stringToInt(floorCode);
                                        int code2 = stringToInt(roomCode);
                                        Data data = new Data(2,0, rooms.get(j));
                                        mDatas.add(new FileBean(code2,code,data));
                                    }
                                    // Device nodes are level 3 and take the converted room code as
                                    // their second value. Their first value is 1100000 plus the
                                    // device's list position, so the third device gets 1100002.
                                    // This keeps device values distinct from each other.
                                    for (int z = 0;z < devices.size();z++){
                                        String roomCode = devices.get(z).getRoomCode();
                                        int code = stringToInt(roomCode);
                                        int address = 1100000+z;
                                        Data data = new Data(3,0, devices.get(z));
                                        mDatas.add(new FileBean(address,code,data));
                                    }
                                    try {
                                        // If the adapter constructor throws, the trace is printed
                                        // and setAdapter receives whatever mAdapter held before,
                                        // which is null on the first load.
                                        mAdapter = new SimpleTreeAdapter2<FileBean>(listView, context, mDatas, 2,modelId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    listView.setAdapter(mAdapter);
                                } else {
                                    String message = responseEntity.getMessage();
                                    // Only this exact message starts a token refresh. The count 3
                                    // makes a successful refresh call getroom again. Any other
                                    // failure message is ignored.
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        // The refresh sign hashes only the refresh token and user
                                        // code with the suffix. The nonce and timestamp are sent
                                        // but not signed.
                                        String sign = (new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" +
                                                code + Constants.SIGNMANTISSA)).toLowerCase();
                                        refresh(nonce, timestamp, sign, refreshToken, code,3);
                                    }
                                }
                            }
                        }
                        // A transport or HTTP error leaves the current list unchanged and shows
                        // nothing.
                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Turns a floor or room code into an int. An empty or null string returns -1. Letters are
     * stripped and the remaining characters are parsed, so "F12" gives 12.
     */
    public static int stringToInt(String str){
        int i = -1;
        if (!TextUtils.isEmpty(str)) {
            String withoutLetters = str.replaceAll("[a-zA-Z]", "");
            if (!TextUtils.isEmpty(withoutLetters)) {
                // Nine digits at most always fit in an int. For example, "R1234567890" becomes
                // "1234567890", which is cut to 123456789.
                if(withoutLetters.length() > 9){
                    i = Integer.parseInt(withoutLetters.substring(0,9));
                }else {
                    i = Integer.parseInt(withoutLetters);
                }
            } else {
                // only letters: use the concatenated character codes instead
                char[] shars = str.toCharArray();
                // For a code made only of letters, each character's numeric value is appended.
                // "AB" becomes "6566", which gives 6566. The result is cut to nine digits the same
                // way.
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < shars.length; j++) {
                    sb.append((int) shars[j]);
                }
                String digits = sb.toString().trim();
                i = Integer.parseInt(digits.length() > 9 ? digits.substring(0,9) : digits);
            }
        }
        return i;
    }

    /**
     * Starts the load chain. It builds the same signed parameters as getroom, but for the
     * device-list request.
     */
    private void getDate() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = (new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp +
                "&userCode=" + userCode + Constants.SIGNMANTISSA)).toLowerCase();
        classifyqueryequipment(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * On success this replaces the local Device table and only then calls getroom. The tree is
     * therefore always built from the list just saved.
     */
    private void classifyqueryequipment(String access_token, String nonce, String timestamp,String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().classifyqueryequipment(access_token, nonce, timestamp, userCode, sign,userCode,
                    new Callback<DeviceEntity>() {
                        @Override
                        public void success(DeviceEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    // Makes LitePal open or create the database before the table
                                    // is cleared and written.
                                    Connector.getDatabase();
                                    // Deleting all rows first means the table holds exactly the
                                    // latest server list, with no stale devices left over.
                                    DataSupport.deleteAll(Device.class);
                                    List<DeviceEntity.DataEntity> datas = responseEntity.getData();
                                    // A null data list is treated as empty, which leaves the
                                    // Device table empty; getroom still runs after that.
                                    if(datas == null){
                                        datas = new ArrayList<>();
                                    }
                                    List<Device> devices = new ArrayList<>();
                                    for (int i = 0;i < datas.size();i++) {
                                        DeviceEntity.DataEntity dataEntity = datas.get(i);
                                        Device device = new Device();
                                        device.setUserCode(dataEntity.getUserCode());
                                        device.setRoomName(dataEntity.getRoomName());
                                        device.setRoomCode(dataEntity.getRoomCode());
                                        device.setDeviceAddress(dataEntity.getDeviceAddress());
                                        device.setDeviceNum(dataEntity.getDeviceNum());
                                        device.setDeviceType(dataEntity.getDeviceType());
                                        device.setIcon(dataEntity.getIcon());
                                        device.setNickName(dataEntity.getNickName());
                                        device.setValidationCode(dataEntity.getValidationCode());
                                        device.setDeviceCode(dataEntity.getDeviceCode());
                                        devices.add(device);
                                    }
                                    // Saving must finish before getroom, because getroom reads
                                    // these rows back with findAll.
                                    DataSupport.saveAll(devices);
                                    getroom();
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        String sign = (new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" +
                                                code + Constants.SIGNMANTISSA)).toLowerCase();
                                        // The count 1 makes a successful refresh restart from
                                        // getDate, so both the device list and the rooms are
                                        // reloaded.
                                        refresh(nonce, timestamp, sign, refreshToken, code,1);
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

    //刷新
    private void refresh(String nonc, String timeStamp, String sign, String refreshToken, String code,int count) {
        // Requests new tokens. The count says which step to retry: 1 for getDate, 3 for getroom.
        // Any other value only stores the tokens.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonc, timeStamp, sign, refreshToken, code, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are stored before the retry, so the retried request
                            // signs with the new access token.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            switch (count){
                                case 1:
                                    getDate();
                                    break;
                                case 3:
                                    getroom();
                                    break;

                            }
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message opens LoginActivity. This activity stays on
                            // the back stack, and other failure messages are ignored.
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
     * Shows a one-button error dialog titled with the given text. A new builder is created on each
     * call.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    /**
     * Any broadcast with the "UPDATE" action reloads the whole tree through getDate.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                getDate();
            }
        }
    };

    /**
     * Called from onCreate. The receiver is unregistered in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, the receiver is registered as not exported, so broadcasts from
            // other apps do not reach it.
            context.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }
}
