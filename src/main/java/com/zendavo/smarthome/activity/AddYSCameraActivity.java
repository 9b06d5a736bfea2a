/*
 * Lists the user's cameras from the EZ open SDK in a grid and registers a chosen camera with the
 * app's own backend. onResume starts GetCamersInfoListTask when an EZ access token is stored, and
 * its result goes to addCameraList, which filters the devices and fills the grid through
 * MyAdapter. Tapping an item opens a password dialog whose submit calls addDevice, which signs the
 * request and passes it to setDeviceInfo. On one specific backend reply, refreshs renews the
 * stored tokens and calls addDevice again, so the retry is signed with the new values.
 */
package com.zendavo.smarthome.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.EZUtils;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.CustomDialog;
import com.zendavo.smarthome.view.CustomProgress;
import com.zendavo.smarthome.view.ErrorDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddYSCameraActivity extends BaseActivity implements
        SurfaceHolder.Callback {
    private AddYSCameraActivity context;
    private EZOpenSDK msdk;
    /**
     * Set by showDialog1 for the tapped item and read when that dialog submits; opening another
     * dialog overwrites it.
     */
    private EZCameraInfo mCameraInfo = null;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Holds the same list object the task returned, filtered in place by addCameraList; MyAdapter
     * and the item click handler index into it by grid position.
     */
    private List<EZDeviceInfo> list;
    @Bind(R.id.textnocamare)
    TextView textnocamare;
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.gridview)
    GridView gridview;
    private CustomDialog dialog;
    /**
     * Taken from the launching intent and passed unchanged into every add request; it is null when
     * the intent has no such extra.
     */
    private String roomCode;
    private ErrorDialog.Builder errbuilder;
    private Dialog pDialog;

    @Override
    @Nullable
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addyscamera);
        ButterKnife.bind(this);
        this.context = this;
        roomCode = getIntent().getStringExtra("roomCode");
        msdk = EZOpenSDK.getInstance();
        String accesstoken = SharedPreferencesUtils.getString(context, "EZAccessToken", "");
        // Without an EZ token this opens the SDK login page, and onResume skips loading, so the
        // grid fills only on a later resume once a token is stored.
        if(TextUtils.isEmpty(accesstoken)){
            App.getOpenSDK().openLoginPage();
        }
    }

    public void getCameraInfoList() {
        new GetCamersInfoListTask().execute();
    }

    private void addCameraList(List<EZDeviceInfo> result) {
        list = result;
        // Because list and result are the same object, removals shrink result.size() too. Example:
        // for devices A, B, C where B has no channel-0 camera, j=1 removes B, j becomes 0, the
        // loop raises it to 1 and checks C, ending with [A, C].
        for (int j = 0; j < result.size(); j++) {
            EZCameraInfo info = EZUtils.getCameraInfoFromDevice(result.get(j), 0);
            if (info == null) {
                list.remove(j);
                // the next element has moved to index j
                j--;
            }
        }
        // A new adapter and click listener are set on every load, since each onResume with a token
        // runs the task again.
        gridview.setAdapter(new MyAdapter());
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDialog1(position);
            }
        });
    }

    @OnClick({
            R.id.tv_back,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void showDialog1(final int position) {
        dialog = new CustomDialog(this);
        final EditText id = dialog.getId();
        final EditText pwd = dialog.getPwd();
        id.setVisibility(View.GONE);
        // Channel 0 of the tapped device is used, the same channel addCameraList filtered on, so
        // this info is expected to be non-null.
        mCameraInfo = EZUtils.getCameraInfoFromDevice(list.get(position), 0);

        // The positive button only closes the dialog; the password check and submission are wired
        // to the negative button.
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String passwd = pwd.getText().toString().trim();
                if (TextUtils.isEmpty(passwd)) {
                    failed(getResources().getString(R.string.setpwd));
                } else {
                    // The device address joins serial and camera number with a comma, so serial
                    // ABC with camera 1 gives "ABC,1".
                    addDevice("commonsxt", passwd, mCameraInfo.getDeviceSerial() + ","
                                    + mCameraInfo.getCameraNo(), "101", list.get(position).getDeviceName(),
                            roomCode, "list_camera");
                }
                // The dialog closes in both branches, so after an empty password the error shows
                // alone and the user must tap the item again.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields, which lets GetCamersInfoListTask's gridview check
        // skip UI updates after the activity is gone.
        ButterKnife.unbind(this);
    }

    /**
     * Function : 添加设备
     */
    private void addDevice(String deviceCode, String validationCode, String deviceAddress, String deviceType,
                           String nickName, String roomCode, String ico) {
        // The tokens are read from preferences on each call, so a retry made after refreshs stores
        // new tokens signs with those.
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The string to sign is fixed in this order with the constant suffix appended, for example
        // access_token=a&nonce=n&timestamp=t&userCode=u followed by SIGNMANTISSA. Its MD5 string
        // is lowercased before sending.
        String sign = "access_token=" + access_token + "&nonce=" + nonce + "&timestamp=" +
                timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String signs = new Md5().getMD5ofStr(sign).toLowerCase();
        setDeviceInfo(access_token, nonce, timestamp, userCode, signs, deviceCode, validationCode, deviceAddress, deviceType,
                nickName, roomCode, ico);

    }

    /**
     * Function : 提交设备信息，令牌超时时先刷新令牌
     *
     * @param nonce 随机数
     * @param timestamp 时间戳
     * @param sign 参数签名 MD5一次之后小写
     */
    private void setDeviceInfo(String access_token, String nonce, String timestamp, String userCode
            , String sign, final String deviceCode, final String validationCode, final String deviceAddress, final String deviceType,
                               final String nickName, final String roomCode, final String ico) {
        // Without connectivity an error shows at once, and no request is sent and no progress
        // dialog appears.
        if (WifiUtil.isConnectivity(context)) {
            // The progress dialog is kept in pDialog, and each branch of the callback below
            // dismisses it.
            pDialog = CustomProgress.show(context, getResources().getString(R.string.add), false, null);
            ((App) getApplication()).getApi().setDeviceInfo(access_token, nonce, timestamp, userCode,
                    sign, deviceCode, validationCode, deviceAddress, deviceType, nickName, roomCode, ico, new retrofit.Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                // The raw response body is written to standard output before the
                                // reply is examined.
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    Toast.makeText(context, getResources().getString(R.string.addsuccess), Toast.LENGTH_SHORT).show();
                                } else {
                                    String massage = responseEntity.getMessage();
                                    // Only this exact message starts a token refresh; any other
                                    // unsuccessful reply shows its message. Each such reply
                                    // leads to one refresh and one resubmission, which is signed
                                    // again with new values.
                                    if ("超时了".equals(massage)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        String sign = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                        String sign2 = new Md5().getMD5ofStr(sign).toLowerCase();
                                        refreshs(nonce, timestamp, sign2, refreshToken, code, deviceCode, validationCode, deviceAddress, deviceType,
                                                nickName, roomCode, ico);
                                    } else {
                                        failed(massage);
                                    }
                                }
                                // Dismissed right after starting a refresh, so no progress shows
                                // while refreshing; the retried addDevice then opens a new one.
                                pDialog.dismiss();
                            } else {
                                failed(getResources().getString(R.string.networkanomaly));
                                pDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            failed(getResources().getString(R.string.networkanomaly));
                            pDialog.dismiss();
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    private void refreshs(String nonce, String timestamp, String sign, String refreshToken, String userCode,
                          final String deviceCode, final String validationCode, final String deviceAddress, final String deviceType,
                          final String nickName, final String roomCode, final String ico) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new retrofit.Callback<RefreshEntity>() {
                        @Override
                        public void success(RefreshEntity refreshEntity, Response response) {
                            if (refreshEntity != null) {
                                if (refreshEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = refreshEntity.getData();
                                    // Both tokens are saved before the retry, because addDevice
                                    // reads accessToken from preferences rather than taking it as
                                    // a parameter.
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    addDevice(deviceCode, validationCode, deviceAddress, deviceType,
                                            nickName, roomCode, ico);
                                } else {
                                    String message = refreshEntity.getMessage();
                                    // Only this message sends the user to LoginActivity. Other
                                    // refresh replies end the add attempt with no feedback;
                                    // network errors show an error.
                                    if ("refreshToken令牌失效".equals(message)) {
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            failed(getResources().getString(R.string.networkanomaly));
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on every resume with a stored EZ token, including the first one after
        // onCreate.
        String accesstoken = SharedPreferencesUtils.getString(context, "EZAccessToken", "");
        if(!TextUtils.isEmpty(accesstoken)){
            getCameraInfoList();
        }
    }

    /**
     * Function : 失败弹框
     */
    private void failed(String error) {
        // A new builder and dialog are made on each call, so several failures in a row stack
        // several error dialogs.
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(error);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    // 适配器
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count comes from the filtered list, which addCameraList assigns before it
            // attaches this adapter.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call, and convertView is ignored.
            View view = LayoutInflater.from(context).inflate(R.layout.ys_gridview_item, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            // Camera info is worked out again for each row. It is non-null because addCameraList
            // removed every device whose channel-0 info was null.
            EZCameraInfo info = EZUtils.getCameraInfoFromDevice(list.get(position), 0);
            tv_name.setText(info.getCameraName());
            return view;
        }
    }

    /**
     * Both callbacks are empty, so a started instance only counts down and has no effect.
     */
    public class MyCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
        }
    }

    private class GetCamersInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {
        /**
         * Stays zero unless the SDK call in doInBackground throws.
         */
        private int mErrorCode = 0;

        public GetCamersInfoListTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<EZDeviceInfo> doInBackground(Void... paramArrayOfParams) {
            // With no network the task returns null and leaves the code at zero, so onPostExecute
            // neither changes the views nor logs out.
            if (!ConnectionDetector.isNetworkAvailable(context)) {
                return null;
            }
            try {
                // Requests page index 0 with page size 10, so at most ten devices reach the grid.
                return App.getOpenSDK().getDeviceList(0, 10);
            } catch (BaseException e) {
                // A failed SDK call records its error code; onPostExecute then logs out and
                // reopens the login page. The list result is then null.
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                mErrorCode = errorInfo.errorCode;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<EZDeviceInfo> result) {
            super.onPostExecute(result);
            // gridview is null once onDestroy has unbound the views, so a task that finishes after
            // destroy leaves the views untouched.
            if (result != null && gridview != null) {
                // An empty account shows the placeholder text instead of the grid, and
                // addCameraList is not called.
                if (result.size() == 0) {
                    textnocamare.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                } else if (result.size() > 0) {
                    gridview.setVisibility(View.VISIBLE);
                    textnocamare.setVisibility(View.GONE);
                    addCameraList(result);
                }
            }
            // A nonzero code is set only in the catch branch of doInBackground. This path logs out
            // and opens the login page once, inside onError.
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            // The EZ session is logged out first, and then the SDK login page is opened so the
            // user can sign in again.
            msdk.logout();
            App.getOpenSDK().openLoginPage();
        }
    }

}
