/*
 * Runs the settings screen. Taps on its rows open other screens, clear the cache after a confirm
 * dialog, or remove the current account's authorization through a signed server call. onCreate
 * reads the stored account type to show either the sqyh row or the jcsq row. onClick reads the
 * stored operation type and shows an error dialog instead of opening some screens when that type
 * is "2". Confirming jcsq starts a chain: the no-argument subordinateAccountRemoveAuthorize signs
 * the stored token and user code, and its overload shows progress and calls the API. On one fixed
 * failure message, refresh1 fetches new tokens, saves them and starts the chain again.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.DataCleanManager;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

//设置 - 我的
public class SettingActivity extends BaseActivity {

    /**
     * Holds this activity itself. It serves as the Context for preferences, intents and dialogs,
     * including inside the anonymous callbacks.
     */
    private SettingActivity context;
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and set to null again by the
     * unbind in onDestroy.
     */
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.rl_anquan)
    RelativeLayout rl_anquan;
    @Bind(R.id.rl_fankui)
    RelativeLayout rl_fankui;
    @Bind(R.id.rl_huancun)
    RelativeLayout rl_huancun;
    @Bind(R.id.rl_gongneng)
    RelativeLayout rl_gongneng;
    @Bind(R.id.rl_about)
    RelativeLayout rl_about;
    @Bind(R.id.rl_anfang)
    RelativeLayout rl_anfang;
    @Bind(R.id.rl_uair)
    RelativeLayout rl_uair;
    @Bind(R.id.rl_qingjing)
    RelativeLayout rl_qingjing;
    @Bind(R.id.rl_zigbeeqingjing)
    RelativeLayout rl_zigbeeqingjing;
    @Bind(R.id.rl_sqyh)
    RelativeLayout rl_sqyh;
    @Bind(R.id.rl_jcsq)
    RelativeLayout rl_jcsq;
    /**
     * failed() replaces this on every call, so it only holds the builder of the most recent error
     * dialog.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Read once in onCreate, so a later change to the stored value affects the rows only when the
     * activity is created again.
     */
    private String logoAccountType;
    /**
     * Holds the progress dialog of the latest unbind request. A retry replaces it, and the
     * callbacks dismiss whichever dialog is stored when they run.
     */
    private SweetAlertDialog pDialog;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding has to follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        context = this;
        // When nothing is stored, the default "M" applies, so the sqyh row shows and the jcsq row
        // is hidden. Exactly one of the two rows is ever visible.
        logoAccountType = SharedPreferencesUtils.getString(context, Constants.LOGOACCOUNTTYPE, "M");
        if ("M".equals(logoAccountType)) {
            rl_sqyh.setVisibility(View.VISIBLE);
            rl_jcsq.setVisibility(View.GONE);
        } else {
            rl_sqyh.setVisibility(View.GONE);
            rl_jcsq.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler serves all the listed ids and picks the branch by view id. An id with no case in
     * the switch does nothing.
     */
    @OnClick({R.id.tv_back,
            R.id.rl_anquan,
            R.id.rl_fankui,
            R.id.rl_huancun,
            R.id.rl_gongneng,
            R.id.rl_about,
            R.id.rl_anfang,
            R.id.rl_uair,
            R.id.rl_qingjing,
            R.id.rl_zigbeeqingjing,
            R.id.rl_sqyh,
            R.id.rl_jcsq,})
    public void onClick(View v) {
        // Read on every tap, so the latest stored value applies. Example: stored "2" makes an
        // rl_anfang tap show the nopermissions dialog, while "" or any other value opens
        // SecurityActivity. rl_anquan, rl_fankui, rl_huancun and rl_jcsq are not checked against
        // it.
        String accountOperationType = SharedPreferencesUtils.getString(context, Constants.ACCOUNTOPERATIONTYPE, "");
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.rl_anquan://安全中心
                startActivity(new Intent(context, SecurityCenterActivity.class));
                break;
            case R.id.rl_anfang://安防
                if ("2".equals(accountOperationType)) {
                    failed(getResources().getString(R.string.nopermissions));
                } else {
                    startActivity(new Intent(context, SecurityActivity.class));
                }
                break;
            case R.id.rl_uair://新风
                if ("2".equals(accountOperationType)) {
                    failed(getResources().getString(R.string.nopermissions));
                } else {
                    startActivity(new Intent(context, UairSecurityActivity.class));
                }
                break;
            case R.id.rl_qingjing://情景模式

                if ("2".equals(accountOperationType)) {
                    failed(getResources().getString(R.string.nopermissions));
                } else {
                    startActivity(new Intent(context, SceneActivity.class));
                }

                break;
            case R.id.rl_zigbeeqingjing://zigbee情景
                if ("2".equals(accountOperationType)) {
                    failed(getResources().getString(R.string.nopermissions));
                } else {
                    startActivity(new Intent(context, ZigBeeSceneActivity.class));
                }
                break;
            case R.id.rl_fankui://反馈
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.rl_huancun://清除缓存
                // An exception thrown while the cache size is read or the dialog is built is
                // printed, and the screen stays open.
                try {
                    DataCleanManager.getTotalCacheSize(context);
                    new AlertDialog.Builder(context, R.style.buttonDialog)
                            .setMessage(getResources().getString(R.string.querydeldate))
                            .setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cache is cleared only when the positive button is
                                    // pressed. The negative button just closes the dialog.
                                    DataCleanManager.clearAllCache(SettingActivity.this.context);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_sqyh://授权用户

                if ("2".equals(accountOperationType)) {
                    failed(getResources().getString(R.string.nopermissions));
                } else {
                    startActivity(new Intent(context, AuthorityActivity.class));
                }

                break;
            case R.id.rl_jcsq://解除授权

                // The unbind request starts only after the user confirms, and this row is not
                // checked against the operation type.
                new AlertDialog.Builder(context, R.style.buttonDialog)
                        .setMessage(getResources().getString(R.string.qrunbinde))
                        .setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                subordinateAccountRemoveAuthorize();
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

    //子账号解绑
    private void subordinateAccountRemoveAuthorize() {
        // Token and user code are read fresh on each call, so a retry after refresh1 signs with
        // the tokens it just saved. A missing value is signed as an empty string.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // Keys in alphabetical order, joined as key=value with "&", then Constants.SIGNMANTISSA.
        // Example: access_token=abc&nonce=n1&timestamp=t1&userCode=u1 followed by the suffix.
        // userPhone is sent but not signed, and any change in order or spelling changes the sign.
        String sb = "access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;

        // The sign sent to the server is the lowercase hex MD5 of the joined string.
        String sign = new Md5().getMD5ofStr(sb).toLowerCase();//加密后的
        String userPhone = SharedPreferencesUtils.getString(context,Constants.USERPHONE,"");
        subordinateAccountRemoveAuthorize(access_token, nonce, timestamp, userCode, sign,userPhone);
    }

    private void subordinateAccountRemoveAuthorize(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone) {
        // Each call builds a new progress dialog. Because it is cancelable, the user can close it,
        // but the request callback below still runs.
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getResources().getString(R.string.unauthorize));
        pDialog.setCancelable(true);
        pDialog.show();
        // Without connectivity, no request is made: the networksuck error shows and the dialog
        // closes at once.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().subordinateAccountRemoveAuthorize(access_token, nonce, timestamp, userCode, sign, userPhone, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity updatInfoEntity, Response response) {
                    // A null body counts as a network error, the same as a transport failure.
                    if (updatInfoEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean success = updatInfoEntity.isSuccess();
                        if (success) {//成功
                            Toast.makeText(context, getResources().getString(R.string.unauthorizesucces), Toast.LENGTH_LONG).show();
                            // After a successful unbind the stored tokens are cleared and the user
                            // is sent to login to sign in again; this activity is not finished here.
                            SharedPreferencesUtils.saveString(context, "refreshToken", "");
                            SharedPreferencesUtils.saveString(context, "accessToken", "");
                            startActivity(new Intent(context,LoginActivity.class));
                        } else {//失败
                            String message = updatInfoEntity.getMessage();
                            // Only this exact message starts a token refresh. The refresh sign
                            // covers just refreshToken and userCode, so for r1 and u1 it is the
                            // MD5 of refreshToken=r1&userCode=u1 plus the suffix, and nonce and
                            // timestamp are sent unsigned.
                            if ("超时了".equals(message)) {
                                String nonce1 = NetWorkUtil.getNonce();
                                String timestamp1 = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");//刷新Token
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");//userCode
                                String sb = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign1 = new Md5().getMD5ofStr(sb).toLowerCase();//加密后的

                                refresh1(nonce1, timestamp1, sign1, refreshToken, usercode);
                            } else {
                                // Other messages go through MessageUtils.setMessage before they
                                // are shown. An empty message shows nothing, but the dialog below
                                // still closes.
                                if (!TextUtils.isEmpty(message)) {
                                    failed(MessageUtils.setMessage(context, message));
                                }
                            }
                        }
                        // This runs as soon as refresh1 has been started and does not wait for it.
                        // A retry opens its own progress dialog.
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
        } else {
            failed(getResources().getString(R.string.networksuck));
            pDialog.dismiss();
        }
    }

    //刷新 refresh
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        // On success, stores both new tokens and retries the unbind. If the server reports the
        // refresh token invalid, opens login. Other refusals show nothing; network errors show an error.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    // A null refresh body shows nothing to the user.
                    if (refreshEntity != null) {
                        boolean success = refreshEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = refreshEntity.getData();
                            // Both tokens must be saved before the retry, because the retry reads
                            // them back from preferences to build its sign.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // The retry goes through the no-argument method, so it gets a new
                            // nonce, timestamp and sign, not the values of the failed request.
                            SettingActivity.this.subordinateAccountRemoveAuthorize();
                        } else {
                            String message = refreshEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                                return;
                            }
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // A refresh that fails in transport shows the network error, and no retry
                    // follows.
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Builds a new dialog that shows the given text as its title. Its only button closes it.
     */
    private void failed(String err) {
        //失败的对话框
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
        // Unbinding after super.onDestroy nulls all the bound row fields through
        // SettingActivity$$ViewBinder.unbind.
        ButterKnife.unbind(this);
    }
}
