/*
 * Login screen that checks the app version with the server, then either offers an update download
 * or signs the user back in with a stored refresh token. A manual login signs the phone, password
 * and push client id with an MD5 digest. It saves the returned tokens in shared preferences and
 * opens either the first-home setup screen or the home screen. refresh and appUserLogin share the
 * pDialog field: each shows a new progress dialog before calling the API, and its callback
 * dismisses it. Any failure goes through failed(), which shows an error dialog.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PasswordLoginActivity extends BaseActivity {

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
     * Holds this activity so the anonymous callbacks and dialog builders below can use it as their
     * Context.
     */
    private PasswordLoginActivity context;
    /**
     * Set by refresh and appUserLogin before each request and dismissed in their callbacks. A
     * second request started before the first returns replaces the reference.
     */
    private Dialog pDialog;
    /**
     * Rebuilt on every failed() call, so it only ever refers to the most recent error dialog.
     */
    private ErrorDialog.Builder errbuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordlogin);
        ButterKnife.bind(this);
        context = this;
        // Shows the version with a "V " prefix, or an empty label if the package lookup failed.
        tv_version.setText(getVersion());
        // The push SDK is initialized here because appUserLogin later reads its client id and
        // sends it as the CID field.
        PushManager.getInstance().initialize(getApplicationContext());
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
        // The stored room selection is cleared each time this screen is created, so no room
        // carries over into the next session.
        SharedPreferencesUtils.saveString(context, "roomCode", "");
        SharedPreferencesUtils.saveString(context, "roomName", "");
        // The version check also decides whether auto-login runs. It is called after
        // ButterKnife.bind because its callback writes to et_phone.
        appVersionManager(getVersion1());
        // Pre-fills the phone field with the number saved by the last successful login. The
        // default is an empty string when none is stored.
        et_phone.setText(SharedPreferencesUtils.getString(context, Constants.USERPHONE,
                ""));
    }

    /**
     * Keeps Simplified Chinese if that is the current locale and switches every other locale to
     * English. It then restarts this activity with CLEAR_TOP and NEW_TASK so the new configuration
     * takes effect.
     */
    private void setLanguage() {
        Locale curLocale = getResources().getConfiguration().locale;
        if (curLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(config, dm);
            Intent intent = new Intent(this, PasswordLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, dm);
            Intent intent = new Intent(this, PasswordLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Returns the display form of the version name, for example "2.1" becomes "V 2.1". It returns
     * "" if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return "V " + version;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return "";
    }

    /**
     * Same lookup as getVersion but without the prefix ("2.1" stays "2.1"), because this raw value
     * is sent to the server's version check.
     */
    public String getVersion1() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return "";
    }

    /**
     * 检测app版本迭代
     */
    private void appVersionManager(String appVersion) {
        // Without connectivity the check is skipped and only the network error dialog is shown, so
        // auto-login cannot happen either.
        if (WifiUtil.isConnectivity(this)) {
            ((App) getApplication())
                    .getApi()
                    .appVersionManager("0", "1", appVersion,
                            new Callback<ApkUpdateEntity>() {

                                @Override
                                public void failure(RetrofitError arg0) {
                                    // A network failure during the version check shows the generic
                                    // network error.
                                    failed(getResources().getString(R.string.networksuck));
                                }

                                @Override
                                public void success(ApkUpdateEntity responseEntity,
                                        Response response) {
                                    // A null response body falls through silently, with no dialog
                                    // and no auto-login.
                                    if (responseEntity != null) {
                                        if (responseEntity.isSuccess()) {
                                            // Auto-login needs both a non-empty stored refresh
                                            // token and the "autoLogins" flag equal to "1". A
                                            // token alone only re-fills the phone field.
                                            String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken",
                                                    "");
                                            if (!TextUtils.isEmpty(refreshToken)) {
                                                et_phone.setText(SharedPreferencesUtils.getString(context, Constants.USERPHONE, ""));

                                                String autoLogins = SharedPreferencesUtils.getString(context, "autoLogins", "");
                                                if (!TextUtils.isEmpty(autoLogins) && "1".equals(autoLogins)) {
                                                    autoLogin();
                                                }
                                            }
                                        } else {
                                            // A non-success response is treated as an available
                                            // update, and the URL in its data is offered in the
                                            // update dialog.
                                            showNoticeDialog(responseEntity.getData().getUrl());
                                        }
                                    }
                                }
                            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * 更新app
     */
    private void showNoticeDialog(final String url) {
        // The dialog has an empty message and two buttons: download starts the update, and "later"
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.buttonDialog);
        builder.setTitle(getResources().getString(R.string.appupdate));
        builder.setMessage("");
        // 更新
        builder.setPositiveButton(getResources().getString(R.string.download),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // download(url) runs before the dialog is dismissed.
                        download(url);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.talklater),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * If the system download manager is disabled, the user is sent to its settings page instead.
     * Otherwise the download is handed to ApkUpdateUtils under the app's name.
     */
    public void download(String url) {

        if (!canDownloadState()) {
            Toast.makeText(this, getResources().getString(R.string.opendownload), Toast.LENGTH_SHORT).show();
            showDownloadSetting();
        } else {
            ApkUpdateUtils.download(this, url, getResources().getString(R.string.app_name));
        }
    }

    /**
     * 打开设置界面
     */
    private void showDownloadSetting() {
        // Opens the application-details settings page for the download manager package so the user
        // can re-enable it.
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        // startActivity is only called when some activity can handle the intent, which avoids
        // ActivityNotFoundException on devices without that settings page.
        if (intentAvailable(intent)) {
            startActivity(intent);
        }
    }

    /**
     * 判断是否可用
     *
     * @param intent
     * @return
     */
    private boolean intentAvailable(Intent intent) {
        // Returns true when at least one activity matches the intent with MATCH_DEFAULT_ONLY. An
        // empty result gives false.
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;

    }

    /**
     * 检测下载管理器是否可用
     *
     * @return true 可用,false不可用
     */
    @SuppressWarnings("deprecation")
    private boolean canDownloadState() {
        try {
            // The three DISABLED states give false. DEFAULT and ENABLED give true. Any exception,
            // for example when the package is not installed, also counts as unavailable.
            int state = this.getPackageManager()
                    .getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds the refresh-token signature from the stored tokens. With refreshToken "r1" and
     * userCode "u1", the signed text is "refreshToken=r1&userCode=u1" followed by
     * Constants.SIGNMANTISSA, which is MD5-hashed and lowercased. The same nonce and timestamp are
     * passed through to the request.
     */
    private void autoLogin() {
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();

        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
        String code = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
        refresh(nonce, timestamp, sign, refreshToken, code);
    }

    /**
     * 刷新token
     */
    private void refresh(String nonce, String time, String sign, String refreshToken, String code) {
        // Without connectivity no progress dialog is created, so the callbacks below never run
        // against an unset pDialog.
        if (WifiUtil.isConnectivity(this)) {
            pDialog = CustomProgress.show(context,
                    getResources().getString(R.string.login), false, null);
            ((App) getApplication())
                    .getApi()
                    .refresh(nonce, time, sign, refreshToken, code, new Callback<RefreshEntity>() {

                        @Override
                        public void failure(RetrofitError arg0) {
                            // A failed refresh only closes the progress dialog. No error is shown
                            // and the user stays on the login screen.
                            pDialog.dismiss();

                        }

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    // Both new tokens replace the stored pair before HomeActivity
                                    // opens, so later requests use the refreshed tokens.
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context,
                                            "accessToken", data.getAccessToken());

                                    SharedPreferencesUtils.saveString(context,
                                            "refreshToken", data.getRefreshToken());

                                    Intent intent = new Intent(context,
                                            HomeActivity.class);
                                    startActivity(intent);
                                } else {
                                    String message = responseEntity.getMessage();
                                    // Only the server's timeout message clears the stored tokens.
                                    // Clearing them means the next version check finds no refresh
                                    // token and skips auto-login. Any other failure message leaves
                                    // the tokens in place.
                                    if ("超时了".equals(message)) {
                                        SharedPreferencesUtils.saveString(context, "accessToken", "");
                                        //登录超时
                                        SharedPreferencesUtils.saveString(context,
                                                "refreshToken", "");
                                    }
                                }
                                // The dialog is dismissed on both the success and failure
                                // branches, as well as for a null body.
                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                            }
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * One handler serves all three clickable views and tells them apart by view id.
     */
    @OnClick({R.id.bt_login, R.id.tv_wjmm, R.id.bt_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                String userphone = et_phone.getText().toString().trim();
                String password = et_number.getText().toString().trim();
                // Both inputs are trimmed first, so input of only spaces counts as empty. The
                // phone is checked before the password, so only the first missing field is
                // reported.
                if (TextUtils.isEmpty(userphone)) {
                    failed(getResources().getString(R.string.inputphone));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    failed(getResources().getString(R.string.setpwds));
                    return;
                }
                appUserLogin(userphone, password);
                break;
            case R.id.tv_wjmm:
                startActivity(new Intent(context, GetPwdActivity.class));
                break;
            case R.id.bt_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void appUserLogin(String phone, String pwd) {
        // The field order in the signed text is fixed: with cid "c1", phone "123" and password
        // "abc", the text is "CID=c1&phoneType=0&userPhone=123&userPwd=abc" plus
        // Constants.SIGNMANTISSA. That text is MD5-hashed and lowercased.
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        // The client id comes from the push manager that onCreate initialized.
        String cid = PushManager.getInstance().getClientid(context);
        String sign = new Md5()
                .getMD5ofStr("CID=" + cid + "&phoneType=0" + "&userPhone="
                        + phone + "&userPwd=" + pwd + Constants.SIGNMANTISSA).toLowerCase();
        appUserLogin(nonce, timestamp, sign, phone, pwd, cid);
    }

    /**
     * Sends the signed login with two fixed extra arguments, "0" and "1". The progress dialog is
     * only shown when connectivity is present.
     */
    private void appUserLogin(String nonce, String time, String sign, String userPhone, String userPwd, String CID) {
        if (WifiUtil.isConnectivity(context)) {
            pDialog = CustomProgress.show(context,
                    getResources().getString(R.string.login), false, null);
            ((App) getApplication())
                    .getApi()
                    .appUserLogin(nonce, time, sign, userPhone, userPwd, CID, "0",
                            "1",
                            new Callback<LoginEntity>() {

                                @Override
                                public void failure(RetrofitError arg0) {
                                    // The dialog is closed before the error dialog is shown, so
                                    // the two never overlap.
                                    pDialog.dismiss();
                                    failed(getResources().getString(R.string.loginfail));

                                }

                                @Override
                                public void success(LoginEntity responseEntity, Response response) {
                                    if (responseEntity != null) {
                                        System.out.println(response.getBody().toString());
                                        if (responseEntity.isSuccess()) {
                                            LoginEntity.DataBean data = responseEntity.getData();
                                            // The phone number saved here is read from the field,
                                            // not from the userPhone argument. It is what onCreate
                                            // pre-fills next time.
                                            SharedPreferencesUtils.saveString(context,
                                                    Constants.USERPHONE, et_phone.getText().toString().trim());
                                            // the password itself is not kept (one an older version kept is wiped)
                                            SharedPreferencesUtils.saveString(context,
                                                    Constants.USERPASSWORD, "");

                                            // The access token, refresh token and user code saved
                                            // here are what autoLogin later reads to build its
                                            // signature.
                                            SharedPreferencesUtils.saveString(context,
                                                    "accessToken", data.getAccessToken());

                                            SharedPreferencesUtils.saveString(context,
                                                    "refreshToken", data.getRefreshToken());

                                            SharedPreferencesUtils.saveString(context,
                                                    "usercode", data.getUserCode());
                                            SharedPreferencesUtils.saveString(context, Constants.LOGOACCOUNTTYPE, data.getLogoAccountType());
                                            SharedPreferencesUtils.saveString(context, Constants.ACCOUNTOPERATIONTYPE, data.getAccountOperationType());

                                            // isIsFirst false opens AddHomeActivity2, and true
                                            // opens HomeActivity.
                                            if (!data.isIsFirst()) {
                                                Intent intent = new Intent(context, AddHomeActivity2.class);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, HomeActivity.class);
                                                startActivity(intent);
                                            }

                                        } else {
                                            String mes = responseEntity.getMessage();
                                            // The server's verification-failed text is replaced by
                                            // the localized login-failed string. Every other
                                            // message goes through MessageUtils.setMessage.
                                            if ("验证不通过".equals(mes)) {
                                                failed(getResources().getString(R.string.loginfail));
                                            } else {
                                                failed(MessageUtils.setMessage(context,
                                                        mes));
                                            }
                                        }
                                    }
                                    // Runs for every success callback, including a null body, so
                                    // the progress dialog is always closed once the server
                                    // answers.
                                    pDialog.dismiss();
                                }
                            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Builds a new error dialog titled with the given text and a single OK button that only
     * dismisses it.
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
        // Clears the bound view fields after super.onDestroy.
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls AppExit and then finish(). The key event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().AppExit(context);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }



}
