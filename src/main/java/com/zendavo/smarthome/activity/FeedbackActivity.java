/*
 * Lets the user type feedback and submit it. Save trims the text, warns on empty, and otherwise
 * calls feedBack, which signs the token, nonce, timestamp and user code and passes them to
 * doQuestion. doQuestion posts them through the App's API behind a progress dialog. A reply whose
 * message is "超时了" triggers refresh, which stores new tokens and resubmits through feedBack, or
 * opens LoginActivity when the refresh token is rejected. Callbacks return early once destroyed is
 * set. failed's OK button also closes the screen, while failed1 only dismisses its dialog.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.FeedBackEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.SystemBarUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

//意见反馈
public class FeedbackActivity extends BaseActivity {
    @Bind(R.id.left_button)
    ImageView leftButton;
    @Bind(R.id.tv_save)
    TextView tv_save;
    @Bind(R.id.et_content)
    EditText et_content;


    private FeedbackActivity context;
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;
    /**
     * Set in onDestroy; every network callback checks it first so no dialog is shown for a closed
     * screen.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        context = this;
        SystemBarUtils.initSystemBar(context, R.color.colorAccent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.left_button, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_button://左边的按钮
                finish();
                break;
            case R.id.tv_save://保存的方法
                // The text is trimmed so whitespace-only input counts as empty and is rejected.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content))
                    failed1(getResources().getString(R.string.setfeedback));
                else
                    feedBack();
                break;

        }
    }

    //提交保存的方法
    private void feedBack() {
        // Missing stored values become empty strings, and the request is still signed and sent
        // with them.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");

        // Keys go in this fixed order, e.g. "access_token=a&nonce=n&timestamp=t&userCode=u".
        // Changing the order or any value changes the sign.
        String s = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode;
        // The sign is the lower-case MD5 hex of that string with Constants.SIGNMANTISSA appended.
        String sign = new Md5().getMD5ofStr(s + Constants.SIGNMANTISSA).toLowerCase();

        // The text is read again from the field rather than passed in, so a resubmission after a
        // token refresh sends what the box holds at that moment.
        String content = et_content.getText().toString().trim();
        doQuestion(accessToken, nonce, timestamp, userCode, sign, content);
    }

    //网络请求提交反馈信息
    private void doQuestion(String access_token, String nonce, String timestamp,
                            String userCode, String sign, String content) {
        // Without connectivity, failed is shown, and its OK button finishes the screen.
        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.commit));
            // The user can cancel the progress dialog; the request still runs, and its callback
            // still dismisses the dialog.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().doQuestion(access_token, nonce, timestamp, userCode, sign, content, new Callback<FeedBackEntity>() {
                @Override
                public void success(FeedBackEntity responseEntity, Response response) {
                    if (destroyed) return;
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            // Success goes through failed, so confirming the message also closes
                            // the feedback screen.
                            failed(getResources().getString(R.string.commitsuccess));
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message starts a refresh; any other unsuccessful
                            // message just closes the progress dialog with no further notice.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh sign covers only refreshToken and userCode, even
                                // though the nonce and timestamp are sent too.
                                String s = "refreshToken=" + refreshToken + "&userCode=" + code;//排序
                                String sign = new Md5().getMD5ofStr(s + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, code);
                            }
                        }
                        // The progress dialog closes while any refresh is still running; a
                        // resubmission through feedBack opens a new one.
                        pDialog.dismiss();
                    }else{
                        // A null body is treated as a failed submit, but the screen stays open so
                        // the user can try again.
                        failed1(getResources().getString(R.string.commitfail));
                        pDialog.dismiss();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    if (destroyed) return;
                    failed1(getResources().getString(R.string.commitfail));
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (destroyed) return;
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // The new tokens are saved before feedBack runs, because feedBack
                            // reads the access token from preferences to build the new sign.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // The resubmission follows the same path, so another "超时了" reply
                            // starts another refresh.
                            feedBack();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this message leads to the login screen, which opens on top
                            // without finishing this one; any other refresh failure message shows
                            // nothing.
                            if ("refreshToken令牌失效".equals(message)) {
                                //重新登录
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (destroyed) return;
                    // A network error during refresh reports a failed submit and keeps the screen
                    // open.
                    failed1(getResources().getString(R.string.commitfail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Used for the success message and for no connectivity; pressing OK dismisses the dialog and
     * finishes the activity.
     */
    private void failed(String err) {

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
     * Used for empty input and failed submits; pressing OK only dismisses the dialog, so the typed
     * text stays for a retry.
     */
    private void failed1(String err) {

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
