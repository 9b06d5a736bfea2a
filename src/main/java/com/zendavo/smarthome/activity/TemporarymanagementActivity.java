/*
 * Lets the user view, set and delete a time-limited lock password for the lock whose address comes
 * in the launching intent. On creation it fetches the existing entry and fills in the start and
 * end times, the 315/433 choice and the decrypted password. Commit checks the form and sends it;
 * clear asks for the admin password and deletes the entry. Each server call has a short overload
 * that signs the stored access token, a fresh nonce, a timestamp and the user code, then a long
 * overload that sends the request. When the server returns the fixed message tested in each
 * callback, a matching refresh method saves new tokens and repeats the original call.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.zendavo.smarthome.view.CustomDialog3;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.wheelview.DateUtils;
import com.zendavo.smarthome.wheelview.JudgeDate;
import com.zendavo.smarthome.wheelview.ScreenInfo;
import com.zendavo.smarthome.wheelview.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TemporarymanagementActivity extends BaseActivity {

    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_clear)
    TextView tv_clear;
    @Bind(R.id.ll_kssj)
    LinearLayout ll_kssj;
    @Bind(R.id.ll_jssj)
    LinearLayout ll_jssj;
    @Bind(R.id.tv_kssj)
    TextView tv_kssj;
    @Bind(R.id.tv_jssj)
    TextView tv_jssj;
    @Bind(R.id.ll_315)
    LinearLayout ll_315;
    @Bind(R.id.ll_433)
    LinearLayout ll_433;
    @Bind(R.id.iv_315)
    ImageView iv_315;
    @Bind(R.id.iv_433)
    ImageView iv_433;
    @Bind(R.id.et_glmm)
    EditText et_glmm;
    @Bind(R.id.et_lsmm)
    EditText et_lsmm;
    @Bind(R.id.bt_commit)
    Button bt_commit;

    /**
     * Holds the raw wheel time from the last confirmed picker. The labels keep the formatted form
     * actually sent to the server.
     */
    private String beginTime;
    private boolean isChecked1 = true;
    private boolean isChecked2 = true;
    /**
     * Read from the intent extra "lockAddress" in onCreate and sent with every request, so it is
     * null if the extra is missing.
     */
    private String lockAddress;
    /**
     * Replaced by each request that shows progress. Callbacks dismiss whichever dialog this field
     * holds when they run.
     */
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;
    private TemporarymanagementActivity context;
    private WheelMain wheelMainDate;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds "1" or "255" and is sent with the set request. It starts at "1", follows the 315/433
     * choice, is taken from loaded data, and returns to "1" after a successful delete.
     */
    private String type;
    private CustomDialog3 dialog;
    @Override
    @Nullable
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must come after setContentView, because the generated binder looks up
        // the views in the inflated layout.
        setContentView(R.layout.activity_temporarymanagement);
        ButterKnife.bind(this);
        context = this;
        // The address has to be in place before longTermPassList runs, because that request sends
        // it.
        lockAddress = getIntent().getStringExtra("lockAddress");
        type = "1";
        longTermPassList();

    }

    /**
     * The seven ids match the listeners the generated binder attaches, and every one of them is
     * dispatched through this single method.
     */
    @OnClick({R.id.tv_back, R.id.ll_315, R.id.ll_433, R.id.bt_commit, R.id.tv_clear, R.id.ll_kssj, R.id.ll_jssj})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The two rows act as a pair of radio buttons. Each swaps the two check images and
            // sets type, which commit later sends.
            case R.id.ll_315:
                iv_315.setImageResource(R.mipmap.but_checked);
                iv_433.setImageResource(R.mipmap.but_unchecked);
                type = "1";
                break;
            case R.id.ll_433:
                iv_315.setImageResource(R.mipmap.but_unchecked);
                iv_433.setImageResource(R.mipmap.but_checked);
                type = "255";
                break;
            case R.id.bt_commit:
                // The labels hold times as "yyyy-MM-dd HH:mm", either from the picker or as loaded
                // from the server. The checks below add seconds to that form before parsing.
                String startTime = tv_kssj.getText().toString().trim();
                String endTime = tv_jssj.getText().toString().trim();
                String lsmm = et_lsmm.getText().toString().trim();
                String glmm = et_glmm.getText().toString().trim();
                boolean inspectionTime = inspectionTime(startTime);
                boolean inspectionTime1 = inspectionTime(endTime);
                boolean inspectionTime2 = inspectionTime2(startTime, endTime);
                // Checks run in a fixed order and show only the first failure: end time in the
                // future, end after start, password length 4 to 16, admin password present. For
                // example, a 3-character password with valid times gets only the setlsmm message,
                // and nothing is sent.
                if (!inspectionTime1){
                    Toast.makeText(context, getResources().getString(R.string.jiesu1), Toast.LENGTH_SHORT).show();
                }else if (!inspectionTime2){
                    Toast.makeText(context, getResources().getString(R.string.jiesu2), Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(lsmm) || (lsmm.length() > 16 || lsmm.length() < 4)) {
                    Toast.makeText(context, getResources().getString(R.string.setlsmm), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(glmm)){
                    Toast.makeText(context, getResources().getString(R.string.setglmm), Toast.LENGTH_SHORT).show();
                } else {
                    // The admin password is passed through with no length check; only the presence
                    // check above applies.
                    remotePasswordSet(lsmm, glmm, startTime, endTime);
                }
                break;
            case R.id.tv_clear:
                // Clear does not delete right away. The dialog collects the admin password, and
                // lockPwdDelete runs only if that password is non-empty.
                showDialog();

                break;
            case R.id.ll_kssj:
                showBottoPopupWindow(tv_kssj);
                break;
            case R.id.ll_jssj:
                showBottoPopupWindow(tv_jssj);
                break;
        }
    }

    private void showDialog() {
        dialog = new CustomDialog3(this);
        // The input is read inside the positive listener, so it takes whatever was typed when the
        // button is pressed, not when the dialog is built.
        final EditText message = dialog.getMessage();
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String msg = message.getText().toString().trim();
                // An empty entry shows the setpwd error and sends nothing. The dialog is already
                // dismissed, so the user must tap clear again.
                if (TextUtils.isEmpty(msg)){
                   failed(getResources().getString(R.string.setpwd));
                } else {
                    lockPwdDelete(msg);
                }
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns true only if the given "yyyy-MM-dd HH:mm" time, read to its last second, is still in
     * the future. Text that fails to parse, including an empty label, returns false.
     */
    private boolean inspectionTime(String time) {
        boolean success = false;
        // Adding ":59" lets the whole chosen minute count. An end of 10:30 passes at 10:30:40
        // because 10:30:59 is still ahead, and fails from 10:31:00.
        time = time + ":59";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long startTime = sdf.parse(time).getTime();
            Date date = new Date();
            long nowTime = date.getTime();
            if (nowTime < startTime) {
                success = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return success;

    }

    /**
     * Returns true only when the end is strictly after the start. Equal minutes give false, and so
     * does either text failing to parse. Both get ":00" because only their order matters.
     */
    private boolean inspectionTime2(String time, String time1) {
        boolean success = false;
        time = time + ":00";
        time1 = time1 + ":00";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long startTime = sdf.parse(time).getTime();
            long endTime = sdf.parse(time1).getTime();
            if (endTime > startTime) {
                success = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return success;

    }

    /**
     * Shows a date-time wheel in a centered popup and writes the confirmed value into the given
     * label. The same method serves both ll_kssj and ll_jssj; the label passed in decides the
     * title and where the result goes.
     */
    public void showBottoPopupWindow(final TextView textView) {
        WindowManager windowManager = (WindowManager) getSystemService(Context
                .WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        View menuView = LayoutInflater.from(this).inflate(R.layout
                .show_popup_window, null);

        // The popup is 80% of the screen width, so a 1080-pixel-wide display gives 864 pixels, and
        // it is as tall as its content.
        final PopupWindow mPopupWindow = new PopupWindow(menuView, (int) (width *
                0.8), ViewGroup
                .LayoutParams.WRAP_CONTENT);
        ScreenInfo screenInfoDate = new ScreenInfo(this);
        wheelMainDate = new WheelMain(menuView, true);
        wheelMainDate.screenheight = screenInfoDate.getHeight();
        // The wheel starts from the current time unless the DateUtils value passes the JudgeDate
        // check and parses. A parse exception is caught, and the calendar then keeps the moment it
        // was created.
        String time = DateUtils.currentMonth().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and it goes to the wheel unchanged, so initDateTimePicker
        // gets January as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelMainDate.initDateTimePicker(year, month, day, hours, minute);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.setTouchable(true);
        // Focusable with a background drawable lets a touch outside or the back key dismiss the
        // popup. That path goes through poponDismissListener rather than the two buttons.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(textView, Gravity.CENTER, 0, 0);

        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // The window is dimmed to 0.6 while the popup is open. Every way of closing it sets the
        // alpha back to 1.
        backgroundAlpha(0.6f);

        TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = (TextView) menuView.findViewById(R.id.tv_pop_title);
        // Title selection compares references: only tv_jssj gets the end-time title, and any other
        // label gets the start-time title.
        tv_pop_title.setText(getResources().getString(textView == tv_jssj ? R.string.setjieshu : R.string.setkaishi));
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The wheel's text is reformatted to "yyyy-MM-dd HH:mm" before display, which is
                // the exact form inspectionTime and inspectionTime2 expect before they add
                // seconds.
                beginTime = wheelMainDate.getTime().toString();
                textView.setText(DateUtils
                        .formateStringH(beginTime, "yyyy-MM-dd HH:mm"));
                mPopupWindow.dismiss();
                backgroundAlpha(1f);

            }
        });
    }

    //设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not just a view. Callers pass 0.6 to dim
        // and 1 to restore.
        WindowManager.LayoutParams lp = (TemporarymanagementActivity.this).getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        (TemporarymanagementActivity.this).getWindow().setAttributes(lp);
    }


    /**
     * Inner class, not static, so it can call backgroundAlpha on this activity when the popup
     * closes by any route.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            //popupWindow隐藏时恢复屏幕正常透明度
            backgroundAlpha(1.0f);
        }
    }

    /**
     * Signs the request: the MD5 of "access_token=…&nonce=…&timestamp=…&userCode=…" followed by
     * Constants.SIGNMANTISSA, lowercased. Tokens and user code are read fresh from preferences, so
     * a retry after refresh signs with the new access token.
     */
    private void remotePasswordSet(String lockPwd,String adminPwd,String startTime,String endTime) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce =NetWorkUtil.getNonce() ;
        String timestamp = NetWorkUtil. getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String toBeSignedStr = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String signatureStr = md5.getMD5ofStr(toBeSignedStr).toLowerCase();
        remotePasswordSet(accessToken, nonce, timestamp, userCode, signatureStr,lockPwd,adminPwd,startTime,endTime);
    }
    /**
     * Sends the set request with the lock address, the fixed value "65535", the current type and
     * the four form values. The result comes back through the Retrofit callback, not as a return
     * value.
     */
    private void remotePasswordSet(String access_token, String nonce, String timestamp, String userCode, String sign,String lockPwd, String adminPwd , String startTime, String endTime) {
        // Without connectivity, no progress dialog is created and only the network error is shown.
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.set));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().remotePasswordSet(access_token, nonce, timestamp, userCode, sign, lockAddress,lockPwd,"65535",adminPwd,startTime,endTime,type,new Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    // On success the dialog comes from failed1, so pressing OK
                                    // also closes the activity.
                                    failed1(getResources().getString(R.string.setsuccess));
                                } else {
                                    String message = responseEntity.getMessage();
                                    // This exact message means the access token was rejected. The
                                    // refresh request is signed over only the refresh token and
                                    // user code plus the suffix, while nonce and timestamp are
                                    // sent alongside it, unsigned.
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        String toBeSigned = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                        Md5 md5 = new Md5();
                                        String signatureStr = md5.getMD5ofStr(toBeSigned).toLowerCase();
                                        // The form values are carried into refresh so that, once
                                        // new tokens are saved, the same set request is sent again
                                        // without user input.
                                        refresh(nonce, timestamp, signatureStr, refreshToken, code,lockPwd,adminPwd,startTime,endTime);
                                    } else if (!TextUtils.isEmpty(message)) {
                                        failed(MessageUtils.setMessage(context, message));
                                    }
                                }
                                // The dismissal runs for both success and server errors, after any
                                // refresh request has been started. The retry shows its own
                                // progress dialog.
                                pDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            pDialog.dismiss();
                            failed(getResources().getString(R.string.networksuck));
                        }
                    }
            );
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Swaps the refresh token for a new token pair and then repeats remotePasswordSet with the
     * same form values. It shows no progress dialog of its own.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode,String lockPwd, String adminPwd , String startTime, String endTime) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {
                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    // Both tokens are saved before the retry, because the short
                                    // remotePasswordSet overload reads the access token from
                                    // preferences.
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    remotePasswordSet(lockPwd,adminPwd,startTime,endTime);
                                } else {
                                    String message = responseEntity.getMessage();
                                    // When the server reports that the refresh token itself is no
                                    // longer valid, the user is sent to LoginActivity. This
                                    // activity stays on the back stack.
                                    if ("refreshToken令牌失效".equals(message)) {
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
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Runs once from onCreate to pre-fill the form. It is signed exactly like the set and delete
     * requests.
     */
    private void longTermPassList() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce =NetWorkUtil.getNonce() ;
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String toBeSignedStr = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String signatureStr = md5.getMD5ofStr(toBeSignedStr).toLowerCase();
        longTermPassList(accessToken, nonce, timestamp, userCode, signatureStr);
    }
    /**
     * Requests the stored entries for this lock with the fixed value "65535". Only the first entry
     * in the returned list is shown.
     */
    private void longTermPassList(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.get));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().longTermPassList(access_token, nonce, timestamp, userCode, sign, lockAddress,"65535",
                    new Callback<LongTermPassEntity>() {
                        @Override
                        public void success(LongTermPassEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    // An empty list leaves the form blank with 315 selected and
                                    // type "1", which is the state for creating a new password.
                                    if (!responseEntity.getData().isEmpty()) {
                                    tv_kssj.setText(responseEntity.getData().get(0).getStartTime());
                                    tv_jssj.setText(responseEntity.getData().get(0).getEndTime());
                                    String lockoftime = responseEntity.getData().get(0).getLockOfTimes();
                                    // Only a lock-of-times value of "1" selects 315. Any other
                                    // non-empty value selects 433 with type "255", and an empty
                                    // value leaves the selection unchanged.
                                    if (!TextUtils.isEmpty(lockoftime)){
                                        if ("1".equals(lockoftime)){
                                            iv_315.setImageResource(R.mipmap.but_checked);
                                            iv_433.setImageResource(R.mipmap.but_unchecked);
                                            type = "1";
                                        } else {
                                            iv_315.setImageResource(R.mipmap.but_unchecked);
                                            iv_433.setImageResource(R.mipmap.but_checked);
                                            type = "255";
                                        }
                                    }
                                    // The stored password arrives encrypted and is decrypted with
                                    // EncryptionUtil.deAes before display. The admin password
                                    // field is never filled in.
                                    et_lsmm.setText(EncryptionUtil.deAes(responseEntity.getData().get(0).getLockPwd()));
                                    }
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        String toBeSigned = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                        Md5 md5 = new Md5();
                                        String signatureStr = md5.getMD5ofStr(toBeSigned).toLowerCase();
                                        // After a token refresh, refresh1 calls longTermPassList
                                        // again, so the form is filled by the second response.
                                        refresh1(nonce, timestamp, signatureStr, refreshToken, code);
                                    } else if (!TextUtils.isEmpty(message)) {
                                        failed(MessageUtils.setMessage(context, message));
                                    }
                                }
                                pDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network failure only closes the progress dialog. No error is
                            // shown, and the form stays empty.
                            pDialog.dismiss();
                        }
                    }
            );
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * The same token refresh as refresh, but on success it reloads the entry list instead of
     * repeating a set request.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {
                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    longTermPassList();
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("refreshToken令牌失效".equals(message)) {
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Called with the admin password from the clear dialog. It signs the request the same way as
     * the other calls.
     */
    private void lockPwdDelete(String adminPwd) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce =NetWorkUtil.getNonce() ;
        String timestamp = NetWorkUtil. getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String toBeSignedStr = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String signatureStr = md5.getMD5ofStr(toBeSignedStr).toLowerCase();
        lockPwdDelete(accessToken, nonce, timestamp, userCode, signatureStr,adminPwd);
    }
    /**
     * Deletes this lock's time-limited password. The admin password goes to the server as typed,
     * with no local check beyond being non-empty.
     */
    private void lockPwdDelete(String access_token, String nonce, String timestamp, String userCode, String sign, String adminPwd) {
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.del));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().lockPwdDelete(access_token, nonce, timestamp, userCode, sign,lockAddress,adminPwd,
                    new Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    // After a successful delete the form goes back to its empty
                                    // defaults: no times, no password, 315 checked and type "1".
                                    // The admin password field is left as it was.
                                    tv_kssj.setText("");
                                    tv_jssj.setText("");
                                    et_lsmm.setText("");
                                    iv_315.setImageResource(R.mipmap.but_checked);
                                    iv_433.setImageResource(R.mipmap.but_unchecked);
                                    type = "1";
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("超时了".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        String toBeSigned = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                        Md5 md5 = new Md5();
                                        String signatureStr = md5.getMD5ofStr(toBeSigned).toLowerCase();
                                        // The admin password is carried through refresh2 so the
                                        // delete can be repeated after new tokens are saved.
                                        refresh2(nonce, timestamp, signatureStr, refreshToken, code,adminPwd);
                                    } else if (!TextUtils.isEmpty(message)) {
                                        failed(MessageUtils.setMessage(context, message));
                                    }
                                }
                                pDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            pDialog.dismiss();
                            failed(getResources().getString(R.string.networksuck));
                        }
                    }
            );
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }
    /**
     * The token refresh for the delete path. On success it saves both tokens and calls
     * lockPwdDelete again with the same admin password.
     */
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken, String userCode, String adminPwd) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {
                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    lockPwdDelete(adminPwd);
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("refreshToken令牌失效".equals(message)) {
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
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Shows an error dialog with the given title. OK only closes it, and the activity stays open.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    /**
     * Same dialog as failed, but OK also finishes the activity. It is used only after a successful
     * set, so the user returns to the previous screen.
     */
    private void failed1(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        errbuilder.create().show();
    }

}
