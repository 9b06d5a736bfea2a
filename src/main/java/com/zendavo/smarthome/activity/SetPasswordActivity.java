/*
 * Screen where a signed-in user sets a login password, which is checked locally and then sent in a
 * signed request. A commit tap runs onClick's checks, then the one-argument setloginpassword reads
 * stored credentials, builds the MD5 sign and calls the seven-argument overload, which posts to
 * the API. If the server answers with the token-timeout message, refresh saves new tokens and
 * calls the one-argument setloginpassword again with the same password. Validation failures,
 * connectivity failures and other server messages from the password call end in failed, which
 * shows a one-button dialog.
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
public class SetPasswordActivity extends BaseActivity {
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    private SetPasswordActivity context;
    private ErrorDialog.Builder errbuilder;
    @Bind(R.id.et_password)
    EditText et_password;
    @Bind(R.id.et_repassword)
    EditText et_repassword;
    /**
     * Read once from the launching intent's isFrist extra, false when absent; it picks the screen
     * opened after a successful save.
     */
    private boolean isFrist;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        // Must follow setContentView, because binding looks up the bound ids in the inflated
        // layout; onDestroy undoes it.
        ButterKnife.bind(this);
        context = this;
        isFrist = getIntent().getBooleanExtra("isFrist",false);
    }

    @OnClick({R.id.tv_back, R.id.tv_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_commit:
                // Both entries are trimmed, so leading or trailing spaces never count toward the
                // length rule or the match.
                String password =et_password.getText().toString().trim();
                String repassword =et_repassword.getText().toString().trim();
                // Only the first failing check is shown, in this order: empty password, empty
                // repeat, mismatch, then length. For example, 12345 typed twice fails only the
                // length rule, while 123456 typed twice goes on to the server.
                if(TextUtils.isEmpty(password)){
                    failed(getResources().getString(R.string.setpwds));
                }else if(TextUtils.isEmpty(repassword)){
                    failed(getResources().getString(R.string.setrepwds));
                }else if(!password.equals(repassword)){
                    failed(getResources().getString(R.string.pwdeorr));
                }else if(password.length()<6||password.length()>18){
                    failed(getResources().getString(R.string.pwdgz));
                }else if(repassword.length()<6||repassword.length()>18){
                    failed(getResources().getString(R.string.pwdgz));
                }else{
                    setloginpassword(password);
                }
                break;
        }
    }

    /**
     * Missing preference values become empty strings. Nonce and timestamp are fetched again on
     * every call, so the retry after a refresh is signed with the new token.
     */
    private void setloginpassword(String password) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // Only token, nonce, timestamp and user code are signed, in this fixed order, followed by
        // Constants.SIGNMANTISSA. For example, token t1, nonce n1, timestamp 100 and user u1 give
        // access_token=t1&nonce=n1&timestamp=100&userCode=u1 plus the suffix, which is hashed and
        // lowercased.
        String mData = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(mData).toLowerCase();
        // The phone number is sent with the request but is not covered by the sign.
        String userPhone = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        setloginpassword(accessToken, nonce, timestamp, userCode, sign,password,userPhone);
    }

    /**
     * Sends the request only when the connectivity check passes; otherwise it shows the network
     * error at once. On success the screen navigates onward. The token-timeout message starts
     * refresh with this same password, and any other message goes through MessageUtils before
     * being shown.
     */
    private void setloginpassword(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign,
                                  final String password, String userPhone) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().setloginpassword(access_token, nonce, timestamp, userCode, sign, password, userPhone, new retrofit.Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    // A null entity falls through with no dialog and no navigation.
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()) {//成功
                            if(isFrist){
                                Intent intent = new Intent(context,AddHomeActivity2.class);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(context,HomeActivity.class);
                                startActivity(intent);
                            }
                        } else {//失败
                            String message = responseEntity.getMessage();
                            if("超时了".equals(message)){//刷新令牌
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh sign covers only the refresh token and user code
                                // plus the suffix. For refresh token r1 and user u1 the hashed
                                // text is refreshToken=r1&userCode=u1 followed by
                                // Constants.SIGNMANTISSA. The new nonce and timestamp are sent but
                                // not signed.
                                String mData = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(mData).toLowerCase();
                                refresh(nonce,timestamp,sign,refreshToken,code,password);
                            }else{
                                failed(MessageUtils.setMessage(context,message));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Retrofit transport or HTTP errors get the same network message as having no
                    // connection.
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode,
                         final String password) {
        if(WifiUtil.isConnectivity(context)){
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before the retry because the one-argument
                            // setloginpassword reads the access token from preferences. Retrying
                            // first would resend the timed-out token.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            setloginpassword(password);
                        } else {
                            String message = responseEntity.getMessage();
                            // When the server reports the refresh token as invalid, the login
                            // screen is opened; other failure messages here show nothing.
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
        }else{
            failed(getResources().getString(R.string.networksuck));
        }

    }


    private void failed(String err) {
        // Returns early while the activity is finishing, because a late network callback could
        // otherwise try to show a dialog on a finishing activity's window.
        if (isFinishing()) {
            return;
        }
        // A new builder is made on each call and replaces the previous one in errbuilder. Its
        // button only dismisses, leaving the user on this screen.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
