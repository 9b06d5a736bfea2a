/*
 * Lets the user register a host by serial number and nickname, with the serial typed or filled in
 * from a CaptureActivity scan that returns through onActivityResult. bt_add runs add(), which
 * checks both fields, signs the stored access token and sends the request through sweephost()
 * behind a progress dialog. If the server answers with its timeout message, refresh() obtains new
 * tokens and calls add() again. Results appear through failed() and failed1(). The back key,
 * tv_back, tv_commit and the success dialog's OK all lead to HomeActivity.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.zxing.activity.CaptureActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 添加主机
 *
 */
public class AddHostActivity2 extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.bt_add)
    Button bt_add;
    @Bind(R.id.et_xlh)
    EditText et_xlh;
    @Bind(R.id.et_nikename)
    EditText et_nikename;
    @Bind(R.id.iv_saomiao)
    ImageView iv_saomiao;
    /**
     * Holds this activity for calls that need a Context, including those made inside the Retrofit
     * callbacks.
     */
    private AddHostActivity2 context;
    private ErrorDialog.Builder errbuilder;
    /**
     * Each sweephost() call replaces this dialog; the callbacks dismiss whichever dialog the field
     * holds when they run.
     */
    private SweetAlertDialog pDialog;
    /**
     * Holds the last scanned code; only onActivityResult sets it, and it is copied into et_xlh.
     */
    private String DeviceCode = null;

    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhost);
        ButterKnife.bind(this);
        // onCreate leaves tv_commit as the layout defines it, and clicking it opens HomeActivity.
        context = this;

    }

    private void init() {
        tv_commit.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_back, R.id.iv_saomiao, R.id.bt_add, R.id.tv_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_back and tv_commit both start HomeActivity without calling finish(), so this
            // activity is not finished here.
            case R.id.tv_back:
                startActivity(new Intent(context, HomeActivity.class));
                break;
            case R.id.tv_commit:
                startActivity(new Intent(context, HomeActivity.class));
                break;
            case R.id.iv_saomiao://打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent();
                openCameraIntent.putExtra("type", "1");
                openCameraIntent.setClass(getApplicationContext(),
                        CaptureActivity.class);
                // Request code 100 is what onActivityResult matches to read the scan result.
                startActivityForResult(openCameraIntent, 100);
                break;
            case R.id.bt_add:
                add();
                break;
            default:
                break;
        }
    }

    private void add() {
        // Both values are trimmed, so a field holding only spaces counts as empty: "  " becomes ""
        // and shows the setserial toast.
        String xlh = et_xlh.getText().toString().trim();
        String nikename = et_nikename.getText().toString().trim();
        // The serial is checked before the nickname, so with both empty only the serial prompt
        // appears and nothing is sent.
        if (TextUtils.isEmpty(xlh)) {
            Toast.makeText(context, getResources().getString(R.string.setserial), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(nikename)) {
            Toast.makeText(context, getResources().getString(R.string.setnikename), Toast.LENGTH_SHORT).show();
        } else {
            // A missing preference falls back to "", and the request is still signed and sent with
            // that empty value.
            String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
            String nonce = NetWorkUtil.getNonce();
            String timestamp = NetWorkUtil.getTimestamp();
            String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
            Md5 md5 = new Md5();
            // The sign is the MD5 of "access_token=a&nonce=n&timestamp=t&userCode=u" plus
            // Constants.SIGNMANTISSA, in this fixed order. The serial and nickname are not hashed.
            String mysign = md5.getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA);
            // The sign is lowercased before sending, whatever case getMD5ofStr returns.
            mysign = mysign.toLowerCase();
            sweephost(access_token, nonce, timestamp, userCode, mysign, xlh, nikename);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case RESULT_OK://通过Zxing扫描返回
                        // The scanner returns its text under the "result" extra, which is trimmed
                        // and written into et_xlh.
                        String content = data.getExtras().getString("result").trim();
                        if(content != null)
                        {
                            DeviceCode = content;
                            et_xlh.setText(DeviceCode);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }


    private void sweephost(String access_token, String nonce, String timestamp, String userCode, String mysign, String xlh, String nickname) {
        // The dialog is cancelable, so the user can close it mid-request; the callbacks still run
        // afterwards and show their outcome.
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getResources().getString(R.string.add));
        pDialog.setCancelable(true);
        pDialog.show();
        // Without connectivity no request is made: the network error dialog appears and the
        // progress dialog closes immediately.
        if (WifiUtil.isConnectivity(this)) {
            App app = (App) getApplication();
            app.getApi().sweephost(access_token, nonce, timestamp, userCode, mysign, xlh, nickname, new Callback<UpdatInfoEntity>() {

                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        // Success uses failed1(), so pressing OK on the success dialog opens
                        // HomeActivity.
                        if (responseEntity.isSuccess()) {
                            failed1(getResources().getString(R.string.addsuccess));
                        } else {
                            String result = responseEntity.getMessage();
                            // Only this exact server message triggers a token refresh; every other
                            // message goes through MessageUtils before it is shown.
                            if("超时了".equals(result)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                // The refresh sign covers only refreshToken and userCode, as in
                                // "refreshToken=r&userCode=u" followed by Constants.SIGNMANTISSA
                                // and then lowercased; nonce and timestamp are sent unhashed.
                                String mysign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA);
                                mysign = mysign.toLowerCase();
                                refresh(nonce,timestamp,mysign,refreshToken,userCode);
                            }else {
                                // The server message is passed to MessageUtils.setMessage with
                                // this context, and the text it returns is what the error dialog
                                // shows.
                                String message_result = MessageUtils.setMessage(context,result);
                                failed(message_result);
                            }
                        }
                        // This runs right after refresh() starts its asynchronous call, so the
                        // progress dialog closes before the retry, and the retried add() opens a
                        // new one.
                        pDialog.dismiss();
                    } else {
                        failed(getResources().getString(R.string.addfail));
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Retrofit transport or conversion errors show the generic add-failure
                    // message.
                    failed(getResources().getString(R.string.addfail));
                    pDialog.dismiss();
                }


            });
        } else {
            failed(getResources().getString(R.string.networksuck));
            pDialog.dismiss();
        }


    }

    /**
     * Runs only after an access-token timeout. On success it stores both new tokens and repeats
     * the add; if that attempt times out again, control returns here.
     */
    private void refresh(String nonce, String timestamp, String mysign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(this)) {
            App app = (App) getApplication();
            app.getApi().refresh(nonce, timestamp, mysign, refreshToken, userCode, new Callback<RefreshEntity>() {

                @Override
                public void failure(RetrofitError error) {
                    // A failed refresh call is reported to the user as an add failure.
                    failed(getResources().getString(R.string.addfail));
                }

                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", dataEntity.getRefreshToken());
                            // Retries by calling add(), which rereads both fields and the access
                            // token just saved.
                            add();
                        } else {
                            String result = responseEntity.getMessage();
                           
                            // An invalid refresh token opens the login screen; other refusal
                            // messages and a null response show nothing.
                            if("refreshToken令牌失效".equals(result)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /**
     * Shows err in an ErrorDialog whose OK button only dismisses it, so the user stays here to
     * correct input or retry.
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
     * Builds the same dialog as failed(), but OK also starts HomeActivity without finishing this
     * activity; it is used for the success message.
     */
    private void failed1(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(context, HomeActivity.class));
            }
        });
        errbuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, so later reads of et_xlh or the other views return null.
        ButterKnife.unbind(this);
    }

    /**
     * Handles keys without calling super: the back key opens HomeActivity instead of closing this
     * screen, and false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(context, HomeActivity.class);
            startActivity(intent);
            return false;
        }
        return false;
    }
}
