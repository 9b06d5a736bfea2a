/*
 * Builds the device page of one room: the local Device table gives the first rows, and the server
 * replies then replace those rows and add their states. Every redraw goes through showDevices,
 * which lays the shared states map over the rows and splits them into the two adapter lists.
 * getDate and onResume start a chain: loadDevices, then queryRoomState, whose success calls
 * queryDbState. tv_refresh starts physicalRead, and a tap starts doCommad or getzykt. Each server
 * call is signed with sign, and a reply of "超时了" goes through refreshToken and refresh, which
 * repeat the call by its number. The field view is null whenever the widgets are gone, and every
 * callback checks it before touching them.
 */
package com.zendavo.smarthome.tabFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ht.vedio.VedioItemListActivity;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.weldevo.demo.utils.SystemValue;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AirconditionActivity;
import com.zendavo.smarthome.activity.ColorLightActivity;
import com.zendavo.smarthome.activity.ControlBoxActivity;
import com.zendavo.smarthome.activity.InfraredActivity;
import com.zendavo.smarthome.activity.LockActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.ViewPagerChartsActivity;
import com.zendavo.smarthome.activity.ZyktkzActivity;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseFragment;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.StateEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.model.Device;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.CustomProgress;
import com.zendavo.smarthome.view.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 主页: the devices of the current room. HomeActivity hands the room over with init(roomCode),
 * asks for a reload with getDate() and shows or hides the room's cameras with showSP(boolean);
 * any of them may come before this fragment has its views, and with no room at all.
 * <p>
 * The room's devices are the rows of the local Device table (filled by HomeActivity from
 * classifyqueryequipment) until queryroomdevicestate answers with the room's devices and their
 * states; readZigbeeDeviceState then adds the states the server keeps for ZigBee devices, and
 * tv_refresh asks the hosts for fresh ZigBee states (physicalReadZigbeeDeviceState).
 * <p>
 * A tap switches a switch ("1" on, "0" off), a curtain has open/stop/close ("100", "50", "0") and
 * a dimmer a level (0..100), all through commad; the other kinds open their own screen. Cameras
 * (types 100 and 101) are not listed with the devices but in the SP panel.
 */
public class TabFragment1 extends BaseFragment {

    /**
     * Kinds returned by kindOf. They decide how DeviceAdapter binds a row (tap, curtain buttons,
     * level bar or a screen) and which default picture setImage falls back to.
     */
    private static final int KIND_OTHER = 0;
    private static final int KIND_SWITCH = 1;
    private static final int KIND_CURTAIN = 2;
    private static final int KIND_DIMMER = 3;
    private static final int KIND_SCREEN = 4;

    /**
     * Set in onCreateView and cleared in onDestroyView. Entry points and server callbacks test it
     * before touching widgets, so null means the widgets no longer exist.
     */
    private View view;
    private LinearLayout ll_sp;
    private GridView gv_sp;
    private ListView lv_device;
    private TextView tv_nodevice;
    private TextView tv_refresh;

    /**
     * Null or empty means no room: loadDevices then shows nothing, and neither getDate nor
     * tv_refresh sends a request. Each request keeps the code it was sent for, and its reply is
     * compared with this field when it arrives.
     */
    private String roomCode;
    /**
     * Kept so that onCreateView can apply a showSP call that came before the views existed.
     */
    private boolean isShowSP = false;
    /**
     * devices and cameras back DeviceAdapter and CameraAdapter. Only showDevices refills them, and
     * it clears both first, so together they hold exactly the rows last shown.
     */
    private List<Device> devices = new ArrayList<Device>();
    private List<Device> cameras = new ArrayList<Device>();
    /**
     * Last known state per device address, kept across reloads of the same room.
     */
    private Map<String, String> states = new HashMap<String, String>();
    private DeviceAdapter adapter;
    private CameraAdapter cameraAdapter;
    private ErrorDialog.Builder errbuilder;
    /**
     * Holds the progress dialog of the latest physical read, command or AC query. That call's
     * callbacks dismiss it whatever the reply is.
     */
    private Dialog pDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab1, container, false);
        ll_sp = (LinearLayout) view.findViewById(R.id.ll_sp);
        gv_sp = (GridView) view.findViewById(R.id.gv_sp);
        lv_device = (ListView) view.findViewById(R.id.lv_device);
        tv_nodevice = (TextView) view.findViewById(R.id.tv_nodevice);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        // The adapters are made only here, and showDevices notifies them, so no redraw may run
        // before onCreateView. That is why init and getDate check view.
        adapter = new DeviceAdapter();
        lv_device.setAdapter(adapter);
        cameraAdapter = new CameraAdapter();
        gv_sp.setAdapter(cameraAdapter);
        gv_sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cameras, the same list CameraAdapter counts, so it names the
                // tapped cell.
                openCamera(cameras.get(position));
            }
        });
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a room the hosts have nothing to read, so a tap does nothing.
                if (!TextUtils.isEmpty(roomCode)) {
                    physicalRead();
                }
            }
        });
        // Applies a showSP call made before these views existed.
        ll_sp.setVisibility(isShowSP ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also reloads when the user comes back from a device screen, so the states follow what
        // was done there.
        getDate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Late server replies and calls to init or getDate see null here and leave the widgets
        // alone. A later onCreateView followed by onResume loads everything again.
        view = null;
    }

    /**
     * Sets the room whose devices are shown. A new room forgets the states of the old one.
     */
    public void init(String roomCode) {
        // Example: init("A") followed by init("A") keeps A's states, while init("B") or init(null)
        // clears them. Because states are keyed by address alone, this keeps a state from A off
        // B's rows.
        if (roomCode == null || !roomCode.equals(this.roomCode)) {
            states.clear();
        }
        this.roomCode = roomCode;
        if (view != null) {
            // Only redraws from the local table; no request is sent here. getDate, through
            // onResume, asks the server.
            loadDevices();
        }
    }

    /**
     * Shows the room's devices from the local table and asks the server for their states. Before
     * the views exist nothing is done: onResume does it then.
     */
    public void getDate() {
        // getActivity is needed because every server call reaches the api through the activity's
        // App.
        if (view == null || getActivity() == null) {
            return;
        }
        // The local rows show at once; queryRoomState replaces them when its reply comes.
        loadDevices();
        if (!TextUtils.isEmpty(roomCode)) {
            queryRoomState();
        }
    }

    /**
     * Shows or hides the camera panel.
     */
    public void showSP(boolean isShowSP) {
        this.isShowSP = isShowSP;
        if (view != null) {
            ll_sp.setVisibility(isShowSP ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills both lists from the Device table rows of the current room.
     */
    private void loadDevices() {
        List<Device> rows = new ArrayList<Device>();
        if (!TextUtils.isEmpty(roomCode)) {
            // Reads the whole table and filters it in memory by roomCode, so a row whose room code
            // is null never matches.
            List<Device> all = DataSupport.findAll(Device.class);
            for (int i = 0; i < all.size(); i++) {
                if (roomCode.equals(all.get(i).getRoomCode())) {
                    rows.add(all.get(i));
                }
            }
        }
        showDevices(rows);
    }

    /**
     * Splits the rows into cameras and other devices, puts the known states on them and redraws.
     */
    private void showDevices(List<Device> rows) {
        devices.clear();
        cameras.clear();
        for (int i = 0; i < rows.size(); i++) {
            Device device = rows.get(i);
            // A state in the map overrides the row's own state. A device with no entry keeps
            // whatever state it already had.
            String state = states.get(device.getDeviceAddress());
            if (state != null) {
                device.setState(state);
            }
            // The type is compared as text: "100" and "101" go to cameras, and anything else, null
            // included, goes to devices.
            if ("100".equals(device.getDeviceType()) || "101".equals(device.getDeviceType())) {
                cameras.add(device);
            } else {
                devices.add(device);
            }
        }
        adapter.notifyDataSetChanged();
        cameraAdapter.notifyDataSetChanged();
        // Only non-camera devices count, so a room with nothing but cameras still shows the
        // no-device text.
        if (devices.size() == 0) {
            tv_nodevice.setVisibility(View.VISIBLE);
            // No room at all asks for a room first; an empty room says so.
            if (TextUtils.isEmpty(roomCode)) {
                tv_nodevice.setText(getResources().getString(R.string.addhome));
            } else {
                tv_nodevice.setText(getResources().getString(R.string.home_nodevice));
            }
        } else {
            tv_nodevice.setVisibility(View.GONE);
        }
    }

    /**
     * The room reply lists the room's devices; each takes its icon and the fields the reply does
     * not carry from the local table where the table knows it.
     */
    private void showRoomState(List<StateEntity.DataEntity> data) {
        // Each reply entry is matched by address against the whole table, not only this room's
        // rows. The first matching row wins.
        List<Device> all = DataSupport.findAll(Device.class);
        List<Device> rows = new ArrayList<Device>();
        for (int i = 0; i < data.size(); i++) {
            StateEntity.DataEntity entity = data.get(i);
            Device device = null;
            for (int j = 0; j < all.size(); j++) {
                // An entry whose address is null never matches a row, so it becomes a new Device
                // with a null address.
                if (entity.getDeviceAddress() != null && entity.getDeviceAddress().equals(all.get(j).getDeviceAddress())) {
                    device = all.get(j);
                    break;
                }
            }
            // A device unknown to the table gets only the current room and its address. Its icon
            // stays unset, so setImage picks the picture by type.
            if (device == null) {
                device = new Device();
                device.setRoomCode(roomCode);
                device.setDeviceAddress(entity.getDeviceAddress());
            }
            // A null field in the reply keeps the table's value, and a non-null one overwrites it
            // on the Device object. Nothing here saves the change back to the table.
            if (entity.getDeviceCode() != null) {
                device.setDeviceCode(entity.getDeviceCode());
            }
            if (entity.getDeviceType() != null) {
                device.setDeviceType(entity.getDeviceType());
            }
            if (entity.getNickName() != null) {
                device.setNickName(entity.getNickName());
            }
            // A null or empty state in the reply keeps the last known state for that address.
            if (!TextUtils.isEmpty(entity.getState())) {
                states.put(entity.getDeviceAddress(), entity.getState());
            }
            // Reply order becomes display order. This room's table rows that are missing from the
            // reply are no longer shown.
            rows.add(device);
        }
        showDevices(rows);
    }

    /**
     * Only puts the states on the devices already shown.
     */
    private void showStates(List<StateEntity.DataEntity> data) {
        // States for addresses that are not on screen are still stored. They are applied if such a
        // device shows up later in the same room.
        for (int i = 0; i < data.size(); i++) {
            StateEntity.DataEntity entity = data.get(i);
            if (!TextUtils.isEmpty(entity.getState())) {
                states.put(entity.getDeviceAddress(), entity.getState());
            }
        }
        // A copy is needed because showDevices clears devices and cameras before reading the rows.
        // Passing the lists themselves would leave nothing to show.
        List<Device> rows = new ArrayList<Device>(devices);
        rows.addAll(cameras);
        showDevices(rows);
    }

    /**
     * Returns the lowercase MD5 of the four parameters in this fixed order, with
     * Constants.SIGNMANTISSA appended. Every api call here except refresh sends it; changing a
     * name or the order changes the digest.
     */
    private String sign(String accessToken, String nonce, String timestamp, String userCode) {
        return new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
    }

    /*
     * 房间设备状态
     */
    private void queryRoomState() {
        // Tokens and the user code are read from preferences on every call. That is how a retry
        // after refresh picks up the new access token.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        queryroomdevicestate(accessToken, nonce, timestamp, userCode, sign(accessToken, nonce, timestamp, userCode), roomCode);
    }

    private void queryroomdevicestate(String access_token, String nonce, String timestamp, String userCode, String sign, final String code) {
        // When offline, the error dialog shows at once and nothing is sent; the local rows stay on
        // screen.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().queryroomdevicestate(access_token, nonce, timestamp, userCode, sign, code, new Callback<StateEntity>() {
                @Override
                public void success(StateEntity stateEntity, Response response) {
                    // A reply for a room that is no longer shown is dropped.
                    if (stateEntity != null && view != null && code.equals(roomCode)) {
                        // Before printing, the guard above has dropped replies for another room or
                        // for widgets that are gone.
                        System.out.println(response.getBody().toString());
                        if (stateEntity.isSuccess()) {
                            if (stateEntity.getData() != null) {
                                showRoomState(stateEntity.getData());
                            }
                            // Runs only after a successful room reply, even one whose data is
                            // null. So the stored ZigBee states are laid over the rebuilt list
                            // instead of being wiped out by it.
                            queryDbState();
                        } else if ("超时了".equals(stateEntity.getMessage())) {
                            // After renewal the whole room query runs again, and its success
                            // chains on to the stored states once more.
                            refreshToken(1, null, null);
                        }
                    }
                }

                // A network failure of this background load shows nothing; the rows already on
                // screen stay.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /*
     * 服务器保存的ZigBee设备状态
     */
    private void queryDbState() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        queryDbDeviceState(accessToken, nonce, timestamp, userCode, sign(accessToken, nonce, timestamp, userCode), roomCode);
    }

    private void queryDbDeviceState(String access_token, String nonce, String timestamp, String userCode, String sign, final String code) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().queryDbDeviceState(access_token, nonce, timestamp, userCode, sign, code, new Callback<StateEntity>() {
                @Override
                public void success(StateEntity stateEntity, Response response) {
                    // Same guard as the room query: a late reply for another room, or one arriving
                    // after the views are gone, is ignored.
                    if (stateEntity != null && view != null && code.equals(roomCode)) {
                        System.out.println(response.getBody().toString());
                        if (stateEntity.isSuccess()) {
                            if (stateEntity.getData() != null) {
                                // Only overlays states; it does not change which devices are
                                // listed.
                                showStates(stateEntity.getData());
                            }
                        } else if ("超时了".equals(stateEntity.getMessage())) {
                            // Retry code 2 repeats only the stored-state query, not the room query
                            // before it.
                            refreshToken(2, null, null);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /*
     * 主机重新读取ZigBee设备状态
     */
    private void physicalRead() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        physicalReadZigbeeDevice(accessToken, nonce, timestamp, userCode, sign(accessToken, nonce, timestamp, userCode), roomCode);
    }

    private void physicalReadZigbeeDevice(String access_token, String nonce, String timestamp, String userCode, String sign, final String code) {
        if (WifiUtil.isConnectivity(context)) {
            // The progress dialog is shown before the call, and both callbacks below dismiss it.
            pDialog = CustomProgress.show(context, getResources().getString(R.string.refreshing), true, null);
            ((App) (getActivity().getApplication())).getApi().physicalReadZigbeeDevice(access_token, nonce, timestamp, userCode, sign, code, new Callback<StateEntity>() {
                @Override
                public void success(StateEntity stateEntity, Response response) {
                    // Dismissed before the view and room check, so the dialog closes even when the
                    // reply itself is dropped.
                    pDialog.dismiss();
                    if (stateEntity != null && view != null && code.equals(roomCode)) {
                        System.out.println(response.getBody().toString());
                        if (stateEntity.isSuccess()) {
                            if (stateEntity.getData() != null) {
                                showStates(stateEntity.getData());
                            }
                        } else if ("超时了".equals(stateEntity.getMessage())) {
                            // Retry code 3 repeats the physical read, which shows its progress
                            // dialog again.
                            refreshToken(3, null, null);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Apart from closing the dialog, a failure shows nothing.
                    pDialog.dismiss();
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /*
     * 远程控制指令
     */
    private void doCommad(String deviceAddress, String command) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        commad(accessToken, nonce, timestamp, userCode, sign(accessToken, nonce, timestamp, userCode), deviceAddress, command);
    }

    private void commad(String access_token, String nonce, String timestamp, String userCode, String sign, final String deviceAddress, final String command) {
        if (WifiUtil.isConnectivity(context)) {
            // Shown before the request; success and failure both dismiss it.
            pDialog = CustomProgress.show(context, getResources().getString(R.string.control), false, null);
            ((App) (getActivity().getApplication())).getApi().commad(access_token, nonce, timestamp, userCode, sign, deviceAddress, command, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity updatInfoEntity, Response response) {
                    pDialog.dismiss();
                    // Unlike the state queries, a command reply is not checked against roomCode,
                    // because the address alone names the device.
                    if (updatInfoEntity != null && view != null) {
                        System.out.println(response.getBody().toString());
                        if (updatInfoEntity.isSuccess()) {
                            // The command is the device's new state.
                            states.put(deviceAddress, command);
                            // Copied for the same reason as in showStates, so the row shows its
                            // new state without waiting for a query. Example: a switch in state
                            // "0" is tapped and sends "1"; on success "1" is stored, the row reads
                            // on, and the next tap sends "0".
                            List<Device> rows = new ArrayList<Device>(devices);
                            rows.addAll(cameras);
                            showDevices(rows);
                        } else if ("超时了".equals(updatInfoEntity.getMessage())) {
                            // Repeats the same command to the same address once the tokens are
                            // renewed.
                            refreshToken(4, deviceAddress, command);
                        } else {
                            // Any other refusal from the server shows the generic command-failed
                            // text.
                            failed(context.getResources().getString(R.string.commandfail));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    // The error is shown only while the widgets still exist.
                    if (view != null) {
                        failed(context.getResources().getString(R.string.commandfail));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /*
     * 中央空调当前状态, then its control screen
     */
    private void getzykt(String hostCode, String deviceNum) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        getzyktstatus(accessToken, nonce, timestamp, userCode, sign(accessToken, nonce, timestamp, userCode), hostCode, deviceNum);
    }

    private void getzyktstatus(String access_token, String nonce, String timestamp, String userCode, String sign, final String hostCode, final String deviceNum) {
        if (WifiUtil.isConnectivity(context)) {
            pDialog = CustomProgress.show(context, getResources().getString(R.string.query), true, null);
            // OkHttp calls its callback off the main thread, so this handler posts every widget
            // and activity action onto the main looper.
            final Handler handler = new Handler(Looper.getMainLooper());
            // The AC state is fetched with a plain OkHttp GET. It carries the same auth values as
            // the api calls, but in headers instead of form parameters.
            OkHttpClient client = new OkHttpClient();
            // Both query values are URI-encoded, so a code containing "&" or spaces cannot break
            // the query string.
            String url = Constants.getServer() + "/device/v1.0/queryACState.action?hostCode=" + Uri.encode(hostCode)
                    + "&deviceNum=" + Uri.encode(deviceNum);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access_token", access_token)
                    .addHeader("nonce", nonce)
                    .addHeader("timestamp", timestamp)
                    .addHeader("userCode", userCode)
                    .addHeader("sign", sign)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            if (view != null) {
                                failed(context.getResources().getString(R.string.networksuck));
                            }
                        }
                    });
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    // The body is read on the background thread, because reading it blocks; only
                    // the text is handed to the main thread.
                    final String result = response.body().string();
                    System.err.println(result);
                    // Views and activities are touched on the main thread only.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            // With an empty body, or widgets that are gone, the dialog closes and
                            // nothing else happens.
                            if (TextUtils.isEmpty(result) || view == null) {
                                return;
                            }
                            try {
                                JSONObject object = new JSONObject(result);
                                boolean success = object.getBoolean("success");
                                String message = object.optString("message");
                                if (success) {
                                    // Reading with getString and then parsing accepts data and
                                    // state either as JSON text or as nested objects, since
                                    // getString turns an object into its JSON text.
                                    JSONObject data = new JSONObject(object.getString("data"));
                                    JSONObject state = new JSONObject(data.getString("state"));
                                    // ZyktkzActivity cuts the temperature at its "°".
                                    Bundle bundle = new Bundle();
                                    bundle.putString("mode", state.getString("mode"));
                                    // Example: a temperature of "26" is passed on as "26°C". Any
                                    // missing key throws JSONException, which is handled below as
                                    // a command failure.
                                    bundle.putString("temperature", state.getString("temperature") + "°C");
                                    bundle.putString("power", state.getString("power"));
                                    bundle.putString("hostCode", hostCode);
                                    bundle.putString("devicenumber", deviceNum);
                                    bundle.putString("fan", state.getString("fan"));
                                    Intent intent = new Intent(context, ZyktkzActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if ("超时了".equals(message)) {
                                    // hostCode and deviceNum go in as a and b, so the retry
                                    // queries the same unit.
                                    refreshToken(5, hostCode, deviceNum);
                                } else {
                                    // The server's message is shown unchanged.
                                    failed(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Covers malformed JSON as well as any missing field.
                                failed(context.getResources().getString(R.string.commandfail));
                            }
                        }
                    });
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Renews the tokens after "超时了", then repeats the call that hit it: 1 the room states, 2 the
     * stored ZigBee states, 3 the physical read, 4 the command (a = address, b = command), 5 the
     * central AC state (a = host code, b = unit number).
     */
    private void refreshToken(int what, String a, String b) {
        // nonce and timestamp are sent with the request, but they are not part of this sign.
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
        String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The refresh sign covers only refreshToken and userCode.
        String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA).toLowerCase();
        refresh(nonce, timestamp, sign, refreshToken, usercode, what, a, b);
    }

    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final int what, final String a, final String b) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    // When the views are gone, neither the tokens are saved nor the call repeated.
                    if (refreshEntity != null && view != null) {
                        if (refreshEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = refreshEntity.getData();
                            // Both tokens are saved before the retry, which reads them back.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // A value of what outside 1..5 saves the tokens and repeats nothing.
                            switch (what) {
                                case 1:
                                    queryRoomState();
                                    break;
                                case 2:
                                    queryDbState();
                                    break;
                                case 3:
                                    physicalRead();
                                    break;
                                case 4:
                                    doCommad(a, b);
                                    break;
                                case 5:
                                    getzykt(a, b);
                                    break;
                            }
                        } else {
                            // Only this exact message leads to the login screen; any other failure
                            // passes silently.
                            if ("refreshToken令牌失效".equals(refreshEntity.getMessage())) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (view != null) {
                        // The call that hit the timeout is not repeated; only the network error is
                        // shown.
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Parses the type and maps number ranges to a kind. A switch is tested first, so 5000..5999
     * never reaches a later test.
     */
    private int kindOf(String deviceType) {
        int type;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both give KIND_OTHER.
            type = Integer.parseInt(deviceType);
        } catch (NumberFormatException e) {
            return KIND_OTHER;
        }
        // Examples: "1500" gives switch, "3200" curtain, "2100" dimmer, while "3" and "100" give
        // other.
        if (type == 1 || (1000 <= type && type <= 1999) || (5000 <= type && type <= 5999)) {
            return KIND_SWITCH;
        } else if (type == 2 || (3000 <= type && type <= 4999)) {
            return KIND_CURTAIN;
        } else if (type == 4 || (2000 <= type && type <= 2999)) {
            return KIND_DIMMER;
        } else if (type == 5 || type == 999 || type == 7 || type == 8 || type == 32 || type == 98 || type == 99
                || type == 6 || type == 6001 || type == 701 || type == 201) {
            return KIND_SCREEN;
        }
        return KIND_OTHER;
    }

    /**
     * Opens the screen of the device's kind with the extras that screen reads.
     */
    private void openDevice(Device device) {
        String type = device.getDeviceType();
        Intent intent;
        // Types are compared as exact text. A type with no branch returns without opening
        // anything.
        if ("5".equals(type) || "999".equals(type)) {
            intent = new Intent(context, LockActivity.class);
            intent.putExtra("lockAddress", device.getDeviceAddress());
            intent.putExtra("name", device.getNickName());
        } else if ("7".equals(type)) {
            intent = new Intent(context, ColorLightActivity.class);
            intent.putExtra("deviceCode", device.getDeviceCode());
            intent.putExtra("deviceAddress", device.getDeviceAddress());
        } else if ("8".equals(type) || "32".equals(type)) {
            intent = new Intent(context, ControlBoxActivity.class);
            intent.putExtra("deviceCode", device.getDeviceCode());
            intent.putExtra("deviceAddress", device.getDeviceAddress());
        } else if ("98".equals(type) || "99".equals(type)) {
            intent = new Intent(context, InfraredActivity.class);
            intent.putExtra("deviceCode", device.getDeviceCode());
            intent.putExtra("deviceAddress", device.getDeviceAddress());
        } else if ("6".equals(type) || "6001".equals(type)) {
            intent = new Intent(context, ViewPagerChartsActivity.class);
            intent.putExtra("deviceCode", device.getDeviceCode());
            intent.putExtra("nickName", device.getNickName());
        } else if ("201".equals(type)) {
            intent = new Intent(context, AirconditionActivity.class);
            intent.putExtra("deviceCode", device.getDeviceCode());
            intent.putExtra("deviceAddress", device.getDeviceAddress());
        } else if ("701".equals(type)) {
            // A central AC unit is its host's code plus its unit number; its screen needs the
            // unit's current state first.
            getzykt(device.getDeviceCode(), device.getDeviceNum());
            return;
        } else {
            return;
        }
        // Reached only by the branches that built an intent; the AC branch opens its screen later,
        // from getzyktstatus.
        startActivity(intent);
    }

    /**
     * A LAN camera opens the camera list built from SystemValue, which connects it and plays it.
     * Its address is "DID,user" (as a cloud camera's is "serial,cameraNo") and its validation
     * code the camera's password.
     */
    private void openCamera(Device device) {
        // Only type 100 opens. A 101 camera, or a camera with a null address, does nothing on a
        // tap.
        if ("100".equals(device.getDeviceType()) && device.getDeviceAddress() != null) {
            String address = device.getDeviceAddress();
            int comma = address.indexOf(",");
            // Splits at the first comma. Example: "ab12,admin" gives the id "ab12" and the name
            // "admin"; "ab12" with no comma gives "ab12" and "".
            SystemValue.deviceId = comma < 0 ? address : address.substring(0, comma);
            SystemValue.deviceName = comma < 0 ? "" : address.substring(comma + 1);
            // These are static fields read by the camera list, so they must be set before
            // startActivity.
            SystemValue.devicePass = device.getValidationCode();
            startActivity(new Intent(context, VedioItemListActivity.class));
        }
    }

    private void failed(String err) {
        // Builds a new dialog on every call, so several errors in a row stack several dialogs.
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    /**
     * Picks the picture by the device's icon name and, without one, by its type.
     */
    private void setImage(ImageView imageView, Device device) {
        // Cameras are checked first, whatever their icon. After that an icon name wins over the
        // type, which is used only when the icon is null or unknown.
        String icon = device.getIcon();
        String type = device.getDeviceType();
        if ("100".equals(type) || "101".equals(type)) {
            imageView.setImageResource(R.mipmap.ico_monitor);
        } else if ("插座".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_cazuo);
        } else if ("窗帘".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chunalian);
        } else if ("窗帘半开".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianbankai);
        } else if ("窗帘关闭".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianguanbi);
        } else if ("电磁阀".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_diancifa);
        } else if ("电视".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_dianshi);
        } else if ("调光灯泡".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_ketiaodeng);
        } else if ("阀门".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_famen);
        } else if ("挂式空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_guaji);
        } else if ("红外".equals(icon) || "WIFI红外".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        } else if ("立式空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_guiji);
        } else if ("门锁".equals(icon) || "智能门锁".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        } else if ("普通灯泡".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kaiguandeng);
        } else if ("双向灯".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
        } else if ("中央空调".equals(icon) || "空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
        } else if ("控制盒".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kzh);
        } else if ("PM25".equals(icon) || "pm25".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_pm25);
        } else if ("5".equals(type) || "999".equals(type)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        } else if ("8".equals(type) || "32".equals(type)) {
            imageView.setImageResource(R.mipmap.icon_kzh);
        } else if ("98".equals(type) || "99".equals(type)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        } else if ("6".equals(type) || "6001".equals(type)) {
            imageView.setImageResource(R.mipmap.icon_pm25);
        } else if ("701".equals(type)) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
        } else {
            // Example: icon null and type "1200" give a switch, so icon_kaiguandeng; type "abc"
            // gives icon_weizhi.
            switch (kindOf(type)) {
                case KIND_SWITCH:
                    imageView.setImageResource(R.mipmap.icon_kaiguandeng);
                    break;
                case KIND_CURTAIN:
                    imageView.setImageResource(R.mipmap.icon_chunalian);
                    break;
                case KIND_DIMMER:
                    imageView.setImageResource(R.mipmap.icon_ketiaodeng);
                    break;
                default:
                    imageView.setImageResource(R.mipmap.icon_weizhi);
                    break;
            }
        }
    }

    /**
     * One row per device: a switch row toggles on a tap, a curtain row has its three buttons, a
     * dimmer row its level bar, and the other kinds open their screen on a tap.
     */
    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; the list has no stable ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, so no listener or visibility from another device's
            // row carries over.
            View row = LayoutInflater.from(context).inflate(R.layout.item_tab1_device, parent, false);
            ImageView iv_icon = (ImageView) row.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) row.findViewById(R.id.tv_name);
            TextView tv_state = (TextView) row.findViewById(R.id.tv_state);
            SeekBar sb_level = (SeekBar) row.findViewById(R.id.sb_level);
            LinearLayout ll_curtain = (LinearLayout) row.findViewById(R.id.ll_curtain);
            Button bt_open = (Button) row.findViewById(R.id.bt_open);
            Button bt_stop = (Button) row.findViewById(R.id.bt_stop);
            Button bt_close = (Button) row.findViewById(R.id.bt_close);

            final Device device = devices.get(position);
            final String address = device.getDeviceAddress();
            // The state is read when the row is bound, and the switch's tap uses that value until
            // the list is redrawn.
            final String state = device.getState();
            tv_name.setText(device.getNickName());
            setImage(iv_icon, device);
            switch (kindOf(device.getDeviceType())) {
                case KIND_SWITCH:
                    // Any state other than "1", null included, reads off.
                    tv_state.setText(getResources().getString("1".equals(state) ? R.string.on : R.string.off));
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: state "1" sends "0", while "0", "" or null send "1". The
                            // row changes only after the command succeeds and the list is redrawn.
                            doCommad(address, "1".equals(state) ? "0" : "1");
                        }
                    });
                    break;
                case KIND_CURTAIN:
                    // Any other state leaves the layout's own text in tv_state.
                    if ("100".equals(state)) {
                        tv_state.setText(getResources().getString(R.string.open));
                    } else if ("50".equals(state)) {
                        tv_state.setText(getResources().getString(R.string.tingzhi));
                    } else if ("0".equals(state)) {
                        tv_state.setText(getResources().getString(R.string.close));
                    }
                    ll_curtain.setVisibility(View.VISIBLE);
                    bt_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doCommad(address, "100");
                        }
                    });
                    bt_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doCommad(address, "50");
                        }
                    });
                    bt_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doCommad(address, "0");
                        }
                    });
                    break;
                case KIND_DIMMER:
                    int level = 0;
                    try {
                        // Null or non-numeric states give 0. Example: "75" shows 75% with the
                        // thumb at 75.
                        level = Integer.parseInt(state);
                    } catch (NumberFormatException e) {
                        level = 0;
                    }
                    tv_state.setText(level + "%");
                    sb_level.setVisibility(View.VISIBLE);
                    sb_level.setMax(100);
                    sb_level.setProgress(level);
                    sb_level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        // One command per drag, sent when the thumb is let go.
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Sends the progress, 0 to 100, as decimal text. On success commad
                            // stores that same text as the device's state.
                            doCommad(address, seekBar.getProgress() + "");
                        }
                    });
                    break;
                case KIND_SCREEN:
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDevice(device);
                        }
                    });
                    break;
                // KIND_OTHER rows get no listener, so tapping them does nothing.
                default:
                    break;
            }
            return row;
        }
    }

    /**
     * One cell per camera, showing only its name; taps are handled by gv_sp's listener in
     * onCreateView.
     */
    class CameraAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public Object getItem(int position) {
            return cameras.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated fresh for each cell, like the device rows.
            View cell = LayoutInflater.from(context).inflate(R.layout.item_tab1_camera, parent, false);
            TextView tv_name = (TextView) cell.findViewById(R.id.tv_name);
            tv_name.setText(cameras.get(position).getNickName());
            return cell;
        }
    }
}
