/*
 * Waits for a newly paired product by polling the unclassified device list. query signs a request,
 * and unclassifyqueryequipment sends it. check compares the reply's device addresses with the set
 * from the first read, and next schedules the following read through handler until MAX_POLLS is
 * used up. A "超时了" reply goes through refresh, which stores new tokens and calls query again
 * without using up a poll. The destroyed flag, together with removeCallbacks in onDestroy, keeps
 * late replies and pending reads from acting on a closed screen.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.Device2Entity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * After the product has scanned the pairing QR code: waits for it to come online. A paired
 * product joins the account as an unclassified device, so the unclassified list is read once as
 * it stands and then again every few seconds; the first device address that was not there at the
 * start is the new product. Found → toast "添加成功" and finish; not found in time → a dialog.
 */
public class RobotActivity extends BaseActivity {
    /** reads after the first one, POLL_INTERVAL ms apart */
    private static final int MAX_POLLS = 10;
    /**
     * With 10 polls 3000 ms apart, the product must appear within about 30 seconds after the first
     * read, plus the time the requests take.
     */
    private static final long POLL_INTERVAL = 3000;

    /**
     * This activity, kept for use as a Context inside the Retrofit callbacks.
     */
    private RobotActivity context;
    private TextView tv_state;
    private ErrorDialog.Builder errbuilder;
    /**
     * Created on the main thread while the activity is constructed, so pollTask runs there and may
     * update tv_state.
     */
    private Handler handler = new Handler();
    /** device addresses of the first read; null until it arrives */
    private Set<String> known;
    /**
     * Counts scheduled reads only; the first read is not counted, so at most 11 reads are made in
     * all.
     */
    private int polls = 0;
    /**
     * Set in onDestroy; callbacks that arrive afterwards return without touching the screen or
     * scheduling more reads.
     */
    private boolean destroyed = false;

    /**
     * A single shared instance, so that onDestroy can cancel the pending read with
     * removeCallbacks.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            query();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot);
        context = this;
        tv_state = (TextView) findViewById(R.id.tv_state);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first read; its addresses become the baseline set known.
        query();
    }

    private void query() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The sign input is these four values in this order followed by Constants.SIGNMANTISSA,
        // and its lower-case MD5 goes with the request; a change in order or spelling gives a
        // different sign.
        String mData = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(mData).toLowerCase();
        unclassifyqueryequipment(accessToken, nonce, timestamp, userCode, sign);
    }

    private void unclassifyqueryequipment(String access_token, String nonce, String timestamp, String userCode, String sign) {
        // Without connectivity the wait ends at once with the networksuck dialog, and nothing is
        // scheduled.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().unclassifyqueryequipment(access_token, nonce, timestamp, userCode, sign, userCode, new Callback<Device2Entity>() {
                @Override
                public void success(Device2Entity responseEntity, Response response) {
                    if (destroyed || responseEntity == null) {
                        return;
                    }
                    if (responseEntity.isSuccess()) {
                        check(responseEntity.getData());
                    } else {
                        String message = responseEntity.getMessage();
                        if ("超时了".equals(message)) {//刷新令牌
                            String nonce = NetWorkUtil.getNonce();
                            String timestamp = NetWorkUtil.getTimestamp();
                            String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                            String code = SharedPreferencesUtils.getString(context, "usercode", "");
                            // The refresh sign covers only the refresh token and user code, not
                            // the nonce or timestamp.
                            String mData = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                            String sign = new Md5().getMD5ofStr(mData).toLowerCase();
                            refresh(nonce, timestamp, sign, refreshToken, code);
                        } else {
                            // Any server message other than "超时了" ends the wait through the
                            // dialog, using the text from MessageUtils.setMessage.
                            failed(MessageUtils.setMessage(context, message));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // a lost reply counts as one read without the product
                    if (!destroyed) {
                        // If the first read is lost this way, known stays null, so the next
                        // successful reply becomes the baseline instead.
                        next();
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * On the first reply known is null and the addresses become the baseline. On later replies the
     * baseline is removed: with known {A,B}, a reply {A,B,C} leaves {C} and the product is found,
     * while a reply {A} leaves an empty set and polling goes on. A null list counts as no devices.
     */
    private void check(List<Device2Entity.DataEntity> data) {
        Set<String> addresses = new HashSet<String>();
        if (data != null) {
            for (Device2Entity.DataEntity device : data) {
                addresses.add(device.getDeviceAddress());
            }
        }
        if (known == null) {
            known = addresses;
        } else {
            addresses.removeAll(known);
            if (!addresses.isEmpty()) {
                Toast.makeText(context, getResources().getString(R.string.addsuccess), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        next();
    }

    private void next() {
        // Trace: after the first read polls goes from 0 to 1 and the screen shows "(1/10)". When
        // the tenth scheduled read still lacks the product, polls is 10 and the not-found dialog
        // appears.
        if (polls < MAX_POLLS) {
            polls++;
            tv_state.setText(getResources().getString(R.string.misc_robot_waiting) + " (" + polls + "/" + MAX_POLLS + ")");
            handler.postDelayed(pollTask, POLL_INTERVAL);
        } else {
            failed(getResources().getString(R.string.misc_robot_notfound));
        }
    }

    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (destroyed || responseEntity == null) {
                        return;
                    }
                    if (responseEntity.isSuccess()) {
                        RefreshEntity.DataEntity data = responseEntity.getData();
                        SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                        SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                        query();
                    } else if ("refreshToken令牌失效".equals(responseEntity.getMessage())) {
                        startActivity(new Intent(context, LoginActivity.class));
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // a lost reply counts as one read without the product
                    if (!destroyed) {
                        next();
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * The wait is over without the product: OK closes the screen.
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

    @Override
    protected void onDestroy() {
        // Set before the callbacks are removed, so a network reply still in flight ignores the
        // closed screen.
        destroyed = true;
        handler.removeCallbacks(pollTask);
        super.onDestroy();
    }
}
