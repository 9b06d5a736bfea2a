/*
 * Shows a lock member's name and head picture, both passed in the starting Intent, and lets the
 * user change either one. Tapping the picture row opens SubmitImageActivity. The image name it
 * returns is signed and uploaded as multipart data together with fingerprintMembersId, and on
 * success the view is refreshed from the local file. Tapping the name row opens
 * UpNickNameActivity1, and the name it returns is shown. If the upload reply carries a specific
 * server message, refresh1 gets new tokens and then runs upLoad again, which signs with the stored
 * access token. Every error is shown through failed.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.ImageEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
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

/**
 * Comment:  锁的信息
 */
public class LockInfoActivity extends BaseActivity {

    @Bind(R.id.left_button)
    TextView left_button;
    @Bind(R.id.rl_headportrait)
    RelativeLayout rl_headportrait;//头像
    @Bind(R.id.rl_name)
    RelativeLayout rl_name;//名称
    @Bind(R.id.iv_headportrait)
    ImageView iv_headportrait;
    @Bind(R.id.tv_name)
    TextView tv_name;

    /**
     * Request codes for startActivityForResult, which onActivityResult uses to tell a picture
     * result from a name result.
     */
    private static final int IMAGE = 0, NAME = 1;
    /**
     * Updated in onActivityResult after a rename, so a second rename starts from the current name.
     */
    private String membersName;
    private String membersHeadpic;
    /**
     * Identifies the member on the server and is sent with both the rename request and the picture
     * upload.
     */
    private String fingerprintMembersId;

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Relative directory name that initImageLoader passes to StorageUtils.getOwnCacheDirectory for
     * the image disk cache.
     */
    public static String IMAGE_CACHE_PATH = "imageloader/Cache";//自定义缓存路径

    /**
     * Holds the activity itself; the upload and refresh callbacks use it for intents, preferences
     * and dialogs.
     */
    private LockInfoActivity context;
    /**
     * Created anew for each upload, and dismissed by the upload callback on each of its outcomes.
     */
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;

    /**
     * setContentView must come before ButterKnife.bind so the bound views exist, and
     * initImageLoader must run before displayImage because the ImageLoader singleton must be
     * initialized before it can load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockinfo);
        ButterKnife.bind(this);
        context = this;
        fingerprintMembersId = getIntent().getStringExtra("fingerprintMembersId");
        membersName = getIntent().getStringExtra("MembersName");
        membersHeadpic = getIntent().getStringExtra("MembersHeadpic");
        initImageLoader();
        // A null or empty name leaves the layout's own text in place.
        if (!TextUtils.isEmpty(membersName)) {
            tv_name.setText(membersName);
        }
        if (!TextUtils.isEmpty(membersHeadpic)) {
            mImageLoader = ImageLoader.getInstance();
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.mipmap.ic_launcher)
                    .showImageForEmptyUri(R.mipmap.ic_launcher)
                    .showImageOnFail(R.mipmap.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            // The picture URL is the server base, then a slash, then the stored path; a base S and
            // a path p.jpg give S/p.jpg.
            String url = Constants.getServer() + "/";
            mImageLoader.displayImage(url+membersHeadpic, iv_headportrait);
        }
    }

    /**
     * Receives clicks from the three views that the view binder wires up; the back button just
     * closes the screen.
     */
    @OnClick({R.id.left_button, R.id.rl_headportrait,
            R.id.rl_name})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.rl_headportrait:
                // onActivityResult reads the picked file name from this activity's result under
                // the key imageName.
                Intent head_intent = new Intent(context, SubmitImageActivity.class);
                startActivityForResult(head_intent, IMAGE);
                break;
            case R.id.rl_name:
                Intent name_intent = new Intent(context, UpNickNameActivity1.class);
                // Sends the member id and the current name; the edited name comes back under the
                // key name.
                name_intent.putExtra("fingerprintMembersId",fingerprintMembersId);
                name_intent.putExtra("membersName",membersName);
                startActivityForResult(name_intent, NAME);
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled, and super is called only in that branch; a null data
     * Intent is ignored for both request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE:
                    if (data != null) {
                        String imageName = data.getStringExtra("imageName");
                        // imageName names a file under the app's external files directory, in
                        // lzjs, which fingerprintHeadpic reads.
                        upLoad(imageName);
                    }
                    break;
                case NAME:
                    if(data != null) {
                        String name = data.getStringExtra("name");
                        membersName = name;
                        tv_name.setText(name);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * @comment 上传头像
     */
    private void upLoad(String imageName) {
        // Missing preferences become empty strings, so the signature is still built, just over
        // empty values.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce(); // 获取随机数
        String timestamp = NetWorkUtil.getTimestamp(); // 获取时间戳
        String USERCODE = SharedPreferencesUtils.getString(context, "usercode", "");
        // Builds the string to sign as access_token, nonce, timestamp and userCode, joined as a
        // query string in that fixed order, followed by Constants.SIGNMANTISSA. Changing the order
        // or the key names changes the MD5 result.
        String input = "access_token=" + accessToken
                + "&nonce=" + nonce
                + "&timestamp=" + timestamp
                + "&userCode=" + USERCODE
                + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();//对加密字符串进行md5加密
        // The MD5 hex digest is lowercased before it is sent as sign.
        String sign = md5.getMD5ofStr(input).toLowerCase();
        fingerprintHeadpic(accessToken, nonce, timestamp, USERCODE, sign,imageName);
    }

    /**
     * @comment 上传锁头像
     */
    private void fingerprintHeadpic(String access_token, String nonce, String timestamp, String usercode,
                               String sign, final String imageName) {
        // Without connectivity no request is made; only the network error dialog is shown.
        if (WifiUtil.isConnectivity(this)) {//判断是否有网络
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.uploading));
            pDialog.setCancelable(true);
            pDialog.show();

            // Uses the same path that is later decoded on success: the external files directory,
            // then /lzjs/, then imageName.
            File file = new File(getExternalFilesDir(null) + "/lzjs/" + imageName);
            MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
            // The multipart body carries the member id, the original file name and the file itself
            // typed as image/jpeg; the member id is also passed as its own argument to the API
            // call.
            multipartTypedOutput.addPart("fingerprintMembersId",new TypedString(fingerprintMembersId));
            multipartTypedOutput.addPart("fileuploadFileName",new TypedString(imageName));
            TypedFile typedImage = new TypedFile("image/jpeg", file);
            if (file !=null) {
                multipartTypedOutput.addPart("fileupload",typedImage);
            }
            App app = (App) getApplication();
            app.getApi().fingerprintHeadpic(access_token, nonce, timestamp, usercode, sign,fingerprintMembersId,multipartTypedOutput, new Callback<ImageEntity>() {
                @Override
                public void success(ImageEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            System.out.println(""+responseEntity.toString());
                            // Saves the uploaded image name in preferences under Constants.IMAGE.
                            SharedPreferencesUtils.saveString(context, Constants.IMAGE,imageName);
                            //更新用户头像
                            Bitmap bitmap = BitmapFactory.decodeFile(getExternalFilesDir(null) + "/lzjs/" + imageName);
                            // The null check covers a reply that arrives after onDestroy has
                            // unbound the views.
                            if (iv_headportrait != null) {
                                iv_headportrait.setImageBitmap(bitmap);
                            }
                            pDialog.dismiss();
                        } else{
                            String err = responseEntity.getMessage();
                            // This one message starts a token refresh. The refresh signature
                            // covers only refreshToken and userCode plus the mantissa, although
                            // the nonce and timestamp are still sent.
                            if("超时了".equals(err)){
                                pDialog.dismiss();
                                String nonce = NetWorkUtil.getNonce(); // 获取随机数
                                String timestamp = NetWorkUtil.getTimestamp(); // 获取时间戳
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken","");
                                String USERCODE = SharedPreferencesUtils.getString(context, "usercode","");
                                String input = "refreshToken="+refreshToken
                                        +"&userCode="+USERCODE
                                        + Constants.SIGNMANTISSA;
                                Md5 md5 = new Md5();//对加密字符串进行md5加密
                                String sign = md5.getMD5ofStr(input).toLowerCase();
                                // On success refresh1 stores the new tokens and calls upLoad,
                                // which signs the upload again with the new access token.
                                refresh1(nonce,timestamp,sign,refreshToken,USERCODE,imageName);
                            } else {
                                // Any other server message counts as a plain upload failure.
                                failed(getResources().getString(R.string.uploadingfail));//上传头像失败
                                pDialog.dismiss();//取消菊花
                            }
                        }
                    } else {
                        failed(getResources().getString(R.string.uploadingfail));//上传头像失败
                        pDialog.dismiss();//取消菊花
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.uploadingfail));//上传头像失败
                    pDialog.dismiss();//取消菊花
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));//网络不给力
        }
    }

    /**
     * @comment Token刷新
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String usercode,
                         final String imageName) {
        if (WifiUtil.isConnectivity(this)) {//判断是否有网络
            App app = (App) getApplication();
            // Unlike the upload, the refresh shows no progress dialog. A null reply body shows
            // nothing at all.
            app.getApi().refresh(nonce, timestamp, sign,refreshToken, usercode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            //保存TOKEN
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context,"refreshToken",data.getRefreshToken());
                            upLoad(imageName);
                        } else {
                            String err = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(err)) {
                                // This message sends the user to the login screen; this activity
                                // stays open underneath it.
                                startActivity(new Intent(context, LoginActivity.class));
                            } else {
                                // Any other refresh error is reported as an upload failure, since
                                // the refresh only ran on behalf of an upload.
                                failed(getResources().getString(R.string.uploadingfail));//上传头像失败
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(getResources().getString(R.string.uploadingfail));//上传头像失败
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));//网络不给力
        }
    }

    /**
     * 初始化Image加载器
     */
    private void initImageLoader() {
        //设置缓存目录
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, IMAGE_CACHE_PATH);
        // Sets up the global ImageLoader with a 12 × 1024 × 1024 = 12,582,912-byte LRU memory
        // cache and a disk cache in cacheDir. The disk limits are 32 × 1024 × 1024 = 33,554,432
        // bytes and 100 files. LIFO order loads the most recently requested image first. Worker
        // threads run at NORM_PRIORITY − 2, which is 3.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions).memoryCache(new LruMemoryCache(12 * 1024 * 1024))//设置图片缓存大小
                .memoryCacheSize(12 * 1024 * 1024)
                .discCacheSize(32 * 1024 * 1024)//设置磁盘缓存大小
                .discCacheFileCount(100)//缓存文件数目
                .diskCache(new UnlimitedDiskCache(cacheDir))//设置图片本地缓存路径
                .threadPriority(Thread.NORM_PRIORITY - 2)//降低线程优先权
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Comment : 显示错误提示对话框
     */
    private void failed(String err) {
        // A new builder is made on each call; the dialog's title is the message, and its single OK
        // button only dismisses it.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; any upload callback that arrives later finds
        // iv_headportrait null.
        ButterKnife.unbind(this);
    }
}
