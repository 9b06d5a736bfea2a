/*
 * Screen for adding a found device to the user's home: it names the device, picks a room (floor,
 * then room) and an icon, and sends them with the device address and code taken from the launching
 * intent. onCreate starts two signed requests, one for the user's floors and rooms and one for
 * their hosts, and their callbacks fill the lists that the picker dialogs read later. The pickers
 * write their result into shared fields (roomCodes, icon, indexs), and the commit button checks
 * those fields before it calls addDevice. Each of the three request paths handles a server timeout
 * message by refreshing the stored tokens and then repeating its own request.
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

public class AddDeviceToHomeActivity extends BaseActivity {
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
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.tv_back)
    TextView tv_back;
    /**
     * Position in list picked in the host wheel. It is set to 0 when the dialog opens and to -1
     * before any host dialog has been shown.
     */
    private int indexs = -1;
    /**
     * Icon name sent as deviceIcon. It is set first by setImage1 from the numeric type and
     * replaced by the image picker's result. An empty value stops commit.
     */
    private String icon;
    /**
     * Device address from the intent, passed through unchanged to setDeviceInfo.
     */
    private String address;
    private int type;
    /**
     * Device code from the intent. setDeviceInfo sends it as the device's code.
     */
    private String oldCode;

    /**
     * Hosts from the last successful getallhost call. It stays null until that callback runs.
     */
    private List<HostEntity.DataEntity> list;
    private ErrorDialog.Builder errbuilder;
    private AddDeviceToHomeActivity context;
    /**
     * Progress dialog for the add request. It is created anew on each setDeviceInfo call.
     */
    private SweetAlertDialog pDialog;


    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevicetohome);
        ButterKnife.bind(this);
        context = this;
        address = getIntent().getStringExtra("address");
        // The "icon" extra must be a numeric string such as "4". A missing or non-numeric value
        // makes parseInt throw, and the screen does not open.
        type = Integer.parseInt(getIntent().getStringExtra("icon"));
        oldCode = getIntent().getStringExtra("deviceCode");
        // Sets a default picture and icon name from the type before any network reply arrives, so
        // a known type can be committed without opening the image picker.
        setImage1(iv_icon, type);
        rl_zjdz.setVisibility(View.GONE);
        // Both requests are asynchronous and run side by side. Until getroom succeeds, floorInfo
        // and roomInfo stay empty and the room dialog does not open.
        getroom();
        getHost();
    }

    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.rl_sbtb, R.id.rl_ssfj, R.id.rl_zjdz})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                // The checks run in order (name, then room, then icon), and only the first missing
                // value is reported.
                String nikeName = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(nikeName)) {
                    failed(getResources().getString(R.string.setdevicename));
                } else if (TextUtils.isEmpty(roomCodes)) {
                    failed(getResources().getString(R.string.sethome));
                } else if (TextUtils.isEmpty(icon)) {
                    failed(getResources().getString(R.string.setimage));
                } else {
                    // roomCodes holds the room code chosen in the room dialog, not the room name
                    // shown in tv_ssfj.
                    addDevice(roomCodes, address, nikeName, icon);
                }
                break;
            case R.id.rl_sbtb:
                // Request code 0 is the case that onActivityResult handles.
                startActivityForResult(new Intent(context, SetDeviceImageActivity.class), 0);
                break;
            case R.id.rl_ssfj:
                showDialog();
                break;
            case R.id.rl_zjdz:
                // Builds one label per host, in list order, so label i in the wheel stands for
                // list.get(i).
                String[] plants = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    String codes = list.get(i).getDeviceCode();
                    // Keeps only the last six characters of the code. For example, "ABCDEF123456"
                    // shows as "123456". Each code needs at least six characters.
                    String deviceCode = codes.substring(codes.length()-6, codes.length());
                    String statusText = "";
                    // Status "1" gets the online text. Any other value, including null, gets the
                    // offline text.
                    if ("1".equals(list.get(i).getStatus())) {
                        statusText = "(" + deviceCode + ") " + getResources().getString(R.string.online);
                    } else {
                        statusText = "(" + deviceCode + ") " + getResources().getString(R.string.offline);
                    }
                    plants[i] = list.get(i).getNickName() + statusText;
                }
                showDialog(plants,getResources().getString(R.string.sethost));
                break;
        }
    }

    /**
     * Signs the host request: MD5 of "access_token=…&nonce=…&timestamp=…&userCode=…" plus
     * Constants.SIGNMANTISSA, lower-cased. The key order and a fresh nonce and timestamp are part
     * of the signed text.
     */
    private void getHost() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String str = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(str).toLowerCase();
        // The empty deviceCode argument sends no code filter with the host request.
        getallhost(accessToken,nonce,timestamp,userCode,sign,"");
    }


    private void getallhost(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode) {
        // With no connection the request is not sent and a message is shown instead.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, new Callback<HostEntity>() {
                @Override
                public void success(HostEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Replaces the whole host list. Any index picked earlier in the wheel
                            // is checked against the new size only when confirm is pressed.
                            list = responseEntity.getData();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact server message starts a token refresh. Other
                            // refusals are dropped silently.
                            if ("超时了".equals(message)) {
                                String nonce2 = NetWorkUtil.getNonce();
                                String timestamp2 = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh signature covers only refreshToken and userCode plus
                                // the suffix. The new nonce and timestamp are sent but are not
                                // part of the signed text.
                                String str2 = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign2 = new Md5().getMD5ofStr(str2).toLowerCase();
                                refresh(nonce2, timestamp2, sign2, refreshToken, userCode);

                            }
                        }
                    } else {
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


    /**
     * On success it stores both new tokens and then calls getHost, which signs again with the new
     * access token and a fresh nonce and timestamp.
     */
    private void refresh(String nonce2, String timestamp2, String sign2, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce2, timestamp2, sign2, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getHost();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                // A refusal whose message matches this literal sends the user to
                                // LoginActivity and leaves this screen on the back stack.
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

    private void showDialog(String[] plants, String name) {
        View outerView=LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);

        // The wheel is given an offset of 2 rows. The listener below subtracts the same 2.
        wv.setOffset(2);
        wv.setItems(Arrays.asList(plants));
        // The first entry is preselected and indexs is set to 0, so pressing confirm without
        // scrolling picks list.get(0).
        wv.setSeletion(0);

        indexs = 0;
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

                // With the offset of 2 set above, a selectedIndex of 2 maps to list entry 0.
                indexs = (selectedIndex - 2);

            }
        });
        new AlertDialog.Builder(AddDeviceToHomeActivity.this,R.style.buttonDialog)
                .setTitle(name)
                .setView(outerView)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Ignores any index outside 0..list.size()-1, leaving tv_zjdz unchanged.
                        if (indexs >= 0 && indexs < list.size()) {
                            // Shows the full device code, while the wheel labels show only its
                            // last six characters.
                            tv_zjdz.setText(list.get(indexs).getDeviceCode());
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any result other than RESULT_OK, keeps the current icon.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (null != data) {
                        // The "name" extra becomes the icon name sent on commit. setImage only
                        // changes the picture, so a name it does not know still passes the commit
                        // check and shows the default picture.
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
        // Releases the bound views after the activity is torn down.
        ButterKnife.unbind(this);
    }


    /**
     * Floor and room data filled by getroom. Both start empty so that showDialog can test them
     * before the first reply.
     */
    List<RoomEntity.DataEntity.FloorInfoEntity> floorInfo = new ArrayList<>();
    List<RoomEntity.DataEntity.RoomInfoEntity> roomInfo = new ArrayList<>();
    String floorCodes;
    /**
     * Room code chosen in the room dialog and read by commit. It is set to "" when the chosen
     * floor has no rooms, and that blocks commit.
     */
    String roomCodes;

    private void showDialog() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        PickerView floor_pv = (PickerView) view.findViewById(R.id.floor_pv);
        PickerView room_pv = (PickerView) view.findViewById(R.id.room_pv);

        // Opens the dialog only when both lists have entries. Otherwise the tap does nothing.
        if (floorInfo.size() > 0 && roomInfo.size() > 0) {
            List<Dates> floors = new ArrayList<>();
            for (int i = 0; i < floorInfo.size(); i++) {
                String code = floorInfo.get(i).getFloorCode();
                String name = floorInfo.get(i).getFloorName();
                floors.add(new Dates(code, name));
            }
            floor_pv.setData(floors);
            List<Dates> room = new ArrayList<>();
            // At first the room picker lists only the rooms whose floorCode equals the first
            // floor's code, to match the floor preselected below.
            for (int i = 0; i < roomInfo.size(); i++) {
                String floorCode = roomInfo.get(i).getFloorCode();
                if (floorCode.equals(floorInfo.get(0).getFloorCode())) {
                    String code = roomInfo.get(i).getRoomCode();
                    String name = roomInfo.get(i).getRoomName();
                    room.add(new Dates(code, name));
                }
            }

            if (room.size() > 0) {
                room_pv.setVisibility(View.VISIBLE);
                room_pv.setData(room);
                room_pv.setSelected(0);
                // The initial code is taken from the middle entry, not from the selected entry 0.
                // With 5 rooms, index 5/2 = 2 is used. With 1 room, index 0 is used.
                roomCodes = room.get(room.size() / 2).getCode();
                room_pv.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        // The picker's text is stored as a room code. The confirm handler matches
                        // it against getRoomCode.
                        roomCodes = text;
                    }
                });
            } else {
                roomCodes = "";
                room_pv.setVisibility(View.GONE);
            }
            // The floor listener below runs only when the floor changes, so the first floor's room
            // list built above covers the state before any scroll.
            floor_pv.setSelected(0);
            floor_pv.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    // The floor picker's text is compared with each room's floorCode to rebuild
                    // the room list for that floor.
                    floorCodes = text;
                    List<Dates> rooms = new ArrayList<>();
                    for (int i = 0; i < roomInfo.size(); i++) {
                        String floorCode = roomInfo.get(i).getFloorCode();
                        if (floorCode.equals(text)) {
                            String code = roomInfo.get(i).getRoomCode();
                            String name = roomInfo.get(i).getRoomName();
                            rooms.add(new Dates(code, name));
                        }
                    }
                    if (rooms.size() != 0) {
                        room_pv.setVisibility(View.VISIBLE);
                        room_pv.setData(rooms);
                        room_pv.setSelected(0);
                        // As before, the middle room's code is chosen until the user scrolls the
                        // room picker.
                        roomCodes = rooms.get(rooms.size() / 2).getCode();
                        room_pv.setOnSelectListener(new PickerView.onSelectListener() {
                            @Override
                            public void onSelect(String text) {
                                roomCodes = text;
                            }
                        });
                    } else {
                        // A floor with no rooms clears roomCodes and hides the room picker, so
                        // commit reports that no room is set.
                        roomCodes = "";
                        room_pv.setVisibility(View.GONE);
                    }
                }
            });

            new AlertDialog.Builder(context,R.style.buttonDialog)
                    .setTitle(getResources().getString(R.string.sethome))
                    .setView(view)
                    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Looks up the chosen code to show its name. If several rooms share
                            // that code, the last match's name is shown. An empty roomCodes leaves
                            // tv_ssfj unchanged.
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

    /**
     * Signs the room request the same way getHost signs the host request, with its own nonce and
     * timestamp.
     */
    private void getroom() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String str = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(str).toLowerCase();
        getroom(accessToken, nonce, timestamp, userCode, sign);
    }

    private void getroom(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getroom(access_token, nonce, timestamp, userCode, sign, userCode, new Callback<RoomEntity>() {
                @Override
                public void success(RoomEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Reads floors and rooms from the first data element only. Any later
                            // elements are not used.
                            floorInfo = responseEntity.getData().get(0).getFloorInfo();
                            roomInfo = responseEntity.getData().get(0).getRoomInfo();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce2 = NetWorkUtil.getNonce();
                                String timestamp2 = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String str2 = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign2 = new Md5().getMD5ofStr(str2).toLowerCase();
                                // Uses refresh2, whose success path calls getroom, so only the
                                // room request is repeated.
                                refresh2(nonce2, timestamp2, sign2, refreshToken, userCode);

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

    private void refresh2(String nonce2, String timestamp2, String sign2, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce2, timestamp2, sign2, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // Repeats the room request with the access token just saved.
                            getroom();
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

    //添加设备
    private void addDevice(String roomCode, String address, String deviceName, String deviceIcon) {
        // Reads the tokens and signs again on every call, so the retry from refreshs uses the new
        // access token and a fresh nonce and timestamp.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String str = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(str).toLowerCase();
        setDeviceInfo(accessToken, nonce, timestamp, userCode, sign, roomCode, address, deviceName, deviceIcon);

    }

    //添加设备
    private void setDeviceInfo(String access_token, String nonce, String timestamp, String userCode, String sign, String roomCode, String address, String deviceName, String deviceIcon) {
        if (WifiUtil.isConnectivity(context)) {
            // The user can cancel the progress dialog. Cancelling closes only the dialog, and the
            // request itself still runs.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.add));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().setDeviceInfo(access_token, nonce, timestamp, userCode, sign, roomCode, address, oldCode, deviceName, deviceIcon, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Success uses failed1, so pressing OK on the confirmation also
                            // finishes this screen.
                            failed1(getResources().getString(R.string.addsuccess));
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce2 = NetWorkUtil.getNonce();
                                String timestamp2 = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String str2 = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign2 = new Md5().getMD5ofStr(str2).toLowerCase();
                                // Carries the form values through the refresh so that refreshs can
                                // submit them again unchanged.
                                refreshs(nonce2, timestamp2, sign2, refreshToken, userCode, roomCode, address, deviceName, deviceIcon);

                            }
                        }
                        // The progress dialog is dismissed after the reply is handled, including
                        // the refresh case. A retry through addDevice shows its own new dialog.
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a transport failure the dialog is dismissed and the error is shown. The
                    // form stays filled, so the user can press commit again.
                    failed(getResources().getString(R.string.networkanomaly));
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * After a successful refresh it resubmits through addDevice; a refresh request that fails shows
     * the network error message, and other refused refreshes leave the user here with no message.
     */
    private void refreshs(String nonce2, String timestamp2, String sign2, String refreshToken, String userCode, String roomCode, String address, String deviceName, String deviceIcon) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce2, timestamp2, sign2, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            addDevice(roomCode, address, deviceName, deviceIcon);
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
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Creates a new builder each time and keeps it in errbuilder. OK only dismisses the dialog, so
     * the user stays on this screen.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    /**
     * Same as failed, except OK also finishes the activity. It is used for the add-success
     * message.
     */
    private void failed1(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        errbuilder.create().show();
    }


    /**
     * Maps the numeric device type to a picture and a default icon name. Types 6 and 6001 share
     * one picture and name, and so do 8 and 32. Types 98 and 99 share a picture but get different
     * names. For example, type 4 sets the dimmable-light picture and the matching name shown on
     * that line.
     */
    private void setImage1(ImageView imageView, int type) {
        if (1 == type) {
            imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
            icon = "双向灯";
        } else if (4 == type) {
            imageView.setImageResource(R.mipmap.icon_ketiaodeng);
            icon = "调光灯泡";
        } else if (2 == type) {
            imageView.setImageResource(R.mipmap.icon_chunalian);
            icon = "窗帘";
        } else if (6 == type) {
            imageView.setImageResource(R.mipmap.icon_pm25);
            icon = "PM25";
        } else if (type == 99) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
            icon = "红外";
        } else if (type == 98) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
            icon = "WIFI红外";
        } else if(type==8 || type==32){
            imageView.setImageResource(R.mipmap.icon_kzh);
            icon = "控制盒";
        }else if (type == 5) {
            imageView.setImageResource(R.mipmap.icon_suo);
            icon = "智能门锁";
        } else if (type==6001) {
            imageView.setImageResource(R.mipmap.icon_pm25);
            icon = "PM25";
        }else if (type==701) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
            icon = "中央空调";
        } else {
            // An unknown type shows the default picture and leaves icon empty, so commit asks for
            // an image until the user picks one in SetDeviceImageActivity.
            imageView.setImageResource(R.mipmap.icon_weizhi);
            icon = "";
        }
    }

    /**
     * Sets only the picture for a name chosen in the image picker. The name itself was already
     * stored in the icon field by onActivityResult. A name that is not listed here shows the
     * default picture.
     */
    private void setImage(ImageView imageView, String icon) {
        if ("插座".equals(icon)) {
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
        } else if ("红外".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        } else if ("立式空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_guiji);
        } else if ("门锁".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        } else if ("智能门锁".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        } else if ("普通灯泡".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kaiguandeng);
        } else if ("双向灯".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
        } else if ("中央空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
        } else if ("控制盒".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kzh);
        }else if ("PM25".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_pm25);
        } else {
            imageView.setImageResource(R.mipmap.icon_weizhi);
        }
    }

}
