/*
 * Registration screen that collects phone, email, password and a repeated password, checks them
 * locally, then sends a signed registration request. onClick validates the input and calls the
 * three-argument appUserRegister, which builds a nonce, timestamp and MD5 sign and passes them to
 * the six-argument overload. That overload shows a progress dialog and makes the asynchronous API
 * call. A success response opens a dialog that closes the screen. One specific server message
 * triggers refresh, which stores new tokens and re-enters registration; errors are shown through
 * failed.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tv_back;

    @Bind(R.id.et_phone)
    EditText et_phone;

    @Bind(R.id.et_email)
    EditText et_email;

   @Bind(R.id.et_pwd)
    EditText et_pwd;
    @Bind(R.id.et_repwd)
    EditText et_repwd;
    @Bind(R.id.bt_commit)
    TextView bt_commit;

    /**
     * Holds this activity as the Context for toasts, dialogs, preferences and the login Intent.
     */
    private RegisterActivity context;
    /**
     * A new progress dialog is created for each request, and the callbacks of that request dismiss
     * it.
     */
    private SweetAlertDialog pDialog;
    /**
     * Rebuilt on every call to failed or failed1, so it only refers to the most recent dialog.
     */
    private ErrorDialog.Builder errbuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because binding looks up the views in the inflated layout.
        ButterKnife.bind(this);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.tv_back, R.id.bt_commit})
    public void onClick(View view) {
        // tv_back only closes the screen, while bt_commit runs validation and then the request.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_commit://注册
                // Every value is trimmed, so an entry of only spaces counts as empty, and
                // surrounding spaces are never sent or signed.
                String userPhone = et_phone.getText().toString().trim();
                String password = et_pwd.getText().toString().trim();
                String repwd = et_repwd.getText().toString().trim();
                String email = et_email.getText().toString().trim();

                // Checks run in this order: phone, email, password, repeat, match, then length.
                // The first failure shows its message and stops. Empty fields and a mismatch use
                // toasts, while the length rule uses a dialog.
                if (TextUtils.isEmpty(userPhone)) {
                    Toast.makeText(context, getResources().getString(R.string.setphonenumber), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(context, getResources().getString(R.string.setemail), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, getResources().getString(R.string.setpwds), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(repwd)) {
                    Toast.makeText(context, getResources().getString(R.string.setrepwds), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!password.equals(repwd)){
                    Toast.makeText(context, getResources().getString(R.string.pwdeorr), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length must be from 6 to 18 characters after trimming. For example, "abc12" (5)
                // is rejected and "abc123" (6) passes.
                if(!(password.length()>=6&&password.length()<=18)){
                    failed(getResources().getString(R.string.pwdgz));
                    return;
                }
                if(!(repwd.length()>=6&&repwd.length()<=18)){
                    failed(getResources().getString(R.string.pwdgz));
                    return;
                }

                appUserRegister(userPhone, password, email);
                break;

        }
    }

    /**
     * 注册接口
     *
     * @param userPhone
     * @param password
     * @param email
     */
    private void appUserRegister(String userPhone, String password, String email) {
        // A fresh nonce and timestamp are made on each call, so a retry after a token refresh is
        // signed with new values.
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp(); // 签名 根据userPhone userPwd userEmail
        String signParam = "userPhone=" + userPhone + "&userPwd=" + password+"&userEmail=" + email
                + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(signParam).toLowerCase(); // 签名
        appUserRegister(nonce, timestamp, sign, userPhone, password, email);

    }

    /**
     * 注册接口
     *
     * @param nonce
     * @param timestamp
     * @param sign
     */
    private void appUserRegister(String nonce, String timestamp, String sign, final String userPhone, final String password, final String email) {
        // With no connectivity, the screen shows the network error and sends no request, so no
        // progress dialog appears.
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.register));
            // Cancelable lets the user close the dialog with back, but nothing here cancels the
            // request, so the callback still runs.
            pDialog.setCancelable(true);


            pDialog.show();

            ((App) getApplication()).getApi().appUserRegister(nonce, timestamp, sign, userPhone, password,email, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity updatInfoEntityResponseEntity, Response response) {
                    // A null body skips all handling, and the dismiss below still closes the
                    // progress dialog.
                    if(updatInfoEntityResponseEntity!=null) {
                        boolean flag = updatInfoEntityResponseEntity.isSuccess();
                        if (flag) {//注册成功
                            // Success goes through failed1, whose OK button finishes the activity
                            // and returns to the previous screen.
                            failed1(getResources().getString(R.string.registersuccess));

                        } else {
                            String message = updatInfoEntityResponseEntity.getMessage();
                            // Only this exact server message starts a token refresh. It signs the
                            // stored refreshToken and usercode the same way as registration, and a
                            // missing preference is signed as an empty string.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String signStr = "refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(signStr).toLowerCase();

                                refresh( nonce,  timestamp,  sign, refreshToken,  usercode, userPhone,email, password);
                            } else {
                                // An empty message shows nothing, and the progress dialog simply
                                // closes.
                                if (!TextUtils.isEmpty(message)) {
                                    // MessageUtils turns the server message into the text shown to
                                    // the user.
                                    String messageStr = MessageUtils.setMessage(context, message);
                                    failed(messageStr);
                                }

                            }
                        }
                        pDialog.dismiss();

                    }
                    // This line is reached on every success path, so the progress dialog closes
                    // even when the body is null.
                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Any RetrofitError, such as a network or HTTP failure, closes the progress
                    // dialog and shows the generic network message.
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * 刷新接口
     */
    private void refresh(String nonce, String timestamp, String sign, final String refreshToken, final String usercode, final String userPhone, final String verifyCode, final String password) {
        // The refresh has no progress dialog of its own. The parameter verifyCode carries the
        // email from the register callback and goes back in as the email when registration is
        // retried.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, usercode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    if(refreshEntity!=null) {
                        boolean isSuccess = refreshEntity.isSuccess();
                        if (isSuccess) {
                            RefreshEntity.DataEntity data = refreshEntity.getData();

                            // Both tokens are saved before the retry, so a later refresh reads the
                            // new refreshToken from preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());

                            // The three-argument overload rebuilds the nonce, timestamp and sign.
                            // Its argument order is phone, password, email.
                            appUserRegister(userPhone, password, verifyCode);//重新调注册接口

                        } else {
                            String message = refreshEntity.getMessage();
                            // Only this message opens LoginActivity, and this screen stays in the
                            // back stack. Any other failure message is ignored without any
                            // feedback.
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);

                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed refresh shows only the network message, and registration is not
                    // retried.
                    failed(getResources().getString(R.string.networksuck));
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));

        }
    }
    /**
     * Used for the success outcome: OK closes the dialog and then finishes the activity.
     */
    private void failed1(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        errbuilder.create().show();
    }
    /**
     * Used for errors: OK only closes the dialog, so the user stays on the form to correct the
     * input.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }
}
