/*
 * Lets the signed-in account grant other phone numbers access and revoke it, showing the granted
 * numbers in a swipe list. onCreate binds the views and calls initList, which installs the adapter
 * and a one-item swipe menu and then loads the list; the authorize button checks the typed phone
 * and calls authorize, and the swipe item asks for confirmation before calling
 * primaryAccountRemoveBelowAccount. Most requests come as a pair: a short form reads accessToken
 * and usercode from shared preferences and signs them, and a long form sends the call through
 * App's API. When a response carries a specific timeout message, a refresh method renews both
 * tokens and repeats the original operation, or opens LoginActivity when the refresh reply carries
 * a specific invalid-token message. MyAdapter draws rows from the shared list field, which each
 * successful load replaces or clears.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zendavo.smarthome.entity.AuthorityEntity;
import com.zendavo.smarthome.entity.AuthorityListEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.SmsEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.CustomDialog2;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthorityActivity extends BaseActivity {
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.bt_sq)
    Button bt_sq;
    @Bind(R.id.listview)
    SwipeMenuListView listview;
    /**
     * The same object as this, kept so that anonymous listeners and callbacks can pass it where a
     * Context is needed.
     */
    private AuthorityActivity context;
    /**
     * Backing data for MyAdapter. It starts empty, so getCount is 0 until the first load. A
     * successful load replaces the reference rather than copying into it.
     */
    private List<AuthorityListEntity.DataBean> list=new ArrayList<AuthorityListEntity.DataBean>();
    /**
     * Progress dialog of the latest request. Each request method replaces it, so a callback
     * dismisses whichever dialog is current when that callback runs.
     */
    private SweetAlertDialog pDialog;
    /**
     * Set to "2" in onCreate and sent unchanged with every authorize and startAuthorize request.
     */
    private String type;
    /**
     * Code-entry dialog built by showDialog; kept as a field so its negative listener can dismiss
     * it.
     */
    private CustomDialog2 dialog;
    private MyAdapter adapter;
    /**
     * Builder behind the notice dialog; failed replaces it on each call.
     */
    private ErrorDialog.Builder errbuilder;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority);
        ButterKnife.bind(this);
        context = this;
        // type must be set before the first button press, because both authorize requests send it.
        type = "2";
        // Also starts the first list load, so views must already be bound here.
        initList();
    }

    private void initList() {
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        // Each row gets one red menu item, 60 dp wide, that shows the unbinde string.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        context);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // For example, on a screen with density 2.0, 60 dp becomes 120 pixels.
                openItem.setWidth(dp2px(60));
                openItem.setTitle(getResources().getString(R.string.unbinde));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

            }
        };
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only item the creator adds, so it is the only case handled.
                switch (index) {
                    case 0:
                        new AlertDialog.Builder(context, R.style.buttonDialog)
                                .setMessage(getResources().getString(R.string.qrunbinde))
                                .setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // position is captured when the menu item is clicked, but
                                        // the phone is read from list when the confirm button is
                                        // pressed.
                                        String userPhone=list.get(position).getUserPhone();
                                        primaryAccountRemoveBelowAccount(userPhone);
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
        // The adapter is installed above, so the load callback can safely call
        // notifyDataSetChanged on it.
        gainAuthorizeList();
    }
    /**
     * Converts density-independent pixels to pixels for this display, with the cast truncating the
     * result; 60 dp at density 1.5 gives 90.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    /**
     * Back finishes the activity. The authorize button trims the typed phone and shows a notice
     * instead of sending when the text is empty or equals the account's own stored phone.
     */
    @OnClick({R.id.tv_back,R.id.bt_sq})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_sq:
                String phone = et_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)){
                    String myPhone = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
                    // Comparing against the stored USERPHONE stops an account from granting access
                    // to itself; when nothing is stored, the default "" can never match, because
                    // empty input is already rejected.
                    if (!phone.equals(myPhone)) {
                        authorize(phone);
                    }else{
                        failed(getResources().getString(R.string.bindeprompt));
                    }
                }else{
                    failed(getResources().getString(R.string.setphone));
                }
                break;
        }
    }
    /**
     * Shows CustomDialog2 for a verification code. Confirming with empty text shows the setsms
     * notice; otherwise it calls startAuthorize with the phone and the trimmed code.
     */
    private void showDialog(final String userPhone){
        dialog = new CustomDialog2(AuthorityActivity.this);
        final EditText message= dialog.getMessage();
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg=message.getText().toString().trim();
                if (TextUtils.isEmpty(msg)){
                    failed(getResources().getString(R.string.setsms));
                }else {
                    startAuthorize(userPhone, msg);
                }
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Requests a verification SMS for userPhone with the fixed argument "1". Only a successful
     * reply opens the code dialog, which leads on to startAuthorize. On every reply and on failure
     * the progress dialog is dismissed. When offline, no progress dialog is created.
     */
    private void authorizeSendMsg(final String userPhone) {
        if (WifiUtil.isConnectivity(AuthorityActivity.this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.sendsms));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().authorizeSendMsg(userPhone, "1", new Callback<SmsEntity>() {
                @Override
                public void success(SmsEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()){
                            showDialog(userPhone);
                        }else{
                            String message = responseEntity.getMessage();
                            failed(MessageUtils.setMessage(context, message));
                        }
                        pDialog.dismiss();
                    }else {
                        pDialog.dismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Builds a new nonce, timestamp and signature on each call, so a retry after a token refresh
     * signs with the renewed accessToken. The list is requested for the account's own stored
     * phone.
     */
    private void gainAuthorizeList() {
        String access_token=SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode=SharedPreferencesUtils.getString(context,"usercode","");
        Md5 md5=new Md5();
        // The signature is the lowercase hex MD5 of a query-style string with keys in the fixed
        // order access_token, nonce, timestamp, userCode, followed directly by
        // Constants.SIGNMANTISSA. For token abc, nonce n1, timestamp t1 and user u1, the hashed
        // text begins "access_token=abc&nonce=n1&timestamp=t1&userCode=u1".
        String strs="access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+ Constants.SIGNMANTISSA;
        String sign=md5.getMD5ofStr(strs).toLowerCase();
        // This is the primary account's phone, not a number typed by the user.
        String userPhone=SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        gainAuthorizeList(access_token,nonce,timestamp,userCode,sign,userPhone);
    }
    /**
     * Loads the granted numbers without a progress dialog. Network failures are ignored, and so
     * are error replies other than the timeout message.
     */
    private void gainAuthorizeList(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final String userPhone) {
        if (WifiUtil.isConnectivity(context)) {
            ((App)getApplication()).getApi().gainAuthorizeList(access_token, nonce, timestamp, userCode, sign, userPhone, new Callback<AuthorityListEntity>() {
                @Override
                public void success(AuthorityListEntity responseEntity, Response response) {
                    System.out.println("gainAuthorizeList 0");
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            System.out.println("gainAuthorizeList 1");
                            // A null data field clears the list, so rows from an earlier load do
                            // not remain after everything has been revoked.
                            if (responseEntity.getData()==null){
                                list.clear();
                                adapter.notifyDataSetChanged();
                                System.out.println("gainAuthorizeList 2");
                            }else{
                                // MyAdapter reads the list field on every call, so it sees the new
                                // reference once notified.
                                list = responseEntity.getData();
                                adapter.notifyDataSetChanged();
                                System.out.println("gainAuthorizeList 3");
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            // On this exact timeout message the renewal is signed differently:
                            // only refreshToken and userCode go into the hash, so for r1 and u1
                            // the hashed text is "refreshToken=r1&userCode=u1" plus SIGNMANTISSA.
                            // Nonce and timestamp are sent but not hashed.
                            if ("超时了".equals(message)) {
                                String mnonce = NetWorkUtil.getNonce();
                                String mtimestamp = NetWorkUtil.getTimestamp();
                                String mrefreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String muserCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                String strs = "refreshToken=" + mrefreshToken + "&userCode=" + muserCode + Constants.SIGNMANTISSA;
                                String msign = md5.getMD5ofStr(strs).toLowerCase();
                                refresh(mnonce, mtimestamp, msign, mrefreshToken, muserCode);
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Renews the tokens and then reloads the list. A specific invalid-token message opens
     * LoginActivity; every other error reply and every network failure is ignored.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            // Both tokens are saved before the retry, because gainAuthorizeList
                            // reads accessToken from preferences rather than taking it as an
                            // argument.
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            gainAuthorizeList();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Short form for the code-confirmation step: signs the stored credentials like the other
     * requests, then passes the phone and the code to the long form.
     */
    private void startAuthorize(final String userPhone, String verifyCode) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String strs = "access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = md5.getMD5ofStr(strs).toLowerCase();
        startAuthorize(access_token, nonce, timestamp, userCode, sign, userPhone,verifyCode);
    }
    /**
     * Sends the phone, the code and type to confirm the grant. The progress dialog is shown before
     * the connectivity check, so the offline branch must dismiss it too.
     */
    private void startAuthorize(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final String userPhone, final String verifyCode) {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getResources().getString(R.string.authorize));
        pDialog.setCancelable(true);
        pDialog.show();
        if (WifiUtil.isConnectivity(context)) {
            ((App)getApplication()).getApi().startAuthorize(access_token, nonce, timestamp, userCode, sign, userPhone, verifyCode, type, new Callback<AuthorityEntity>() {
                @Override
                public void success(AuthorityEntity responseEntity, Response response) {
                    System.out.println("dismiss..");
                    // Dismissed first, so that each outcome below shows its notice or toast
                    // without the progress dialog on screen.
                    pDialog.dismiss();
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            AuthorityEntity.DataBean dataBean = responseEntity.getData();
                            String result = dataBean.getResult();
                            // The grant counts as done only when result equals the localized
                            // authorizesucces text. The list is then reloaded, and that same text
                            // is shown through failed, which also serves as a general notice.
                            if (getResources().getString(R.string.authorizesucces).equals(result)) {
                                gainAuthorizeList();
                                failed(getResources().getString(R.string.authorizesucces));
                            } else {
                                // Any other result text is passed through MessageUtils.setMessage
                                // and shown as a short toast.
                                Toast.makeText(context, MessageUtils.setMessage(context, result), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            // On the timeout message this calls the seven-argument refresh1, which
                            // repeats startAuthorize with the same phone and code after renewal.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                String strs = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                String sign = md5.getMD5ofStr(strs).toLowerCase();
                                refresh1(nonce, timestamp, sign, refreshToken, userCode, userPhone, verifyCode);
                            }else if (!TextUtils.isEmpty(message)) {
                                failed(MessageUtils.setMessage(context, message));
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                    pDialog.dismiss();
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
            pDialog.dismiss();
        }
    }
    /**
     * Renews the tokens and then repeats startAuthorize with the saved phone and code, so the user
     * does not have to enter the code again.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String userPhone, final String verifyCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            startAuthorize(userPhone,verifyCode);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Short form of the first grant step: signs the stored credentials with a new nonce and
     * timestamp and passes them to the long form.
     */
    private void authorize(final String userPhone) {
        String access_token=SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode=SharedPreferencesUtils.getString(context,"usercode","");
        Md5 md5=new Md5();
        String strs="access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+Constants.SIGNMANTISSA;
        String sign=md5.getMD5ofStr(strs).toLowerCase();
        authorize(access_token,nonce,timestamp,userCode,sign,userPhone);
    }

    /**
     * Sends the grant request for userPhone with type. The flow matches startAuthorize except that
     * no code is sent, the progress dialog is dismissed after the reply is handled, and a timeout
     * leads to refreshss.
     */
    private void authorize(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final String userPhone) {
        System.out.println("authorize...");
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getResources().getString(R.string.authorize));
        pDialog.setCancelable(true);
        pDialog.show();
        if (WifiUtil.isConnectivity(context)) {
            ((App)getApplication()).getApi().authorize(access_token, nonce, timestamp, userCode, sign, userPhone,type, new Callback<AuthorityEntity>() {
                @Override
                public void success(AuthorityEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            AuthorityEntity.DataBean dataBean = responseEntity.getData();
                            String result = dataBean.getResult();
                            // Success is recognised by comparing result with the localized
                            // authorizesucces text. Any other text is shown below as a toast,
                            // without MessageUtils.
                            if (getResources().getString(R.string.authorizesucces).equals(result)) {
                                gainAuthorizeList();
                                failed(getResources().getString(R.string.authorizesucces));
                            } else {
                                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                String strs = "refreshToken=" + refreshToken + "&userCode=" + userCode+Constants.SIGNMANTISSA;
                                String sign = md5.getMD5ofStr(strs).toLowerCase();
                                // After renewal, refreshss calls the one-argument authorize again,
                                // which signs once more with the new token.
                                refreshss(nonce, timestamp, sign, refreshToken, userCode, userPhone);
                            }else if (!TextUtils.isEmpty(message)) {
                                failed(MessageUtils.setMessage(context, message));
                            }
                        }
                        // Dismissed on every non-null reply, whichever branch above ran.
                        pDialog.dismiss();
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
                        pDialog.dismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                    pDialog.dismiss();
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
            pDialog.dismiss();
        }
    }
    /**
     * Renews the tokens and then repeats authorize for the same phone. A specific invalid-token
     * message opens LoginActivity; every other outcome is ignored.
     */
    private void refreshss(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String userPhone) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            authorize(userPhone);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Short form of the revoke request: signs the stored credentials and names the phone to be
     * removed from this account.
     */
    private void primaryAccountRemoveBelowAccount(String userPhone) {
        String access_token=SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce=NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode=SharedPreferencesUtils.getString(context,"usercode","");
        Md5 md5=new Md5();
        String strs="access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+Constants.SIGNMANTISSA;
        String sign=md5.getMD5ofStr(strs).toLowerCase();
        primaryAccountRemoveBelowAccount(access_token,nonce,timestamp,userCode,sign,userPhone);
    }
    /**
     * Revokes access for userPhone behind a progress dialog. On success it shows the
     * unauthorizesucces notice and reloads the list, so the removed row disappears.
     */
    private void primaryAccountRemoveBelowAccount(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final String userPhone) {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getResources().getString(R.string.unauthorize));
        pDialog.setCancelable(true);
        pDialog.show();
        if (WifiUtil.isConnectivity(context)) {
            ((App)getApplication()).getApi().primaryAccountRemoveBelowAccount(access_token, nonce, timestamp, userCode, sign, userPhone, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            failed(getResources().getString(R.string.unauthorizesucces));
                            gainAuthorizeList();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                String strs = "refreshToken=" + refreshToken + "&userCode=" + userCode+Constants.SIGNMANTISSA;
                                String sign = md5.getMD5ofStr(strs).toLowerCase();
                                // The six-argument refresh1 overload is chosen by argument count;
                                // it repeats the removal, not startAuthorize.
                                refresh1(nonce, timestamp, sign, refreshToken, userCode, userPhone);
                            }else if (!TextUtils.isEmpty(message)) {
                                failed(MessageUtils.setMessage(context, message));
                            }
                        }
                        // Dismissed on every non-null reply, whichever branch above ran.
                        pDialog.dismiss();
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
                        pDialog.dismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networkanomaly));
                    pDialog.dismiss();
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
            pDialog.dismiss();
        }
    }
    /**
     * Renews the tokens and then repeats primaryAccountRemoveBelowAccount for the same phone. A
     * specific invalid-token message opens LoginActivity; every other outcome is ignored.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String userPhone) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            primaryAccountRemoveBelowAccount(userPhone);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Shows err as the title of a new ErrorDialog with a single OK button that closes it. Callers
     * use it for success notices as well as errors.
     */
    private void failed(String err) {
        errbuilder=new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which){
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Through the ViewBinder's unbind, this sets the four bound view fields to null.
        ButterKnife.unbind(this);
    }

    /**
     * Draws one row per entry of the outer list field and reads that field on every call, so a
     * replaced list shows up after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            System.out.println("list.size():" + list.size());
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change when the list is reloaded.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("MyAdapter getView.... :" + list.get(position).getUserPhone());
            ViewHolder viewHolder;
            // A new row view is inflated only when none is offered for reuse. Its TextView is
            // looked up once and kept in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                        inflate(R.layout.authority_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row shows only the granted user's phone; the swipe menu's confirm step reads
            // the same field.
            viewHolder.tv_phone.setText(list.get(position).getUserPhone());
            return convertView;
        }
    }
    /**
     * Holds the row's phone TextView so that a recycled row is not searched again.
     */
    private class ViewHolder {
        private TextView tv_phone;
    }
}
