/*
 * Shows one smart lock, chosen by the lockAddress extra. The screen shows its battery, lock and
 * push state, and a horizontal list of fingerprint members. It also lets the user unlock the lock,
 * toggle push and open the password screens. Each server call has two stages. A no-argument method
 * signs the request from stored preferences, and an overload sends it through the App's api when
 * connected. If the reply carries the message "超时了", a matching refresh method gets new tokens and
 * reruns the original call. Replies update the bound views, the pushSet and mDatas fields, and
 * pop-ups created through failed().
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.zendavo.smarthome.adapters.GalleryAdapter;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.FingerprintMembersEntity;
import com.zendavo.smarthome.entity.ParamsEntity1;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.CustomDialog3;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.KinconyDialog;
import com.zendavo.smarthome.view.TakePhotoPopWin3;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 智能锁
 */
public class LockActivity extends BaseActivity {


    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.id_recyclerview_horizontal)
    RecyclerView mRecyclerView;
    @Bind(R.id.iv_lock)
    ImageView iv_lock;

    /**
     * These three are only assigned and used in kaisuo, to stretch the password dialog to the
     * display's width.
     */
    private WindowManager windowManager;// 窗口管理器
    private Display display;
    private WindowManager.LayoutParams lp;

    @Bind(R.id.bt_long)
    Button bt_long;

    @Bind(R.id.bt_short)
    Button bt_short;

    /**
     * Replaced each time init runs, so it always wraps the member list from the latest reply.
     */
    private GalleryAdapter mAdapter;

    /**
     * Starts empty, then is replaced by the server's member list on each successful
     * gainFingerprintMembers reply. clickCount indexes into it.
     */
    private List<FingerprintMembersEntity.DataBean> mDatas = new ArrayList<>();
    @Bind(R.id.tv_push)
    TextView tv_push;

    @Bind(R.id.iv_push)
    ImageView iv_push;

    @Bind(R.id.tv_electric)
    TextView tv_electric;

    @Bind(R.id.tv_lock)
    TextView tv_lock;

    @Bind(R.id.tv_title)
    TextView tv_title;

    /**
     * Read once from the launching intent in onCreate. It is sent with every lock request and
     * passed on to both password management screens. If the extra is absent it is null and is sent
     * as such.
     */
    private String lockAddress;

    private String name;

    /**
     * Push flag as the server sends it, compared against "0" and "1". It stays null until
     * gainParams or an accepted push change gets a reply. A tap before that finds null, which is
     * not "1", so it sends "1".
     */
    private String pushSet;

    /**
     * Set to this in onCreate before any request. It is used as the Context for preferences,
     * dialogs and intents, and in kaisuo for getWindowManager.
     */
    private LockActivity context;

    private TakePhotoPopWin3 takePhotoPopWin;

    private CustomDialog3 dialog;

    /**
     * A new progress dialog is made for each lockControl request, and the request's callback
     * dismisses it.
     */
    private SweetAlertDialog pDialog;

    /**
     * The order matters. setContentView must come before ButterKnife.bind so the views exist to be
     * found. context must be set before gainParams, which reads preferences through it. The
     * parameters are loaded once here, while the member list reloads in onResume.
     */
    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        ButterKnife.bind(this);
        context = this;
        lockAddress = getIntent().getStringExtra("lockAddress");
        name = getIntent().getStringExtra("name");
        tv_title.setText(name);
        gainParams();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including after LockInfoActivity closes, so member
        // edits made there show up again.
        gainFingerprintMembers();
    }

    @OnClick({R.id.tv_back, R.id.tv_push, R.id.iv_push, R.id.iv_lock, R.id.bt_long, R.id.bt_short})
    public void onClick(View v) {
        switch (v.getId()) {
            //退出
            case R.id.tv_back:
                finish();
                break;
            // The text and the icon act the same. The opposite of pushSet is sent, and the field
            // takes that value only once the server accepts it.
            case R.id.tv_push:
                if ("1".equals(pushSet)) {
                    pushSet("0");
                } else {
                    pushSet("1");
                }
                break;
            case R.id.iv_push:
                if ("1".equals(pushSet)) {
                    pushSet("0");
                } else {
                    pushSet("1");
                }
                break;
            // Unlocking starts with a verify request. Only if the server accepts it does kaisuo
            // ask for a password, and only then does lockControl send it.
            case R.id.iv_lock:
                //开锁
                verifyLock();
                break;
            //长期密码管理
            case R.id.bt_long:
                // Both password screens get only the lockAddress; they load their own data from
                // it.
                Intent long_intent = new Intent(context, LongtermpwdmanagementActivity.class);
                long_intent.putExtra("lockAddress", lockAddress);
                startActivity(long_intent);
                break;
            //临时密码管理
            case R.id.bt_short:
                Intent short_intent = new Intent(context, TemporarymanagementActivity.class);
                short_intent.putExtra("lockAddress", lockAddress);
                startActivity(short_intent);
                break;
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Builds a fresh layout manager and adapter over the current mDatas each time, and also
        // sets the long-click handler.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置适配器
        mAdapter = new GalleryAdapter(this, mDatas);
        //设置条目的长点击监听的方法。激活适配器中重写的接口方法.
        mAdapter.setOnItemLongClickLitener(new GalleryAdapter.OnItemLongClickLitener() {

            @Override
            public void onItemLongClick(View view, int position) {
                // The popup is shown before clickCount is set. This is fine because the popup's
                // buttons only act on a later tap, after the position has been stored.
                showPopFormBottom(view);
                clickCount = position;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The adapter position of the last long-pressed member. It picks the entry in mDatas that the
     * popup's edit action opens. For example, a long press on the third card stores 2.
     */
    private int clickCount;

    /**
     * 显示选择对话框
     */
    public void showPopFormBottom(View view) {
        // A new popup is made on every long press. The field keeps the latest one so the listener
        // below can dismiss it.
        takePhotoPopWin = new TakePhotoPopWin3(context, onClickListener);
        //居中显示
        takePhotoPopWin.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Handles the buttons inside the member popup, telling them apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_bianji:
                    //编辑成员信息
                    Intent intent = new Intent(context, LockInfoActivity.class);
                    // The three extras come from the same entry, mDatas.get(clickCount), so
                    // LockInfoActivity opens on the member that was long-pressed.
                    intent.putExtra("fingerprintMembersId", mDatas.get(clickCount).getFingerprintMembersId());
                    intent.putExtra("MembersName", mDatas.get(clickCount).getMembersName());
                    intent.putExtra("MembersHeadpic", mDatas.get(clickCount).getMembersHeadpic());
                    startActivity(intent);
                    takePhotoPopWin.dismiss();
                    break;

                case R.id.rl_shanchu:
                    //删除
                    takePhotoPopWin.dismiss();
                    break;
            }
        }
    };

    /**
     * 输入密码开锁
     */
    private void showDialog() {
        // Each call makes a new dialog. The dialog is dismissed before the input is checked, so an
        // empty entry shows the pwd_no_empty message on its own. Otherwise the trimmed text is
        // sent through lockControl.
        dialog = new CustomDialog3(this);
        final EditText message = dialog.getMessage();
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String msg = message.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    failed(getResources().getString(R.string.pwd_no_empty));
                } else {
                    lockControl(msg);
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
     * Kept as fields so the positive button's listener can reach the builder's content view and
     * read the typed password. Both are rebuilt on every kaisuo call.
     */
    private KinconyDialog.Builder d;
    private KinconyDialog d2;

    /**
     * 开锁
     */
    private void kaisuo() {
        d = new KinconyDialog.Builder(context);
        d.setTitle(getResources().getString(R.string.openlock));
        d.setPositiveButton(getResources().getString(R.string.assign),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String str = "";
                        if (str != null && str.length() <= 16) {
                            TextView tv_input = (TextView) d
                                    .getContentView().findViewById(
                                            R.id.input);
                            // The password is read from the view with id input inside the
                            // builder's content view and then trimmed. If it is empty, the setpwd
                            // message is shown instead of sending a request.
                            String pwd = tv_input.getText().toString().trim();
                            if (pwd != null && pwd.length() > 0) {
                                lockControl(pwd);
                            } else {
                                failed(getResources().getString(R.string.setpwd));
                            }
                        } else {
                            new SweetAlertDialog(LockActivity.this.context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.pwdgz))
                                    .show();
                        }
                    }

                });
        d.setNegativeButton(
                getResources().getString(R.string.unassign),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        d2 = d.create();
        d2.show();
        // 得到当前显示设备的宽度，单位是像素
        windowManager = context.getWindowManager();
        display = windowManager.getDefaultDisplay();
        lp = d2.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        d2.getWindow().setAttributes(lp);
    }

    /**
     * 智能锁控制
     */
    private void lockControl(String lockPwd) {
        // Every request is signed afresh. sign is the lowercase MD5 of
        // "access_token=<token>&nonce=<nonce>&timestamp=<ts>&userCode=<code>" followed by
        // Constants.SIGNMANTISSA, with the keys in this order. For example, token "abc", nonce
        // "n1", ts "t1" and code "u1" give "access_token=abc&nonce=n1&timestamp=t1&userCode=u1"
        // plus the suffix. A missing preference gives an empty value, e.g.
        // "access_token=&nonce=...".
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign_pre = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
        lockControl(accessToken, nonce, timestamp, userCode, sign, lockPwd);
    }

    /**
     * 智能锁控制
     *
     * @param access_token
     * @param nonce
     * @param timestamp
     * @param userCode
     * @param sign
     * @param lockPwd
     */
    private void lockControl(String access_token, String nonce, String timestamp, String userCode, String sign, final String lockPwd) {
        // Without a connection, no progress dialog appears and only the networksuck message is
        // shown.
        if (WifiUtil.isConnectivity(context)) {
            // The progress dialog is cancelable, so the user can close it while the request is
            // still running.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.lock));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) (getApplication())).getApi().lockControl(access_token, nonce, timestamp, userCode, sign, lockAddress, lockPwd, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            // failed() just shows its text in an ErrorDialog, so the success text
                            // locksuccess appears in that same dialog.
                            failed(getResources().getString(R.string.locksuccess));
                        } else {
                            String message = responseEntity.getMessage();
                            // This literal starts a token refresh. The refresh request is signed
                            // differently. Its string is "refreshToken=<rt>&userCode=<code>" plus
                            // the suffix, with no nonce or timestamp, even though both are still
                            // sent. For example, rt "r1" and code "u1" give
                            // "refreshToken=r1&userCode=u1" plus the suffix.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign_pre = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
                                // lockPwd is passed through refresh so the retry sends the same
                                // password without asking again.
                                refresh(nonce, timestamp, sign, refreshToken, userCode, lockPwd);
                            } else if (!TextUtils.isEmpty(message)) {
                                // Any other non-empty message is turned into display text by
                                // MessageUtils. An empty or null message shows nothing.
                                failed(MessageUtils.setMessage(context, message));
                            }
                        }
                        // This runs after the refresh has only been started, so the progress
                        // dialog closes before the retry.
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network failure closes the progress dialog and shows the network message.
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /**
     * 刷新Token和RefresToken
     *
     * @param nonce
     * @param timestamp
     * @param userCode
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String lockPwd) {
        // Both tokens are saved before the retry, because lockControl(lockPwd) reads them back
        // from preferences. If the server reports an invalid refresh token, the login screen
        // opens. Any other refusal does nothing.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            lockControl(lockPwd);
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
                    // If the refresh request itself fails on the network, the networksuck message
                    // is shown and the unlock is not retried.
                    failed(getResources().getString(R.string.networksuck));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * 获取智能锁参数
     */
    private void gainParams() {
        // Signed the same way as lockControl(String). A fresh nonce and timestamp are drawn for
        // each call, so a retry after a refresh gets a new signature.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign_pre = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
        gainParams(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * 获取智能锁参数
     *
     * @param access_token
     * @param nonce
     * @param timestamp
     * @param userCode
     * @param sign
     */
    private void gainParams(String access_token, String nonce, String timestamp, String userCode, String sign) {
        // Also reached from refresh1 after new tokens are saved.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().gainParams1(access_token, nonce, timestamp, userCode, sign, lockAddress, new Callback<ParamsEntity1>() {
                @Override
                public void success(ParamsEntity1 responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            ParamsEntity1.DataBean data = responseEntity.getData();
                            //检测电源命令
                            if ("0".equals(data.getElectric())) {
                                tv_electric.setText(getResources().getString(R.string.lowpower));
                                tv_electric.setTextColor(context.getResources().getColor(R.color.red));
                            } else {
                                tv_electric.setText(getResources().getString(R.string.normal));
                                tv_electric.setTextColor(context.getResources().getColor(R.color.params));
                            }
                            //推送设置
                            pushSet = data.getPushSet();
                            // The same rule as in the pushSet callback: "0" shows lock_push in the
                            // params colour, and anything else shows lock_unpush in
                            // black_textview. Both places must be changed together.
                            if ("0".equals(data.getPushSet())) {
                                tv_push.setTextColor(context.getResources().getColor(R.color.params));
                                iv_push.setImageResource(R.mipmap.lock_push);
                            } else {
                                tv_push.setTextColor(context.getResources().getColor(R.color.black_textview));
                                iv_push.setImageResource(R.mipmap.lock_unpush);
                            }
                            // 电子锁是否开锁
                            if ("0".equals(data.getWhetherLocked())) {
                                tv_lock.setTextColor(context.getResources().getColor(R.color.params));
                                tv_lock.setText(getResources().getString(R.string.notlocked));
                            } else {
                                tv_lock.setTextColor(context.getResources().getColor(R.color.red));
                                tv_lock.setText(getResources().getString(R.string.belocked));
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign_pre = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
                                // refresh1 reruns gainParams, which re-signs with the saved
                                // tokens, so the whole status panel is refilled.
                                refresh1(nonce, timestamp, sign, refreshToken, userCode);
                            } else {
                                // Unlike the other calls, this one shows other errors as a short
                                // Toast instead of an ErrorDialog, and even an empty message
                                // reaches MessageUtils.
                                Toast.makeText(context, MessageUtils.setMessage(context, message), Toast.LENGTH_SHORT).show();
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
     * 刷新Token和RefresToken
     *
     * @param nonce
     * @param timestamp
     * @param userCode
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        // Same steps as refresh, except that after the tokens are saved it reloads the lock
        // parameters.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            gainParams();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                // A network failure here is silent, so the status views keep what they showed
                // before.
                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * 智能锁验证
     */
    private void verifyLock() {
        // Starts the unlock flow from the iv_lock tap. It is signed the same way as
        // lockControl(String).
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign_pre = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
        verifyLock(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * 智能锁验证
     *
     * @param access_token
     * @param nonce
     * @param timestamp
     * @param userCode
     * @param sign
     */
    private void verifyLock(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().verifyLock(access_token, nonce, timestamp, userCode, sign, lockAddress, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            // Only a successful verify opens the password dialog. The password
                            // itself is sent later by lockControl.
                            kaisuo();//选择开锁方式
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign_pre = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
                                // After the refresh, refresh2 calls verifyLock() again. The whole
                                // flow restarts from the verify step, and the user has not entered
                                // a password yet.
                                refresh2(nonce, timestamp, sign, refreshToken, userCode);
                            } else {
                                // The literal "服务器发生异常" is not shown. Every other message, even an
                                // empty one, goes through MessageUtils into an ErrorDialog.
                                if (!"服务器发生异常".equals(message)) {
                                    failed(MessageUtils.setMessage(context, message));
                                }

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
     * 刷新Token和RefresToken
     *
     * @param nonce
     * @param timestamp
     * @param userCode
     */
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        // After saving the new tokens it reruns verifyLock(). A network failure shows networksuck.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            verifyLock();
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
     * 推送设置
     *
     * @param pushRecord
     */
    private void pushSet(String pushRecord) {
        // pushRecord is the value to send, "0" or "1", as chosen in onClick from the current
        // pushSet field.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign_pre = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
        pushSet(accessToken, nonce, timestamp, userCode, sign, pushRecord);
    }

    /**
     * 推送设置
     *
     * @param access_token
     * @param nonce
     * @param timestamp
     * @param userCode
     * @param sign
     * @param pushRecord
     */
    private void pushSet(String access_token, String nonce, String timestamp, String userCode, String sign, final String pushRecord) {
        // The server's answer decides the new state. Nothing in the UI changes before the reply.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().pushSet(access_token, nonce, timestamp, userCode, sign, lockAddress, pushRecord, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            // Only here, and in gainParams, does the field change. For example,
                            // with pushSet "1" a tap sends "0". On success the field becomes "0"
                            // and the icon switches to lock_push. On failure it stays "1".
                            pushSet = pushRecord;
                            if ("0".equals(pushRecord)) {
                                tv_push.setTextColor(context.getResources().getColor(R.color.params));
                                iv_push.setImageResource(R.mipmap.lock_push);
                            } else {
                                tv_push.setTextColor(context.getResources().getColor(R.color.black_textview));
                                iv_push.setImageResource(R.mipmap.lock_unpush);
                            }
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign_pre = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
                                // pushRecord is carried through the refresh so the retry sends the
                                // same value and does not flip it a second time.
                                refresh3(nonce, timestamp, sign, refreshToken, userCode, pushRecord);
                            } else if (!"服务器发生异常".equals(message)) {
                                failed(MessageUtils.setMessage(context, message));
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
     * 刷新Token和RefresToken
     *
     * @param nonce
     * @param timestamp
     * @param userCode
     */
    private void refresh3(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String pushRecord) {
        // After the tokens are saved it calls pushSet(pushRecord), which re-signs and resends the
        // same value.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            pushSet(pushRecord);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                // A network failure of this refresh is silent, so the push state and icon stay as
                // they were.
                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * 获取指纹成员信息
     */
    private void gainFingerprintMembers() {
        // Called from onResume and again from refresh4. It is signed the same way as the other
        // requests.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign_pre = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
        gainFingerprintMembers(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * 获取指纹成员信息
     *
     * @param access_token
     * @param nonce
     * @param timestamp
     * @param userCode
     * @param sign
     */
    private void gainFingerprintMembers(String access_token, String nonce, String timestamp, String userCode, String sign) {
        // Without a connection, only the networksuck message is shown and the current list stays.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().gainFingerprintMembers(access_token, nonce, timestamp, userCode, sign, lockAddress, new Callback<FingerprintMembersEntity>() {
                @Override
                public void success(FingerprintMembersEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            // The server's list replaces mDatas rather than being copied into it.
                            // init then builds a new adapter over it, which is why it must run
                            // after the assignment.
                            mDatas = responseEntity.getData();
                            init();
                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
                                String sign_pre = "refreshToken=" + refreshToken + "&userCode=" + userCode + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();
                                String sign = md5.getMD5ofStr(sign_pre).toLowerCase();
                                refresh4(nonce, timestamp, sign, refreshToken, userCode);
                            } else if (!TextUtils.isEmpty(message)) {
                                failed(MessageUtils.setMessage(context, message));
                            }
                        }
                    }
                }

                // A network failure is silent, so the list keeps its previous contents.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * 刷新Token和RefresToken
     *
     * @param nonce
     * @param timestamp
     * @param userCode
     */
    private void refresh4(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        // After the tokens are saved it calls gainFingerprintMembers() again, which replaces the
        // list on success.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            gainFingerprintMembers();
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
     * Only the builder from the latest failed() call is kept. Each call makes a new one.
     */
    private ErrorDialog.Builder errbuilder;

    /**
     * 提示框
     */
    private void failed(String err) {
        // Shows any text in a new ErrorDialog with a single OK button that closes it. It is used
        // for both errors and the unlock success message, so several calls in a row stack several
        // dialogs.
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }
}
