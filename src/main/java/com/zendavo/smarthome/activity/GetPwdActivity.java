/*
 * Screen for resetting a forgotten password by phone or by email, with the mode chosen by two tabs
 * and kept in type. Requesting a code signs the address with an MD5 over the parameter string plus
 * Constants.SIGNMANTISSA and calls the phone or email code API. A successful request locks the
 * request button behind a 60-second CountDownTimer. Submitting validates the code and both
 * password fields, then signs the request and calls the matching reset endpoint. If the server
 * answers with a particular timeout message, the stored refresh token is exchanged for new tokens
 * and the reset is retried through the same entry point. Results appear in ErrorDialogs built by
 * failed or failed1, and failed1, unlike failed, finishes the activity when confirmed.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.zendavo.smarthome.entity.SmsEntity;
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

public class GetPwdActivity extends BaseActivity {
    @Bind(R.id.tv_back)
    TextView tv_back;

    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_email)
    TextView tv_email;
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.bt_getMsm)
    Button bt_getMsm;
    @Bind(R.id.et_sms)
    EditText et_sms;
    @Bind(R.id.et_pwd)
    EditText et_pwd;
    @Bind(R.id.et_repwd)
    EditText et_repwd;
    @Bind(R.id.bt_commit)
    Button bt_commit;
    /**
     * Either "phone" or "email". It decides which hint et_phone shows, which code API send calls
     * and which reset API resetPwd calls.
     */
    private String type;
    /**
     * The activity itself, kept so the anonymous callbacks and dialog builders can use it as their
     * Context.
     */
    private GetPwdActivity context;

    /**
     * Progress dialog for the most recent code request. Each send replaces it, and the callbacks
     * dismiss whichever instance the field holds when they run.
     */
    private SweetAlertDialog pDialog;
    /**
     * Builder from the latest failed or failed1 call, used only while building that dialog.
     */
    private ErrorDialog.Builder errbuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getpwd);
        ButterKnife.bind(this);
        context = this;

        // Phone mode is the default, so a code request made before any tab tap goes to phoneVcode.
        type = "phone";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Stops the countdown so onTick and onFinish no longer touch bt_getMsm after the views
        // have been unbound.
        timer.cancel();
    }

    @OnClick({R.id.tv_back, R.id.tv_phone, R.id.tv_email, R.id.bt_getMsm, R.id.bt_commit})
    public void onClick(View view) {
        // Read up front because both bt_getMsm and bt_commit need it. In email mode this field
        // holds the email address rather than a phone number.
        String phone = et_phone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_phone:
                tv_phone.setBackgroundResource(R.drawable.btn_bg3);
                tv_email.setBackgroundResource(R.drawable.btn_bg5);
                tv_phone.setTextColor(getResources().getColor(R.color.text1));
                tv_email.setTextColor(getResources().getColor(R.color.text2));
                // The fields are cleared only when the mode actually changes, so tapping the tab
                // that is already active keeps what was typed.
                if (!"phone".equals(type)) {
                    et_phone.setText("");
                    et_sms.setText("");
                    et_pwd.setText("");
                    et_repwd.setText("");
                    et_phone.setHint(getResources().getString(R.string.inputphone));
                }
                type = "phone";
                break;
            case R.id.tv_email:
                tv_phone.setBackgroundResource(R.drawable.btn_bg5);
                tv_email.setBackgroundResource(R.drawable.btn_bg4);
                tv_phone.setTextColor(getResources().getColor(R.color.text2));
                tv_email.setTextColor(getResources().getColor(R.color.text1));
                if (!"email".equals(type)) {
                    et_phone.setText("");
                    et_sms.setText("");
                    et_pwd.setText("");
                    et_repwd.setText("");
                    et_phone.setHint(getResources().getString(R.string.setemail));
                }
                type = "email";
                break;
            case R.id.bt_getMsm:
                // Because of the trim, an empty or whitespace-only entry never reaches the
                // network. The toast asks for a phone number or an email address according to the
                // current mode.
                if (!TextUtils.isEmpty(phone)) {
                    send(phone);
                } else {
                    if ("phone".equals(type)) {
                        Toast.makeText(context, getResources().getString(R.string.setshoujihao), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.setyouxiang), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.bt_commit:
                String sms = et_sms.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String repwd = et_repwd.getText().toString().trim();
                // Checks run in order and stop at the first failure: code, password, confirmation,
                // equality, then length. After trimming, the length must be 6 to 18 characters, so
                // "abc12" (5) is rejected and "abc123" (6) passes. The length check reports
                // through a dialog, while the earlier checks use toasts.
                if (TextUtils.isEmpty(sms)) {
                    Toast.makeText(context, getResources().getString(R.string.setyzm), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, getResources().getString(R.string.setpwds), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(repwd)) {
                    Toast.makeText(context, getResources().getString(R.string.setrepwds), Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(repwd)) {
                    Toast.makeText(context, getResources().getString(R.string.pwdeorr), Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6 || pwd.length() > 18) {
                    failed(getResources().getString(R.string.pwdgz));
                } else if (repwd.length() < 6 || repwd.length() > 18) {
                    failed(getResources().getString(R.string.pwdgz));
                } else {
                    // phone is the trimmed et_phone text, which is the email address in email
                    // mode.
                    resetPwd(phone, sms, pwd);
                }
                break;
        }
    }

    /**
     * Builds the signature for the code request, and the single parameter name depends on type.
     * For example, phone 123 in phone mode hashes "userPhone=123" followed by SIGNMANTISSA and
     * lowercases the result. A fresh nonce and timestamp are fetched on each call and sent
     * alongside, but they are not part of the hashed string.
     */
    private void send(String userPhone) {
        if ("phone".equals(type)) {
            String nonce = NetWorkUtil.getNonce();
            String tiimstamp = NetWorkUtil.getTimestamp();
            String sign = new Md5().getMD5ofStr("userPhone=" + userPhone + Constants.SIGNMANTISSA).toLowerCase();
            send(nonce, tiimstamp, sign, userPhone);
        } else {
            String nonce = NetWorkUtil.getNonce();
            String tiimstamp = NetWorkUtil.getTimestamp();
            String sign = new Md5().getMD5ofStr("userEmail=" + userPhone + Constants.SIGNMANTISSA).toLowerCase();
            send1(nonce, tiimstamp, sign, userPhone);
        }
    }

    /**
     * Requests a phone code. The progress dialog is shown before the asynchronous call and
     * dismissed in every callback branch. Only an accepted request disables the button and marks
     * it selected while the timer runs, and a server-side refusal leaves it enabled.
     */
    private void send(String nonce, String timestamp, String sign, String userPhone) {
        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.sendsms));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().phoneVcode(nonce, timestamp, sign, userPhone, "1", new Callback<SmsEntity>() {


                @Override
                public void success(SmsEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            bt_getMsm.setClickable(false);
                            bt_getMsm.setSelected(true);
                            bt_getMsm.requestFocus();
                            timer.start();
                            // failed only shows a dismissible dialog, so it also serves for this
                            // success message.
                            failed(getResources().getString(R.string.sendsuccess));
                        } else {
                            failed(getResources().getString(R.string.sendfail));
                        }
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        failed(getResources().getString(R.string.sendfail));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport failure re-enables the button and clears its selected state, so
                    // the user can retry at once.
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.sendfail));
                    bt_getMsm.setClickable(true);
                    bt_getMsm.setSelected(false);
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /**
     * Email counterpart of the four-argument send. It keeps the same dialog, button and timer
     * handling, but calls emailVcode and shows email-specific messages, except on transport
     * failure where the generic send-failure text appears.
     */
    private void send1(String nonce, String timestamp, String sign, String userPhone) {
        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.sendemail));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().emailVcode(nonce, timestamp, sign, userPhone, "1", new Callback<SmsEntity>() {

                @Override
                public void success(SmsEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            bt_getMsm.setClickable(false);
                            bt_getMsm.setSelected(true);
                            bt_getMsm.requestFocus();
                            timer.start();
                            failed(getResources().getString(R.string.sendemailsuccess));
                        } else {
                            failed(getResources().getString(R.string.sendemailfail));
                        }
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        failed(getResources().getString(R.string.sendemailfail));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.sendfail));
                    bt_getMsm.setClickable(true);
                    bt_getMsm.setSelected(false);
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Runs for 60 s with 1 s ticks and is shared by both code paths. onTick shows the whole
     * seconds left using integer division, so 59400 ms shows 59. onFinish restores the label,
     * clickability and selected state that the success callbacks changed.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            bt_getMsm.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            bt_getMsm.setClickable(true);
            bt_getMsm.setText(getResources().getString(R.string.setsend));
            bt_getMsm.setSelected(false);
        }
    };

    /**
     * Signs the reset with userPhone, userPwd and verifyCode in that order plus SIGNMANTISSA, and
     * builds the same string in both modes. For example, address a, password p and code c hash
     * "userPhone=a&userPwd=p&verifyCode=c" followed by the suffix. refresh calls back into this
     * method, so a retry is re-signed with a new nonce and timestamp and goes to whichever mode is
     * current at that moment.
     */
    private void resetPwd(String userPhone, String verifyCode, String pwd) {
        if ("phone".equals(type)) {
            String nonce = NetWorkUtil.getNonce();
            String timestamp = NetWorkUtil.getTimestamp();
            String sign = new Md5().getMD5ofStr("userPhone=" + userPhone + "&userPwd=" + pwd +
                    "&verifyCode=" + verifyCode + Constants.SIGNMANTISSA).toLowerCase();
            resetPwd(nonce, timestamp, sign, userPhone, verifyCode, pwd);
        } else {
            String nonce = NetWorkUtil.getNonce();
            String timestamp = NetWorkUtil.getTimestamp();
            String sign = new Md5().getMD5ofStr("userPhone=" + userPhone + "&userPwd=" + pwd +
                    "&verifyCode=" + verifyCode + Constants.SIGNMANTISSA).toLowerCase();
            resetPwd1(nonce, timestamp, sign, userPhone, verifyCode, pwd);
        }
    }

    /**
     * Calls find_pwd with pwd before verifyCode, the order that API method takes, which differs
     * from this method's own parameter order. No progress dialog is shown for the reset.
     */
    private void resetPwd(String nonce, String timestamp, String sign, String userPhone, String verifyCode, String pwd) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().find_pwd(nonce, timestamp, sign, userPhone, pwd, verifyCode,
                    new Callback<UpdatInfoEntity>() {


                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    // failed1 closes the activity once the user confirms the
                                    // success dialog.
                                    failed1(getResources().getString(R.string.setsuccess));
                                } else {
                                    String message = responseEntity.getMessage();
                                    // Only this exact server message starts a token refresh. The
                                    // refresh signature covers the refreshToken and usercode
                                    // values read from SharedPreferences, with empty strings used
                                    // when none are stored.
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.
                                                getString(context, "refreshToken", "");
                                        String userCode = SharedPreferencesUtils.
                                                getString(context, "usercode", "");
                                        String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken +
                                                "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
                                        refresh(nonce, timestamp, sign, refreshToken, userCode, userPhone, verifyCode, pwd);

                                    } else if (!TextUtils.isEmpty(message)) {
                                        failed(MessageUtils.setMessage(context, message));
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            failed(getResources().getString(R.string.sendfail));
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Same as the phone variant except that it calls find_email_pwd. The timeout-refresh path and
     * the dialogs are identical.
     */
    private void resetPwd1(String nonce, String timestamp, String sign, String userPhone, String verifyCode, String pwd) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().find_email_pwd(nonce, timestamp, sign, userPhone, pwd, verifyCode,
                    new Callback<UpdatInfoEntity>() {


                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    failed1(getResources().getString(R.string.setsuccess));
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.
                                                getString(context, "refreshToken", "");
                                        String userCode = SharedPreferencesUtils.
                                                getString(context, "usercode", "");
                                        String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken +
                                                "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
                                        refresh(nonce, timestamp, sign, refreshToken, userCode, userPhone, verifyCode, pwd);

                                    } else if (!TextUtils.isEmpty(message)) {
                                        failed(MessageUtils.setMessage(context, message));
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            failed(getResources().getString(R.string.sendfail));
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Exchanges the stored refresh token for a new access and refresh pair. On success it saves
     * both under "accessToken" and "refreshToken", then retries the reset with the original
     * address, code and password. phone, sms and pwd are final so the anonymous callback can
     * capture them.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String phone, final String sms, final String pwd) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {


                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // Goes through the three-argument resetPwd, which re-signs the request
                            // before sending it.
                            resetPwd(phone, sms, pwd);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only a server report that the refresh token itself is invalid opens
                            // the login screen, and this screen is not finished. Other refusals,
                            // and a null body, show nothing.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.sendfail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Shows a one-button dialog titled with err. Confirming dismisses it and finishes the
     * activity, which is why it is called only after a successful reset.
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

    /**
     * Builds the same dialog as failed1, but confirming only dismisses it. It is used both for
     * errors and for the code-sent confirmations.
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

}
