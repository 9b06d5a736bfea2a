/*
 * Shows a product's details for an order id passed in the starting intent. onCreate binds the
 * views and calls getInfo, which signs a request with the stored credentials and hands it to
 * getOrderInfo. That method shows a progress dialog, calls the app's API and fills the text views
 * from the reply. When the server answers with the timeout message, refresh trades the stored
 * refresh token for new tokens, saves them and calls getInfo again, so the order is fetched anew;
 * a rejected refresh token opens LoginActivity. A missing network and failed requests end in
 * failed, which shows an error dialog.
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
 * 产品详情
 */
public class ProductDetailsActivity extends BaseActivity {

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
    @Bind(R.id.tv_goodsprice)
    TextView tv_goodsprice;
    @Bind(R.id.left_button)
    TextView left_button;
    /**
     * Holds this activity so the anonymous callbacks can pass it wherever a Context is needed.
     */
    private ProductDetailsActivity context;
    /**
     * A new dialog is created for each order request; the callbacks dismiss whichever dialog this
     * field holds when they run.
     */
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetails);
        ButterKnife.bind(this);
        context = this;
        getInfo();
    }

    /**
     * 获取订单详情
     */
    private void getInfo() {
        // The empty-string defaults mean a missing token or user code still produces a request,
        // signed over empty values.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        // The signature is the lowercase MD5 of the parameters joined in name order, followed by
        // the constant suffix. For token t, nonce n, timestamp s and user u, the hashed text is
        // access_token=t&nonce=n&timestamp=s&userCode=u plus the suffix. The order id is sent but
        // is not part of this signed text.
        String sign = md5.getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        // 订单id
        String id = getIntent().getStringExtra("id");
        getOrderInfo(access_token, nonce, timestamp, userCode, sign, id);
    }

    private void getOrderInfo(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, String id) {

        // Without connectivity no spinner is shown and the user only sees the network error.
        if (WifiUtil.isConnectivity(context)) {
            //菊花
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.orderinfo));
            // The user may cancel the spinner; the request still completes and its callbacks still
            // run.
            pDialog.setCancelable(true);
            pDialog.show();

            ((App) getApplication()).getApi().getOrderInfo(access_token, nonce, timestamp, userCode, sign, id, new Callback<OrderInfoEntity>() {
                @Override
                public void success(OrderInfoEntity responseEntity, Response response) {
                    // Views are unbound once the activity is destroyed.
                    if (null == tv_goodscolor) {
                        return;
                    }
                    // A null body is treated as a failure; a non-null body with success false is
                    // handled by its message below.
                    if (null != responseEntity) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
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
                            // The price gets a currency sign in front, so a price of 99 displays
                            // as ￥99.
                            tv_goodsprice.setText("￥" + data.getGoodsPrice());
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message starts a token refresh; any other
                            // unsuccessful message just closes the spinner and is not shown.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                // The refresh signature covers only refreshToken and userCode, in
                                // that order, plus the suffix, although a fresh nonce and
                                // timestamp are also sent.
                                String sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
                                refresh(nonce, timestamp, sign, refreshToken, code);
                            }
                        }
                        // The spinner closes in both branches, even while a refresh request is
                        // still pending.
                        pDialog.dismiss();
                    } else {
                        failed(getResources().getString(R.string.getorderinfofail));
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.getorderinfofail));
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Runs without a spinner of its own; its callback either retries the order fetch through
     * getInfo or sends the user to the login screen.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {

        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (null != responseEntity) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before getInfo runs, because getInfo reads
                            // accessToken back from preferences to sign the retry.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getInfo();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only an invalid refresh token leads to the login screen; other
                            // failure messages are dropped without feedback.
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport failure during refresh reuses the order-info failure text.
                    failed(getResources().getString(R.string.getorderinfofail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Builds a new ErrorDialog on each call, titled with the given text, with a single OK button
     * that only closes it.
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
     * The binder attaches this method through a debouncing listener; the only id bound to it is
     * the back button, which closes the screen.
     */
    @OnClick({R.id.left_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super nulls every bound view, and the order callback checks for this
        // before touching the views.
        ButterKnife.unbind(this);
    }
}
