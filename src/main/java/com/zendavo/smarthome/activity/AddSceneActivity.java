/*
 * Screen for adding a sensor. On create it fetches the user's hosts. On commit it checks the name,
 * the host code and the linked scene model, then posts them to the server with the chosen 315 or
 * 433 type. Each request is signed with an MD5 of the access token, nonce, timestamp, user code
 * and a fixed suffix. When the server answers with one specific failure message, a refresh call
 * stores new tokens and repeats the original request. A scene comes back from ScenelistActivity
 * under request code 1, and a host is chosen from a wheel dialog built over list.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.HostEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddSceneActivity extends BaseActivity {
    private AddSceneActivity context;

    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.rl_xzzj)
    RelativeLayout rl_xzzj;
    @Bind(R.id.rl_glqj)
    RelativeLayout rl_glqj;
    @Bind(R.id.ll_315)
    LinearLayout ll_315;
    @Bind(R.id.ll_433)
    LinearLayout ll_433;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.iv_315)
    ImageView iv_315;
    @Bind(R.id.iv_433)
    ImageView iv_433;
    @Bind(R.id.tv_zjdz)
    TextView tv_zjdz;
    @Bind(R.id.tv_glqj)
    TextView tv_glqj;
    @Bind(R.id.rl_tsnr)
    RelativeLayout rl_tsnr;
    @Bind(R.id.rl_sbadd)
    RelativeLayout rl_sbadd;
    @Bind(R.id.et_sbadd)
    EditText et_sbadd;
    @Bind(R.id.tv_433)
    TextView tv_433;

    /**
     * Empty until a host-list callback assigns it: the server data on success, or an empty list on
     * request failure. The commit and host-picker branches read its size.
     */
    private List<HostEntity.DataEntity> list = new ArrayList<>();
    /**
     * Id of the linked scene model, filled only by the scene picker's result; commit refuses to
     * send while it is empty.
     */
    String modelId = "";
    /**
     * Progress dialog of the latest add request; each call to the second addsensor replaces it,
     * and only that request's callbacks dismiss it.
     */
    private SweetAlertDialog pDialog;
    /**
     * Sensor type sent as deviceType, either "315" or "433"; it starts as "315" in onCreate and
     * each of the two option rows switches it.
     */
    private String type;
    private ErrorDialog.Builder errbuilder;
    /**
     * Set to an empty string in onCreate and sent unchanged with every add request.
     */
    private String deviceAddress;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsecurity);
        ButterKnife.bind(this);
        context = this;
        // The host request is asynchronous, so list stays empty until its callback runs and commit
        // can still be pressed before then.
        getHost();
        tv_433.setText(R.string.chuangganqi4333);
        type = "315";
        deviceAddress="";
        // This row is hidden and is never shown again anywhere in this class.
        rl_tsnr.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_back, R.id.tv_commit,R.id.rl_xzzj, R.id.rl_glqj,R.id.ll_315, R.id.ll_433})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_back:finish();break;
            case R.id.tv_commit:
                String name = et_name.getText().toString().trim();
                String deviceCodes = "";
                // With exactly one host, the host-list callback hides the picker row, so tv_zjdz
                // is never filled; that single host's code is taken directly.
                if(list.size()==1){
                    deviceCodes = list.get(0).getDeviceCode();
                }else{
                    deviceCodes = tv_zjdz.getText().toString().trim();
                }
                if(TextUtils.isEmpty(name)){
                    failed(getResources().getString(R.string.inputname));
                }else if(TextUtils.isEmpty(deviceCodes)
                        || getResources().getString(R.string.sethostaddress).equals(deviceCodes)){
                    failed(getResources().getString(R.string.inputhost));
                }else if(TextUtils.isEmpty(modelId)){
                    failed(getResources().getString(R.string.setbandmodel));
                }else{
                    // Pattern type is always "2" and push content always empty on this screen.
                    addsensor(deviceCodes,modelId,type,name,"2","");
                }
                break;
            case R.id.rl_glqj:
                // Request code 1 is the only code onActivityResult handles.
                startActivityForResult(new Intent(context,ScenelistActivity.class),1);break;
            case R.id.ll_315://选中1关闭2
                iv_315.setImageResource(R.mipmap.but_checked);
                iv_433.setImageResource(R.mipmap.but_unchecked);
                type = "315";
                break;
            case R.id.ll_433://选中2关闭1
                iv_315.setImageResource(R.mipmap.but_unchecked);
                iv_433.setImageResource(R.mipmap.but_checked);
                type = "433";
                break;
            case R.id.rl_xzzj:
                // Each label is the nickname, then the last six characters of the device code in
                // parentheses, then the online or offline string; for example, nickname "Hall",
                // code "AB12345678" and status "1" give "Hall(345678) " followed by the online
                // text.
                String[] plants = new String[list.size()];
                for(int i=0;i<list.size();i++){
                    String codes = list.get(i).getDeviceCode();
                    // Expects every device code to have at least six characters, otherwise
                    // substring throws.
                    String deviceCode = codes.substring(codes.length() - 6, codes.length());
                    String str = "(" + deviceCode + ") ";
                    if("1".equals(list.get(i).getStatus())){
                        str+=getResources().getString(R.string.online);
                    }else{
                        str+=getResources().getString(R.string.offline);
                    }
                    plants[i] = list.get(i).getNickName()+str;
                }
                showDialog(plants,getResources().getString(R.string.inputhost1));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode) {
                case 1:
                    if(data!=null){
                        modelId = data.getStringExtra("modelId");
                        String modelName = data.getStringExtra("modelName");
                        tv_glqj.setText(modelName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * plants and list must be in the same order, because the confirm button maps the wheel
     * position straight back to list.
     */
    private void showDialog(String[] plants,String str) {
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        // An offset of 2 puts two padding rows above the first item, which is why the listener
        // below subtracts 2.
        wv.setOffset(2);
        wv.setItems(Arrays.asList(plants));
        wv.setSeletion(0);
        // Reset to 0 each time the dialog opens, so confirming without scrolling picks the first
        // host.
        indexs = 0;
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Removes the two padding rows: a reported index of 2 becomes list entry 0.
                indexs = selectedIndex-2;
            }
        });

        new AlertDialog.Builder(this,R.style.buttonDialog)
                .setTitle(str)
                .setView(outerView)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Out-of-range positions are ignored and tv_zjdz keeps its previous text.
                        if(indexs>=0 && indexs<list.size()){
                            tv_zjdz.setText(list.get(indexs).getDeviceCode());
                        }
                    }
                })
                .show();
    }

    /**
     * Position in list chosen in the host wheel.
     */
    private int indexs = -1;//设置默认选中项

    /**
     * Builds the signed string "access_token=T&nonce=N&timestamp=S&userCode=U" followed by the
     * fixed suffix, hashes it with MD5 and lowercases the hex. A fresh nonce and timestamp are
     * taken on each call, so a retry after a token refresh gets a new signature.
     */
    private void addsensor(String deviceCode,String modelId,String deviceType,String nickName,String patternType,String pushContent) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String userSign = "access_token=" + access_token +
                "&nonce=" + nonce +
                "&timestamp=" + timestamp +
                "&userCode=" + userCode+
                Constants.SIGNMANTISSA;
        Md5 m1 = new Md5();
        String sign = m1.getMD5ofStr(userSign).toLowerCase();
        addsensor(access_token,nonce,timestamp,userCode,sign,deviceCode,modelId,deviceType,nickName,patternType,pushContent);
    }

    private void addsensor(String access_token,String nonce,String timestamp,String userCode,String sign,
               String deviceCode,String modelId,String deviceType,String nickName,String patternType,String pushContent) {
        // Without connectivity no request is made and only the networksuck message is shown.
        if(WifiUtil.isConnectivity(context)){
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.add));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().addsensor(access_token, nonce, timestamp, userCode, sign,deviceAddress, deviceCode,modelId,deviceType,nickName,patternType,pushContent, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response2) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            finish();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact server message triggers a token refresh and retry.
                            // Any other failure message is shown to the user.
                            if("超时了".equals(message)){
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String userSign = "refreshToken=" + refreshToken +
                                        "&userCode=" + userCode+
                                        Constants.SIGNMANTISSA;
                                Md5 m1 = new Md5();
                                String sign = m1.getMD5ofStr(userSign).toLowerCase();
                                // The retry keeps the user's device code, model, type and name, so
                                // the add is repeated with the same input once refresh1 has stored
                                // new tokens.
                                refresh1(nonce,timestamp,sign,refreshToken,userCode,deviceCode,modelId,deviceType,nickName,patternType,pushContent);
                            } else {
                                failed(TextUtils.isEmpty(message) ? getResources().getString(R.string.networkanomaly) : message);
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
                    }
                    // Runs after every branch above, including the retry path; the retried
                    // addsensor opens its own dialog, so this one is closed first.
                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Same token refresh as refresh, but on success it repeats the add request rather than the
     * host fetch.
     */
    private void refresh1(String nonce,String timestamp,String sign,String refreshToken,String userCode,String deviceCode,String modelId,String deviceType,String nickName,String patternType,String pushContent) {
        if(WifiUtil.isConnectivity(context)){
            ((App) getApplication()).getApi().refresh(nonce,timestamp,sign,refreshToken,userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response2) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before addsensor runs, because addsensor reads
                            // the access token from preferences rather than taking it as an
                            // argument.
                            SharedPreferencesUtils.saveString(context,"accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context,"refreshToken",data.getRefreshToken());
                            addsensor(deviceCode,modelId,deviceType,nickName,patternType,pushContent);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message opens the login screen; any other failure
                            // message, or a null response, shows nothing to the user.
                            if("refreshToken令牌失效".equals(message)){
                                startActivity(new Intent(AddSceneActivity.this.context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Signs the host-list request the same way as addsensor and asks for all hosts by passing an
     * empty device code.
     */
    private void getHost() {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String userSign = "access_token=" + access_token +
                "&nonce=" + nonce +
                "&timestamp=" + timestamp +
                "&userCode=" + userCode+
                Constants.SIGNMANTISSA;
        Md5 m1 = new Md5();
        String sign = m1.getMD5ofStr(userSign).toLowerCase();
        getallhost(access_token,nonce,timestamp,userCode,sign,"");
    }

    private void getallhost(String access_token,String nonce,String timestamp,String userCode,String sign,String deviceCode) {
        if(WifiUtil.isConnectivity(context)){
            ((App) getApplication()).getApi().getallhost(access_token,nonce,timestamp,userCode,sign,deviceCode, new Callback<HostEntity>() {
                @Override
                public void success(HostEntity responseEntity, Response response2) {
                    if (responseEntity != null) {
                        // Prints the raw response body to standard output on every non-null
                        // response.
                        System.out.println(response2.getBody().toString());
                        if (responseEntity.isSuccess()) {
                            list = responseEntity.getData();
                            // A single host needs no choice, so the picker row is hidden and
                            // commit uses that host directly.
                            if(list.size()==1){
                                rl_xzzj.setVisibility(View.GONE);
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            // Any other failure message is dropped silently, and list keeps its
                            // earlier value.
                            if("超时了".equals(message)){
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String userSign = "refreshToken=" + refreshToken +
                                        "&userCode=" + userCode+
                                        Constants.SIGNMANTISSA;
                                Md5 m1 = new Md5();
                                String sign = m1.getMD5ofStr(userSign).toLowerCase();
                                refresh(nonce,timestamp,sign,refreshToken,userCode);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On a transport failure the host list is reset to empty, so the picker opens
                    // with no items and commit falls back to the text in tv_zjdz.
                    list = new ArrayList<>();
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Exchanges the refresh token for new access and refresh tokens, then starts the host fetch
     * over with them.
     */
    private void refresh(String nonce,String timestamp,String sign,String refreshToken,String userCode) {
        if(WifiUtil.isConnectivity(context)){
            ((App) getApplication()).getApi().refresh(nonce,timestamp,sign,refreshToken,userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response2) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context,"accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context,"refreshToken",data.getRefreshToken());
                            // getHost reads the newly saved access token and builds a fresh
                            // signature, so the repeated request uses the new credentials.
                            getHost();
                        } else {
                            String message = responseEntity.getMessage();
                            if("refreshToken令牌失效".equals(message)){
                                startActivity(new Intent(AddSceneActivity.this.context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    failed(getResources().getString(R.string.networkanomaly));
                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Each call builds a new dialog, so two failures in a row show two stacked dialogs; OK only
     * dismisses the one that was tapped.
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
