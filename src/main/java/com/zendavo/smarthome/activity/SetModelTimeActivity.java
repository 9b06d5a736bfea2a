/*
 * Lets the user view and change the time and weekday list stored for a model. On create it reads
 * modelId from the intent and fetches the current time and week from the server, filling tv_sj and
 * tv_cf. The repeat row opens WeekActivity for a result, the time row opens a two-wheel picker,
 * and commit sends both values back. Each request is signed with an MD5 of the stored access
 * token, a fresh nonce and timestamp, and the user code. When the server answers with the specific
 * expiry message, the matching refresh method renews the token pair and repeats the original
 * request.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.ModelTimeEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.WheelView;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetModelTimeActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.rl_cf)
    RelativeLayout rl_cf;
    @Bind(R.id.rl_sj)
    RelativeLayout rl_sj;
    @Bind(R.id.tv_sj)
    TextView tv_sj;
    @Bind(R.id.tv_cf)
    TextView tv_cf;
    /**
     * These are indexes into the hour and minute arrays chosen in the picker. showDialog resets
     * both to 0 before each display, and the confirm button reads them.
     */
    private int indexs1 = -1;
    private int indexs2 = -1;
    private SetModelTimeActivity context;
    private ErrorDialog.Builder errbuilder;
    /**
     * Identifies the model in both the fetch and save requests. It is taken from the launching
     * intent's modelId extra.
     */
    private String modelId;
    /**
     * Holds a comma-separated weekday list, set by the fetch result or by WeekActivity's result.
     * It is passed to WeekActivity as the preselection and sent on commit.
     */
    private String week;
    /**
     * A progress dialog shown only during a save. It is replaced on each save and dismissed by the
     * save callbacks.
     */
    private SweetAlertDialog pDialog;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, because bind looks the views up in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmodeltime);
        ButterKnife.bind(this);
        context = this;
        Intent intent = getIntent();
        modelId = intent.getStringExtra("modelId");

        // The fetch needs modelId, so it runs only after the intent extra has been read.
        gainModelTiming();
    }

    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.rl_cf, R.id.rl_sj})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Commit is refused while no time has been loaded or picked. The repeat week is
                // not checked here.
                String sj = tv_sj.getText().toString().trim();
                if (TextUtils.isEmpty(sj)) {
                    failed(getResources().getString(R.string.setshijian));
                    return;
                }
                setModelTiming(week, sj);
                break;
            case R.id.rl_cf:
                Intent intent = new Intent(context, WeekActivity.class);
                // Request code 1 is the value onActivityResult matches to read the chosen week
                // back.
                intent.putExtra("week", week);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_sj:
                // Hours run from 00 to 23 and minutes go in steps of ten, so the picker yields
                // values such as 07:30 but never 07:35.
                final String[] plants1 = new String[]{
                        "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
                        "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
                final String[] plants2 = new String[]{
                        "00", "10", "20", "30", "40", "50"};
                showDialog(plants1, plants2, getResources().getString(R.string.setshijians));
                break;
        }
    }

    /**
     * Builds a two-wheel picker from the given arrays and, on confirm, writes the selected pair
     * into tv_sj as hour:minute.
     */
    private void showDialog(final String[] plants1, final String[] plants2, String dialogTitle) {
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view2, null);
        final WheelView wv1 = (WheelView) outerView.findViewById(R.id.wheel_view_wv1);
        final WheelView wv2 = (WheelView) outerView.findViewById(R.id.wheel_view_wv2);
        // Both wheels use an offset of 2, which the listeners below subtract from the index they
        // report.
        wv1.setOffset(2);
        wv2.setOffset(2);
        wv1.setItems(Arrays.asList(plants1));
        wv2.setItems(Arrays.asList(plants2));
        // Both wheels start at their first item and the indexes are reset to match, so confirming
        // without scrolling gives 00:00.
        wv1.setSeletion(0);
        wv2.setSeletion(0);
        indexs1 = 0;
        indexs2 = 0;
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The reported index includes the offset of 2. Subtracting it gives the array
                // index: for example, selectedIndex 9 maps to plants1[7], which is "07".
                indexs1 = selectedIndex - 2;
            }
        });
        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                indexs2 = selectedIndex - 2;
            }
        });
        // The dialog has only a confirm button. Closing it any other way leaves tv_sj unchanged,
        // even if the wheels were moved.
        new AlertDialog.Builder(this, R.style.buttonDialog)
                .setTitle(dialogTitle)
                .setView(outerView)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With indexs1 at 3 and indexs2 at 2 this writes "03:20". Only the label
                        // changes here; nothing is sent to the server until commit.
                        tv_sj.setText(plants1[indexs1] + ":" + plants2[indexs2]);
                    }
                })
                .show();
    }

    /**
     * Builds the signature from the credentials currently stored and delegates. The refresh path
     * calls this overload again, so a retry reads the newly saved token.
     */
    private void setModelTiming(String modelWeek, String modelTime) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The signed string is the four parameters in fixed order followed by
        // Constants.SIGNMANTISSA, for example access_token=A&nonce=N&timestamp=T&userCode=U plus
        // that suffix. Its MD5 string, lowercased, becomes the sign.
        String signold = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(signold).toLowerCase();
        setModelTiming(accessToken, nonce, timestamp, userCode, sign, modelWeek, modelTime);
    }

    /**
     * Sends the save only when a connection is reported, showing a cancelable progress dialog
     * meanwhile. Without a connection it only shows the network error dialog.
     */
    private void setModelTiming(String access_token, String nonce, String timestamp, String userCode, String sign, final String modelWeek, final String modelTime) {
        boolean isConnectivity = WifiUtil.isConnectivity(context);
        if (isConnectivity) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.set));
            pDialog.setCancelable(true);
            pDialog.show();

            App app = (App) getApplication();
            app.getApi().setModelTiming(access_token, nonce, timestamp, userCode, sign, modelId, modelWeek, modelTime, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            // Success goes through failed1, whose OK button also closes this
                            // screen.
                            failed1(getResources().getString(R.string.setsuccess));
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message triggers a refresh. Any other failure
                            // message is shown to the user.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(SetModelTimeActivity.this.context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(SetModelTimeActivity.this.context, "usercode", "");
                                // The refresh sign covers only the refresh token and user code
                                // plus the suffix. The nonce and timestamp are sent as separate
                                // parameters but are not part of the signed string.
                                String signold = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(signold).toLowerCase();
                                // The week and time travel with the refresh call so that its
                                // success callback can resubmit the same save.
                                refresh(nonce, timestamp, sign, refreshToken, code, modelWeek, modelTime);
                            } else {
                                failed(message);
                            }
                        }
                        // The dialog is dismissed after any non-null response, including when a
                        // refresh has just been started. A retried save creates its own progress
                        // dialog.
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Refreshes the token pair for the save path. The exact rejection message opens LoginActivity
     * without finishing this screen. A network failure shows an error. Other rejections do nothing.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String modelWeek, final String modelTime) {
        boolean isConnectivity = WifiUtil.isConnectivity(context);
        if (isConnectivity) {
            App app = (App) getApplication();
            app.getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before the retry, because
                            // setModelTiming(modelWeek, modelTime) rereads the access token from
                            // SharedPreferences.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            setModelTiming(modelWeek, modelTime);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * The fetch path mirrors the save path: it signs with the stored credentials, then calls the
     * overload that contacts the server.
     */
    private void gainModelTiming() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String signold = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String sign = new Md5().getMD5ofStr(signold).toLowerCase();
        gainModelTiming(accessToken, nonce, timestamp, userCode, sign);
    }

    private void gainModelTiming(String access_token, String nonce, String timestamp, String userCode, String sign) {
        boolean isConnectivity = WifiUtil.isConnectivity(context);
        if (isConnectivity) {
            App app = (App) getApplication();
            app.getApi().gainModelTiming(access_token, nonce, timestamp, userCode, sign, modelId, new Callback<ModelTimeEntity>() {
                @Override
                public void success(ModelTimeEntity responseEntity, Response response) {
                    // A null field means ButterKnife.unbind has run in onDestroy, so a late
                    // response is dropped instead of writing to released views.
                    if (tv_sj == null) {
                        return;
                    }
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            // The stored time goes straight into the label, so the commit check
                            // passes even if the user never opens the picker.
                            tv_sj.setText(responseEntity.getData().getModelTime());
                            // The fetched week is kept so that a later commit sends it unchanged
                            // if the user never opens WeekActivity.
                            week = responseEntity.getData().getModelWeek();
                            if (!TextUtils.isEmpty(week)) {
                                // Seven entries show R.string.meitian. Five entries containing
                                // neither R.string.xingqiliu nor R.string.xingqiri show
                                // R.string.gongzuori. Anything else, such as a three-entry list,
                                // shows the raw comma-separated text. An empty week leaves tv_cf
                                // as it was.
                                String[] weeks = week.split(",");
                                if (weeks.length == 7) {
                                    tv_cf.setText(getResources().getString(R.string.meitian));
                                } else if (weeks.length == 5 && !week.contains(getResources().getString(R.string.xingqiliu)) && !week.contains(getResources().getString(R.string.xingqiri))) {
                                    tv_cf.setText(getResources().getString(R.string.gongzuori));
                                } else {
                                    tv_cf.setText(week);
                                }
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(SetModelTimeActivity.this.context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(SetModelTimeActivity.this.context, "usercode", "");
                                String signold = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                String sign = new Md5().getMD5ofStr(signold).toLowerCase();
                                // Unlike the save path, any other failure message here is ignored
                                // without showing a dialog.
                                refresh1(nonce, timestamp, sign, refreshToken, code);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // The error dialog is skipped once the views are unbound, because the screen
                    // has been destroyed.
                    if (tv_sj != null) {
                        failed(getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Does the same refresh as refresh, but its success repeats the fetch instead of the save. A
     * rejection with the exact invalid-token message opens LoginActivity and leaves this screen
     * open.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        boolean isConnectivity = WifiUtil.isConnectivity(context);
        if (isConnectivity) {
            App app = (App) getApplication();
            app.getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // Re-entering gainModelTiming() rebuilds the signature with the access
                            // token that was just saved.
                            gainModelTiming();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (tv_sj != null) {
                        failed(getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply updates the week, so cancelling WeekActivity keeps the previous
        // value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        week = data.getStringExtra("week");
                        if (!TextUtils.isEmpty(week)) {
                            // Applies the same summary rules as the fetch result, except that an
                            // empty week here also clears tv_cf.
                            String[] weeks = week.split(",");
                            if (weeks.length == 7) {
                                tv_cf.setText(getResources().getString(R.string.meitian));
                            } else if (weeks.length == 5 && !week.contains(getResources().getString(R.string.xingqiliu)) && !week.contains(getResources().getString(R.string.xingqiri))) {
                                tv_cf.setText(getResources().getString(R.string.gongzuori));
                            } else {
                                tv_cf.setText(week);
                            }
                        } else {
                            tv_cf.setText("");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows err in an error dialog whose OK button only dismisses it. Each call builds a new
     * dialog and replaces errbuilder.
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

    /**
     * Works like failed, but OK also finishes the activity. It is used to leave the screen after a
     * successful save.
     */
    private void failed1(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        errbuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound fields, which the fetch callbacks test to detect that the screen has
        // been destroyed.
        ButterKnife.unbind(this);
    }
}
