/*
 * Registers a device under the user's account by collecting a nickname, an icon label, a room and
 * a gateway, then sending them to the server. onCreate reads the device type and code from the
 * launching intent, sets a default icon, and starts two independent Retrofit requests that fill
 * the room lists and the gateway list. The pickers opened from onClick read those lists and write
 * roomCodes and tv_zjdz, which the commit branch validates before addDevice posts everything
 * through OkHttp. Each request is signed with an MD5 over token, nonce, timestamp and user code. A
 * fixed timeout message from the server triggers a token refresh followed by the same request.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.classification.Dates;
import com.zendavo.smarthome.entity.HostEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.RoomEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.CustomProgress;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.PickerView;
import com.zendavo.smarthome.view.WheelView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 用于添加设备到家
 */
public class AddDeviceToHomeActivity3 extends BaseActivity {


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
     * Holds this activity so anonymous callbacks and dialogs can pass it as a Context.
     */
    private AddDeviceToHomeActivity3 context;
    private ErrorDialog.Builder errbuilder;
    /**
     * Numeric device type parsed from the intent; setImage1 reads it to pick the default drawable
     * and icon label.
     */
    private int type;
    /**
     * Device code from the intent, sent as the deviceNum query value when adding.
     */
    private String deviceNum;
    /**
     * Gateways returned by getallhost. It stays null until that request succeeds, which is why the
     * gateway branch of onClick checks it before building labels.
     */
    private List<HostEntity.DataEntity> list;
    private Dialog pDialog;
    /**
     * Position in list chosen in the gateway wheel. It is -1 until the wheel first opens, and is
     * reset to 0 each time it opens.
     */
    private int indexs = -1;

    /**
     * The icon extra must hold a decimal integer, because Integer.parseInt throws on null or other
     * text. The room and gateway requests run asynchronously and independently, so the user may
     * open a picker before its list has arrived.
     */
    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevicetohome);
        ButterKnife.bind(this);
        context = this;
        Intent intent = getIntent();
        //---------------------------拿到传过来需要添加的 设备code系列号
        String icon = intent.getStringExtra("icon");
        type = Integer.parseInt(icon);
        deviceNum = intent.getStringExtra("deviceCode");
        // Sets both the preview drawable and the icon label. A recognised type therefore lets the
        // user commit without visiting the image picker.
        setImage1(iv_icon, type);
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
                // hostCode comes from tv_zjdz. The gateway dialog fills it with the full device
                // code of the chosen gateway, not the label shown in the wheel.
                String nikeName = et_name.getText().toString().trim();
                hostCode = tv_zjdz.getText().toString().trim();
                // Checks run in a fixed order and stop at the first gap: name, room, gateway,
                // icon. For example, a typed name with no room selected shows the sethome message
                // even if no gateway is chosen either.
                if (TextUtils.isEmpty(nikeName)) {
                    failed(getResources().getString(R.string.setdevicename));
                } else if (TextUtils.isEmpty(roomCodes)) {
                    failed(getResources().getString(R.string.sethome));

                } else if (TextUtils.isEmpty(hostCode)) {
                    failed(getResources().getString(R.string.sethost));
                } else if (TextUtils.isEmpty(icon)) {
                    failed(getResources().getString(R.string.setimage));
                } else {
                    addDevice(roomCodes, deviceNum, hostCode, nikeName, icon);
                }
                break;
            case R.id.rl_sbtb:
                // Request code 0 is the one onActivityResult matches when reading back the chosen
                // image name.
                Intent intent = new Intent(context, SetDeviceImageActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_ssfj:
                showDialog();
                break;
            case R.id.rl_zjdz:
                // 网关列表尚未加载或为空
                if (list == null || list.isEmpty()) {
                    break;
                }

                // Builds one label per gateway: nickname, then the last six characters of its
                // device code in brackets, then the online text when status is the string 1 and
                // the offline text otherwise. A gateway named Hall with code ending 12AB34 and
                // status 1 gives Hall(12AB34) followed by the online text.
                final String[] plants = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    String codes = list.get(i).getDeviceCode();
                    String deviceCode = codes.substring(codes.length() - 6, codes.length());
                    String statusText = "(" + deviceCode + ") " + ("1".equals(list.get(i).getStatus()) ? getResources().getString(R.string.online) : getResources().getString(R.string.offline));
                    plants[i] = list.get(i).getNickName() + statusText;
                }
                showDialog(plants, getResources().getString(R.string.sethost));

                break;
        }


    }

    /**
     * Reads the stored access token and user code, signs them with a fresh nonce and timestamp,
     * and starts the gateway query. refresh calls this again after saving new tokens, so every
     * attempt is signed with current values.
     */
    private void getHost() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        // The four parameters are joined in this fixed order and followed by
        // Constants.SIGNMANTISSA. The lowercased MD5 of that string is sent as sign, so changing
        // the order or the casing changes the signature.
        String signature = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(signature).toLowerCase();

        getallhost(accessToken, nonce, timestamp, userCode, sign, "");

    }

    /**
     * 获取该账号下所有的网关
     */
    private void getallhost(String access_token, String nonce, String timestamp
            , String userCode, String sign, String deviceCode) {
        // Without connectivity, only the networksuck dialog is shown and list keeps its previous
        // value.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, new retrofit.Callback<HostEntity>() {
                @Override
                public void success(HostEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        // A successful reply replaces list as a whole; the gateway dialog later
                        // reads it by index.
                        if (responseEntity.isSuccess()) {
                            list = responseEntity.getData();
                        } else {
                            String message = responseEntity.getMessage();

                            // Only this exact server message starts a token refresh. Any other
                            // failure message is dropped without feedback to the user.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");


                                // The refresh signature covers only refreshToken and userCode plus
                                // the same suffix, unlike the request signature above.
                                String signature = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(signature).toLowerCase();
                                // refresh saves the new tokens and calls getHost again, so the
                                // gateway query repeats once for each timeout reply.
                                refresh(nonce, timestamp, sign, refreshToken, userCode);
                            }
                        }
                    } else
                        failed(getResources().getString(R.string.networkanomaly));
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
     * Exchanges the stored refresh token for a new access and refresh token pair. On success, both
     * are saved before getHost re-signs and repeats the gateway query. When the message matches
     * the fixed refreshToken text, the login screen is started. Transport failures are ignored.
     */
    private void refresh(final String nonce, final String timestamp
            , final String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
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
     * Shows the gateway labels in a WheelView and, on confirm, writes the device code of list at
     * indexs into tv_zjdz. indexs is set to 0 on opening, so confirming without scrolling picks
     * the first gateway.
     */
    private void showDialog(final String plants[], String s) {
        View wheelView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        WheelView wv_choice = (WheelView) wheelView.findViewById(R.id.wheel_view_wv);
        wv_choice.setOffset(2);
        wv_choice.setItems(Arrays.asList(plants));
        wv_choice.setSeletion(0);
        indexs = 0;
        wv_choice.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The index reported by the wheel is shifted down by 2, the same amount passed to
                // setOffset, before it is used as a position in list. For example, a report of 4
                // selects list entry 2.
                indexs = selectedIndex - 2;
            }
        });
        new AlertDialog.Builder(this, R.style.buttonDialog)
                .setTitle(s)
                .setView(wheelView)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Writes the full device code rather than the label, because the commit
                        // branch reads tv_zjdz as hostCode.
                        tv_zjdz.setText(list.get(indexs).getDeviceCode());
                    }
                })
                .show();
    }

    /**
     * 拿到选择图片的Activity返回的数据后对设置的图片进行处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves icon and the preview unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        // The returned name replaces whatever label setImage1 set. setImage maps
                        // it to a drawable and falls back to the unknown icon for labels it does
                        // not list.
                        icon = data.getStringExtra("name");//name表示具体的图片名字
                        setImage(iv_icon, icon);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the ViewBinder's unbind.
        ButterKnife.unbind(this);
    }

    /**
     * Code of the room chosen in the room picker. An empty value blocks commit with the sethome
     * message.
     */
    String roomCodes;
    /**
     * Set by the floor picker to the selected floor's code.
     */
    String floorCodes;
    private String hostCode;
    /**
     * Icon label sent as ico. It is set from the device type in setImage1 or from the image picker
     * result; an empty value makes commit refuse with the setimage message.
     */
    private String icon;
    /**
     * Builds a two-level floor and room picker from floorInfo and roomInfo. It opens only when
     * both lists are non-empty; otherwise the click does nothing. The room list starts with the
     * first floor's rooms and is rebuilt whenever another floor is selected.
     */
    private void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        final PickerView floor_pv = (PickerView) view.findViewById(R.id.floor_pv);
        final PickerView room_pv = (PickerView) view.findViewById(R.id.room_pv);
       if (floorInfo.size()>0&&roomInfo.size()>0) {
           // Each Dates pairs a code with a name. The select listeners below treat the text they
           // receive as a code, both when matching floors and when storing roomCodes.
           final List<Dates> floors = new ArrayList<>();
           for (int i = 0; i < floorInfo.size(); i++) {
               String code = floorInfo.get(i).getFloorCode();
               String name = floorInfo.get(i).getFloorName();
               floors.add(new Dates(code, name));
           }
           floor_pv.setData(floors);
           final List<Dates> room = new ArrayList<>();
           for (int i = 0; i < roomInfo.size(); i++) {
               String floorCode = roomInfo.get(i).getFloorCode();
               // Keeps only rooms on the first floor, because floor_pv starts at index 0.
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
               // roomCodes starts as the middle entry of the list, for example the one at index 2
               // when there are five rooms. It changes only when the user moves the room picker.
               roomCodes = room.get(room.size() / 2).getCode();
               room_pv.setOnSelectListener(new PickerView.onSelectListener() {
                   @Override
                   public void onSelect(String text) {
                       roomCodes = text;

                   }
               });
           } else {
               // When the floor has no rooms, the room picker is hidden and roomCodes is cleared,
               // so commit reports the missing room.
               roomCodes = "";
               room_pv.setVisibility(View.GONE);
           }

           floor_pv.setSelected(0);
           // Picking a floor rebuilds the room list by the same rules as the initial fill and
           // installs a fresh room listener.
           floor_pv.setOnSelectListener(new PickerView.onSelectListener() {
               @Override
               public void onSelect(String text) {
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
                       roomCodes = rooms.get(rooms.size() / 2).getCode();
                       room_pv.setOnSelectListener(new PickerView.onSelectListener() {
                           @Override
                           public void onSelect(String text) {
                               roomCodes = text;

                           }
                       });
                   } else {
                       roomCodes = "";
                       room_pv.setVisibility(View.GONE);
                   }

               }
           });


           new AlertDialog.Builder(context, R.style.buttonDialog)
                   .setTitle(getResources().getString(R.string.sethome))
                   .setView(view)
                   .setPositiveButton(getResources().getString(R.string.confirm),
                           new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog,
                                                   int which) {
                                   // Looks up the name for roomCodes in roomInfo and shows it in
                                   // tv_ssfj; if no room matches, the text is left as it was.
                                   // roomCodes keeps any value set by the listeners even if the
                                   // dialog is dismissed without confirming.
                                   if (!TextUtils.isEmpty(roomCodes)) {
                                       for (int i = 0; i < roomInfo.size(); i++) {
                                           String roomCode = roomInfo.get(i).getRoomCode();

                                           if (roomCodes.equals(roomCode)) {
                                               String roomName = roomInfo.get(i).getRoomName();
                                               tv_ssfj.setText(roomName);

                                           }
                                       }
                                   }
                               }

                           }).show();
       }
    }

    /**
     * Floors and rooms of the first entry in the room reply. They stay empty until getroom
     * succeeds, which keeps showDialog from opening.
     */
    List<RoomEntity.DataEntity.FloorInfoEntity> floorInfo = new ArrayList<>();
    List<RoomEntity.DataEntity.RoomInfoEntity> roomInfo = new ArrayList<>();

    /**
     * Signs the stored credentials the same way getHost does and starts the room query. refresh2
     * calls it again after a token refresh.
     */
    private void getroom() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String signature = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(signature).toLowerCase();

        getroom(accessToken, nonce, timestamp, userCode, sign);

    }

    /**
     * 获取房间数据
     */
    private void getroom(String access_token, String nonce, String timestamp, String userCode, String sign) {
        // Without connectivity, only the networksuck dialog is shown. Transport failures and null
        // replies are ignored, so the room lists simply stay empty.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getroom(access_token, nonce, timestamp, userCode, sign, userCode, new retrofit.Callback<RoomEntity>() {
                @Override
                public void success(RoomEntity responseEntity, Response response) {

                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Only the first element of data is read; floors and rooms in any
                            // further entries are not used.
                            floorInfo = responseEntity.getData().get(0).getFloorInfo();
                            roomInfo = responseEntity.getData().get(0).getRoomInfo();

                        } else {
                            String message = responseEntity.getMessage();

                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");


                                String signature = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(signature).toLowerCase();
                                // After saving the new tokens, refresh2 repeats getroom rather
                                // than getHost.
                                refresh2(nonce, timestamp, sign, refreshToken, userCode);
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
     * Same token exchange as refresh, except that success re-runs getroom.
     */
    private void refresh2(final String nonce, final String timestamp
            , final String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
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

    /**
     * 添加设备
     */

    private void addDevice(String roomCode, String deviceCodes, String hostCodes, String nikeName, String icon) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String signature = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(signature).toLowerCase();

        setDeviceInfo(accessToken, nonce, timestamp, userCode, sign, roomCodes, deviceCodes, hostCodes, nikeName, icon);
    }

    /**
     * 添加设备到网关和房间
     */
    private void setDeviceInfo(final String access_token, final String nonce, final String timestamp
            , final String userCode, String sign, String roomCode, String deviceNum, String hostCode, String nikeName, String icon) {
        // Sends the add request with OkHttp instead of the Retrofit api. The device fields go in
        // the URL query, and the credentials and sign go in headers. A progress dialog covers the
        // call; success closes the screen, and the timeout message triggers refreshs, which
        // repeats the add with new tokens.
        if (WifiUtil.isConnectivity(context)) {
            pDialog = CustomProgress.show(context, getResources().getString(R.string.add), false, null);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            // Each value is URL-encoded, so a nickname containing spaces or & stays one query
            // value. The icon label is sent under the ico key.
            String url = Constants.getServer() + "/device/v1.0/classifyAC.action?hostCode="
                    + encodeQuery(hostCode) + "&deviceNum=" + encodeQuery(deviceNum) + "&roomCode=" + encodeQuery(roomCode) + "&ico="
                    + encodeQuery(icon) + "&nickName=" + encodeQuery(nikeName);
            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access_token", access_token)
                    .addHeader("nonce", nonce)
                    .addHeader("timestamp", timestamp)
                    .addHeader("userCode", userCode)
                    .addHeader("sign", sign)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Transport errors only close the progress dialog; nothing is shown to the
                    // user.
                    pDialog.dismiss();
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    pDialog.dismiss();
                    // The body is read as a string, and an empty body is ignored. A body missing
                    // the success or message key raises JSONException, which is only printed.
                    String string = response.body().string().toString();
                    System.err.println(string);
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            JSONObject object = new JSONObject(string);
                            boolean success = object.getBoolean("success");
                            String message = object.getString("message");
                            if (success) {
                                finish();
                            } else {
                                if ("超时了".equals(message)) {
                                    String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                    String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                    // Builds a fresh nonce, timestamp and refresh signature
                                    // inline, in the same format as in getallhost, and passes the
                                    // add fields along for the retry.
                                    refreshs(NetWorkUtil.getNonce(), NetWorkUtil.getTimestamp(), new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase(), refreshToken, code, roomCode, deviceNum, hostCode, nikeName, icon);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
            // pDialog is assigned only after connectivity is confirmed, so on this path it is
            // either null or left over from an earlier attempt.
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * URL-encodes a query value as UTF-8. String.valueOf turns null into the text null instead of
     * throwing. UTF-8 is always available in Java, so the checked exception is rethrown unchecked.
     */
    private static String encodeQuery(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Token exchange like refresh, but it carries the add fields along and on success calls
     * addDevice to retry the add.
     */
    private void refreshs(final String nonce, final String timestamp
            , final String sign, String refreshToken, String userCode, final String roomCode
            , final String deviceNum, final String hostCode, final String nikeName, final String icon) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            addDevice(roomCodes, deviceNum, hostCode, nikeName, icon);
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
     * Shows err as the title of an ErrorDialog with one OK button that only dismisses it.
     * errbuilder is replaced on every call.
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
     * Ignores err and always shows the addsuccess text; pressing OK also finishes the activity.
     */
    private void failed1(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(getResources().getString(R.string.addsuccess));
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        errbuilder.create().show();
    }

    /**
     * Maps the numeric type to a preview drawable and to the icon label sent with the add request.
     * Some types share results: 8 and 32 give the same label, 6 and 6001 both give PM25, and 98
     * and 99 share a drawable but differ in label. Any unlisted type shows the unknown drawable
     * and sets icon to empty, so commit asks for an image until one is picked.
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
        } else if (type == 8 || type == 32) {
            imageView.setImageResource(R.mipmap.icon_kzh);
            icon = "控制盒";
        } else if (type == 5) {
            imageView.setImageResource(R.mipmap.icon_suo);
            icon = "智能门锁";
        } else if (type == 6001) {
            imageView.setImageResource(R.mipmap.icon_pm25);
            icon = "PM25";
        } else if (type == 701) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
            icon = "中央空调";
        }else {
            imageView.setImageResource(R.mipmap.icon_weizhi);
            icon = "";
        }

    }


    /**
     * Only maps a label to a drawable and leaves icon untouched, unlike setImage1. Labels are
     * compared exactly, several labels share a drawable, and any label not listed here, including
     * null, falls to the unknown drawable.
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
        } else if ("PM25".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_pm25);
        } else {
            imageView.setImageResource(R.mipmap.icon_weizhi);
        }

    }
}
