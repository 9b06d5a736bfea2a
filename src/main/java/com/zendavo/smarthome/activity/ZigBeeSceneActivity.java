/*
 * Shows the user's devices whose type is "602" in a swipe-to-delete list, and opens the add screen
 * only once at least one host has been fetched. onCreate sets up the list and requests hosts. Each
 * onResume reloads devices from the server, replaces the local LitePal Device table with them and
 * filters the shown list. Every request is signed with an MD5 over its parameters plus a fixed
 * suffix. When the server answers with a fixed expiry message, a matching refresh method stores
 * new tokens and repeats the original call, or opens the login screen if the refresh is refused.
 * The fields list and hostlist are shared by the network callbacks, the adapter and the click
 * handlers.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.DeviceEntity;
import com.zendavo.smarthome.entity.HostEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.model.Device;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.CustomProgress;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ZigBeeSceneActivity extends BaseActivity {


    /**
     * Filled by the generated ViewBinder during ButterKnife.bind; the four view fields are null
     * before bind and after the unbind in onDestroy.
     */
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.iv_add)
    ImageView iv_add;
    @Bind(R.id.listview)
    SwipeMenuListView listview;
    /**
     * Replaced by a new instance each time the device list is reloaded; it reads the shared list
     * field directly rather than keeping its own copy.
     */
    private MyAdapter adapter;
    private ErrorDialog.Builder errbuilder;
    /**
     * Set to this in onCreate, so anonymous callbacks pass the activity itself wherever a Context
     * is needed.
     */
    private ZigBeeSceneActivity context;
    /**
     * Progress dialog of the running delete request; it is shown in deleteSensor and dismissed by
     * that request's callback.
     */
    private Dialog pDialog;
    /**
     * Devices currently shown; swipe-menu positions and adapter positions index straight into it,
     * so the list and the adapter must stay in step.
     */
    private List<Device> list = new ArrayList<Device>();

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind on the next line needs this layout's views to be in place, or the
        // required-view lookups fail.
        setContentView(R.layout.activity_security);
        ButterKnife.bind(this);
        context = this;
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        // Each row gets exactly one swipe item, so menu index 0 in the click listener below is the
        // delete action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // A red-orange background built from RGB 249, 63, 37.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // 60 dp converted to pixels for the current density, for example 120 px at density
                // 2.0.
                deleteItem.setWidth(dp2px(60));
                deleteItem.setTitle(getResources().getString(R.string.deletes));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The address is read before the dialog opens and is captured by the confirm
                // listener, so confirming deletes the row that was swiped, even if list is
                // reloaded while the dialog is open.
                final String deviceAddress = list.get(position).getDeviceAddress();
                switch (index) {
                    case 0:
                        // Deletion needs confirmation: the positive button sends the delete
                        // request and the negative button only closes the dialog.
                        new AlertDialog.Builder(context,R.style.buttonDialog)
                                .setMessage(getResources().getString(R.string.querydel))
                                .setPositiveButton(getResources().getString(R.string.assign),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        deleteSensor(deviceAddress);
                                    }
                                }).setNegativeButton(getResources().getString(R.string.unassign),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        break;
                    default:
                        break;
                }
            }
        });

        // Hosts are fetched once per creation; hostlist stays empty until the response arrives, so
        // until then the add button reports a missing host.
        getHost();
    }

    /**
     * Scales by the display density and truncates to int; for example, dp 60 at density 1.5 gives
     * 90.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @OnClick({R.id.tv_back, R.id.iv_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_add:
                // A non-empty hostlist from getallhost is required to open the add screen;
                // otherwise an error dialog asks for a host.
                if (hostlist.size()>0) {
                    Intent intent = new Intent(context, AddZigBeeSceneActivity.class);
                    startActivity(intent);
                }else {
                    failed(getResources().getString(R.string.addhost));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // run() is called directly rather than start(), so the body executes synchronously on the
        // thread that calls onResume and no new thread begins; this is the thread that sets
        // tv_title.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Reloading on every resume makes the list reflect changes made while another
                // screen was in front.
                getDate();
                tv_title.setText(getResources().getString(R.string.zigbeeqingjing));
            }
        }.run();
    }

    /**
     * Builds signed parameters from the stored access token and user code and a fresh nonce and
     * timestamp, then starts the device query. It is also rerun after a token refresh and after a
     * successful delete.
     */
    private void getDate() {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 mm = new Md5();
        // Field order is fixed: access_token, nonce, timestamp, userCode, then the suffix. For
        // example, "access_token=a&nonce=n&timestamp=t&userCode=u" followed by
        // Constants.SIGNMANTISSA.
        String str = "access_token=" + access_token + "&" + "nonce=" + nonce + "&" + "timestamp=" + timestamp + "&" + "userCode=" + usercode + Constants.SIGNMANTISSA;
        // The lowercased MD5 hex digest is the sign; deleteSensor and getHost rebuild the same
        // string and sign in the same way.
        String sign = mm.getMD5ofStr(str).toLowerCase();
        classifyqueryequipment(access_token, nonce, timestamp, usercode, sign);
    }


    /**
     * Without connectivity this only shows the network error; otherwise the response is handled
     * asynchronously in the callback below.
     */
    private void classifyqueryequipment(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().classifyqueryequipment(access_token, nonce, timestamp, userCode, sign, userCode, new Callback<DeviceEntity>() {
                @Override
                public void success(DeviceEntity responseEntity, Response response) {
                    // A null entity is ignored, which leaves list and the Device table unchanged.
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // Opens the LitePal database, creating it if needed, before the table
                            // is wiped.
                            Connector.getDatabase();
                            // All local Device rows are deleted before saving, so the table
                            // mirrors only the latest server answer; a successful empty answer
                            // leaves it empty.
                            DataSupport.deleteAll(Device.class);
                            List<DeviceEntity.DataEntity> datas = responseEntity.getData();
                            // A null data field is treated as an empty list, so the copy loop
                            // below runs zero times.
                            if (datas==null){
                                datas = new ArrayList<DeviceEntity.DataEntity>();
                            }
                            List<Device> modellist = new ArrayList<Device>();
                            for (int i = 0; i < datas.size(); i++) {
                                DeviceEntity.DataEntity dataEntity = datas.get(i);
                                Device model = new Device();
                                model.setUserCode(dataEntity.getUserCode());
                                model.setRoomName(dataEntity.getRoomName());
                                model.setRoomCode(dataEntity.getRoomCode());
                                model.setDeviceAddress(dataEntity.getDeviceAddress());
                                model.setDeviceNum(dataEntity.getDeviceNum());
                                model.setDeviceType(dataEntity.getDeviceType());
                                model.setIcon(dataEntity.getIcon());
                                model.setNickName(dataEntity.getNickName());
                                model.setValidationCode(dataEntity.getValidationCode());
                                model.setDeviceCode(dataEntity.getDeviceCode());
                                modellist.add(model);
                            }
                            // The saved rows are read back with findAll, so list holds the
                            // persisted Device objects rather than the ones just built.
                            DataSupport.saveAll(modellist);
                            modellist = DataSupport.findAll(Device.class);
                            // list is cleared only after the new rows are saved, so on any earlier
                            // exit the previous rows stay visible.
                            list.clear();
                            for (int i = 0; i < modellist.size(); i++) {
                                Device m = modellist.get(i);
                                String type = m.getDeviceType();

                                // Only devices whose type equals "602" are kept; calling equals on
                                // the literal avoids a NullPointerException when a type is
                                // missing.
                                if ("602".equals(type)) {
                                    list.add(m);
                                }
                            }

                            // The adapter is recreated on every load, so an emptied list shows no rows.
                            if (listview == null) {
                                // listview is null once onDestroy has unbound the views, so a
                                // response that arrives after that updates only list and the
                                // database.
                                return;
                            }
                            adapter = new MyAdapter();
                            listview.setAdapter(adapter);
                        } else {
                            String message = responseEntity.getMessage();
                            // On the fixed expiry message, a refresh-token signature is built and
                            // refresh is called with count 1, which makes it rerun getDate; any
                            // other failure message is dropped.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();

                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 mm = new Md5();
                                // The signed fields are refreshToken then userCode; for example
                                // "refreshToken=r&userCode=u" followed by Constants.SIGNMANTISSA.
                                String str = "refreshToken=" + refreshToken + "&" + "userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign = mm.getMD5ofStr(str).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, usercode, 1);
                            }
                        }
                    }
                }

                // Transport failures are ignored, so the previous list stays on screen.
                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * count selects what runs after the new tokens are stored. Only 1 has an action, which reruns
     * getDate; any other value just stores the tokens.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final int count) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before the retry, so the signature rebuilt in
                            // getDate uses the new access token.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            switch (count) {
                                case 1:
                                    getDate();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            // A refusal with this fixed message opens the login screen; this
                            // activity is not finished and stays on the back stack.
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
     * Every method reads the outer list when called, so the row count and content follow list as
     * it is at that moment.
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
            // The position doubles as the id, so ids change when rows are removed or reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused; the only
            // field shown is the device nickname.
            View view = getLayoutInflater().inflate(R.layout.item_zigbeescene, null);
            Device model = list.get(position);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(model.getNickName());
            return view;
        }
    }


    /**
     * Builds a fresh signature from the currently stored tokens on each call, so the retry from
     * refresh4 signs with the refreshed access token.
     */
    private void deleteSensor(String deviceAddress) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 mm = new Md5();
        String str = "access_token=" + access_token + "&" + "nonce=" + nonce + "&" + "timestamp=" + timestamp + "&" + "userCode=" + usercode + Constants.SIGNMANTISSA;
        String sign = mm.getMD5ofStr(str).toLowerCase();
        deleteSensor(access_token, nonce, timestamp, usercode, sign, deviceAddress);
    }

    /**
     * The captured device address is sent as the delete parameter; on success getDate reloads the
     * list, so the removed device disappears.
     */
    private void deleteSensor(String access_token, String nonce, String timestamp, String userCode, String sign, final String deviceAddress) {
        if (WifiUtil.isConnectivity(this)) {
            // The dialog shown here is dismissed at the end of success and in failure, including
            // when a refresh follows.
            pDialog = CustomProgress.show(context, getResources().getString(R.string.delete), false, null);
            ((App) getApplication()).getApi().deletedevice(access_token, nonce, timestamp, userCode, sign, deviceAddress, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            getDate();
                        } else {
                            String message = responseEntity.getMessage();
                            // On the expiry message the same delete is retried through refresh4
                            // with the captured address.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();

                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 mm = new Md5();
                                String str = "refreshToken=" + refreshToken + "&" + "userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign = mm.getMD5ofStr(str).toLowerCase();
                                refresh4(nonce, timestamp, sign, refreshToken, usercode, deviceAddress);
                            }
                        }

                    }
                    // Runs for every answer that reaches success, including a null entity, so the
                    // progress dialog never outlives the request.
                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                }
            });
        } else {
            // no progress dialog has been shown yet when the first delete happens offline
            if (pDialog != null) {
                pDialog.dismiss();
            }
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Performs the same token refresh as refresh, but on success it repeats deleteSensor for the
     * captured address instead of reloading the list; a refusal with the fixed message opens the
     * login screen.
     */
    private void refresh4(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String deviceAddress) {
        if (WifiUtil.isConnectivity(this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            deleteSensor(deviceAddress);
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
     * Creates a new ErrorDialog on every call and keeps only the latest builder in errbuilder; the
     * OK button only closes the dialog.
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
     * On message what 1 it rebuilds the adapter. With more than one device it also reinstalls the
     * swipe delete menu and the confirm listener that onCreate uses; otherwise it only resets the
     * adapter. Other what values are ignored.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The threshold is more than one, so with exactly one device only the adapter
                    // is replaced and the menu set earlier stays on the list view.
                    if (list.size()>1) {
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                        SwipeMenuCreator creator = new SwipeMenuCreator() {

                            @Override
                            public void create(SwipeMenu menu) {
                                SwipeMenuItem deleteItem = new SwipeMenuItem(
                                        context);
                                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                        0x3F, 0x25)));
                                deleteItem.setWidth(dp2px(60));
                                deleteItem.setTitle(getResources().getString(R.string.deletes));
                                deleteItem.setTitleSize(18);
                                deleteItem.setTitleColor(Color.WHITE);
                                menu.addMenuItem(deleteItem);
                            }
                        };
                        listview.setMenuCreator(creator);
                        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                                final String deviceAddress = list.get(position).getDeviceAddress();
                                switch (index) {
                                    case 0:
                                        new AlertDialog.Builder(context,R.style.buttonDialog)
                                                .setMessage(getResources().getString(R.string.querydel))
                                                .setPositiveButton(getResources().getString(R.string.assign),new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,int which) {
                                                        deleteSensor(deviceAddress);
                                                    }
                                                }).setNegativeButton(getResources().getString(R.string.unassign),new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }else {
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                    }
                    break;
            }
        }
    };



    /**
     * Starts empty, and is replaced by the server's host list on success or by a new empty list on
     * failure; onClick reads only its size.
     */
    private List<HostEntity.DataEntity> hostlist = new ArrayList<HostEntity.DataEntity>();

    /**
     * Uses the same signing as getDate; it is called from onCreate and again by refresh5 once new
     * tokens are stored.
     */
    private void getHost() {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 mm = new Md5();
        String str = "access_token=" + access_token + "&" + "nonce=" + nonce + "&" + "timestamp=" + timestamp + "&" + "userCode=" + usercode + Constants.SIGNMANTISSA;
        String sign = mm.getMD5ofStr(str).toLowerCase();
        getallhost(access_token, nonce, timestamp, usercode, sign, "");
    }

    private void getallhost(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, new Callback<HostEntity>() {
                @Override
                public void success(HostEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            // The whole list is replaced with the response data, not merged with
                            // earlier entries.
                            hostlist = responseEntity.getData();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();

                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 mm = new Md5();
                                String str = "refreshToken=" + refreshToken + "&" + "userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign = mm.getMD5ofStr(str).toLowerCase();
                                // Each expiry answer triggers one refresh, and a successful
                                // refresh triggers one new host request.
                                refresh5(nonce, timestamp, sign, refreshToken, usercode);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport failure resets hostlist to empty, so the add button then reports
                    // a missing host.
                    hostlist = new ArrayList<HostEntity.DataEntity>();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }


    /**
     * On success it stores both tokens and reruns getHost; a refusal with the fixed message opens
     * the login screen, and transport failures are ignored.
     */
    private void refresh5(String nonce, String timestamp,String sign,String refreshToken,String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields, so any network callback that arrives later sees null
        // views; classifyqueryequipment checks listview for this.
        ButterKnife.unbind(this);
    }
}
