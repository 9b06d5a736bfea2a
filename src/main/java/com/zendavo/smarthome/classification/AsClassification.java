/*
 * Loads and shows the user's floors, rooms and devices as an expandable tree. Each load is a chain
 * of signed calls: the device query replaces the local Device table, then the room query builds
 * the tree from the stored devices. A "超时了" reply triggers a token refresh, which restarts the
 * chain at the step that failed. Callbacks check that view is still set, so a reply that arrives
 * after the views are gone is dropped. Registering and unregistering the update receiver is paired
 * across onCreate and onDestroy.
 */
package com.zendavo.smarthome.classification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.DeviceItemActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseFragment;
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

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 已分类: floors, their rooms and the rooms' devices as one tree (SimpleTreeAdapter). As in
 * DeviceItemActivity the devices are fetched and stored locally first, then the rooms are fetched
 * and matched against them. Every room ends with its add row (PerfectInformationActivity with the
 * room code). Which rooms are open is kept in the preference "make"; an "UPDATE" broadcast (a
 * device was deleted) loads everything again.
 */
public class AsClassification extends BaseFragment {

    private View view;
    private ListView listView;
    /**
     * Rebuilt on each successful room load; it is the bean list handed to the tree adapter.
     */
    private List<FileBean> mDatas = new ArrayList<FileBean>();
    private TreeListViewAdapter<FileBean> mAdapter;
    private ErrorDialog.Builder errbuilder;
    /**
     * The action is matched in mBroadcastReceiver and added to the filter in
     * registerBoradcastReceiver.
     */
    private String ACTION_NAME = "UPDATE";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is already set here, because onAttach runs before onCreate.
        registerBoradcastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_asclassification, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Comes back from editing or adding a device: the tree is built again.
        getDate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing view marks the fragment as having no UI, and every callback tests for this
        // before touching the screen.
        view = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives as long as the fragment
        // instance, not its views.
        context.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Starts the full load: fetch devices, store them, then fetch rooms.
     */
    private void getDate() {
        // The token and user code default to empty strings when the user has not logged in.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The sign is the lower-cased MD5 of the query string with the fixed suffix appended. The
        // keys are in the order access_token, nonce, timestamp, userCode, and the server checks
        // them in that order.
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        classifyqueryequipment(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * Builds a fresh nonce, timestamp and sign before the room query, so each request is signed
     * anew.
     */
    private void getroom() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        getroom(accessToken, nonce, timestamp, userCode, sign);
    }

    private void classifyqueryequipment(String access_token, String nonce, String timestamp, String userCode, String sign) {
        // When there is no connection, the request is skipped and the error dialog is shown at
        // once.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().classifyqueryequipment(access_token, nonce, timestamp, userCode, sign, userCode,
                    new Callback<DeviceEntity>() {
                        @Override
                        public void success(DeviceEntity responseEntity, Response response) {
                            // A reply is ignored once the views are destroyed.
                            if (responseEntity != null && view != null) {
                                if (responseEntity.isSuccess()) {
                                    // The local device rows are replaced as a whole, as
                                    // HomeActivity does.
                                    Connector.getDatabase();
                                    // Rows are deleted before the new ones are saved, so a device
                                    // removed on the server disappears locally too.
                                    DataSupport.deleteAll(Device.class);
                                    List<DeviceEntity.DataEntity> datas = responseEntity.getData();
                                    // A null data list is treated as empty, which leaves the table
                                    // empty.
                                    if (datas == null) {
                                        datas = new ArrayList<DeviceEntity.DataEntity>();
                                    }
                                    List<Device> devices = new ArrayList<Device>();
                                    for (int i = 0; i < datas.size(); i++) {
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
                                    DataSupport.saveAll(devices);
                                    // The room query starts only after saveAll, because showTree
                                    // reads the devices back from the database.
                                    getroom();
                                } else {
                                    // Any other failure message is dropped without a dialog.
                                    if ("超时了".equals(responseEntity.getMessage())) {
                                        // Count 1 makes the refresh restart the whole chain at the
                                        // device query.
                                        refreshToken(1);
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (view != null) {
                                failed(context.getResources().getString(R.string.networksuck));
                            }
                        }
                    });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    private void getroom(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().getroom(access_token, nonce, timestamp, userCode, sign, userCode,
                    new Callback<RoomEntity>() {
                        @Override
                        public void success(RoomEntity responseEntity, Response response) {
                            if (responseEntity != null && view != null) {
                                // Prints the raw response body to standard output.
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    // Runs only on success, after the devices have been stored by
                                    // the previous step.
                                    showTree(responseEntity);
                                } else {
                                    if ("超时了".equals(responseEntity.getMessage())) {
                                        // Count 3 makes the refresh redo only the room query,
                                        // since the devices are already stored.
                                        refreshToken(3);
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (view != null) {
                                failed(context.getResources().getString(R.string.networksuck));
                            }
                        }
                    });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Floors hang from 0, rooms from their floor and devices from their room, ids made from the
     * codes as DeviceItemActivity makes them. Each room's add row comes after its devices.
     */
    private void showTree(RoomEntity responseEntity) {
        // Cleared first so that a reload does not add a second copy of every row.
        mDatas.clear();
        List<RoomEntity.DataEntity.FloorInfoEntity> floorInfo = new ArrayList<RoomEntity.DataEntity.FloorInfoEntity>();
        List<RoomEntity.DataEntity.RoomInfoEntity> roomInfo = new ArrayList<RoomEntity.DataEntity.RoomInfoEntity>();
        // Only the first data entry is read; missing lists stay empty, which gives an empty tree.
        if (responseEntity.getData() != null && responseEntity.getData().size() > 0) {
            if (responseEntity.getData().get(0).getFloorInfo() != null) {
                floorInfo = responseEntity.getData().get(0).getFloorInfo();
            }
            if (responseEntity.getData().get(0).getRoomInfo() != null) {
                roomInfo = responseEntity.getData().get(0).getRoomInfo();
            }
        }
        // Rooms in floor order; a room of no listed floor is left out.
        List<RoomEntity.DataEntity.RoomInfoEntity> rooms = new ArrayList<RoomEntity.DataEntity.RoomInfoEntity>();
        // The rooms come out grouped by floor in floor order, and in server order within each
        // floor. A floor code listed twice adds its rooms twice.
        for (int i = 0; i < floorInfo.size(); i++) {
            String floorCode = floorInfo.get(i).getFloorCode();
            for (int j = 0; j < roomInfo.size(); j++) {
                if (floorCode != null && floorCode.equals(roomInfo.get(j).getFloorCode())) {
                    rooms.add(roomInfo.get(j));
                }
            }
        }
        // Devices are gathered room by room, so a device whose room is not among the listed rooms
        // is not shown.
        List<Device> all = DataSupport.findAll(Device.class);
        List<Device> devices = new ArrayList<Device>();
        for (int j = 0; j < rooms.size(); j++) {
            String roomCodes = rooms.get(j).getRoomCode();
            for (int s = 0; s < all.size(); s++) {
                if (roomCodes.equals(all.get(s).getRoomCode())) {
                    devices.add(all.get(s));
                }
            }
        }
        // The rows are added as floors, rooms, devices, then add rows. Children are linked in list
        // order, so each room's add row follows its devices.
        for (int i = 0; i < floorInfo.size(); i++) {
            int code = DeviceItemActivity.stringToInt(floorInfo.get(i).getFloorCode());
            mDatas.add(new FileBean(code, 0, new Data(1, 0, floorInfo.get(i))));
        }
        for (int j = 0; j < rooms.size(); j++) {
            int code = DeviceItemActivity.stringToInt(rooms.get(j).getFloorCode());
            int code2 = DeviceItemActivity.stringToInt(rooms.get(j).getRoomCode());
            mDatas.add(new FileBean(code2, code, new Data(2, 0, rooms.get(j))));
        }
        for (int z = 0; z < devices.size(); z++) {
            int code = DeviceItemActivity.stringToInt(devices.get(z).getRoomCode());
            // Device ids are offset so that they do not depend on device codes. With 3 devices the
            // ids are 1100000, 1100001 and 1100002, and the parent is the room's id.
            mDatas.add(new FileBean(1100000 + z, code, new Data(3, 0, devices.get(z))));
        }
        for (int j = 0; j < rooms.size(); j++) {
            // The add row's payload is a Device that only carries the room code.
            Device add = new Device();
            add.setRoomCode(rooms.get(j).getRoomCode());
            int code = DeviceItemActivity.stringToInt(rooms.get(j).getRoomCode());
            // The add rows take ids from 1200000 upward, one per room, in room order.
            mDatas.add(new FileBean(1200000 + j, code, new Data(3, 1, add)));
        }
        // The adapter reads the bean fields by reflection, and its constructor declares
        // IllegalAccessException. On failure the stack trace is printed and the list keeps its
        // previous adapter.
        try {
            // Floors open, rooms closed: a room opens when its code is in "make".
            mAdapter = new SimpleTreeAdapter<FileBean>(listView, context, mDatas, 1);
            listView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renews the tokens after "超时了": count 1 loads everything again, 3 only the rooms.
     */
    private void refreshToken(int count) {
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
        String code = SharedPreferencesUtils.getString(context, "usercode", "");
        // This sign covers only refreshToken and userCode plus the suffix. The nonce and timestamp
        // are sent but not signed.
        String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
        refresh(nonce, timestamp, sign, refreshToken, code, count);
    }

    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String code, final int count) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, code, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null && view != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are replaced, so the retried call signs with the new
                            // access token.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // Any count other than 1 or 3 saves the tokens and does nothing more.
                            switch (count) {
                                case 1:
                                    getDate();
                                    break;
                                case 3:
                                    getroom();
                                    break;
                            }
                        } else {
                            if ("refreshToken令牌失效".equals(responseEntity.getMessage())) {
                                // An invalid refresh token sends the user to the login screen.
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (view != null) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    private void failed(String err) {
        // A new dialog is built on each failure; its only button just dismisses it.
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only while the views exist; otherwise onResume reloads when the fragment is
            // shown again.
            if (ACTION_NAME.equals(intent.getAction()) && view != null) {
                getDate();
            }
        }
    };

    /**
     * Called from onCreate. The receiver is not exported on newer platform versions, so it only
     * gets broadcasts from this app.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // From Android 14 on, a receiver of the app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }
}
