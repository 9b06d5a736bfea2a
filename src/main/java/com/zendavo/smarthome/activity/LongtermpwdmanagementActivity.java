/*
 * Screen that loads and updates a lock's long-term password, with the lock identified by the
 * lockAddress extra. On creation it signs a request with the stored access token, fetches the
 * password list and shows the first entry in et_lsmm. The commit button validates both fields and
 * sends them through the same signing path. When a response message matches the fixed text checked
 * in the callbacks, a refresh method trades the stored refresh token for new tokens, saves them
 * and repeats the original request, which re-reads the new token. Errors surface through failed,
 * while pDialog and errbuilder are shared fields that each request or error reassigns.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zendavo.smarthome.entity.LongTermPassEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.EncryptionUtil;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LongtermpwdmanagementActivity extends BaseActivity{
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.et_glmm)
    EditText et_glmm;
    @Bind(R.id.et_lsmm)
    EditText et_lsmm;
    @Bind(R.id.bt_commit)
    Button bt_commit;

    /**
     * Lock identifier taken from the launching Intent and sent with both the list and the set
     * requests; it is null if the extra is absent.
     */
    private String lockAddress;
    /**
     * Progress dialog reassigned by each list or set request; that request's callbacks dismiss
     * whichever instance the field currently holds.
     */
    private  SweetAlertDialog pDialog;
    /**
     * Self-reference used as the Context for dialogs, toasts and preference access.
     */
    private LongtermpwdmanagementActivity context;
    private boolean isChecked1 = true;
    private boolean isChecked2 = true;
    /**
     * Reassigned on every failed or failed1 call, so only the latest builder is held.
     */
    private ErrorDialog.Builder errbuilder;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longterpwdmanagement);
        ButterKnife.bind(this);
        // context must be set before longTermPassList runs, because that method reads preferences
        // through it.
        context = LongtermpwdmanagementActivity.this;
        Intent intent = getIntent();
        // Read before the first request because longTermPassList sends lockAddress.
        lockAddress = intent.getStringExtra("lockAddress");
        longTermPassList();
    }

    @OnClick({R.id.tv_back,R.id.bt_commit})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_commit:
                // Both inputs are trimmed, so surrounding spaces count toward neither length nor
                // emptiness.
                String lsmm = et_lsmm.getText().toString().trim();
                String glmm = et_glmm.getText().toString().trim();
                // lsmm must be 4 to 16 characters long: "123" (3 characters) and any 17-character
                // value are rejected with a toast, while "1234" passes. glmm below only has to be
                // non-empty.
                if(TextUtils.isEmpty(lsmm)||lsmm.length()>16||lsmm.length()<4){
                    Toast.makeText(context,getResources().getString(R.string.setlsmm),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(glmm)){
                    Toast.makeText(context,getResources().getString(R.string.setglmm),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nothing is returned here; the outcome arrives later through the callback
                // dialogs.
                remotePasswordSet(lsmm, glmm);
                break;
        }
    }
    /**
     * 设置远程
     * @param lsmm
     * @param glmm
     */
    private void remotePasswordSet(final String lsmm,final String glmm) {
        // The token and user code come from SharedPreferences with "" as the default, so a missing
        // value is signed and sent as an empty string.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context,"usercode","");
        // The signature input is the four parameters as key=value pairs in this fixed order,
        // joined by '&', with Constants.SIGNMANTISSA appended; the receiver must rebuild the same
        // string for the sign to match.
        String str = "access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+ Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        // The MD5 hex digest is lowercased before being sent as sign.
        String sign = md5.getMD5ofStr(str).toLowerCase();
        // Because this overload re-reads accessToken on every call, a retry after refresh signs
        // with the newly saved token.
        remotePasswordSet(access_token,nonce,timestamp,userCode,sign,lsmm,glmm);
    }

    /**
     * 设置远程密码
     * @param access_token
     * @param nonce
     * @param timestamp
     * @param userCode
     * @param sign
     * @param lsmm
     * @param glmm
     */
    private void remotePasswordSet(String access_token,String nonce,String timestamp,String userCode,String sign,final String lsmm,final String glmm) {
        // Without connectivity no request is made and the network error dialog is shown instead.
        if(WifiUtil.isConnectivity(context)){
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.set));
            // Being cancelable, the spinner can be dismissed by the user while the call keeps
            // running; the callback still calls dismiss afterwards.
            pDialog.setCancelable(true);
            pDialog.show();
            App app = (App) getApplication();
            // lsmm and glmm are passed as entered, together with the fixed type "1", the same
            // value the list request sends.
            app.getApi().remotePasswordSet(access_token, nonce, timestamp, userCode, sign, lockAddress, lsmm, "1", glmm, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if(responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        // A successful set is also reported through failed, so it appears in the
                        // same dialog style, with the msg39 text.
                        if (success) {
                            failed(getResources().getString(R.string.msg39));
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message triggers a token refresh. Any other
                            // non-empty message is shown through MessageUtils.setMessage, and an
                            // empty one is ignored silently.
                            if("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh signature covers only refreshToken and userCode plus
                                // the suffix; the fresh nonce and timestamp are sent but are not
                                // hashed.
                                String str = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(str).toLowerCase();
                                // lsmm and glmm are carried through so the set can be repeated
                                // once the tokens are renewed.
                                refresh(nonce, timestamp, sign, refreshToken, code, lsmm,glmm);
                            }else {
                                if(!TextUtils.isEmpty(message)){
                                    failed(MessageUtils.setMessage(context,message));
                                }
                            }
                        }
                    }
                    // Runs for every response, including a null one. It runs after any refresh has
                    // only been started, so a retry opens its own new pDialog.
                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        }else {
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * 重新获取token
     * @param nonce
     * @param timestamp
     * @param sign
     * @param refreshToken
     * @param code
     * @param lsmm
     * @param glmm
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String code, final String lsmm, final String glmm) {
        // This path shows no spinner of its own; without connectivity it only shows the network
        // error.
        if(WifiUtil.isConnectivity(context)){
            App app = (App) getApplication();
            app.getApi().refresh(nonce, timestamp, sign, refreshToken, code, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if(responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are stored before the retry, so remotePasswordSet(lsmm,
                            // glmm) signs with the new access token.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // The retry re-enters the whole set flow, including its own message
                            // check and possible refresh.
                            remotePasswordSet(lsmm,glmm);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message opens LoginActivity, and this screen is not
                            // finished. Any other failure message is dropped without a dialog.
                            if("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a transport error the original request is not repeated; only the network
                    // error is shown.
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        }else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Uses the same signing scheme as remotePasswordSet(lsmm, glmm) and re-reads accessToken, so
     * it also serves as the retry after refresh1.
     */
    private void longTermPassList() {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context,"usercode","");
        String str = "access_token="+access_token+"&nonce="+nonce+"&timestamp="+timestamp+"&userCode="+userCode+ Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(str).toLowerCase();
        longTermPassList(access_token,nonce,timestamp,userCode,sign);
    }

    private void longTermPassList(String access_token,String nonce,String timestamp,String userCode,String sign) {
        if(WifiUtil.isConnectivity(context)){
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.get));
            pDialog.setCancelable(true);
            pDialog.show();
            App app = (App) getApplication();
            // The type "1" matches the value sent when setting the password.
            app.getApi().longTermPassList(access_token, nonce, timestamp, userCode, sign, lockAddress, "1", new Callback<LongTermPassEntity>() {
                @Override
                public void success(LongTermPassEntity responseEntity, Response response) {
                    if(responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            // Only the first entry is used; an empty list leaves et_lsmm
                            // unchanged.
                            if (!responseEntity.getData().isEmpty()) {
                            LongTermPassEntity.DataBean dataBean = responseEntity.getData().get(0);
                            // The stored lockPwd is passed through EncryptionUtil.deAes before it
                            // is shown; et_glmm is never filled here.
                            et_lsmm.setText(EncryptionUtil.deAes(dataBean.getLockPwd()));
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            if("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                String str = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(str).toLowerCase();
                                // The list retry goes through refresh1, which calls
                                // longTermPassList() instead of the set request.
                                refresh1(nonce, timestamp, sign, refreshToken, code);
                            }else {
                                if(!TextUtils.isEmpty(message)){
                                    failed(MessageUtils.setMessage(context,message));
                                }
                            }
                        }
                    }
                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        }else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Mirrors refresh, but on success it repeats the list fetch instead of the set request. Token
     * saving and the login redirect behave the same way.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String code) {
        if(WifiUtil.isConnectivity(context)){
            App app = (App) getApplication();
            app.getApi().refresh(nonce, timestamp, sign, refreshToken, code, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if(responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            longTermPassList();
                        } else {
                            String message = responseEntity.getMessage();
                            if("refreshToken令牌失效".equals(message)) {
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
        }else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Shows err as the dialog title with a single OK button that only dismisses the dialog, so the
     * activity stays open.
     */
    private void failed(String err){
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
     * Shows the same dialog as failed, but pressing OK also finishes the activity.
     */
    private void failed1(String err){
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
}
