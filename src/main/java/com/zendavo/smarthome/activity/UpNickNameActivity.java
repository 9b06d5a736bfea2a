/*
 * Screen where the user edits a nickname and saves it to the server. Submit trims the name and
 * hashes the stored access token, a fresh nonce and timestamp, and the user code into an MD5 sign,
 * then sends it through the App's API. A successful save shows a dialog whose OK button returns
 * the name as a RESULT_OK result. If the server reports a timed-out token, refresh stores new
 * tokens and calls submit again, which rebuilds the request. Failures and lack of network appear
 * in an ErrorDialog.
 */
package com.zendavo.smarthome.activity;

import android.app.Activity;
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

import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpNickNameActivity extends BaseActivity {

    @Bind(R.id.left_button)
    TextView left_button;
    @Bind(R.id.tv_submit)
    TextView tv_submit;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.iv_clean)
    ImageView iv_clean;

    private Context context;
    /**
     * Replaced on every call to failed, so only the most recent builder is kept.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Progress dialog for the current save. It is created per request and dismissed in every
     * branch of the save callback.
     */
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upnickname);
        // Binding follows setContentView because the views come from the inflated layout. It
        // precedes init, which reads et_name and iv_clean.
        ButterKnife.bind(this);
        context = this;
        init();
    }

    /**
     * Sets the clear button's visibility when the screen is created. It shows only while the
     * field holds non-blank text; the text listener added here updates it on every change.
     */
    private void init() {
        String name = et_name.getText().toString().trim();
        if (!TextUtils.isEmpty(name)){
            iv_clean.setVisibility(View.VISIBLE);
        }else{
            iv_clean.setVisibility(View.GONE);
        }
        et_name.addTextChangedListener(new ClearIconWatcher(iv_clean));
    }

    @OnClick({R.id.left_button,R.id.tv_submit,R.id.iv_clean})
    public void onClick(View view) {
        // left_button finishes without calling setResult, so no name is passed back.
        switch (view.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.iv_clean:
                // Clears the text; the text listener then hides the clear button.
                et_name.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields. The refresh callback checks et_name for null so that it
        // does not run submit afterwards.
        ButterKnife.unbind(this);
    }

    private void submit() {
        String name = et_name.getText().toString().trim();
        // A name of only spaces becomes empty after trim, so it gets the toast and no request.
        if (TextUtils.isEmpty(name)){
            Toast.makeText(context, getResources().getString(R.string.setmingchen), Toast.LENGTH_SHORT).show();
        }else{
            String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
            String nonce = NetWorkUtil.getNonce();
            String timestamp = NetWorkUtil.getTimestamp();
            String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
            // MD5 over the parameters in this fixed order, with Constants.SIGNMANTISSA appended
            // without a separator, then lowercased. Example: token "t", nonce "n", timestamp "s"
            // and user "u" hash "access_token=t&nonce=n&timestamp=s&userCode=u" followed by the
            // suffix.
            String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
            // The phone number travels with the request but is left out of the hash.
            String  userPhone = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
            setusername(accessToken, nonce, timestamp, userCode, sign, name,userPhone);
        }
    }

    /**
     * Shows a cancelable progress dialog and sends the save request asynchronously, then acts on
     * the callback. Without connectivity it sends nothing and shows the network error dialog.
     */
    private void setusername(String access_token, final String nonce, String timestamp, String userCode, String sign, final String userName, String userPhone) {
        if (WifiUtil.isConnectivity(UpNickNameActivity.this)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.saves));
            // Closing the dialog with back leaves the request running; nothing here cancels the
            // call.
            pDialog.setCancelable(true);
            pDialog.show();
            App app = (App) getApplication();
            app.getApi().setusername(access_token, nonce, timestamp, userCode, sign, userName,userPhone,new retrofit.Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity!=null){
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess()){
                            // The two-argument failed shows the save-success message, and its OK
                            // button returns the name to the caller.
                            failed(getResources().getString(R.string.savesuccess),userName);
                        }else{
                            String message = responseEntity.getMessage();
                            // access token timed out: refresh it, then submit again
                            if ("超时了".equals(message)){
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh hash uses only refreshToken and userCode plus the
                                // suffix; nonce and timestamp are sent unhashed. Example: refresh
                                // token "r" and user "u" hash "refreshToken=r&userCode=u" followed
                                // by the suffix.
                                String sign = new Md5().getMD5ofStr("refreshToken="+refreshToken+"&userCode="+userCode + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, userCode);
                            } else {
                                failed(getResources().getString(R.string.savefail));
                            }
                        }
                        // Runs after any of the branches above, so in the timeout case the
                        // progress dialog closes while refresh is still in flight.
                        pDialog.dismiss();
                    }else{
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
        }else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Reached only from the timeout branch. On success it saves both tokens and reruns submit.
     * submit reads the field again and builds a new nonce, timestamp and sign, so the retry shows
     * a new progress dialog.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(UpNickNameActivity.this)) {
            App app = (App) getApplication();
            app.getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity!=null){
                        if (responseEntity.isSuccess()){
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // The tokens must be stored before submit runs, since submit reads
                            // accessToken from preferences rather than from this response.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            if (et_name != null) {
                                submit();
                            }
                        }else{
                            String message = responseEntity.getMessage();
                            // The message must match the server text exactly. The login screen
                            // then opens on top, and this screen stays in the back stack. Other
                            // refresh failures and network errors show that the save failed.
                            if ("refreshToken令牌失效".equals(message)){
                                context.startActivity(new Intent(context,LoginActivity.class));
                            } else {
                                failed(getResources().getString(R.string.savefail));
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.savefail));
                }
            });
        }else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Shows err in an ErrorDialog whose OK button only closes it. It returns early once the
     * activity is finishing, so a late callback shows no dialog on a closing screen.
     */
    private void failed(String err) {
        if (isFinishing()) {
            return;
        }
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogDismiss, int which) {
                        dialogDismiss.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    /**
     * Called after a successful save. The OK button puts the name into a RESULT_OK result under
     * the extra "name" and closes the screen.
     */
    private void failed(String err, final String name) {
        if (isFinishing()) {
            return;
        }
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogDismiss, int which) {
                        // setResult runs before finish so the value reaches the caller. The intent
                        // only carries the extra, and the dialog is closed after finish is
                        // requested.
                        Intent intent = new Intent(context,InfoActivity.class);
                        intent.putExtra("name",name);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        dialogDismiss.dismiss();

                    }
                });
        errbuilder.create().show();
    }
}
