/*
 * Lets the user rename a fingerprint member and saves the new name to the server. onCreate reads
 * the member id and current name from the launching intent and prefills the field. submit signs
 * the request and updateFingerprintName sends it. If the server answers with the timed-out
 * message, refresh fetches new tokens, stores them in shared preferences and calls submit again,
 * so the retry re-reads the field and signs with the new access token. On success the name goes
 * back to the caller through setResult once the user confirms the dialog; other outcomes show an
 * error dialog.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.ClearIconWatcher;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpNickNameActivity1 extends BaseActivity {
    private Context context;
    @Bind(R.id.left_button)
    TextView left_button;
    @Bind(R.id.tv_submit)
    TextView tv_submit;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.iv_clean)
    ImageView iv_clean;
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;
    /**
     * Sent unchanged to the server to pick the member to rename; it is read only from the intent,
     * so it is null if that extra was absent.
     */
    private String fingerprintMembersId;
    /**
     * Initial name from the intent; when it is null or empty the field is left empty.
     */
    private String membersName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upnickname);
        ButterKnife.bind(this);
        context = this;
        fingerprintMembersId = getIntent().getStringExtra("fingerprintMembersId");
        membersName = getIntent().getStringExtra("membersName");
        if(!TextUtils.isEmpty(membersName)) {
            et_name.setText(membersName);
        }
        init();
    }
    /**
     * Runs once, after the prefilled name is applied. The text listener added here then updates
     * the icon's visibility.
     */
    private void init() {
        String name = et_name.getText().toString().trim();
        if(!TextUtils.isEmpty(name)){
            iv_clean.setVisibility(View.VISIBLE);
        }else{
            iv_clean.setVisibility(View.GONE);
        }
        et_name.addTextChangedListener(new ClearIconWatcher(iv_clean));
    }
    /**
     * One handler serves all three clickable views and dispatches on the view id; the clear icon
     * only empties the field, and the text watcher added in init then sees that change.
     */
    @OnClick({R.id.left_button,R.id.tv_submit,R.id.iv_clean})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.left_button:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.iv_clean:
                et_name.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields, so callbacks that arrive later find et_name null.
        ButterKnife.unbind(this);
    }
    /**
     * The name is trimmed before the check, so whitespace-only input such as "  " shows the prompt
     * toast and sends nothing.
     */
    private void submit() {
        String name = et_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(context, getResources().getString(R.string.setmingchen), Toast.LENGTH_SHORT).show();
        }else {
            // Tokens and user code come from shared preferences; a missing key yields an empty
            // string, which is still signed and sent.
            String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
            String nonce = NetWorkUtil.getNonce();
            String timestamp = NetWorkUtil.getTimestamp();
            String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
            //获取签名
            Md5 md5 = new Md5();
            // The signature is the lowercase MD5 of a query-style string in fixed key order plus
            // the constant suffix; for example token a, nonce n, timestamp t and user u hash
            // "access_token=a&nonce=n&timestamp=t&userCode=u" followed by the suffix, and the
            // member id and name are sent but not signed.
            String s = md5.getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();

            updateFingerprintName(access_token, nonce, timestamp, userCode, s,name);
        }
    }
    private void updateFingerprintName(String access_token, String nonce, String timestamp, String userCode, String sign,final String membersName) {
        // Without connectivity no request is made and only the network error dialog appears.
        if (WifiUtil.isConnectivity(this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.saves));
            // The user can cancel the progress dialog, but the request keeps running and its
            // callback still calls dismiss on it.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().updateFingerprintName(access_token, nonce, timestamp, userCode, sign,fingerprintMembersId,membersName, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (null != responseEntity) {
                        System.out.println(response.getBody().toString());
                        if(responseEntity.isSuccess()){
                            // Success goes through the dialog helper that also takes the name, so
                            // confirming it returns the name to the caller and closes the screen.
                            failed(getResources().getString(R.string.savesuccess),membersName);
                        }else{
                            String message = responseEntity.getMessage();
                            // Only this exact server message ("timed out") triggers a token
                            // refresh. Any other failure message shows that the save failed.
                            if("超时了".equals(message)) {
                                // 刷新令牌
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context,"refreshToken","");
                                String userCode = SharedPreferencesUtils.getString(context,"usercode","");
                                // The refresh signature covers only the refresh token and user
                                // code plus the suffix; the fresh nonce and timestamp are sent
                                // unsigned.
                                String msg = "refreshToken=" + refreshToken + "&userCode=" + userCode+ Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(msg).toLowerCase();
                                refresh(nonce,timestamp,sign,refreshToken,userCode);
                            } else {
                                failed(getResources().getString(R.string.savefail));
                            }
                        }
                        // The progress dialog closes here even when a refresh has just started, so
                        // the refresh runs without a dialog until the retried save shows a new
                        // one.
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        failed(getResources().getString(R.string.savefail));
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.savefail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }
    // 刷新令牌
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        // As with the save call, no request is made without connectivity and the network error
        // dialog is shown.
        if (WifiUtil.isConnectivity(this)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    // A null body from a successful call is ignored: no retry and no dialog.
                    if (null != responseEntity) {
                        if(responseEntity.isSuccess()){
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both new tokens are stored before the retry, because submit reads
                            // the access token from preferences instead of taking it as a
                            // parameter.
                            SharedPreferencesUtils.saveString(context,"accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context,"refreshToken",data.getRefreshToken());
                            // et_name is null once onDestroy has unbound the views, so a refresh
                            // that completes after the screen is gone does not resubmit.
                            if (et_name != null) {
                                submit();
                            }
                        }else{
                            String message = responseEntity.getMessage();
                            // Only this exact message opens the login screen, and this activity is
                            // not finished; any other message shows the save-failed dialog.
                            if("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context,LoginActivity.class));
                            } else {
                                failed(getResources().getString(R.string.savefail));
                            }
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {// 调用失败执行
                    failed(getResources().getString(R.string.savefail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * Shows err in a dialog whose OK button only dismisses it; nothing is shown while the activity
     * is finishing, so no dialog is attached to a closing window.
     */
    private void failed(String err) {
        if (isFinishing()) {
            return;
        }
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }
    /**
     * Same dialog, but OK sets RESULT_OK with the name under the "name" extra and finishes, which
     * is how the caller receives the new name.
     */
    private void failed(String err,final String membersName) {
        if (isFinishing()) {
            return;
        }
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context,InfoActivity.class);
                intent.putExtra("name",membersName);
                setResult(RESULT_OK,intent);
                finish();
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }
}
