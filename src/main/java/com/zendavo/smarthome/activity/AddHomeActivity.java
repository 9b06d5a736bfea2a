/*
 * Lets the user edit a home's layout of floors and rooms and save it to the server. On creation
 * the activity loads the current layout into list, the shared model behind MyAdapter. Each floor
 * row nests a ChildeAdapter over that floor's rooms, and text watchers write edits straight back
 * into list. The commit button validates the names, builds floorInfo and roomInfo JSON arrays from
 * list and posts them signed with the stored access token. Long presses delete a floor or a room,
 * and each server call that gets the timeout message refreshes the token pair and then repeats
 * itself.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.RoomEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.model.Equipment;
import com.zendavo.smarthome.model.Floor;
import com.zendavo.smarthome.model.Home;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.tablemanager.Connector;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The four bound view fields are filled by the generated ViewBinder during ButterKnife.bind in
 * onCreate and set back to null in onDestroy, so they are usable only between those two calls.
 */
public class AddHomeActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.lv_floor)
    SwipeMenuListView lv_floor;
    @Bind(R.id.bt_add)
    Button bt_add;
    /**
     * Holds the activity itself so the anonymous callbacks and inner adapters can pass it wherever
     * a Context is needed.
     */
    private AddHomeActivity context;
    /**
     * Replaced by every failed and failed1 overload, so it only ever refers to the builder of the
     * most recent dialog.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Shared by the save and both delete calls. Each call creates a new dialog here, so a callback
     * dismisses whichever progress dialog was created last.
     */
    private SweetAlertDialog pDialog;
    private MyAdapter adapter;
    /**
     * One Information per floor row, in display order. MyAdapter positions index straight into it,
     * and ChildeAdapter's count field is an index into it as well. Loads, edits, deletes and
     * commits all read or change this one list.
     */
    private List<Information> list = new ArrayList<>();

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhome);
        // Binding has to come before init, which sets an adapter on lv_floor and would fail on a
        // null field.
        ButterKnife.bind(this);
        context = this;
        init();
    }

    private void init() {

        // The adapter is attached before the asynchronous load starts, so the getroom callback has
        // an adapter to notify when the floors arrive.
        adapter = new MyAdapter();
        lv_floor.setAdapter(adapter);
        getroom();

    }

    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.bt_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                if (list.size() == 0) {
                    Toast.makeText(context, getResources().getString(R.string.addfloor), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The checks run in this order, and each one stops at its first failure with a
                // toast or dialog: no floors, an empty floor name, duplicate floor names, no rooms
                // anywhere, an empty room name, and finally duplicate room names inside one floor.
                boolean wasNull = wasNull();
                if (wasNull) {
                    Toast.makeText(context, getResources().getString(R.string.setfloorname), Toast.LENGTH_SHORT).show();
                    return;
                }

                boolean nameList = hasRepeat();
                if (nameList) {
                    failed(getResources().getString(R.string.floornameeorr));
                    return;
                }

                // All floors' rooms are gathered only to require at least one room in the whole
                // home. A floor without rooms is allowed as long as some other floor has one.
                List<Information.Room> mylists = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    List<Information.Room> mylist = list.get(i).getFoolrs();
                    mylists.addAll(mylist);
                }
                if (mylists.size() == 0) {
                    Toast.makeText(context, getResources().getString(R.string.addhome), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Duplicates are checked per floor, so two floors may each hold a room with the
                // same name. Example: 1F with rooms A and B, and 2F with room A, passes this
                // check.
                List<Boolean> hasList = new ArrayList<Boolean>();
                for (int i = 0; i < list.size(); i++) {
                    List<Information.Room> homeList = list.get(i).getFoolrs();
                    boolean has = hasRepeat2(homeList);
                    hasList.add(has);
                }
                // The empty-room-name result is reported before the duplicate result, even though
                // both were computed first.
                boolean wasNull2 = wasNull2();
                if (wasNull2) {
                    Toast.makeText(context, getResources().getString(R.string.homenameeorr), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (hasList.contains(true)) {
                    Toast.makeText(context, getResources().getString(R.string.unrepetitionhomename), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached only with at least one floor and at least one room. commit's array
                // building relies on this, because an empty list would produce an empty floorInfo.
                commit();

                break;

            case R.id.bt_add:

                // A new floor has an empty name, an empty code and no rooms. The empty name makes
                // MyAdapter fill in a numbered default when the row is drawn. The empty code marks
                // the floor as unsaved, so deleting it skips the server.
                list.add(new Information("", "", false, new ArrayList<Information.Room>()));
                adapter.notifyDataSetChanged();

                break;
        }
    }

    /**
     * Returns true for the first floor name that is null or empty. Names are not trimmed here, so
     * a name made only of spaces passes.
     */
    private boolean wasNull() {
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getFloorName();
            if (TextUtils.isEmpty(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens the rooms of every floor and returns true at the first null or empty room name.
     * With no rooms at all it returns false.
     */
    private boolean wasNull2() {
        List<Information.Room> myList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<Information.Room> mylist = list.get(i).getFoolrs();
            myList.addAll(mylist);
        }
        for (int j = 0; j < myList.size(); j++) {
            String homename = myList.get(j).getRoomName();
            if (TextUtils.isEmpty(homename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the distinct floor names by exact string equality, and a shorter distinct list means
     * a repeat. Example: the names 1F, 2F, 1F give three entries but only two distinct names, so 3
     * > 2 and it returns true. Case and surrounding spaces count, so "1F" and "1F " are different
     * names.
     */
    private boolean hasRepeat() {
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getFloorName();
            if (!nameList.contains(name)) {
                nameList.add(name);
            }
        }
        if (list.size() > nameList.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same counting as hasRepeat, applied to the room names of one floor. An empty list
     * gives 0 > 0, which is false.
     */
    private boolean hasRepeat2(List<Information.Room> homeList) {
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < homeList.size(); i++) {
            String name = homeList.get(i).getRoomName();
            if (!nameList.contains(name)) {
                nameList.add(name);
            }
        }
        if (homeList.size() > nameList.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the whole save request from the stored credentials and the current contents of list.
     * The refresh path calls it again to rebuild the request from scratch.
     */
    private void commit() {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The signature is the lowercase MD5 of the four parameters, joined as a query string in
        // this fixed order, with Constants.SIGNMANTISSA appended. The same nonce and timestamp are
        // sent along with it so the server can recompute the signature.
        String sign = new Md5().getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        // floorInfo and roomInfo are sent as JSON arrays built by hand
        StringBuffer sb = null;
        StringBuffer stringBuffer = new StringBuffer();
        // Each floor becomes an object with floorCode and floorName. The first floor opens the
        // array and the last one closes it. Example with three floors: i=0 appends "[{..},", i=1
        // appends "{..},", and i=2 appends "{..}]". A single floor takes its own branch and gives
        // "[{..}]", because it is both first and last.
        for (int i = 0; i < list.size(); i++) {
            Information information = list.get(i);
            // Quotes and backslashes are escaped so that a name such as say "hi" stays inside its
            // JSON string. A null name or code comes back null and is concatenated as the text
            // null.
            String floorName = escapeJson(information.getFloorName());
            String floorCode = escapeJson(information.getFloorCode());
            if (list.size() == 1) {
                stringBuffer.append("[{" + "\"floorCode\":" + "\"" + floorCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "}]");
            } else {
                if (i == 0) {
                    stringBuffer.append("[{" + "\"floorCode\":" + "\"" + floorCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "}" + ",");
                } else if (i == list.size() - 1) {
                    stringBuffer.append("{" + "\"floorCode\":" + "\"" + floorCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "}]");
                } else {
                    stringBuffer.append("{" + "\"floorCode\":" + "\"" + floorCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "}" + ",");
                }
            }
        }
        String floorInfo = stringBuffer.toString();


        // The same buffer approach is used for the rooms, which all go into one flat array no
        // matter which floor they belong to.
        sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // Works on escaped copies, so the names kept in list, which the rows show and the
            // later save steps read, stay unescaped.
            List<Information.Room> lists = escapedRooms(list.get(i).getFoolrs());
            // With only one floor its rooms are joined by commas inside brackets. A floor without
            // rooms would give "[]", but onClick has already required at least one room.
            if (list.size() == 1) {
                sb.append("[");
                for (int j = 0; j < lists.size(); j++) {
                    if (j == lists.size() - 1) {
                        Information.Room room = lists.get(j);
                        String floorName = room.getFloorName();
                        String roomName = room.getRoomName();
                        String roomCode = room.getRoomCode();
                        sb.append("{" + "\"roomCode\":" + "\"" + roomCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "," + "\"roomName\":" + "\"" + roomName + "\"" + "}");
                    } else {
                        Information.Room room = lists.get(j);
                        String floorName = room.getFloorName();
                        String roomName = room.getRoomName();
                        String roomCode = room.getRoomCode();
                        sb.append("{" + "\"roomCode\":" + "\"" + roomCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "," + "\"roomName\":" + "\"" + roomName + "\"" + "}" + ",");

                    }
                }
                sb.append("]");
            } else {
                // The first of several floors opens the array and ends every room with a comma,
                // its last room included, because rooms of later floors follow. Example with
                // floors A {r1} and B {r2, r3}: this branch gives "[{r1},", the last floor adds
                // "{r2},{r3}" and then "]", which produces "[{r1},{r2},{r3}]".
                if (i == 0) {
                    sb.append("[");
                    for (int j = 0; j < lists.size(); j++) {
                        if (j == lists.size() - 1) {
                            Information.Room room = lists.get(j);
                            String floorName = room.getFloorName();
                            String roomName = room.getRoomName();
                            String roomCode = room.getRoomCode();
                            sb.append("{" + "\"roomCode\":" + "\"" + roomCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "," + "\"roomName\":" + "\"" + roomName + "\"" + "}" + ",");
                        } else {
                            Information.Room room = lists.get(j);
                            String floorName = room.getFloorName();
                            String roomName = room.getRoomName();
                            String roomCode = room.getRoomCode();
                            sb.append("{" + "\"roomCode\":" + "\"" + roomCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "," + "\"roomName\":" + "\"" + roomName + "\"" + "}" + ",");
                        }
                    }
                } else if (i == list.size() - 1) {
                    for (int j = 0; j < lists.size(); j++) {
                        if (j == lists.size() - 1) {
                            Information.Room room = lists.get(j);
                            String floorName = room.getFloorName();
                            String roomName = room.getRoomName();
                            String roomCode = room.getRoomCode();
                            sb.append("{" + "\"roomCode\":" + "\"" + roomCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "," + "\"roomName\":" + "\"" + roomName + "\"" + "}");
                        } else {
                            Information.Room room = lists.get(j);
                            String floorName = room.getFloorName();
                            String roomName = room.getRoomName();
                            String roomCode = room.getRoomCode();
                            sb.append("{" + "\"roomCode\":" + "\"" + roomCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "," + "\"roomName\":" + "\"" + roomName + "\"" + "}" + ",");

                        }
                    }
                    // A last floor without rooms leaves the comma of the room before it.
                    if (sb.charAt(sb.length() - 1) == ',') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sb.append("]");

                } else {
                    // Middle floors also end every room with a comma, so the next floor can
                    // continue the array. An empty middle floor appends nothing.
                    for (int j = 0; j < lists.size(); j++) {
                        if (j == lists.size() - 1) {
                            Information.Room room = lists.get(j);
                            String floorName = room.getFloorName();
                            String roomName = room.getRoomName();
                            String roomCode = room.getRoomCode();
                            sb.append("{" + "\"roomCode\":" + "\"" + roomCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "," + "\"roomName\":" + "\"" + roomName + "\"" + "}" + ",");
                        } else {
                            Information.Room room = lists.get(j);
                            String floorName = room.getFloorName();
                            String roomName = room.getRoomName();
                            String roomCode = room.getRoomCode();
                            sb.append("{" + "\"roomCode\":" + "\"" + roomCode + "\"" + "," + "\"floorName\":" + "\"" + floorName + "\"" + "," + "\"roomName\":" + "\"" + roomName + "\"" + "}" + ",");
                        }
                    }
                }
            }

        }

        String roomInfo = sb.toString();

        // The request is sent with the very nonce, timestamp and user code that went into the
        // signature.
        updatinfo(access_token, nonce, timestamp, userCode, sign, floorInfo, roomInfo);

    }

    /**
     * Backslashes are replaced before quotes, so the backslashes added in front of quotes are not
     * doubled a second time. Example: a\b becomes a\\b, and "x" becomes \"x\". Newlines and other
     * control characters are passed through unchanged.
     */
    private String escapeJson(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Returns new Room objects that hold escaped values and leaves the originals in list
     * untouched. The empty Information exists only to provide the outer instance that the inner
     * Room class needs.
     */
    private List<Information.Room> escapedRooms(List<Information.Room> rooms) {
        List<Information.Room> copies = new ArrayList<>();
        for (Information.Room room : rooms) {
            copies.add(new Information().new Room(escapeJson(room.getFloorName()), escapeJson(room.getRoomCode()), escapeJson(room.getRoomName())));
        }
        return copies;
    }

    /**
     * Shows a progress dialog and posts the save. On success the activity closes once the user
     * confirms. On the timeout message the token is refreshed and commit runs again. Every other
     * outcome shows the save failure dialog.
     */
    private void updatinfo(String access_token, String nonce, String timestamp, String userCode, String sign, String floorInfo, String roomInfo) {
        // Without connectivity no progress dialog is created, and only the network error dialog
        // appears.
        if (WifiUtil.isConnectivity(AddHomeActivity.this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.saves));
            // The dialog is cancelable, so the user can close it while the request keeps running.
            // The callback still dismisses it afterwards.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().updatinfo(access_token, nonce, timestamp, userCode, sign, floorInfo, roomInfo, new Callback<UpdatInfoEntity>() {

                // Retrofit delivers this callback on the main thread, which is why it can show
                // dialogs and read list directly.
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response2) {
                    // A null entity counts as a failure and shows the same save failure dialog as
                    // a network error.
                    if (responseEntity != null) {
                        System.out.println(response2.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // failed1's OK button finishes the activity, so the user leaves the
                            // screen only after acknowledging that the save succeeded.
                            failed1(getResources().getString(R.string.savesuccess));
                            Connector.getDatabase();

                            Home home = new Home();

                            home.setUserCode(SharedPreferencesUtils.getString(context, "usercode", ""));
                            home.setDataVersion(1);
                            for (int i = 0; i < list.size(); i++) {

                                Information info = list.get(i);
                                List<Information.Room> foolrs = info.getFoolrs();
                                Floor floor = new Floor();
                                floor.setFloorName(info.getFloorName());
                                floor.setFloorCode(info.getFloorCode());
                                for (int j = 0; j < foolrs.size(); j++) {
                                    Information.Room roomInfo = foolrs.get(j);
                                    Equipment equipment = new Equipment();
                                    equipment.setFloorName(roomInfo.getFloorName());
                                    equipment.setRoomCode(roomInfo.getRoomCode());
                                    equipment.setRoomName(roomInfo.getRoomName());
                                }
                            }

                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact server message triggers a token refresh. Any other
                            // failure message shows the save failure dialog. After the refresh,
                            // the five-argument refresh calls commit again, which rebuilds and
                            // re-signs the whole request from the current list.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, userCode);
                            } else {
                                failed(getResources().getString(R.string.savefail));
                            }
                        }
                        // Dismissed after a refresh request may already have started. The refresh
                        // itself shows no progress dialog.
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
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
     * All three refresh overloads store the new token pair and then repeat the action that hit the
     * timeout. This one repeats the commit, the one with position repeats a floor delete, and the
     * one with position and count repeats a room delete. A network failure of the refresh call
     * shows the save failure dialog for the commit and is ignored for the deletes.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(AddHomeActivity.this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {

                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            // commit needs at least one floor, so the list is checked again before
                            // the save is repeated.
                            if (list.size() == 0) {
                                Toast.makeText(context, getResources().getString(R.string.floorunnull), Toast.LENGTH_SHORT).show();
                            } else {
                                commit();
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            // The login screen opens on this exact message. This activity is not
                            // finished, so it stays on the back stack. Any other failure message
                            // is ignored.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only the commit retry reports a failed refresh call. The two delete variants
                    // below leave it silent.
                    failed(getResources().getString(R.string.savefail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final int position) {
        if (WifiUtil.isConnectivity(AddHomeActivity.this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {

                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            // position is the index captured before the refresh started.
                            // setDeletefloor reads the floor code at that index again and signs a
                            // fresh request with the new token.
                            setDeletefloor(position);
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

    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final int position, final int count) {
        if (WifiUtil.isConnectivity(AddHomeActivity.this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {

                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            // The argument order flips here: setDeleteroom takes the floor index
                            // first and then the room index.
                            setDeleteroom(count,position);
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
     * Shows a one-button dialog titled with err, and its OK button only closes the dialog. The
     * two- and three-argument overloads of the same name are delete confirmations instead.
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
     * Same dialog as failed, but OK also finishes the activity. The only caller is the successful
     * save.
     */
    private void failed1(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        errbuilder.create().show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the normal teardown.
        ButterKnife.unbind(this);
    }

    /**
     * Model of one floor row: its name, its server code (empty for floors not yet saved), whether
     * its room list is expanded, and its rooms. MyAdapter replaces entries with new instances on
     * every edit, but it passes the same rooms list along, so the reference held by the floor's
     * ChildeAdapter stays valid.
     */
    class Information {
        private String floorName;
        private String floorCode;
        /**
         * The expand flag. MyAdapter ignores it when drawing position 0 but still toggles it
         * there.
         */
        private boolean show;
        /**
         * This floor's rooms. The same list object is handed to the floor's ChildeAdapter and
         * changed through it.
         */
        private List<Room> foolrs;

        public Information() {
        }

        public Information(String floorName, String floorCode, boolean show, List<Room> foolrs) {
            this.floorName = floorName;
            this.floorCode = floorCode;
            this.show = show;
            this.foolrs = foolrs;
        }

        public String getFloorName() {
            return floorName;
        }

        public void setFloorName(String floorName) {
            this.floorName = floorName;
        }

        public String getFloorCode() {
            return floorCode;
        }

        public void setFloorCode(String floorCode) {
            this.floorCode = floorCode;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public List<Room> getFoolrs() {
            return foolrs;
        }

        public void setFoolrs(List<Room> foolrs) {
            this.foolrs = foolrs;
        }


        /**
         * One room. Its floorName is copied from the owning floor when the room is created,
         * and again whenever the floor is renamed.
         */
        class Room {
            private String floorName;
            private String roomCode;
            private String roomName;

            public Room() {
            }

            public Room(String floorName, String roomCode, String roomName) {
                this.floorName = floorName;
                this.roomCode = roomCode;
                this.roomName = roomName;
            }

            public String getFloorName() {
                return floorName;
            }

            public void setFloorName(String floorName) {
                this.floorName = floorName;
            }

            public String getRoomCode() {
                return roomCode;
            }

            public void setRoomCode(String roomCode) {
                this.roomCode = roomCode;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }
        }
    }

    /**
     * Lists one floor's rooms followed by a trailing row that adds a room. The count field is not
     * a size: it is the floor's index in list, used to reach the owning Information and to address
     * room deletes.
     */
    private class ChildeAdapter extends BaseAdapter {
        private List<Information.Room> childe;
        private int count;

        public ChildeAdapter(List<Information.Room> childe, int count) {
            this.childe = childe;
            this.count = count;
        }

        @Override
        public int getCount() {
            // One more than the number of rooms, to make space for the add row, so an empty floor
            // still shows that row.
            return childe.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add row has no backing item.
            if (position == childe.size()) {
                return null;
            }
            return childe.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Captured as final so the listeners below can use the row index after getView
            // returns.
            final int set = position;
            View view;
            if (position == childe.size()) {
                // trailing "add room" row
                view = LayoutInflater.from(context).inflate(R.layout.item_addhome, null);
                // The new room copies the floor's current name, gets an empty code that marks it
                // as unsaved, and is numbered from the row position. With two rooms the add row
                // sits at position 2, so the new room gets R.string.room followed by 3. Deleting
                // room 1 of 2 and then adding again produces a second name ending in 2, which
                // hasRepeat2 reports at commit.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childe.add(new Information().new Room(list.get(count).getFloorName(), "",
                                getResources().getString(R.string.room) + (set + 1)));
                        list.get(count).setFoolrs(childe);
                        list.get(0).getFoolrs().size();
                        // The outer adapter is notified, so every floor row is redrawn and this
                        // nested adapter is rebuilt from the updated rooms list.
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.childelistitem_addhome, null);
                final EditText et_room = (EditText) view.findViewById(R.id.et_room);

                if (position < childe.size()) {
                    final Information.Room data = childe.get(position);
                    // A room with no name shows the numbered default, and the default is written
                    // back into the model. A displayed room therefore keeps a stored name until
                    // the user clears the field.
                    if (TextUtils.isEmpty(data.getRoomName())) {
                        et_room.setText(getResources().getString(R.string.room) + (position + 1));
                        String roomName = et_room.getText().toString().trim();
                        data.setRoomName(roomName);
                    } else {
                        et_room.setText(data.getRoomName());
                        String roomName = et_room.getText().toString().trim();
                        data.setRoomName(roomName);
                    }
                }

                // The watcher is added after setText, so filling in the field does not trigger it.
                // From then on, every edit stores the trimmed text into the room at this position.
                et_room.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String name = s.toString().trim();
                        childe.get(position).setRoomName(name);
                    }
                });
                // A long press opens a confirm dialog. set is the room index and count the floor
                // index, matching the parameter order of the three-argument failed.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        failed(getResources().getString(R.string.delroom), set, count);
                        // Returning false leaves the long press marked as not consumed.
                        return false;
                    }
                });

            }


            return view;
        }
    }

    /**
     * Sizes a list view to show all its rows at once, so the room list nested inside a floor row
     * needs no scrolling of its own. Each row is built and measured without constraints, and the
     * dividers between rows are added. Example: three rows of 40px with a 1px divider give 120 + 2
     * * 1 = 122px. Without an adapter the height is left unchanged.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }  //listView.getDividerHeight()获取子项间分隔符的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params); }

    /**
     * Draws one row per floor from list. It inflates a fresh view on every call and never reuses
     * convertView, so every listener and nested adapter is rebuilt whenever notifyDataSetChanged
     * runs.
     */
    private class MyAdapter extends BaseAdapter {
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(context).inflate(R.layout.listitem_addhome, null);

            final int set = position;

            final SwipeMenuListView lv_home = (SwipeMenuListView) view.findViewById(R.id.lv_home);
            final EditText et_floor = (EditText) view.findViewById(R.id.et_floor);
            final ImageView iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
            final Information information = list.get(position);
            String data = information.getFloorName();
            // The first floor is always drawn expanded, whatever its show flag says. The other
            // floors follow their flag.
            Boolean isShow = true;
            if (position == 0) {
                isShow = true;
            } else {
                isShow = information.isShow();
            }

            // An empty name gets a numbered default: position 1, for example, shows R.string.floor
            // followed by 2. The default is stored in a new Information that keeps the code, the
            // flag and the rooms. This happens before the watcher is attached, so it does not pass
            // through afterTextChanged.
            if (TextUtils.isEmpty(data)) {
                et_floor.setText(getResources().getString(R.string.floor) + (position + 1));
                Information information1 = new Information(et_floor.getText().toString().trim(), list.get(set).getFloorCode(), list.get(set).isShow(), list.get(position).getFoolrs());
                list.set(set, information1);
            } else {
                et_floor.setText(data);
            }
            et_floor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the text untrimmed, unlike the default name above. The floor code,
                    // show flag and rooms list carry over, and the rooms take the new name.
                    // Clearing the field stores an empty name, which wasNull then reports.
                    Information information1 = new Information(s.toString(), list.get(set).getFloorCode(), list.get(set).isShow(), list.get(position).getFoolrs());
                    list.set(set, information1);
                    for (Information.Room room : information1.getFoolrs()) {
                        room.setFloorName(s.toString());
                    }
                }
            });

            // The nested list is hidden while its adapter is set and its height measured. It is
            // then shown or hidden below according to isShow.
            lv_home.setVisibility(View.GONE);
            ChildeAdapter childeAdapter = new ChildeAdapter(list.get(position).getFoolrs(), position);
            lv_home.setAdapter(childeAdapter);
            // This call must come after setAdapter, because the height is measured from the
            // adapter's rows, the add row included.
            setListViewHeight(lv_home);

            if (isShow) {

                lv_home.setVisibility(View.VISIBLE);
                iv_jiantou.setImageResource(R.mipmap.jiantou_up);
            } else {
                lv_home.setVisibility(View.GONE);
                iv_jiantou.setImageResource(R.mipmap.jiantou_buttom);
            }
            // A tap flips the visibility and writes a new Information with the flipped flag,
            // keeping the name, code and rooms, so the state survives the next redraw.
            iv_jiantou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean show = list.get(set).isShow();
                    if (show) {
                        lv_home.setVisibility(View.GONE);
                        iv_jiantou.setImageResource(R.mipmap.jiantou_buttom);
                        Information information1 = new Information(list.get(set).getFloorName(), list.get(set).getFloorCode(), false, list.get(position).getFoolrs());
                        list.set(set, information1);

                    } else {
                        lv_home.setVisibility(View.VISIBLE);
                        iv_jiantou.setImageResource(R.mipmap.jiantou_up);
                        Information information1 = new Information(list.get(set).getFloorName(), list.get(set).getFloorCode(), true, list.get(position).getFoolrs());
                        list.set(set, information1);
                    }


                }
            });
            // A long press on the floor row opens the floor delete confirmation for this index,
            // and returns false to leave the press unconsumed.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    failed(getResources().getString(R.string.delfloor), set);
                    return false;
                }
            });


            return view;
        }
    }

    /**
     * Converts dp to pixels with the display density, truncating the result. Example: 10dp at a
     * density of 1.5 gives 15 pixels.
     */
    private int dp2px(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Confirm dialog for deleting the floor at position. A floor with an empty code exists only on
     * the device and is removed at once. Otherwise the row stays until the server confirms the
     * delete.
     */
    private void failed(String err, final int position) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is read when the button is pressed, so it must still point at the same
                // floor as when the dialog opened.
                if (TextUtils.isEmpty(list.get(position).getFloorCode())) {
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    setDeletefloor(position);
                }
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    /**
     * Confirm dialog for deleting a room, where position is the room index and count the floor
     * index. A room with an empty code is removed locally right away; any other room goes through
     * setDeleteroom.
     */
    private void failed(String err, final int position, final int count) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(list.get(count).getFoolrs().get(position).getRoomCode())) {
                    Information information = list.get(count);
                    // The room is removed from the same list object that the floor's ChildeAdapter
                    // holds, so the redraw shows it gone.
                    information.getFoolrs().remove(position);
                    list.set(count, information);
                    adapter.notifyDataSetChanged();
                } else {
                    setDeleteroom(count,position);
                }

                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    /**
     * Signs with the same scheme as commit and sends the code of the floor at position. The
     * refresh overload calls this again to retry after a new token is stored.
     */
    private void setDeletefloor(int position){
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        String floorCode = list.get(position).getFloorCode();

        deletefloor(access_token,nonce,timestamp,userCode,sign,floorCode,position);

    }

    /**
     * Signs a delete request with a fresh nonce and timestamp for the room at index position on
     * floor count.
     */
    private void setDeleteroom(int count,int position) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        String roomCode = list.get(count).getFoolrs().get(position).getRoomCode();

        deleteroom(access_token,nonce,timestamp,userCode,sign,roomCode,position,count);
    }

    /**
     * Shows progress before the connectivity check, so the no-network branch has to dismiss it. On
     * success the room is removed locally by index. On the timeout message the token is refreshed
     * and the delete retried. Any other failure message only closes the progress dialog.
     */
    private void deleteroom(String access_token, String nonce, String timestamp, String userCode, String sign, String roomCode, final int position, final int count) {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getResources().getString(R.string.del));
        pDialog.setCancelable(true);
        pDialog.show();
        if (WifiUtil.isConnectivity(AddHomeActivity.this)) {
            ((App) getApplication()).getApi().deleteroom(access_token, nonce, timestamp, userCode, sign, roomCode, new Callback<UpdatInfoEntity>() {

                @Override
                public void success(UpdatInfoEntity responseEntity, Response response2) {
                    if (responseEntity != null) {
                        System.out.println(response2.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // These are the indexes captured when the delete was confirmed. The
                            // room disappears from list only after the server reports success.
                            Information information = list.get(count);
                            information.getFoolrs().remove(position);
                            list.set(count, information);
                            adapter.notifyDataSetChanged();

                        } else {
                            String message = responseEntity.getMessage();
                            // The refresh signature covers only refreshToken and userCode plus the
                            // mantissa. The nonce and timestamp are still sent, but they are not
                            // part of it.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, userCode, position,count);
                            }
                        }
                        pDialog.dismiss();
                    } else {
                        failed(getResources().getString(R.string.delfail));
                        pDialog.dismiss();

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.delfail));
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
            pDialog.dismiss();
        }
    }

    /**
     * Works like deleteroom but for a whole floor. On success the floor is removed from list by
     * index, and its rooms go with it.
     */
    private void deletefloor(String access_token, String nonce, String timestamp, String userCode, String sign, String floorCode, final int position) {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getResources().getString(R.string.del));
        pDialog.setCancelable(true);
        pDialog.show();
        if (WifiUtil.isConnectivity(AddHomeActivity.this)) {
            ((App) getApplication()).getApi().deletefloor(access_token, nonce, timestamp, userCode, sign, floorCode, new Callback<UpdatInfoEntity>() {

                @Override
                public void success(UpdatInfoEntity responseEntity, Response response2) {
                    if (responseEntity != null) {
                        System.out.println(response2.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Removing the floor shifts every later floor up by one. The notify
                            // redraws those rows, and their listeners capture the new positions.
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, userCode, position);
                            }
                        }
                        pDialog.dismiss();
                    } else {
                        failed(getResources().getString(R.string.delfail));
                        pDialog.dismiss();

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.delfail));
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
            pDialog.dismiss();
        }
    }

    /**
     * Signs a load request with a fresh nonce and timestamp. refresh11 calls this again after it
     * stores a new token pair.
     */
    private void getroom() {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();

        getroom(access_token, nonce, timestamp, userCode, sign);
    }

    /**
     * Replaces list with the server layout, reading only the first data entry. Rooms are attached
     * to the floor whose code equals the room's floorCode. All floors start collapsed, although
     * MyAdapter still expands the first one. A network failure shows the network error dialog.
     */
    private void getroom(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getroom(access_token, nonce, timestamp, userCode, sign, userCode, new Callback<RoomEntity>() {

                @Override
                public void success(RoomEntity responseEntity, Response response2) {
                    if (responseEntity != null) {
                        System.out.println(response2.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Clearing first means a repeated load replaces the floors instead of
                            // adding them a second time.
                            list.clear();
                            List<RoomEntity.DataEntity.FloorInfoEntity> floorInfo = responseEntity.getData().get(0).getFloorInfo();
                            List<RoomEntity.DataEntity.RoomInfoEntity> roomInfo = responseEntity.getData().get(0).getRoomInfo();
                            for (int i = 0; i < floorInfo.size(); i++) {
                                RoomEntity.DataEntity.FloorInfoEntity floor = floorInfo.get(i);
                                Information information = new Information();
                                List<Information.Room> foolrs = new ArrayList<>();
                                String floorName = floor.getFloorName();
                                String floorCode = floor.getFloorCode();
                                information.setFloorCode(floorCode);
                                information.setFloorName(floorName);
                                information.setShow(false);
                                // Every room is scanned once for every floor. A room whose
                                // floorCode matches no floor is not added to any floor.
                                for (int j = 0; j < roomInfo.size(); j++) {

                                    RoomEntity.DataEntity.RoomInfoEntity room = roomInfo.get(j);
                                    String code = room.getFloorCode();
                                    String roomCode = room.getRoomCode();
                                    String roomName = room.getRoomName();
                                    // A floor with an empty code collects no rooms, because rooms
                                    // are matched by code only.
                                    if (!"".equals(floorCode)) {
                                        if (floorCode.equals(code)) {
                                            Information.Room room1 = new Information().new Room();
                                            room1.setFloorName(floorInfo.get(i).getFloorName());
                                            room1.setRoomCode(roomCode);
                                            room1.setRoomName(roomName);
                                            foolrs.add(room1);
                                        }
                                    }

                                }
                                information.setFoolrs(foolrs);
                                list.add(information);
                                // The adapter is notified after each floor is added, so the rows
                                // fill in one floor at a time within the same pass.
                                adapter.notifyDataSetChanged();


                            }

                        } else {
                            String message = responseEntity.getMessage();
                            // Only the timeout message leads to a refresh and reload. Other
                            // failure messages leave the list as it was.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
                                refresh11(nonce, timestamp, sign, refreshToken, userCode);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed load shows the network error dialog rather than the save failure
                    // dialog.
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Token refresh used only by the load. On success it stores the new pair and runs getroom
     * again. The expired refresh token message opens the login screen, while other messages and
     * network failures are ignored.
     */
    private void refresh11(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            // The no-argument getroom re-reads the token that was just saved, so
                            // the retried load is signed with the new access token.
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

}
