/*
 * Shows the signed-in user's profile (head picture, name, signature, sex, city) and lets the user
 * change it or log out. onCreate binds the views and calls getuserInfo. Each change starts in
 * onClick, either directly (sex through an action sheet) or through a child activity whose result
 * onActivityResult turns into a request. Server calls share one pattern: a builder method reads
 * the stored access token and user code, signs them with Md5 and hands off to a request method.
 * When the reply carries one particular message, a refresh method exchanges the stored refresh
 * token, saves the new pair and reruns the builder.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.ImageEntity;
import com.zendavo.smarthome.entity.InfoEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ActionSheetDialog;
import com.zendavo.smarthome.view.ErrorDialog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class InfoActivity extends BaseActivity {

    /**
     * Same object as this, kept for the anonymous callbacks, where this would name the callback
     * instead.
     */
    private InfoActivity context;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each must
     * stay distinct.
     */
    private static final int IMAGE = 0;
    private static final int NAME = 1;
    private static final int QIANMING = 2;
    private static final int CITY = 3;

    /**
     * Subfolder name that initImageLoader passes to StorageUtils.getOwnCacheDirectory.
     */
    public static String IMAGE_CACHE_PATH = "imageloader/Cache";
    /**
     * Both are set again on each successful profile load in getuser.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    @Bind(R.id.left_button)
    TextView left_button;

    @Bind(R.id.rl_headportrait)
    RelativeLayout rl_headportrait;
    @Bind(R.id.rl_name)
    RelativeLayout rl_name;
    @Bind(R.id.rl_qianming)
    RelativeLayout rl_qianming;
    @Bind(R.id.rl_sex)
    RelativeLayout rl_sex;
    @Bind(R.id.rl_city)
    RelativeLayout rl_city;

    @Bind(R.id.iv_headportrait)
    ImageView iv_headportrait;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_qianming)
    TextView tv_qianming;
    @Bind(R.id.tv_sex)
    TextView tv_sex;
    @Bind(R.id.tv_city)
    TextView tv_city;

    @Bind(R.id.bt_loginout)
    Button bt_loginout;

    /**
     * A single progress dialog shared by setusersex, updateAvatarInServer and setcity. Each call
     * replaces it, and that call's callback dismisses whatever instance the field holds at that
     * moment.
     */
    private SweetAlertDialog pDialog;
    /**
     * Rebuilt by every call to failed().
     */
    private ErrorDialog.Builder errbuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Binding has to come before getuserInfo because its callback writes to the bound labels.
        ButterKnife.bind(this);
        context = this;
        getuserInfo();
    }

    /**
     * Builds the signed parameters for the profile request and passes them to getuser, together
     * with the literal type "id" and the stored phone number. refresh also reruns it after saving
     * new tokens, so it reads the tokens from SharedPreferences fresh on each call.
     */
    private void getuserInfo() {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        // The signed text is these four parameters in this fixed order, joined as a query string,
        // with Constants.SIGNMANTISSA appended straight after the last value. For example, token
        // T, nonce N, time S and code U give "access_token=T&nonce=N&timestamp=S&userCode=U"
        // followed by the mantissa. setSex, upLoad and submit rebuild the same text, so changing
        // an order or key name changes every signature.
        String text = md5.getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce
                + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA);
        // The lowercased digest string is what the server receives as sign.
        String sign = text.toLowerCase();

        // An unset phone number falls back to an empty string, which is sent as it is.
        String mobile = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        getuser(access_token, nonce, timestamp, userCode, sign, "id", mobile);
    }

    /**
     * With no connectivity it shows the network message and sends nothing. Otherwise the reply
     * leads to one of three outcomes: the labels are filled, the tokens are refreshed on the
     * timeout message, or nothing happens for any other unsuccessful reply.
     */
    private void getuser(String access_token, String nonce, String timestamp, String userCode,
                         String sign, String type, String mobile) {
        if (!WifiUtil.isConnectivity(this)) {
            failed(getResources().getString(R.string.networksuck));
        } else {
            ((App)getApplication()).getApi().getuser(access_token, nonce, timestamp, userCode, sign, type,
                    mobile, new Callback<InfoEntity>() {

                        @Override
                        public void success(InfoEntity responseEntity, Response response) {
                            // A null tv_name means onDestroy has unbound the views, so a reply
                            // that arrives after the screen has closed is ignored.
                            if (tv_name == null) {
                                return;
                            }
                            if (responseEntity != null) {

                                // Prints the body object's toString to standard output; it has no
                                // effect on the displayed values.
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {

                                    InfoEntity.DataEntity dataEntity
                                            = responseEntity.getData();

                                    tv_name.setText(dataEntity.getUserName());
                                    tv_qianming.setText(dataEntity.getSignature());
                                    tv_sex.setText(dataEntity.getUserSex());
                                    // The location is stored as comma-separated parts and shown
                                    // with hyphens, so "A,B,C" becomes "A-B-C".
                                    tv_city.setText(dataEntity.getProvince_city_area().replace(",", "-"));
                                    mImageLoader = ImageLoader.getInstance();
                                    options = new DisplayImageOptions.Builder()
                                            .cacheInMemory(true).cacheOnDisc(true)
                                            .bitmapConfig(Bitmap.Config.RGB_565)
                                            .imageScaleType(ImageScaleType.EXACTLY).build();
                                    // The head picture path from the server is joined to the
                                    // server base with one slash. For example, base S and path
                                    // p/x.jpg load S/p/x.jpg.
                                    mImageLoader.displayImage(Constants.getServer() + "/"
                                            + dataEntity.getHeadPic(), iv_headportrait);
                                } else {

                                    String message = responseEntity.getMessage();
                                    // Only this exact message starts a token refresh. Any other
                                    // unsuccessful reply leaves the labels unchanged and shows
                                    // nothing.
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        //重新请求
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();

                                        String refreshToken = SharedPreferencesUtils.getString(
                                                context, "refreshToken", "");
                                        String userCode = SharedPreferencesUtils.getString(context,
                                                "usercode", "");
                                        Md5 md5 = new Md5();
                                        // The refresh signature covers only the refresh token and
                                        // the user code. Token R and code U sign
                                        // "refreshToken=R&userCode=U" followed by the mantissa,
                                        // while the fresh nonce and timestamp are sent but not
                                        // signed.
                                        String text = md5.getMD5ofStr("refreshToken="
                                                + refreshToken + "&userCode="
                                                + userCode + Constants.SIGNMANTISSA);
                                        String sign = text.toLowerCase();
                                        refresh(nonce, timestamp, sign, refreshToken, userCode);
                                    }
                                }
                            }
                        }

                        // A transport error here leaves the labels as they were and shows a
                        // message.
                        @Override
                        public void failure(RetrofitError error) {
                            if (tv_name != null) {
                                failed(getResources().getString(R.string.networksuck));
                            }
                        }
                    });
        }

    }

    /**
     * Exchanges the stored refresh token for a new token pair, saves it, then reruns getuserInfo,
     * which signs again with the new access token. The overload that takes a city does the same
     * for submit.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken,
                         String userCode) {
        if (!WifiUtil.isConnectivity(this)) {
            failed(getResources().getString(R.string.networksuck));
        } else {
            ((App)getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    //重新获取refreshToken和accessToken
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    // Both tokens must be saved before getuserInfo runs, since it
                                    // reads them back from SharedPreferences.
                                    SharedPreferencesUtils.saveString(context, "accessToken",
                                            data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken",
                                            data.getRefreshToken());
                                    getuserInfo();
                                } else {
                                    //重新登录
                                    String message = responseEntity.getMessage();
                                    // On this message the user is sent to LoginActivity, and this
                                    // screen is not finished. Any other unsuccessful reply does
                                    // nothing.
                                    if ("refreshToken\u4ee4\u724c\u5931\u6548".equals(message)) {
                                        //重新登录
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }

                        }

                        // A transport error during refresh ends the sequence with a message, and
                        // the original request is not retried.
                        @Override
                        public void failure(RetrofitError error) {
                            if (tv_name != null) {
                                failed(getResources().getString(R.string.networksuck));
                            }
                        }
                    });
        }
    }

    /**
     * Also reached through the binder's debouncing listeners. Profile rows open an editor for a
     * result, tagged with a request code, while sex is picked in place.
     */
    @OnClick({R.id.left_button, R.id.rl_headportrait, R.id.rl_name, R.id.rl_qianming, R.id.rl_sex, R.id.rl_city, R.id.bt_loginout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.rl_headportrait:
                Intent head_intent = new Intent(context, SubmitImageActivity.class);
                // Comes back in onActivityResult under IMAGE, where the chosen file name is
                // uploaded.
                startActivityForResult(head_intent, IMAGE);
                break;
            case R.id.rl_name:
                Intent name_intent = new Intent(context, UpNickNameActivity.class);
                // NAME and QIANMING results only update the label, and this screen sends no
                // request for them.
                startActivityForResult(name_intent, NAME);
                break;
            case R.id.rl_qianming:
                Intent autograph_intent = new Intent(context, UpAutographActivity.class);
                startActivityForResult(autograph_intent, QIANMING);
                break;
            case R.id.rl_sex:
                showDialog();
                break;
            case R.id.rl_city:
                Intent city_intent = new Intent(context, WheelActivity.class);
                // The chosen city comes back under CITY and is sent by submit.
                startActivityForResult(city_intent, CITY);
                break;
            case R.id.bt_loginout:
                // Logout clears the user code and three stored tokens and ends the OpenSDK
                // session. It then opens LoginActivity and closes this screen.
                SharedPreferencesUtils.saveString(context, "usercode", "");
                SharedPreferencesUtils.saveString(context, "refreshToken", "");
                SharedPreferencesUtils.saveString(context, "accessToken", "");
                SharedPreferencesUtils.saveString(context, "EZAccessToken", "");
                App.getOpenSDK().logout();
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Back presses and touches outside do not close the sheet. Each item passes its own localized
     * label to setSex, so the text sent to the server, and later shown in tv_sex, is the display
     * string of the chosen item.
     */
    private void showDialog() {
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.nan),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setSex(getResources().getString(R.string.nan));
                            }
                        })
                .addSheetItem(getResources().getString(R.string.nv),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setSex(getResources().getString(R.string.nv));
                            }
                        }).show();
    }

    /**
     * Signs a request the same way getuserInfo does and passes the chosen sex on. refreshForSex
     * calls it again with the same value after a token refresh.
     */
    private void setSex(final String sex) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String text = md5.getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce
                + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA);
        String sign = text.toLowerCase();

        String mobile = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        setusersex(access_token, nonce, timestamp, userCode, sign, sex, mobile);
    }

    /**
     * On success tv_sex shows the text that was sent, and the save-success message appears through
     * failed(). The progress dialog is dismissed on every path except when the views are already
     * unbound.
     */
    private void setusersex(String access_token, String nonce, String timestamp, String userCode,
                            String sign, final String sex, String mobile) {
        if (!WifiUtil.isConnectivity(this)) {
            failed(getResources().getString(R.string.networksuck));
        } else {
            // Shown before the request starts. Because it is cancelable, the user can hide it
            // while the call goes on.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.saves));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App)getApplication()).getApi().setusersex(access_token, nonce, timestamp, userCode, sign, sex,
                    mobile, new Callback<UpdatInfoEntity>() {

                        @Override
                        public void success(UpdatInfoEntity signUpEntity, Response response) {
                            if (tv_name == null) {
                                return;
                            }
                            if (signUpEntity != null) {

                                System.out.println(response.getBody().toString());
                                if (signUpEntity.isSuccess()) {
                                    tv_sex.setText(sex);
                                    // failed() is the generic message dialog, so it carries the
                                    // success text as well.
                                    failed(getResources().getString(R.string.savesuccess));
                                } else {

                                    String message = signUpEntity.getMessage();
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        //重新请求
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();

                                        String refreshToken = SharedPreferencesUtils.getString(
                                                context, "refreshToken", "");
                                        String userCode = SharedPreferencesUtils.getString(context,
                                                "usercode", "");
                                        Md5 md5 = new Md5();
                                        String text = md5.getMD5ofStr("refreshToken="
                                                + refreshToken + "&userCode="
                                                + userCode + Constants.SIGNMANTISSA);
                                        String sign = text.toLowerCase();
                                        // Passes sex through the refresh so the same choice is
                                        // sent again with the new token.
                                        refreshForSex(nonce, timestamp, sign, refreshToken, userCode, sex);
                                    }
                                }
                                // Also dismissed here on the timeout path; refreshForSex runs
                                // without a progress dialog.
                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                                failed(getResources().getString(R.string.savefail));
                            }
                        }

                        // A transport error shows the save-failure text, not the network message
                        // that the refresh paths show.
                        @Override
                        public void failure(RetrofitError error) {
                            pDialog.dismiss();
                            failed(getResources().getString(R.string.savefail));
                        }
                    });
        }

    }

    /**
     * The same exchange as refresh, but on success it reruns setSex with the remembered choice.
     */
    private void refreshForSex(String nonce, String timestamp, String sign, String refreshToken,
                         String userCode, final String sex) {
        if (!WifiUtil.isConnectivity(this)) {
            failed(getResources().getString(R.string.networksuck));
        } else {
            ((App)getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    //重新获取refreshToken和accessToken
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken",
                                            data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken",
                                            data.getRefreshToken());
                                    setSex(sex);
                                } else {
                                    //重新登录
                                    String message = responseEntity.getMessage();
                                    if ("refreshToken\u4ee4\u724c\u5931\u6548".equals(message)) {
                                        //重新登录
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (tv_name != null) {
                                failed(getResources().getString(R.string.networksuck));
                            }
                        }
                    });
        }
    }

        /**
         * Only RESULT_OK results are handled, so a canceled child changes nothing. Each case also
         * needs a non-null Intent, because the value arrives as a string extra.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case IMAGE:
                        if (data != null) {
                            String imageName = data.getStringExtra("imageName");
                            // This is the name of a file in the lzjs folder, not a full path;
                            // updateAvatarInServer builds the path from it.
                            upLoad(imageName);
                        }
                        break;
                    case NAME:
                        if (data != null) {
                            String name = data.getStringExtra("name");
                            tv_name.setText(name);
                        }
                        break;
                    case QIANMING:
                        if (data != null) {
                            String autograph = data.getStringExtra("autograph");
                            tv_qianming.setText(autograph);
                        }
                        break;
                    case CITY:
                        if (data != null) {
                            String city = data.getStringExtra("city");
                            // Not shown right away: submit sends it, and tv_city changes only
                            // after the server accepts it.
                            submit(city);
                        }
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    /**
     * Signs an upload request the same way getuserInfo does. refreshForUpload reruns it with the
     * same file name after a token refresh.
     */
    private void upLoad(String imageName) {
        String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String text = md5.getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce
                + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA);
        String sign = text.toLowerCase();
        String mobile = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        updateAvatarInServer(access_token, nonce, timestamp, userCode, sign, mobile, imageName);
    }

    /**
     * Posts the image as a multipart body alongside the signed query values.
     */
    private void updateAvatarInServer(String access_token, String nonce, String timestamp,
                                      String userCode, String sign, String mobile, final String imageName) {

        if (!WifiUtil.isConnectivity(this)) {
            failed(getResources().getString(R.string.networksuck));
        } else {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.uploading));
            pDialog.setCancelable(true);
            pDialog.show();
            // The image is read from lzjs/ in the app's folder on the external storage (as
            // SubmitImageActivity saved it).
            // The same path is decoded again for the preview after a successful upload.
            File file = new File(getExternalFilesDir(null) + "/lzjs/" + imageName);
            MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
            // Three parts are added: the user code, the bare file name, and the file itself under
            // fileupload.
            multipartTypedOutput.addPart("userCode", new TypedString(userCode));
            multipartTypedOutput.addPart("fileuploadFileName", new TypedString(imageName));
            // The type is fixed as image/jpeg whatever the file holds.
            TypedFile typedImage = new TypedFile("image/jpeg", file);
            if (file != null) {
                multipartTypedOutput.addPart("fileupload", typedImage);
            }
            ((App)getApplication()).getApi().doUpLoad(access_token, nonce, timestamp, userCode, sign, mobile, multipartTypedOutput,
                    new Callback<ImageEntity>() {
                        // A transport error shows the upload-failure text and closes the progress
                        // dialog.
                        @Override
                        public void failure(RetrofitError arg0) {
                            failed(getResources().getString(R.string.uploadingfail));
                            pDialog.dismiss();
                        }

                        @Override
                        public void success(ImageEntity imageBean, Response arg1) {
                            if (tv_name == null) {
                                return;
                            }
                            if (imageBean != null) {
                                if (imageBean.isSuccess()) {
                                    System.out.println("" + imageBean.toString());
                                    // The file name is remembered under Constants.IMAGE. The
                                    // preview is decoded from the local copy instead of being
                                    // fetched again from the server.
                                    SharedPreferencesUtils.saveString(context, Constants.IMAGE,
                                            imageName);
                                    Bitmap bitmap = BitmapFactory
                                            .decodeFile(getExternalFilesDir(null) + "/lzjs/" + imageName);
                                    iv_headportrait.setImageBitmap(bitmap);
                                    pDialog.dismiss();
                                } else {
                                    // Dismissed before a possible refresh, so the retried upload
                                    // shows a new dialog of its own.
                                    pDialog.dismiss();

                                    String message = imageBean.getMessage();
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        //重新请求
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();

                                        String refreshToken = SharedPreferencesUtils
                                                .getString(context, "refreshToken", "");
                                        String userCode = SharedPreferencesUtils.getString(context,
                                                "usercode", "");
                                        Md5 md5 = new Md5();
                                        String text = md5.getMD5ofStr("refreshToken="
                                                + refreshToken + "&userCode="
                                                + userCode + Constants.SIGNMANTISSA);
                                        String sign = text.toLowerCase();
                                        refreshForUpload(nonce, timestamp, sign, refreshToken, userCode, imageName);
                                    }
                                }
                            } else {
                                // A null body counts as an upload failure.
                                failed(getResources().getString(R.string.uploadingfail));
                                pDialog.dismiss();
                            }
                        }
                    });
        }

    }

    /**
     * On success it stores the new tokens and calls upLoad, which signs again and starts a new
     * upload.
     */
    private void refreshForUpload(String nonce, String timestamp, String sign, String refreshToken,
                               String userCode, final String imageName) {
        if (!WifiUtil.isConnectivity(this)) {
            failed(getResources().getString(R.string.networksuck));
        } else {
            ((App)getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    //重新获取refreshToken和accessToken
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken",
                                            data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken",
                                            data.getRefreshToken());
                                    upLoad(imageName);
                                } else {
                                    //重新登录
                                    String message = responseEntity.getMessage();
                                    if ("refreshToken\u4ee4\u724c\u5931\u6548".equals(message)) {
                                        //重新登录
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (tv_name != null) {
                                failed(getResources().getString(R.string.networksuck));
                            }
                        }
                    });
        }
    }

    /**
     * TextUtils.isEmpty covers both null and "", so an empty pick gives a toast and sends no
     * request. refresh with a city argument reruns this method after new tokens are saved.
     */
    private void submit(final String city) {
        if (TextUtils.isEmpty(city)) {
            Toast.makeText(context, getResources().getString(R.string.cityunnull),
                    Toast.LENGTH_SHORT).show();
        } else {
            String access_token = SharedPreferencesUtils.getString(context, "accessToken", "");
            String nonce = NetWorkUtil.getNonce();
            String timestamp = NetWorkUtil.getTimestamp();
            String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
            Md5 md5 = new Md5();
            String text = md5.getMD5ofStr("access_token=" + access_token + "&nonce=" + nonce
                    + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA);
            String sign = text.toLowerCase();
            String mobile = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
            setcity(access_token, nonce, timestamp, userCode, sign, city, mobile);
        }
    }

    /**
     * The same flow as setusersex, applied to the city: tv_city shows the sent string only after a
     * successful reply.
     */
    private void setcity(String access_token, String nonce, String timestamp, String userCode,
                         String sign, final String city, String mobile) {
        if (!WifiUtil.isConnectivity(this)) {
            failed(getResources().getString(R.string.networksuck));
        } else {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.saves));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App)getApplication()).getApi().setcity(access_token, nonce, timestamp, userCode, sign, city,
                    mobile, new Callback<UpdatInfoEntity>() {

                        @Override
                        public void success(UpdatInfoEntity signUpEntity, Response response) {
                            if (tv_name == null) {
                                return;
                            }
                            if (signUpEntity != null) {

                                System.out.println(response.getBody().toString());
                                if (signUpEntity.isSuccess()) {
                                    tv_city.setText(city);
                                    failed(getResources().getString(R.string.savesuccess));
                                } else {

                                    String message = signUpEntity.getMessage();
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        //重新请求
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();

                                        String refreshToken = SharedPreferencesUtils.getString(
                                                context, "refreshToken", "");
                                        String userCode = SharedPreferencesUtils.getString(context,
                                                "usercode", "");
                                        Md5 md5 = new Md5();
                                        String text = md5.getMD5ofStr("refreshToken="
                                                + refreshToken + "&userCode="
                                                + userCode + Constants.SIGNMANTISSA);
                                        String sign = text.toLowerCase();
                                        // This six-argument refresh is the city variant; the
                                        // five-argument one reruns getuserInfo instead.
                                        refresh(nonce, timestamp, sign, refreshToken, userCode, city);
                                    }
                                }
                                pDialog.dismiss();
                            } else {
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
        }
    }

    /**
     * Stores the new token pair and reruns submit with the same city, which rebuilds the signature
     * from the new access token.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken,
                         String userCode, final String city) {
        if (!WifiUtil.isConnectivity(this)) {
            failed(getResources().getString(R.string.networksuck));
        } else {
            ((App)getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    //重新获取refreshToken和accessToken
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken",
                                            data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken",
                                            data.getRefreshToken());
                                    submit(city);
                                } else {
                                    //重新登录
                                    String message = responseEntity.getMessage();
                                    if ("refreshToken\u4ee4\u724c\u5931\u6548".equals(message)) {
                                        //重新登录
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (tv_name != null) {
                                failed(getResources().getString(R.string.networksuck));
                            }
                        }
                    });
        }
    }

    /**
     * Configures the shared ImageLoader singleton, which must be initialised once before
     * displayImage can load anything. It sets a 12 MiB LRU memory cache (12 * 1024 * 1024 =
     * 12,582,912 bytes) and a disk cache in the app's own IMAGE_CACHE_PATH folder. LIFO task order
     * makes the newest requests load first.
     */
    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, IMAGE_CACHE_PATH);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache(12 * 1024 * 1024))
                .memoryCacheSize(12 * 1024 * 1024).discCacheSize(32 * 1024 * 1024)
                .discCacheFileCount(100).diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPriority(3).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Shows the text as the title of an ErrorDialog with one OK button that only closes it. It is
     * used for errors and for the save-success message alike.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields, and that is how the pending callbacks' tv_name checks
        // learn the screen is gone.
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
