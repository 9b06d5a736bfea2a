/*
 * Loads the signed-in user's hosts from the server each time the screen resumes and shows each
 * host's nickname with the last six characters of its device code and its online or offline state.
 * A swipe menu on each row opens SetHostActivity to edit the host, or asks for confirmation and
 * then unbinds it. Every request is signed with a lowercase MD5 over its parameters plus a fixed
 * suffix, using tokens kept in shared preferences. When the server answers with one fixed message
 * string, the code requests new tokens, saves them and then repeats the original load or unbind.
 * The list field is shared by the response callbacks, the adapter and the swipe handler, and each
 * successful load replaces it.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.HostEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.SystemBarUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HostManageActivity extends BaseActivity {

    /**
     * Set in onCreate and used as the Context for preferences, intents, dialogs and connectivity
     * checks; onResume, which starts the first request, always runs after onCreate.
     */
    private HostManageActivity context;
    @Bind(R.id.left_button)
    TextView leftButton;
    @Bind(R.id.listView)
    SwipeMenuListView listView;
    @Bind(R.id.tv_add)
    TextView tv_add;
    /**
     * Starts empty so the adapter shows zero rows before any response; a successful load replaces
     * it with the server's list and a failed load clears it.
     */
    private List<HostEntity.DataEntity> list = new ArrayList<HostEntity.DataEntity>();
    /**
     * A new adapter is created and attached after every response rather than notifying the old
     * one.
     */
    private AppAdapter mAdapter;
    private ErrorDialog.Builder errbuilder;
    private SweetAlertDialog pDialog;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostmanage);
        // Must follow setContentView, because the binder looks up required views in the layout
        // that call inflated.
        ButterKnife.bind(this);
        context = this;
        SystemBarUtils.initSystemBar(context, R.color.colorAccent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, means returning from AddHostActivity or
        // SetHostActivity, or from the delete flow's login screen, refetches the list.
        getHost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the bound view fields are null; callbacks that finish later test listView for
        // null and return instead of touching views.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.tv_add, R.id.left_button})
    public void onClick(View view) {
        // Both bound views share this handler; add opens AddHostActivity and left_button closes
        // the screen.
        switch (view.getId()) {
            case R.id.tv_add:
                Intent intent = new Intent(context, AddHostActivity.class);
                startActivity(intent);
                break;
            case R.id.left_button:
                finish();
                break;
        }
    }

    /**
     * The signature is the lowercase MD5 of the parameters in this fixed key order, followed by
     * the Constants suffix. For example: "access_token=T&nonce=N&timestamp=S&userCode=U" plus the
     * suffix. Reordering keys changes the hash.
     */
    private void getHost() {
        // Missing preference values come back as empty strings and are signed and sent as they
        // are.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String result = "access_token=" + access_token + "&nonce=" + nonce
                + "&timestamp=" + timestamp + "&userCode=" + userCode
                + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(result).toLowerCase();
        // The device code is sent empty for the full list, unlike unbundlinghost, which passes the
        // chosen host's code.
        getallhost(access_token, nonce, timestamp, userCode, sign, "");
    }

    private void getallhost(String access_token, String nonce, String timestamp, String userCode, String sign, String deviceCode) {
        // No request is made without connectivity; the user gets the networksuck error dialog
        // instead.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().getallhost(access_token, nonce, timestamp, userCode, sign, deviceCode, new Callback<HostEntity>() {
                @Override
                public void success(HostEntity responseEntity, Response response) {
                    // A null listView means onDestroy has unbound the views, so the response is
                    // discarded.
                    if (listView == null) {
                        return;
                    }
                    if (responseEntity != null) {
                        boolean isSuccess = responseEntity.isSuccess();
                        if (isSuccess) {
                            // The list and a new adapter are replaced together, so the swipe
                            // handler below indexes the same list the rows are drawn from.
                            list = responseEntity.getData();
                            mAdapter = new AppAdapter();
                            listView.setAdapter(mAdapter);
                            // Items are added in a fixed order, and that order sets the index
                            // passed to onMenuItemClick: 0 is the grey edit item and 1 is the red
                            // delete item, each 60 dp wide.
                            SwipeMenuCreator creator = new SwipeMenuCreator() {

                                @Override
                                public void create(SwipeMenu menu) {
                                    SwipeMenuItem openItem = new SwipeMenuItem(
                                            context);
                                    openItem.setBackground(new ColorDrawable(Color.rgb(
                                            0xC9, 0xC9, 0xCE)));
                                    openItem.setWidth(dp2px(60));
                                    openItem.setTitle(HostManageActivity.this.getResources().getString(R.string.editors));
                                    openItem.setTitleSize(18);
                                    openItem.setTitleColor(Color.WHITE);
                                    menu.addMenuItem(openItem);

                                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                                            context);
                                    deleteItem.setBackground(new ColorDrawable(Color.rgb(
                                            0xF9, 0x3F, 0x25)));
                                    deleteItem.setWidth(dp2px(60));
                                    deleteItem.setTitle(HostManageActivity.this.getResources().getString(R.string.deletes));
                                    deleteItem.setTitleSize(18);
                                    deleteItem.setTitleColor(Color.WHITE);
                                    menu.addMenuItem(deleteItem);

                                }
                            };
                            listView.setMenuCreator(creator);
                            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                                @Override
                                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                                    // position is the row in list; deviceCode is final so the
                                    // confirm dialog's listener can capture it.
                                    final String deviceCode = list.get(position).getDeviceCode();
                                    String name = list.get(position).getNickName();
                                    // Any index other than 0 or 1 does nothing, which matches the
                                    // two items built by the creator.
                                    switch (index) {
                                        case 0:
                                            Intent intent = new Intent(context, SetHostActivity.class);
                                            intent.putExtra("deviceCode", deviceCode);
                                            intent.putExtra("name", name);
                                            startActivity(intent);
                                            break;
                                        case 1:
                                            new AlertDialog.Builder(context, R.style.buttonDialog)
                                                    .setMessage(getResources().getString(R.string.querydel))
                                                    .setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Only the positive button starts the unbind; the
                                                            // negative button just dismisses the dialog.
                                                            unBindHost(deviceCode);
                                                        }
                                                    })
                                                    .setNegativeButton(getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                            break;

                                    }
                                }
                            });

                            listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                                @Override
                                public void onSwipeStart(int position) {
                                }

                                @Override
                                public void onSwipeEnd(int position) {
                                }
                            });


                        } else {
                            // On any other failure message the current list stays on screen and
                            // nothing is shown to the user.
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce1 = NetWorkUtil.getNonce();
                                String timestamp1 = NetWorkUtil.getTimestamp();

                                String refreshToken = SharedPreferencesUtils.getString(HostManageActivity.this.context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(HostManageActivity.this.context, "usercode", "");
                                // The refresh signature covers only refreshToken and userCode, not
                                // the nonce and timestamp sent with it, e.g.
                                // "refreshToken=R&userCode=U" followed by the suffix.
                                String result = "refreshToken=" + refreshToken + "&userCode=" + code
                                        + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign1 = md5.getMD5ofStr(result).toLowerCase();
                                refresh(nonce1, timestamp1, sign1, refreshToken, code);

                            }
                        }
                    }


                }
                @Override
                public void failure(RetrofitError error) {
                    if (listView == null) {
                        return;
                    }
                    // A transport failure empties the list and shows no dialog, unlike the unbind
                    // and refresh paths.
                    list.clear();
                    mAdapter = new AppAdapter();
                    listView.setAdapter(mAdapter);
                }
            });

        } else {
            failed(HostManageActivity.this.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Requests new tokens and, on success, reloads the host list with them.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {

                    if (refreshEntity != null) {
                        boolean isSuccess = refreshEntity.isSuccess();
                        if (isSuccess) {
                            RefreshEntity.DataEntity refreshMessage = refreshEntity.getData();
                            String access_token = refreshMessage.getAccessToken();
                            String refreshToken = refreshMessage.getRefreshToken();
                            // Both tokens must be saved before getHost, because getHost reads
                            // accessToken back from preferences to build its new signature.
                            SharedPreferencesUtils.saveString(HostManageActivity.this.context, "accessToken", access_token);
                            SharedPreferencesUtils.saveString(HostManageActivity.this.context, "refreshToken", refreshToken);
                            getHost();
                        } else {
                            String message = refreshEntity.getMessage();
                            // A refresh token the server reports as invalid sends the user to
                            // login. Other refresh failures are ignored silently.
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(HostManageActivity.this.context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Errors while refreshing always show the networkanomaly dialog, whatever the
                    // cause.
                    failed(HostManageActivity.this.getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(HostManageActivity.this.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Builds the same signed parameters as getHost; deviceCode is sent with the request but is not
     * part of the signed string.
     */
    private void unBindHost(String deviceCode) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String result = "access_token=" + access_token + "&nonce=" + nonce
                + "&timestamp=" + timestamp + "&userCode=" + userCode
                + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(result).toLowerCase();
        unbundlinghost(access_token, nonce, timestamp, userCode, sign, deviceCode);
    }

    /**
     * deviceCode is final so the refresh1 retry path can pass it through and repeat the same
     * unbind.
     */
    private void unbundlinghost(String access_token, String nonce, String timestamp, String userCode, String sign, final String deviceCode) {

        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().unbundlinghost(access_token, nonce, timestamp, userCode, sign, deviceCode, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity updatInfoEntity, Response response) {
                    if (updatInfoEntity != null) {
                        // Writes the raw response body to standard output on every non-null
                        // response.
                        System.out.println(response.getBody().toString());
                        if (updatInfoEntity.isSuccess()) {
                            // A successful unbind reloads the list from the server instead of
                            // removing the row locally.
                            getHost();

                        } else {
                            String message = updatInfoEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(HostManageActivity.this.context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(HostManageActivity.this.context, "usercode", "");
                                String result = "refreshToken=" + refreshToken + "&userCode=" + code
                                        + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(result).toLowerCase();
                                // Unlike refresh, refresh1 carries the device code so the unbind
                                // itself is retried with the new tokens, not only the list reload.
                                refresh1(nonce, timestamp, sign, refreshToken, code, deviceCode);
                            }
                        }

                    } else {
                        // A null body is treated like a network error here, while getallhost
                        // ignores a null body.
                        failed(HostManageActivity.this.getResources().getString(R.string.networkanomaly));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(HostManageActivity.this.getResources().getString(R.string.networkanomaly));
                }
            });

        } else {
            failed(HostManageActivity.this.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Same token refresh as refresh, but on success it repeats unBindHost for the given device
     * instead of calling getHost.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String deviceCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {

                    if (refreshEntity != null) {
                        boolean isSuccess = refreshEntity.isSuccess();
                        if (isSuccess) {
                            RefreshEntity.DataEntity refreshMessage = refreshEntity.getData();
                            String access_token = refreshMessage.getAccessToken();
                            String refreshToken = refreshMessage.getRefreshToken();
                            SharedPreferencesUtils.saveString(HostManageActivity.this.context, "accessToken", access_token);
                            SharedPreferencesUtils.saveString(HostManageActivity.this.context, "refreshToken", refreshToken);
                            // Reading the tokens back happens inside unBindHost, so they must be
                            // saved first, as they are above.
                            unBindHost(deviceCode);

                        } else {
                            String message = refreshEntity.getMessage();
                            // Same exact-message check as in refresh; any other failure message is
                            // ignored.
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(HostManageActivity.this.context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(HostManageActivity.this.getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(HostManageActivity.this.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Builds a new ErrorDialog each call and overwrites errbuilder, so repeated failures can stack
     * several dialogs; OK only dismisses.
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
     * 将dp转化为px
     */
    private int dp2px(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates, e.g. 60 dp at
        // density 2.0 gives 120 px, and at 1.33125 gives 79.875, which becomes 79.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Reads the outer list field on every call, so it always renders whatever list currently
     * holds.
     */
    class AppAdapter extends BaseAdapter {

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
            // Row IDs are just positions, so they change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when there is none to reuse; the ViewHolder constructor
            // stores itself as the view's tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_list_app, null);
                holder = new ViewHolder(convertView);
            }
            // The holder is read back from the tag in both cases, so a reused view gets the holder
            // that was created when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
            String deviceCode = list.get(position).getDeviceCode();
            // Keeps the last six characters, e.g. "0123456789AB" has length 12, so substring(6,
            // 12) gives "6789AB".
            deviceCode = deviceCode.substring(deviceCode.length() - 6, deviceCode.length());
            // Only a status of exactly "1" shows the online label; any other value, including
            // null, shows offline, e.g. "(6789AB) " followed by that label.
            String status = "("+deviceCode+") "+("1".equals(list.get(position).getStatus()) ? HostManageActivity.this.getResources().getString(R.string.online) : HostManageActivity.this.getResources().getString(R.string.offline));
            holder.tv_address.setText(status);
            holder.tv_name.setText(list.get(position).getNickName());
            return convertView;
        }

        /**
         * Caches the row's two TextViews so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        class ViewHolder {
            TextView tv_address;
            TextView tv_name;

            public ViewHolder(View view) {
                tv_address = (TextView) view
                        .findViewById(R.id.tv_address);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }
}
