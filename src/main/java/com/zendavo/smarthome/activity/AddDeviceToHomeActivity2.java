/*
 * Lets the user edit a device's name, icon, room and host, then registers it to the home through a
 * signed API call. onCreate reads the current values from the Intent and shows them. It then sends
 * two requests without waiting: getroom loads the floor and room lists for the room picker, and
 * getHost loads the host list for the host wheel and decides whether the host row shows. Commit
 * checks the input and calls addDevice, which signs and posts through setDeviceInfo. A reply
 * carrying the server's timeout message refreshes the tokens through a matching refresh method,
 * which then reruns the request with a new nonce, timestamp and sign.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.classification.Dates;
import com.zendavo.smarthome.entity.HostEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.RoomEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.PickerView;
import com.zendavo.smarthome.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class AddDeviceToHomeActivity2 extends BaseActivity {
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.rl_sbtb)
    RelativeLayout rl_sbtb;
    @Bind(R.id.iv_icon)
    ImageView iv_icon;
    @Bind(R.id.rl_ssfj)
    RelativeLayout rl_ssfj;
    @Bind(R.id.tv_ssfj)
    TextView tv_ssfj;
    @Bind(R.id.rl_zjdz)
    RelativeLayout rl_zjdz;
    @Bind(R.id.tv_zjdz)
    TextView tv_zjdz;

    /**
     * Taken from the "address" extra and sent unchanged as deviceAddress on commit.
     */
    private String address;
    /**
     * Starts as the "deviceCode" extra and is reread from tv_zjdz on commit, so a host picked in
     * the wheel replaces it.
     */
    private String codess;
    /**
     * Icon name from the Intent or from SetDeviceImageActivity; commit refuses an empty value with
     * the setimage message.
     */
    private String icon;
    /**
     * Chosen room code; the room picker rewrites it and sets it to "" when a floor has no rooms,
     * which makes commit stop with sethome.
     */
    String roomCodes;
    /**
     * Compared as a string: "100" and "101" change the code sent on commit, and "100", "101", "8",
     * "32" and "98" hide the host row.
     */
    private String deviceType;
    /**
     * Set to this in onCreate before any request, and used for preferences, dialogs and intents in
     * the callbacks.
     */
    private AddDeviceToHomeActivity2 context;
    private ErrorDialog.Builder errbuilder;
    private SweetAlertDialog pDialog;
    /**
     * Host list, null until getallhost succeeds; while it is null a tap on the host row does
     * nothing.
     */
    private List<HostEntity.DataEntity> list;
    /**
     * Wheel position; reset to 0 each time the host wheel opens so confirming without scrolling
     * picks the first host.
     */
    private int indexs=-1;
    /**
     * floorInfo and roomInfo start empty, so the room picker shows nothing until getroom succeeds
     * and replaces them.
     */
    List<RoomEntity.DataEntity.FloorInfoEntity> floorInfo = new ArrayList<>();
    List<RoomEntity.DataEntity.RoomInfoEntity> roomInfo = new ArrayList<>();
    /**
     * Last value the floor picker reported.
     */
    String floorCodes;
    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because bind finds the views in it;
        // before that the fields are null.
        setContentView(R.layout.activity_adddevicetohome);
        ButterKnife.bind(this);
        context=this;
        address =getIntent().getStringExtra("address");
        codess =getIntent().getStringExtra("deviceCode");
        icon =getIntent().getStringExtra("icon");
        roomCodes=getIntent().getStringExtra("roomCode");
        String nickName=getIntent().getStringExtra("nickName");
        String roomName=getIntent().getStringExtra("roomName");
        deviceType=getIntent().getStringExtra("deviceType");
        // An icon name that setImage does not know, or a null one, shows the default image.
        setImage(iv_icon,icon);
        et_name.setText(nickName);
        tv_zjdz.setText(codess);
        tv_ssfj.setText(roomName);
        // getroom and getHost both send at once; their replies may arrive in either order.
        getroom();
        getHost();
    }

    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.rl_sbtb, R.id.rl_ssfj, R.id.rl_zjdz})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Checks run in order name, room, icon, and only the first failure is shown; e.g.
                // an empty name and empty icon show only setdevicename.
                String nikeName = et_name.getText().toString().trim();
                codess=tv_zjdz.getText().toString().trim();
                if (TextUtils.isEmpty(nikeName)){
                    failed(getResources().getString(R.string.setdevicename));
                }else if (TextUtils.isEmpty(roomCodes)) {
                    failed(getResources().getString(R.string.sethome));
                }
                else if (TextUtils.isEmpty(icon)) {
                    failed(getResources().getString(R.string.setimage));
                }else if ("100".equals(deviceType)||"101".equals(deviceType)){
                    addDevice(roomCodes,address,"commonsxt",nikeName,icon);
                }else {
                    addDevice(roomCodes,address, codess, nikeName,icon);
                }
                break;
            case R.id.rl_sbtb:
                // Request code 0 matches case 0 in onActivityResult, which reads the picked icon
                // name.
                startActivityForResult(new Intent(context, SetDeviceImageActivity.class), 0);
                break;
            case R.id.rl_ssfj:
                showDialog();
                break;
            case R.id.rl_zjdz:
                // The host reply has not arrived or failed, so there is nothing to list.
                if (list == null) break;
                String[] plants = new String[list.size()];
                for (int i=0;i<list.size();i++){
                    String codes = list.get(i).getDeviceCode();
                    // Keeps the last six characters, e.g. "A1B2C3D4E5" gives "C3D4E5"; a code
                    // shorter than six characters makes substring throw.
                    String deviceCode = codes.substring(codes.length() - 6, codes.length());
                    // Status "1" counts as online and any other value as offline, giving items
                    // like nickName + "(C3D4E5) online"; the items keep the list's order so wheel
                    // positions match list indexes.
                    String deviceText = "1".equals(list.get(i).getStatus()) ? "(" + deviceCode + ") " + getResources().getString(R.string.online) : "(" + deviceCode + ") " + getResources().getString(R.string.offline);
                    plants[i] = list.get(i).getNickName() + deviceText;
                }
                showDialog(plants, getResources().getString(R.string.sethost));
                break;
        }
    }

    //获取主机
    private void getHost() {
        // The signed string joins access_token, nonce, timestamp and userCode in this fixed order
        // plus Constants.SIGNMANTISSA, and its lower-case MD5 is the sign; getroom and addDevice
        // build it the same way.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String data = "access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(data).toLowerCase();
        getallhost(access_token, nonce, timestamp, userCode, sign,"");
    }

    //获取主机列表
    private void getallhost(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode) {
        // Without a connection no request is sent and the networksuck dialog is shown.
        if (WifiUtil.isConnectivity(context)) {
            App app = (App) getApplication();
            app.getApi().getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, new Callback<HostEntity>() {
                @Override
                public void success(HostEntity hostEntity, Response response) {
                    if (hostEntity != null) {
                        TypedInput in = response.getBody();
                        System.out.println(in.toString());
                        if (hostEntity.isSuccess()) {
                            list = hostEntity.getData();
                            // After onDestroy, ButterKnife.unbind has nulled rl_zjdz, so a late
                            // reply stops here; the list is still stored.
                            if (rl_zjdz == null) return;
                            // A single host leaves nothing to choose, so the row hides; the listed
                            // device types hide it whatever the count, e.g. three hosts and type
                            // "4" show it.
                            if (list.size() == 1) {
                                rl_zjdz.setVisibility(View.GONE);
                            } else if ("100".equals(deviceType)||"101".equals(deviceType)||"8".equals(deviceType)||"32".equals(deviceType)||"98".equals(deviceType)) {
                                rl_zjdz.setVisibility(View.GONE);
                            } else {
                                rl_zjdz.setVisibility(View.VISIBLE);
                            }

                        } else {
                            String message = hostEntity.getMessage();
                            // Only this exact server message triggers a token refresh; other
                            // failure messages are ignored without a dialog.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh sign covers only refreshToken and userCode plus the
                                // suffix; nonce and timestamp are sent but not signed.
                                String data = "refreshToken=" + refreshToken + "&userCode=" + userCode+ Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(data).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, userCode);
                            }
                        }
                    } else {
                        // A null body is reported the same as a network failure.
                        failed(getResources().getString(R.string.networkanomaly));
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }
    //刷新令牌
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {

        // Tokens are saved before getHost runs, because getHost reads the access token from
        // preferences and signs with it; the reverse order would resend the stale token.
        if (WifiUtil.isConnectivity(context)) {
            App app = (App) getApplication();
            app.getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    if (refreshEntity != null) {
                        if (refreshEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = refreshEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getHost();
                        } else {
                            String message = refreshEntity.getMessage();
                            // When the refresh token itself is rejected, the login screen opens on
                            // top of this one, which stays in the back stack.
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
     * Shows the host names in a wheel titled title and copies the chosen host's full device code
     * into tv_zjdz on confirm.
     */
    private void showDialog(final String[] plants, String title) {
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        // Offset 2 pads the wheel, and onSelected below subtracts the same 2 to get a list index.
        wv.setOffset(2);
        wv.setItems(Arrays.asList(plants));
        wv.setSeletion(0);
        indexs = 0;
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // A reported index of 4 becomes indexs 2, the third host; the offset here must
                // match setOffset.
                indexs = selectedIndex - 2;
            }
        });
        new AlertDialog.Builder(this, R.style.buttonDialog)
                .setTitle(title)
                .setView(outerView)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes the full code, not the six-character form shown in the wheel,
                        // which is what commit reads into codess.
                        if (indexs < list.size()) tv_zjdz.setText(list.get(indexs).getDeviceCode());
                    }
                }).show();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled icon picker leaves the current icon and image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        // The picker returns the icon name in the "name" extra, which setImage
                        // maps to a drawable.
                        icon = data.getStringExtra("name");
                        setImage(iv_icon, icon);
                    }
                    break;
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound views; network callbacks that arrive later check rl_zjdz before touching
        // the views.
        ButterKnife.unbind(this);
    }
    /**
     * Builds a floor picker and a dependent room picker, and on confirm shows the picked room's
     * name in tv_ssfj. If either list is still empty the tap shows nothing.
     */
    private void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        final PickerView floor_pv = (PickerView) view.findViewById(R.id.floor_pv);
        final PickerView room_pv = (PickerView) view.findViewById(R.id.room_pv);
        if (floorInfo.size() > 0 && roomInfo.size() > 0) {
            List<Dates> floordates = new ArrayList<>();
            // Every floor goes in as a (code, name) pair.
            for (int i = 0; i < floorInfo.size(); i++) {
                String floorCode = floorInfo.get(i).getFloorCode();
                String floorName = floorInfo.get(i).getFloorName();
                floordates.add(new Dates(floorCode, floorName));
            }
            floor_pv.setData(floordates);
            List<Dates> roomdates = new ArrayList<>();
            // Only rooms on the first floor are listed at first, to match floor_pv.setSelected(0).
            for (int j = 0; j < roomInfo.size(); j++) {
                String floorCode = roomInfo.get(j).getFloorCode();
                if (floorCode.equals(floorInfo.get(0).getFloorCode())) {
                    String roomCode = roomInfo.get(j).getRoomCode();
                    String roomName = roomInfo.get(j).getRoomName();
                    roomdates.add(new Dates(roomCode, roomName));
                }
            }
            if (roomdates.size() > 0) {
                room_pv.setVisibility(View.VISIBLE);
                room_pv.setData(roomdates);
                room_pv.setSelected(0);
                // roomCodes starts from the entry at index size/2, e.g. 5 rooms give index 2,
                // until the room listener reports a choice.
                roomCodes = roomdates.get(roomdates.size() / 2).getCode();
                room_pv.setOnSelectListener(new PickerView.onSelectListener() {

                    @Override
                    public void onSelect(String text) {
                        roomCodes = text;
                    }
                });

            } else {
                // No rooms on this floor, so roomCodes is cleared and commit will refuse until a
                // floor with rooms is picked.
                String age = "";
                roomCodes = age;
                room_pv.setVisibility(View.GONE);
            }
            floor_pv.setSelected(0);
            // A floor change rebuilds the room list by comparing the reported value with each
            // room's floor code, then hooks up a new room listener.
            floor_pv.setOnSelectListener(new PickerView.onSelectListener() {


                @Override
                public void onSelect(String text) {
                    floorCodes = text;
                    List<Dates> dates2 = new ArrayList<>();
                    for (int j = 0; j < roomInfo.size(); j++) {
                        String FloorCode = roomInfo.get(j).getFloorCode();
                        if (FloorCode.equals(text)) {
                            String roomCode = roomInfo.get(j).getRoomCode();
                            String roomName = roomInfo.get(j).getRoomName();
                            dates2.add(new Dates(roomCode, roomName));
                        }
                    }
                    if (dates2.size() != 0) {
                        room_pv.setVisibility(View.VISIBLE);
                        room_pv.setData(dates2);
                        room_pv.setSelected(0);
                        // Same start rule as above: with 3 rooms, index 1 is used until the user
                        // picks.
                        roomCodes = dates2.get(dates2.size() / 2).getCode();
                        room_pv.setOnSelectListener(new PickerView.onSelectListener() {

                            @Override
                            public void onSelect(String text) {
                                roomCodes = text;
                            }
                        });
                    } else {
                        // Empty room code blocks commit with sethome.
                        roomCodes = "";
                        room_pv.setVisibility(View.GONE);
                    }
                }
            });
            new AlertDialog.Builder(context, R.style.buttonDialog).setTitle(getResources().getString(R.string.sethome))
                    .setView(view)
                    .setPositiveButton(getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // tv_ssfj changes only when some room code equals roomCodes;
                                    // the loop does not stop at the first match, so the last match
                                    // wins.
                                    if (!TextUtils.isEmpty(roomCodes)) {
                                        for (int i = 0; i < roomInfo.size(); i++) {
                                            if (roomCodes.equals(roomInfo.get(i).getRoomCode())) {
                                                tv_ssfj.setText(roomInfo.get(i).getRoomName());
                                            }

                                        }

                                    }
                                }
                            }).show();
        }
    }
    //查询用户的楼层信息及房间信息
    private void getroom() {
        // Same signing as getHost, built fresh each call so the retry after a refresh uses the new
        // access token.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String data = "access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(data).toLowerCase();
        getroom(access_token, nonce, timestamp, userCode, sign);
    }

    //查询用户的楼层信息及房间信息
    private void getroom(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            App app = (App) getApplication();
            app.getApi().getroom(access_token, nonce, timestamp, userCode, sign, userCode, new Callback<RoomEntity>() {
                @Override
                public void success(RoomEntity roomEntity, Response response) {
                    if (roomEntity != null) {
                        TypedInput in = response.getBody();
                        System.out.println(in.toString());
                        if (roomEntity.isSuccess()) {
                            // Only the first data entry is read, and both lists are replaced as a
                            // whole; showDialog reads them when it is opened.
                            floorInfo = roomEntity.getData().get(0).getFloorInfo();
                            roomInfo = roomEntity.getData().get(0).getRoomInfo();
                        } else {
                            String message = roomEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String data = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(data).toLowerCase();
                                // refresh2 differs from refresh only in rerunning getroom instead
                                // of getHost.
                                refresh2(nonce, timestamp, sign, refreshToken, userCode);

                            }
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    //刷新令牌后重新查询房间
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken, String userCode) {

        if (WifiUtil.isConnectivity(context)) {
            App app = (App) getApplication();
            app.getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    if (refreshEntity != null) {


                        if (refreshEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = refreshEntity.getData();
                            // Tokens are stored before getroom so that it signs with the new
                            // access token.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getroom();
                        } else {
                            String message = refreshEntity.getMessage();
                            // A rejected refresh token opens the login screen; the room lists stay
                            // empty.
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
     * Signs a fresh request and sends it; refreshs calls it again with the same arguments after
     * new tokens are saved.
     */
    private void addDevice(String roomCode,String deviceAddress,String deviceCode,String nikeName,String icon) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String data = "access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(data).toLowerCase();
        setDeviceInfo(access_token, nonce, timestamp, userCode, sign,roomCode,deviceAddress,deviceCode,nikeName,icon);
    }
    //  设备编辑
    private void setDeviceInfo(String access_token, String nonce, String timestamp, String userCode, String sign,final String roomCode,final String deviceAddress,final String deviceCode,final String nikeName,final String icon) {
        if (WifiUtil.isConnectivity(context)) {
            // Shows a progress dialog that the user can cancel; the callbacks dismiss it through
            // the pDialog field, so a newer call's dialog replaces the older one there.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.add));
            pDialog.setCancelable(true);
            pDialog.show();
            App app = (App) getApplication();
            app.getApi().setDeviceInfo(access_token, nonce, timestamp, userCode, sign,roomCode,deviceAddress, deviceCode,nikeName,icon, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity updatInfoEntity, Response response) {
                    if (updatInfoEntity != null) {
                        TypedInput in = response.getBody();
                        System.out.println(in.toString());
                        if (updatInfoEntity.isSuccess()) {
                            // Success shows a message whose OK button closes this screen.
                            failed1(getResources().getString(R.string.addsuccess));
                        } else {
                            String message = updatInfoEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String data = "refreshToken=" + refreshToken + "&userCode=" + userCode+ Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(data).toLowerCase();
                                // The device arguments are passed through so refreshs can resend
                                // the same add once the tokens are renewed.
                                refreshs(nonce, timestamp, sign, refreshToken, userCode,roomCode,deviceAddress,deviceCode,nikeName,icon);
                            }
                        }
                        // Dismissed even when a refresh has started; the retry in addDevice opens
                        // its own progress dialog.
                        pDialog.dismiss();
                    }else{
                        pDialog.dismiss();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                    pDialog.dismiss();
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }
    //刷新令牌
    private void refreshs(String nonce, String timestamp, String sign, String refreshToken, String userCode,final String roomCode,final String deviceAddress,final String deviceCode,final String nikeName,final String icon) {

        if (WifiUtil.isConnectivity(context)) {
            App app = (App) getApplication();
            app.getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    if (refreshEntity != null) {
                        if (refreshEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = refreshEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // Tokens are saved first so that addDevice signs with the new access
                            // token.
                            addDevice(roomCode,deviceAddress,deviceCode,nikeName,icon);
                        } else {
                            String message = refreshEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }

                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }
    /**
     * Shows err with an OK button that only closes the dialog; each call builds a new builder in
     * errbuilder.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }
    /**
     * Like failed, but OK also finishes the activity; used after a successful add.
     */
    private void failed1(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                finish();
            }
        });
        errbuilder.create().show();
    }
    /**
     * Maps a numeric device type to a drawable and writes the matching icon name into the icon
     * field, so a later commit sends that name. Any type not listed shows the default image and
     * clears icon, which makes commit refuse with setimage.
     */
    private void setImage1(ImageView iv_icon, int deviceType) {
        if (1 == deviceType) {
            iv_icon.setImageResource(R.mipmap.icon_shuangxiangdeng);
            icon = "双向灯";
        }else if (4 == deviceType) {
            iv_icon.setImageResource(R.mipmap.icon_ketiaodeng);
            icon = "调光灯泡";
        } else if (2 == deviceType) {
            iv_icon.setImageResource(R.mipmap.icon_chunalian);
            icon = "窗帘";
        } else if (2 == deviceType) {
            iv_icon.setImageResource(R.mipmap.icon_pm25);
            icon = "pm25";
        }else if (98 == deviceType|| 99 == deviceType) {
            iv_icon.setImageResource(R.mipmap.icon_hongwai);
            icon = "红外";
        } else if (8 == deviceType|| 32 == deviceType) {
            iv_icon.setImageResource(R.mipmap.icon_kzh);
            icon = "控制盒";
        } else if (5 == deviceType) {
            iv_icon.setImageResource(R.mipmap.icon_suo);
            icon = "智能门锁";
        } else {
            iv_icon.setImageResource(R.mipmap.icon_weizhi);
            icon = "";
        }
    }
    /**
     * 根据图标名称设置设备图标
     *
     * @param imageView
     * @param name
     */
    private void setImage(ImageView imageView, String name) {
        if ("插座".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_cazuo);
        } else if ("窗帘".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_chunalian);
        } else if ("窗帘半开".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianbankai);
        } else if ("窗帘关闭".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianguanbi);
        } else if ("电磁阀".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_diancifa);
        }else if ("电视".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_dianshi);
        } else if ("调光灯泡".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_ketiaodeng);
        } else if ("阀门".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_famen);
        } else if ("挂式空调".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_guaji);
        }else if ("红外".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        }else if ("WIFI红外".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        }else if ("立式空调".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_guiji);
        } else if ("门锁".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        }else if ("智能门锁".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        }
        else if ("普通灯泡".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_kaiguandeng);
        }else if ("双向灯".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
        } else if ("中央空调".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
        }else if ("控制盒".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_kzh);
        }else if ("pm25".equals(name)) {
            imageView.setImageResource(R.mipmap.icon_pm25);
        }else{
            imageView.setImageResource(R.mipmap.icon_weizhi);
        }
    }
}
