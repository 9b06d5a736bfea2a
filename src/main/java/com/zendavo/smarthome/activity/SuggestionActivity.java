/*
 * Collects a phone number, a message and an address, checks that none is blank and submits them
 * through the App's API with a signed request. The flow goes from onClick to doRepair, which
 * builds the signature, then to addRepair, which shows a progress dialog and sends the data. If
 * the server answers with one particular failure message, refresh gets new tokens, stores them and
 * calls doRepair again. Errors appear in a one-button dialog built by failed; success uses
 * failed1, which also closes the screen.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.SuggestionEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.SystemBarUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 报修
 */
public class SuggestionActivity extends BaseActivity {

    /**
     * Set in onCreate and used by the dialogs and by the preference reads inside the callbacks. In
     * the btn_ok case of onClick a local String with the same name hides this field.
     */
    private SuggestionActivity context;

    private ErrorDialog.Builder errbuilder;
    private SweetAlertDialog pDialog;

    @Bind(R.id.et_phone)
    EditText et_phone;

    @Bind(R.id.et_context)
    EditText et_context;

    @Bind(R.id.et_address)
    EditText et_address;

    @Bind(R.id.btn_ok)
    Button btn_ok;

    @Bind(R.id.left_button)
    ImageView leftButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        ButterKnife.bind(this);

        // Must be set before any dialog is built, since failed and failed1 pass this field to
        // ErrorDialog.Builder.
        context = this;
        SystemBarUtils.initSystemBar(context, R.color.colorAccent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the generated binder's unbind, which sets the bound view fields back to null.
        ButterKnife.unbind(this);
    }

    @OnClick({
            R.id.left_button,R.id.btn_ok
    })
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_button:
                finish();
                break;
            case R.id.btn_ok:
                String phone = et_phone.getText().toString().trim();
                String context = et_context.getText().toString().trim();
                String address = et_address.getText().toString().trim();
                // Only the first blank field is reported. For example, a phone of "  " trims to ""
                // and shows the phone prompt even if the other two fields are also blank. The
                // texts are read again in doRepair, not passed along.
                if (TextUtils.isEmpty(phone)){
                    failed(getResources().getString(R.string.setshoujihao));
                }else if (TextUtils.isEmpty(context)){
                    failed(getResources().getString(R.string.setyuanyin));
                }else if (TextUtils.isEmpty(address)){
                    failed(getResources().getString(R.string.setxiangqing));
                }else {
                    doRepair();
                }
                break;
        }
    }

    private void doRepair(){
        //获取所需参数
        String access_token = SharedPreferencesUtils.getString(this.context,"accessToken","");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(this.context,"usercode","");
        //MD5加密
        String str = "access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode;
        String str1 = str+Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(str1).toLowerCase();
        // Reading the fields here, rather than taking them as parameters, means a retry after a
        // token refresh sends the current text.
        String userPhone = et_phone.getText().toString().trim();
        String msg = et_context.getText().toString().trim();
        String userAddr = et_address.getText().toString().trim();
        addRepair(access_token,nonce,timestamp,userCode,sign,userPhone,msg,userAddr);
    }


    private void addRepair(String access_token, String nonce, String timestamp, String userCode, String sign, String userPhone, String msg, String userAddr){
        //检查网络，连接服务器
        if (WifiUtil.isConnectivity(this)) {
            //提交等待
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.commit));
            // Cancelling the dialog only hides it; nothing in this code stops the request.
            pDialog.setCancelable(true);
            pDialog.show();


            ((App) getApplication()).getApi().addRepair(access_token, nonce,  timestamp,  userCode,  sign,  userPhone,  msg,  userAddr,new retrofit.Callback<SuggestionEntity>() {
                @Override
                public void success(SuggestionEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            // failed1 is used here because its OK button also finishes the
                            // activity, so the screen closes only after the user acknowledges
                            // success.
                            failed1(getResources().getString(R.string.commitsuccess));

                        }else {
                            String message = responseEntity.getMessage();
                            // Only this exact server message starts a token refresh; any other
                            // failure message is reported in a dialog.
                            if ("超时了".equals(message)) {
                                // New nonce and timestamp are generated for the refresh call. Its
                                // signature covers only refreshToken and userCode, in that order,
                                // plus the same suffix.
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context,"refreshToken","");
                                String userCode = SharedPreferencesUtils.getString(context,"usercode","");
                                String str = "refreshToken="+refreshToken+"&userCode="+userCode;
                                String str1 = str+ Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(str1).toLowerCase();
                                refresh(nonce,timestamp,sign,refreshToken,userCode);
                            } else {
                                failed(getResources().getString(R.string.commitfail));
                            }
                        }
                        // The progress dialog is dismissed as soon as the refresh starts; refresh
                        // shows no dialog of its own.
                        pDialog.dismiss();
                    } else {
                        failed(getResources().getString(R.string.commitfail));
                        pDialog.dismiss();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // Transport and HTTP errors show commandfail, while a parsed failure answer
                    // shows commitfail.
                    failed(getResources().getString(R.string.commandfail));
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }



    /**
     * 刷新令牌
     * @param nonce
     * @param timestamp
     * @param sign
     * @param refreshToken
     * @param userCode
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        //检查网络，连接服务器
        if (WifiUtil.isConnectivity(this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        // Both tokens are saved before doRepair runs, because doRepair reads
                        // accessToken from preferences. Calling it earlier would resend the old
                        // token.
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            doRepair();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message opens LoginActivity; this activity is not
                            // finished and stays beneath the login screen.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            } else {
                                failed(getResources().getString(R.string.commitfail));
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.commitfail));
                    }
                }

                @Override
                public void  failure(RetrofitError error) {
                    // A transport failure while refreshing ends the retry; the repair is not sent
                    // again.
                    failed(getResources().getString(R.string.commandfail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Shows err as the dialog title with a single OK button that only closes the dialog. Each call
     * builds a new builder and overwrites errbuilder.
     */
    private void failed(String err){
        errbuilder =  new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    /**
     * Same dialog as failed, except that OK also calls finish after closing the dialog.
     */
    private void failed1(String err){
        errbuilder =  new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        errbuilder.create().show();
    }
}
