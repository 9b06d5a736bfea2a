/*
 * Shows the details of one order, identified by the "id" intent extra, by requesting it from the
 * API while a progress dialog is up. Each request is signed with a lowercase MD5 over its query
 * parameters plus a fixed suffix, using the access token and user code kept in shared preferences.
 * A successful reply fills the text views; when the server reports token expiry, refresh exchanges
 * the refresh token for a new pair, stores it and starts over through getInfo, and a rejected
 * refresh token opens the login screen. Network errors and empty replies show an error dialog
 * through failed, and the order callbacks return early once onDestroy has unbound the views.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.OrderInfoEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 订单详情类
 */
public class GainUserOrderInfoActivity extends BaseActivity {

    /**
     * The activity itself, set in onCreate so the anonymous callbacks can pass it to preferences,
     * dialogs and intents; it is null until then.
     */
    private GainUserOrderInfoActivity context;
    /**
     * A new progress dialog is created for each order request and dismissed by that request's
     * callbacks; refresh never shows one.
     */
    private SweetAlertDialog pDialog;
    /**
     * Rebuilt on every call to failed, so only the latest builder is kept.
     */
    private ErrorDialog.Builder errbuilder;


    @Bind(R.id.tv_goodscolor)
    TextView tv_goodscolor;


    @Bind(R.id.tv_goodsize)
    TextView tv_goodsize;


    @Bind(R.id.tv_workingvoltage)
    TextView tv_workingvoltage;


    @Bind(R.id.tv_powerconsumption)
    TextView tv_powerconsumption;


    @Bind(R.id.tv_materialgoods)
    TextView tv_materialgoods;


    @Bind(R.id.tv_communicatuinmode)
    TextView tv_communicatuinmode;


    @Bind(R.id.tv_workingtemperature)
    TextView tv_workingtemperature;


    @Bind(R.id.tv_workinghumidity)
    TextView tv_workinghumidity;


    @Bind(R.id.tv_goodstitle)
    TextView tv_goodstitle;


    /**
     * Displayed with a currency sign in front of the value.
     */
    @Bind(R.id.tv_goodsprice)
    TextView tv_goodsprice;

    /**
     * Bound as a TextView; its clicks reach onClick through the binder.
     */
    @Bind(R.id.left_button)
    TextView left_button;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetails);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // context has to be set before getInfo, which reads preferences through it.
        context = this;
        getInfo();
    }

    private void getInfo() {
        // A missing token or user code falls back to an empty string and is still signed and sent.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // Parameters are joined in a fixed order and the suffix is appended before hashing; e.g.
        // token "a", nonce "n", timestamp "t", user "u" hash
        // "access_token=a&nonce=n&timestamp=t&userCode=u" plus the suffix. The order id is not
        // part of the signature.
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        String id = getIntent().getStringExtra("id");//订单ID
        getOrderInfo(accessToken, nonce, timestamp, userCode, sign, id);
    }

    /**
     * 获取用户订单信息
     */
    private void getOrderInfo(String access_token, String nonce, String timestamp, String userCode, String sign, String id) {
        // Offline, no dialog is shown and no request is sent; the user only sees the network
        // error.
        boolean isNetConnected = WifiUtil.isConnectivity(context);
        if (isNetConnected) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.orderinfo));
            // The user can close the progress dialog with back, but nothing here cancels the
            // pending request.
            pDialog.setCancelable(true);
            pDialog.show();
            App app = (App) this.getApplication();
            app.getApi().getOrderInfo(access_token, nonce, timestamp, userCode, sign, id, new Callback<OrderInfoEntity>() {
                @Override
                public void success(OrderInfoEntity responseEntity, Response response) {
                    // A null field means onDestroy already unbound the views, so the reply arrived
                    // after the screen was gone and is ignored.
                    if (tv_goodscolor == null) {
                        return;
                    }
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            OrderInfoEntity.DataEntity data = responseEntity.getData();
                            tv_goodscolor.setText(data.getGoodsColor());
                            tv_goodsize.setText(data.getGoodsSize());
                            tv_workingvoltage.setText(data.getWorkingVoltage());
                            tv_powerconsumption.setText(data.getPowerConsumption());
                            tv_materialgoods.setText(data.getMaterialGoods());
                            tv_communicatuinmode.setText(data.getCommunicatuinMode());
                            tv_workingtemperature.setText(data.getWorkingTemperature());
                            tv_workinghumidity.setText(data.getWorkingHumidity());
                            tv_goodstitle.setText(data.getGoodsTitle());
                            // The price is prefixed with the currency sign, so a price of 99 shows
                            // as "￥99".
                            tv_goodsprice.setText("￥"+data.getGoodsPrice());
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact expiry message triggers a refresh; other failure
                            // messages just close the progress dialog.
                            if ("超时了".equals(message)) {
                                // The refresh call gets a fresh nonce and timestamp, but its
                                // signature covers only refreshToken and userCode plus the suffix.
                                String code = NetWorkUtil.getNonce();
                                String millisSecond = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String SHA = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(code, millisSecond, SHA, refreshToken, userCode);
                            }
                        }
                        // Dismissed right after the refresh is started; the retried request from
                        // getInfo shows its own dialog.
                        pDialog.dismiss();
                    } else {
                        // A reply with no body is treated like a failed request.
                        failed(getResources().getString(R.string.getorderinfofail));
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (tv_goodscolor == null) {
                        return;
                    }
                    failed(getResources().getString(R.string.getorderinfofail));
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * On success both new tokens are saved before getInfo runs, because getInfo re-reads them from
     * preferences and so signs the retried request with the new access token.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        boolean isNetConnected = WifiUtil.isConnectivity(context);
        if (isNetConnected) {
            App app = (App) this.getApplication();
            app.getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getInfo();
                        } else {
                            String message = responseEntity.getMessage();
                            // A rejected refresh token opens the login screen; this activity is
                            // not finished and stays underneath it.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Unlike the success path, this callback checks for unbound views before
                    // showing a dialog.
                    if (tv_goodscolor == null) {
                        return;
                    }
                    failed(getResources().getString(R.string.getorderinfofail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Each call builds a new dialog with err as its title and an OK button that only closes it.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    @OnClick({R.id.left_button})
    public void onClick(View view) {
        switch (view.getId()) {
            // left_button is the only id this handler expects; finish returns the user to the
            // previous screen.
            case R.id.left_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the bound fields is what makes the late order callbacks see tv_goodscolor as
        // null and return.
        ButterKnife.unbind(this);
    }
}
