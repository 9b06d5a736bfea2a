/*
 * Shows the account tab: it inflates the layout, binds its views, sets up the shared image loader,
 * and on every resume fetches the user's profile to fill in name, signature, sex icon, address and
 * avatar. Taps on the seven rows open other screens, and four of them (wifi, room, equipment,
 * host) are refused with an error dialog when the stored account operation type is "2". The
 * profile request is signed with an MD5 over its parameters. If the server replies with the
 * timeout message, refresh gets new tokens, saves them and calls getuserInfo again, and a rejected
 * refresh token opens LoginActivity. Request failures and missing connectivity all go through
 * failed, which shows a one-button dialog.
 */
package com.zendavo.smarthome.tabFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddHomeActivity;
import com.zendavo.smarthome.activity.EquipmentActivity;
import com.zendavo.smarthome.activity.HostManageActivity;
import com.zendavo.smarthome.activity.InfoActivity;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.PushActivity;
import com.zendavo.smarthome.activity.SettingActivity;
import com.zendavo.smarthome.activity.WIFIActivity;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseFragment;
import com.zendavo.smarthome.entity.InfoEntity;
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

public class TabFragment4 extends BaseFragment {
    @Bind(R.id.rl_info)
    RelativeLayout rl_info;

    @Bind(R.id.rl_room)
    RelativeLayout rl_room;

    @Bind(R.id.rl_equipment)
    RelativeLayout rl_equipment;

    @Bind(R.id.rl_set)
    RelativeLayout rl_set;

    @Bind(R.id.rl_host)
    RelativeLayout rl_host;

    @Bind(R.id.rl_wifi)
    RelativeLayout rl_wifi;

    @Bind(R.id.rl_push)
    RelativeLayout rl_push;

    /**
     * Root view returned from onCreateView.
     */
    private View view;

    /**
     * Set to the host activity in onCreateView and used by every later method for preferences,
     * resources and dialogs, so none of them can run before onCreateView.
     */
    private Context context;
    @Bind(R.id.icon_header)
    ImageView icon_header;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_qianming)
    TextView tv_qianming;
    @Bind(R.id.im_sex)
    ImageView im_sex;
    @Bind(R.id.tv_address)
    TextView tv_address;
    /**
     * Replaced with a new builder on each failed call.
     */
    private ErrorDialog.Builder errbuilder;
    //异步加载
    private ImageLoader mImageLoader;

    //基本配置options
    private DisplayImageOptions options;
    /**
     * Subdirectory name that initImageLoader passes to StorageUtils.getOwnCacheDirectory for the
     * disk cache.
     */
    public static String IMAGE_CACHE_PATH = "imageloader/Cache"; // 图片缓存路径
    private SweetAlertDialog pDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // attachToRoot is false because the fragment manager adds the returned view to container
         // itself.
         view = inflater.inflate(R.layout.fragment_tab4,container,false);
        // Fills the @Bind fields through the generated ViewBinder; the network callbacks write to
        // these fields, so binding must happen first.
        ButterKnife.bind(this,view);
        context=getActivity();
      //配置ImageLoder
        initImageLoader();
        // initImageLoader has already run at this point, so the singleton is configured before
        // onResume can lead to displayImage.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the profile is fetched again each time the user comes back from
        // screens such as InfoActivity.
        getuserInfo();
    }

    /**
     * Shared handler for all seven rows; the clicked view's id picks which screen to open.
     */
    @OnClick({R.id.rl_wifi,R.id.rl_info,R.id.rl_room,R.id.rl_equipment,R.id.rl_set,R.id.rl_host,R.id.rl_push})
       public void onClick(View view){
        // Read fresh on each click; with nothing stored the default "" is used, so no row is
        // refused.
        String accountOperationType = SharedPreferencesUtils.getString(context, Constants.ACCOUNTOPERATIONTYPE, "");
        switch(view.getId()){
            case R.id.rl_wifi:
                if ("2".equals(accountOperationType)) {
                    failed(context.getResources().getString(R.string.nopermissions));
                } else {
                    startActivity(new Intent(context, WIFIActivity.class));
                }
                break;
            case R.id.rl_info:
                Intent intent2 = new Intent(context, InfoActivity.class);
                // Request code 1. The profile is reloaded anyway by onResume when this screen
                // returns.
                startActivityForResult(intent2, 1);
                break;
            case R.id.rl_room:
                if ("2".equals(accountOperationType)) {
                    failed(context.getResources().getString(R.string.nopermissions));
                } else {
                    Intent intent = new Intent(context, AddHomeActivity.class);

                    startActivity(intent);
                }
                break;
            case R.id.rl_equipment:
                if ("2".equals(accountOperationType)) {
                    failed(context.getResources().getString(R.string.nopermissions));
                } else {
                    Intent intent3 = new Intent(context, EquipmentActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.rl_set:

                Intent intent1 = new Intent(context, SettingActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_host:
                if ("2".equals(accountOperationType)) {
                    failed(context.getResources().getString(R.string.nopermissions));
                } else {
                    Intent intent4 = new Intent(context, HostManageActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.rl_push:
                Intent intent5 = new Intent(context, PushActivity.class);
                startActivity(intent5);
                break;
        }
    }

    private void getuserInfo() {
        // Each value defaults to "" when missing, and that empty value then goes into both the
        // signature and the request.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();

        // Keys are joined in alphabetical order with "&", and Constants.SIGNMANTISSA is appended
        // before hashing, e.g. "access_token=T&nonce=N&timestamp=S&userCode=U" plus the suffix.
        // Any change to a key name, the order or a separator changes the hash.
        String sign = md5.getMD5ofStr("access_token=" + accessToken + "&" + "nonce=" + nonce + "&" + "timestamp=" + timestamp + "&" + "userCode=" + userCode + Constants.SIGNMANTISSA);
        // The hex digest is lowercased before sending; the refresh signature is treated the same
        // way.
        sign = sign.toLowerCase();
        // The literal text "id" is sent as the id parameter.
        String id = "id";
        String userPhone = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        getuser(accessToken, nonce, timestamp, userCode, sign, id, userPhone);

    }
    private void getuser(String access_token, String nonce, String timestamp, String userCode, String sign, String id, String userPhone) {
        // Without connectivity no request is made and only the error dialog is shown.
        boolean connected = WifiUtil.isConnectivity(context);
        if(connected) {
            ((App) getActivity().getApplication()).getApi().getuser(access_token, nonce, timestamp, userCode, sign, id, userPhone, new Callback<InfoEntity>() {
                @Override
                public void success(InfoEntity responseEntity, Response response) {
                    // A null body does nothing at all, with no dialog.
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            InfoEntity.DataEntity dataEntity = responseEntity.getData();
                            tv_name.setText(dataEntity.getUserName());
                            tv_qianming.setText(dataEntity.getSignature());
                            // "男" picks the man icon and "女" the woman icon; any other value
                            // leaves the current background unchanged.
                            if ("男".equals(dataEntity.getUserSex())) {
                                im_sex.setBackgroundResource(R.mipmap.man);
                            } else if ("女".equals(dataEntity.getUserSex())) {
                                im_sex.setBackgroundResource(R.mipmap.woman);
                            }
                            // Commas become dashes, e.g. "A,B,C" is shown as "A-B-C"; an empty or
                            // null value leaves the previous address text in place.
                            if (!TextUtils.isEmpty(dataEntity.getProvince_city_area())) {
                                String province_city_area = dataEntity.getProvince_city_area();
                                String replace = province_city_area.replace(",", "-");
                                tv_address.setText(replace);
                            }
                            String headPic = dataEntity.getHeadPic();
                            Bitmap myBitmap = BitmapFactory.decodeFile(Constants.getServer() + "/" + headPic);
                            icon_header.setImageBitmap(myBitmap);
                            //配置ImageLoder
                            mImageLoader = ImageLoader.getInstance();
                            options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_pic).showImageForEmptyUri(R.mipmap.icon_pic).showImageOnFail(R.mipmap.icon_pic).resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
                            // Loads asynchronously from the server base joined to headPic with
                            // "/", e.g. headPic "p.jpg" gives "<server>/p.jpg", through the
                            // singleton configured in initImageLoader.
                            mImageLoader.displayImage(Constants.getServer() + "/" + headPic, icon_header);
                        } else {
                            // Only the exact timeout message starts a refresh; any other failure
                            // message is ignored without feedback.
                            String message = responseEntity.getMessage();
                            // 访问令牌超时，先刷新令牌再重新获取
                            if ("超时了".equals(message)) {
                                    // New nonce and timestamp for the refresh call, shadowing the
                                    // outer parameters of the same names.
                                    String nonce = NetWorkUtil.getNonce();
                                    String timestamp = NetWorkUtil.getTimestamp();
                                    String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                    String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                    Md5 md5 = new Md5();
                                    // Two keys in alphabetical order, "refreshToken=R&userCode=U",
                                    // then the same Constants.SIGNMANTISSA suffix used by the
                                    // profile signature.
                                    String signs = md5.getMD5ofStr("refreshToken=" +refreshToken+ "&"  +"userCode="  +code+ Constants.SIGNMANTISSA);
                                    signs = signs.toLowerCase();
                                    refresh(nonce, timestamp, signs, refreshToken, code);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The callback can arrive after the fragment has been detached; isAdded keeps
                    // the dialog from being built from resources in that case.
                    if (isAdded()) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        }else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Exchanges the stored refresh token for a new token pair, then retries the profile fetch. It
     * is reached only from the timeout branch in getuser.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        boolean connected = WifiUtil.isConnectivity(context);
        if(connected){
            ((App)getActivity().getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        boolean success = responseEntity.isSuccess();
                        if (success) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before getuserInfo runs, because getuserInfo
                            // reads accessToken back from preferences rather than taking it as an
                            // argument.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getuserInfo();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message sends the user to LoginActivity; other
                            // refresh failures are dropped silently.
                            if ("refreshToken令牌失效".equals(message)) {
                                    startActivity(new Intent(context,LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded()) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        }else {
            failed(context.getResources().getString(R.string.networksuck));
        }

    }
    /**
     * Shows err as the title of a dialog whose single OK button only dismisses it; each call makes
     * a new dialog, so repeated failures stack.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }
    /**
     * 配置ImageLoder
     */
    private void initImageLoader() {
        // 获取本地缓存的目录
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, IMAGE_CACHE_PATH);
        // 创建一个 ImageLoader 配置参数
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Memory cache is an LRU of 12 * 1024 * 1024 = 12582912 bytes; threads run at priority
        // Thread.NORM_PRIORITY - 2 = 3. With LIFO, the most recently queued image is loaded first,
        // and the disk cache sits under the cacheDir found above. The resulting config is handed
        // to the process-wide ImageLoader singleton, so it affects every user of that singleton.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache(12 * 1024 * 1024))// 可以通过自己的内存缓存实现
                .memoryCacheSize(12 * 1024 * 1024)
                .discCacheSize(32 * 1024 * 1024)  // 缓存到文件的最大数据
                .discCacheFileCount(100) // 缓存到文件的最大文件数
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)//设置图片队列处理类型

                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);


    }
}
