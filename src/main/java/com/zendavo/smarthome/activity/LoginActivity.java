/*
 * Handles sign-in: it shows the installed version, starts the push and speech SDKs and asks the
 * server whether this version is accepted. When the version is accepted, a stored refresh token is
 * present and the autoLogins flag is "1", it renews the session without the password. Manual login
 * checks the phone and password fields and signs the request with an MD5 over its parameters plus
 * a fixed suffix. On success it saves the phone, tokens, user code and account types to shared
 * preferences, then opens HomeActivity. Each request checks connectivity first and shows a
 * progress dialog held in pDialog; errors go through failed.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.download.ApkUpdateUtils;
import com.zendavo.smarthome.entity.ApkUpdateEntity;
import com.zendavo.smarthome.entity.LoginEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.AppManager;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.CustomProgress;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends BaseActivity {
    @Bind(R.id.bt_login)
    Button bt_login;
    @Bind(R.id.bt_register)
    Button bt_register;
    @Bind(R.id.et_number)
    EditText et_number;
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.tv_wjmm)
    TextView tv_wjmm;
    @Bind(R.id.tv_version)
    TextView tv_version;
    /**
     * Rebuilt on every call to failed; only the latest builder is kept.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Set to this in onCreate and used as the Context inside the anonymous callbacks.
     */
    private LoginActivity context;
    /**
     * Progress dialog of the request in flight; refresh and appUserLogin each replace it before
     * calling the API, and their callbacks dismiss the current value.
     */
    private Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordlogin);
        ButterKnife.bind(this);
        context = this;
        tv_version.setText(getVersion());
        PushManager.getInstance().initialize(this.getApplicationContext());
        SpeechUtility.createUtility(LoginActivity.this, "appid=" + "YOUR_IFLYTEK_APP_ID");//科大讯飞语音初始化
        // Clears any room selection left from an earlier session each time the login screen is
        // created.
        SharedPreferencesUtils.saveString(context, "roomCode", "");
        SharedPreferencesUtils.saveString(context, "roomName", "");
        // Starts the version check, whose callback may in turn call autoLogin.
        appVersionManager(getVersion1());
        // Prefills the phone saved by the last successful login, or leaves the field empty.
        et_phone.setText(SharedPreferencesUtils.getString(context, Constants.USERPHONE, ""));
    }

    //获取版本号
    public String getVersion() {
        // Returns versionName with a "V " prefix for display, so 1.2 becomes "V 1.2"; returns an
        // empty string if the package info cannot be read.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            return "V " + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    //获取版本号
    public String getVersion1() {
        // Same lookup without the prefix, so 1.2 stays 1.2; this plain form is what
        // appVersionManager sends to the server.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    private void appVersionManager(String versionNum) {
        // Without connectivity no check is made, so auto-login is not attempted on this launch.
        if (WifiUtil.isConnectivity(this)) {
            ((App) getApplication()).getApi().appVersionManager("0", "1", versionNum, new Callback<ApkUpdateEntity>() {
                @Override
                public void success(ApkUpdateEntity responseEntity, Response response) {
                    // A null body is ignored, leaving the user on the login form.
                    if (responseEntity != null) {
                        // Only a success result lets an automatic login be considered; any other
                        // result is treated as an update on offer, and its URL goes to the notice
                        // dialog.
                        if (responseEntity.isSuccess()) {
                            String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                            // Auto-login needs both a stored refresh token and autoLogins equal to
                            // "1"; an empty flag or any other value leaves the user to log in by
                            // hand.
                            if(!TextUtils.isEmpty(refreshToken)){
                                et_phone.setText(SharedPreferencesUtils.getString(context, Constants.USERPHONE, ""));
                                String autoLogins = SharedPreferencesUtils.getString(context, "autoLogins", "");
                                if(!TextUtils.isEmpty(autoLogins)){
                                    if("1".equals(autoLogins)) {
                                        autoLogin();
                                    }
                                }
                            }
                        } else {
                            showNoticeDialog(responseEntity.getData().getUrl());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed version call only shows an error; manual login stays available.
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed("网络不给力，请检查网络");
        }
    }

    /**
     * The download button starts the update from the given URL; the other button just closes the
     * dialog, so the update can be skipped.
     */
    private void showNoticeDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.buttonDialog);
        builder.setTitle("软件版本更新").setMessage("").setPositiveButton("下载", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                download(url);
                dialog.dismiss();
            }
        }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void download(String url) {
        // If the system download provider is disabled, the user is sent to its settings page
        // instead of the download starting.
        if (!canDownloadState()) {
            Toast.makeText(this, "下载服务不用,请您启用", Toast.LENGTH_SHORT).show();
            showDownloadSetting();
        } else {
            ApkUpdateUtils.download(this, url, getResources().getString(R.string.app_name));
        }
    }

    /**
     * @description 应用下载管理
     */
    private void showDownloadSetting() {
        // Targets the app details settings page of the system download provider so the user can
        // enable it.
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        // Checked first because startActivity throws when no activity handles the intent; in that
        // case only the earlier toast is seen.
        if (intentAvailable(intent)) {
            startActivity(intent);
        }
    }

    private boolean intentAvailable(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private boolean canDownloadState() {
        try {
            // Reads the enabled state of the download provider package; the call throws if the
            // package is not installed.
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Any of the three disabled states means downloads cannot run; the enabled and default
            // states pass.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so a state that cannot be read counts as unable to
        // download.
        return false;
    }

    /**
     * Builds a signed refresh request from stored values; it is called only from the version check
     * callback.
     */
    private void autoLogin() {
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
        String code = SharedPreferencesUtils.getString(context, "usercode", "");
        // The signature is the lowercase MD5 of "refreshToken=R&userCode=U" followed by the
        // constant suffix, so token t1 and code u1 give "refreshToken=t1&userCode=u1" plus the
        // suffix; nonce and timestamp are sent but not hashed.
        String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
        refresh(nonce, timestamp, sign, refreshToken, code);
    }


    /**
     * @description 用refreshToken刷新登录令牌
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(this)) {//判断网络状态是否可以用
            // Shown before the call because every callback branch dismisses pDialog.
            pDialog = CustomProgress.show(context, getResources().getString(R.string.login),
                    false, null);
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        // Success stores the returned token pair, so the next launch refreshes
                        // with the new refresh token, then opens HomeActivity without finishing
                        // this activity.
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            Intent intent = new Intent(context, HomeActivity.class);
                            startActivity(intent);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact server message clears both tokens, which stops later
                            // launches from trying auto-login; any other message keeps them and
                            // shows nothing.
                            if ("超时了".equals(message)) {
                                SharedPreferencesUtils.saveString(context, "accessToken", "");
                                SharedPreferencesUtils.saveString(context, "refreshToken", "");
                            }
                        }
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed refresh closes the dialog without an error message, leaving the
                    // login form usable.
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * All three bound views arrive here through the view binder; the view id picks the action.
     */
    @OnClick({R.id.bt_login, R.id.bt_register, R.id.tv_wjmm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                String phone = et_phone.getText().toString().trim();//输入的电话号码
                String pwd = et_number.getText().toString().trim();//输入的密码
                // Phone is checked before password, so with both empty only the phone prompt
                // appears; the values are trimmed, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(phone)) {
                    failed(getResources().getString(R.string.inputphone));
                } else if (TextUtils.isEmpty(pwd)) {
                    failed(getResources().getString(R.string.setpwds));
                } else {
                    appUserLogin(phone, pwd);
                }
                break;
            case R.id.tv_wjmm:
                startActivity(new Intent(context, GetPwdActivity.class));
                break;
            case R.id.bt_register://去注册
                startActivity(new Intent(context, RegisterActivity.class));
                break;
        }
    }

    /**
     * Gathers the nonce, timestamp and push client id, signs them with the credentials and passes
     * everything to the six-argument overload.
     */
    private void appUserLogin(String phone, String pwd) {
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String CID = PushManager.getInstance().getClientid(context);
        // Fields are joined in a fixed order with phoneType 0: for CID c, phone 123 and password
        // abc, the hashed text is "CID=c&phoneType=0&userPhone=123&userPwd=abc" plus the suffix,
        // and the hex digest is lowercased.
        String sign = new Md5().getMD5ofStr("CID=" + CID + "&phoneType=" + "0" + "&userPhone=" + phone + "&userPwd=" + pwd + Constants.SIGNMANTISSA).toLowerCase();
        appUserLogin(nonce, timestamp, sign, phone, pwd, CID);
    }


    /**
     * @description 发送登录请求
     */
    private void appUserLogin(String nonce, String timestamp, String sign, String userPhone, String userPwd, String CID) {
        // Without connectivity the request is skipped and only the error dialog opens.
        if (WifiUtil.isConnectivity(context)) {//判断网络状态是否可以用
            pDialog = CustomProgress.show(context, getResources().getString(R.string.login), false, null);
            ((App) getApplication()).getApi().appUserLogin(nonce, timestamp, sign, userPhone, userPwd, CID, "0", "1", new Callback<LoginEntity>() {
                @Override
                public void success(LoginEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            LoginEntity.DataBean data = responseEntity.getData();
                            // The phone is read again from the field rather than taken from the
                            // request, so it is the field's trimmed text when the response
                            // arrives.
                            SharedPreferencesUtils.saveString(context, Constants.USERPHONE, et_phone.getText().toString().trim());
                            // the password itself is not kept (one an older version kept is wiped)
                            SharedPreferencesUtils.saveString(context, Constants.USERPASSWORD, "");
                            // These tokens and the user code are what autoLogin reads on a later
                            // launch.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            SharedPreferencesUtils.saveString(context, "usercode", data.getUserCode());
                            SharedPreferencesUtils.saveString(context, "usercode", data.getUserCode());
                            SharedPreferencesUtils.saveString(context, Constants.LOGOACCOUNTTYPE, data.getLogoAccountType());
                            SharedPreferencesUtils.saveString(context, Constants.ACCOUNTOPERATIONTYPE, data.getAccountOperationType());
                            Intent intent = new Intent(context, HomeActivity.class);
                            startActivity(intent);
                        } else {
                            String mes = responseEntity.getMessage();
                            // This exact message maps to the generic login failure text; other
                            // messages are converted through MessageUtils.
                            if ("验证不通过".equals(mes)) {
                                failed(getResources().getString(R.string.loginfail));
                            } else {
                                failed(MessageUtils.setMessage(context, mes));
                            }
                        }
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    // Any transport failure is reported as a login failure, whatever its cause.
                    failed(getResources().getString(R.string.loginfail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /**
     * Shows err as the title of a modal dialog whose only button closes it.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    //监听手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the app through AppManager and finishes this activity before the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().AppExit(context);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
