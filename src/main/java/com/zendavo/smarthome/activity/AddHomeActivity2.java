/*
 * Collects one floor name and a list of room names, checks them, and uploads them in one signed
 * updatinfo request. The room EditTexts sit in rooms in the same order as their rows in ll_room;
 * check reads them, commit turns them into JSON and updatinfo sends it. When the server answers
 * with its timeout message, refresh replaces the stored tokens and calls commit again, which signs
 * and sends anew. On success the stored room is cleared and OK on the saved dialog moves on to
 * AddHostActivity2.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * First run after sign-up: the first floor and its rooms. They are uploaded with updatinfo in the
 * form AddHomeActivity uses (floorInfo [{"floorCode":"","floorName":…}], roomInfo
 * [{"roomCode":"","floorName":…,"roomName":…}], empty codes for new ones); then the first host
 * (AddHostActivity2, which goes on to HomeActivity).
 */
public class AddHomeActivity2 extends BaseActivity {

    /**
     * This screen itself, used by the listeners and callbacks below as their Context.
     */
    private AddHomeActivity2 context;
    private TextView tv_commit;
    private EditText et_floor;
    private LinearLayout ll_room;
    private Button bt_add;
    /**
     * Rebuilt for every dialog; only the last one built is kept.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Only the upload shows it; the token refresh runs without one.
     */
    private SweetAlertDialog pDialog;
    /**
     * The room name fields, in the order they are shown.
     */
    private List<EditText> rooms = new ArrayList<EditText>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhome2);
        context = this;
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        et_floor = (EditText) findViewById(R.id.et_floor);
        ll_room = (LinearLayout) findViewById(R.id.ll_room);
        bt_add = (Button) findViewById(R.id.bt_add);
        // Default names as AddHomeActivity gives them: the floor or room string plus its number.
        et_floor.setText(getResources().getString(R.string.floor) + 1);
        // The screen starts with one room row, so an untouched form already passes check.
        addRoom();
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRoom();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    private void addRoom() {
        // Inflated against ll_room with attach false so the row gets ll_room's layout parameters
        // but is added only after its field is registered in rooms.
        final View row = LayoutInflater.from(context).inflate(R.layout.item_addhome2_room, ll_room, false);
        final EditText et_room = (EditText) row.findViewById(R.id.et_room);
        // The default number is one more than the rooms left: with room1 and room2, deleting room1
        // and adding a row gives room2 again, which check reports as a repeated name.
        et_room.setText(getResources().getString(R.string.room) + (rooms.size() + 1));
        // A long press asks before the room is taken off the list.
        et_room.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                errbuilder = new ErrorDialog.Builder(context);
                errbuilder.setTitle(getResources().getString(R.string.delroom));
                errbuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal is by object, so the matching field leaves rooms together with
                        // its row and both keep the same order.
                        rooms.remove(et_room);
                        ll_room.removeView(row);
                        dialog.dismiss();
                    }
                });
                errbuilder.create().show();
                // Returning true consumes the long press so no other long-click handling runs.
                return true;
            }
        });
        rooms.add(et_room);
        ll_room.addView(row);
    }

    /**
     * The checks of AddHomeActivity, in its order: floor name, at least one room, no blank room
     * name, no room name twice.
     */
    private void check() {
        String floorName = et_floor.getText().toString().trim();
        if (TextUtils.isEmpty(floorName)) {
            Toast.makeText(context, getResources().getString(R.string.setfloorname), Toast.LENGTH_SHORT).show();
            return;
        }
        if (rooms.size() == 0) {
            Toast.makeText(context, getResources().getString(R.string.addhome), Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> names = new ArrayList<String>();
        boolean repeat = false;
        // A blank name ends the check at once, while a repeat is only noted: names A, A and an
        // empty one show the blank-name message, not the repeat one.
        for (int i = 0; i < rooms.size(); i++) {
            String name = rooms.get(i).getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, getResources().getString(R.string.homenameeorr), Toast.LENGTH_SHORT).show();
                return;
            }
            if (names.contains(name)) {
                repeat = true;
            }
            names.add(name);
        }
        if (repeat) {
            Toast.makeText(context, getResources().getString(R.string.unrepetitionhomename), Toast.LENGTH_SHORT).show();
            return;
        }
        commit();
    }

    private void commit() {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The sign is the lowercase MD5 of the four request values in this key order followed by
        // Constants.SIGNMANTISSA; the same nonce and timestamp are then sent with it, so they must
        // not be made again before the call.
        String sign = new Md5().getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        // Trimmed here as in check, so the uploaded names are the ones that were checked.
        String floorName = et_floor.getText().toString().trim();
        JSONArray floorInfo = new JSONArray();
        JSONArray roomInfo = new JSONArray();
        try {
            JSONObject floor = new JSONObject();
            // Empty floorCode and roomCode mark the floor and rooms as new; each room names its
            // floor by floorName, which ties them together.
            floor.put("floorCode", "");
            floor.put("floorName", floorName);
            floorInfo.put(floor);
            for (int i = 0; i < rooms.size(); i++) {
                JSONObject room = new JSONObject();
                room.put("roomCode", "");
                room.put("floorName", floorName);
                room.put("roomName", rooms.get(i).getText().toString().trim());
                roomInfo.put(room);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updatinfo(access_token, nonce, timestamp, userCode, sign, floorInfo.toString(), roomInfo.toString());
    }

    private void updatinfo(String access_token, String nonce, String timestamp, String userCode, String sign, String floorInfo, String roomInfo) {
        // Without a connection nothing is sent and only the network error dialog is shown.
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.saves));
            // Back can cancel the progress dialog, but the request keeps running and its callbacks
            // still dismiss it.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().updatinfo(access_token, nonce, timestamp, userCode, sign, floorInfo, roomInfo, new Callback<UpdatInfoEntity>() {

                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    pDialog.dismiss();
                    // A null body counts as a failed save, like an unsuccessful answer with any
                    // message but the timeout one.
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // A room chosen under an earlier account on this phone is not one of
                            // these: HomeActivity starts on the first room of the new home.
                            SharedPreferencesUtils.saveString(context, "roomCode", "");
                            SharedPreferencesUtils.saveString(context, "roomName", "");
                            failed1(getResources().getString(R.string.savesuccess));
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message leads to a token refresh; the home is then
                            // sent again from commit with the new access token.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh sign covers only refreshToken and userCode.
                                String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, userCode);
                            } else {
                                failed(getResources().getString(R.string.savefail));
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.savefail));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.savefail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Stores the new tokens and sends the home again.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        // Without a connection the refresh is not sent and the network error dialog is shown.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        // The new tokens are stored before commit runs, because commit reads the
                        // access token from SharedPreferences rather than from this answer.
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            commit();
                        } else {
                            // Only an invalid refresh token leads to sign-in, by starting
                            // LoginActivity over this screen; any other unsuccessful or null
                            // answer shows nothing.
                            if ("refreshToken令牌失效".equals(responseEntity.getMessage())) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.savefail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * A one-button dialog whose OK only closes it, leaving the form as it was so the user can tap
     * commit again.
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
     * The saved dialog: OK goes on to the first host.
     */
    private void failed1(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This screen is finished after AddHostActivity2 starts, so back from there does
                // not return to the home form.
                dialog.dismiss();
                startActivity(new Intent(context, AddHostActivity2.class));
                finish();
            }
        });
        errbuilder.create().show();
    }
}
