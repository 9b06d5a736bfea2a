/*
 * Screen for changing the login password: the user enters the old password and the new one twice,
 * which are checked locally and then sent in a signed request. onClick leads to setPwd with two
 * strings, which reads stored credentials and signs them, then to the eight-argument setPwd, which
 * posts to the API. A token-timeout reply makes refresh save new tokens and call the two-argument
 * setPwd again with the same passwords. Success shows a dialog through failed1 whose button also
 * closes the screen; other errors use failed, whose button only dismisses.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 设置登录密码页
 */
public class SetPasswordActivity1 extends BaseActivity {
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    /**
     * Kept so anonymous callbacks can pass this activity as a Context.
     */
    private SetPasswordActivity1 context;
    private ErrorDialog.Builder errbuilder;
    @Bind(R.id.et_password)
    EditText et_password;
    @Bind(R.id.et_repassword)
    EditText et_repassword;
    @Bind(R.id.et_oldpassword)
    EditText et_oldpassword;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword1);
        ButterKnife.bind(this);
        context = this;
    }

    @OnClick({R.id.tv_back, R.id.tv_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_commit:
                // All three entries are trimmed before checking. Only the first failing check is
                // reported, in this order: empty old, empty new, empty repeat, mismatch, then new
                // length outside 6 to 18 inclusive. The old password is only checked for
                // emptiness.
                String oldpassword = et_oldpassword.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                String repassword = et_repassword.getText().toString().trim();
                if (TextUtils.isEmpty(oldpassword)) {
                    failed(getResources().getString(R.string.setoldpwds));
                } else if (TextUtils.isEmpty(password)) {
                    failed(getResources().getString(R.string.setnewpwds));
                } else if (TextUtils.isEmpty(repassword)) {
                    failed(getResources().getString(R.string.setrepwds));
                } else if (!password.equals(repassword)) {
                    failed(getResources().getString(R.string.pwdeorr));
                } else if (password.length() < 6 || password.length() > 18) {
                    failed(getResources().getString(R.string.pwdgz));
                } else if (repassword.length() < 6 || repassword.length() > 18) {
                    failed(getResources().getString(R.string.pwdgz));
                } else {
                    setPwd(oldpassword, password);
                }
                break;
        }
    }

    /**
     * Reads the token and user code from preferences, using empty strings when they are missing.
     * Nonce and timestamp are fetched on each call, so the retry after a refresh is signed with
     * the new token.
     */
    private void setPwd(String oldpassword, String password) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The signature uses the same string as the first-time password screen, so the phone, old
        // password and new password are not part of it. For example, token a, nonce b, timestamp 7
        // and user c give access_token=a&nonce=b&timestamp=7&userCode=c plus the suffix, hashed
        // and lowercased.
        String mData = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(mData).toLowerCase();
        // The phone is sent but not signed, and the overload takes it before the two passwords.
        String userPhone = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        setPwd(accessToken, nonce, timestamp, userCode, sign, userPhone, oldpassword, password);
    }

    /**
     * Skips the request and shows the network error when the connectivity check fails. In the
     * callback, success shows the change-success dialog, and the token-timeout message leads to
     * refresh with both passwords kept. Any other message is mapped by MessageUtils and shown.
     */
    private void setPwd(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign,
                        final String userPhone, final String oldpassword, final String password) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().setPwd(access_token, nonce, timestamp, userCode, sign, userPhone, oldpassword, password, new retrofit.Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {//成功
                            // failed1 is used so that confirming the success dialog also finishes
                            // this activity.
                            failed1(getResources().getString(R.string.changesucess));
                        } else {//失败

                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {//刷新令牌
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                // Only the refresh token and user code are signed here. For token
                                // r and user u the hashed text is refreshToken=r&userCode=u
                                // followed by Constants.SIGNMANTISSA, while the new nonce and
                                // timestamp go unsigned.
                                String mData = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(mData).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, code,  oldpassword, password);
                            } else {
                                failed(MessageUtils.setMessage(context,message));
                            }

                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Exchanges the refresh token for new tokens and repeats the change with the same old and new
     * passwords.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode,
                         final String oldpassword, final String password) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Saving both tokens must come before the retry, because
                            // setPwd(String, String) reads the access token back from preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            setPwd(oldpassword, password);
                        } else {
                            String message = responseEntity.getMessage();
                            // An invalid refresh token opens the login screen; other failure
                            // messages produce no dialog.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }


    /**
     * Builds a fresh dialog on each call with the message as title. Its button only dismisses, so
     * the user can correct the entries.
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
     * Same dialog as failed, but confirming also calls finish and closes this screen.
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
        // Unbinding here clears the five view fields set in bind.
        ButterKnife.unbind(this);
    }
}
