/*
 * Screen that lists either the user's shopping cart or their placed orders in one ListView,
 * switched by two tab labels. Each fetch reads the access token and user code from shared
 * preferences, signs them with an MD5 digest and sends a Retrofit request while a progress dialog
 * shows. The callback stores the returned list and installs a MyAdapter of the matching type. A
 * server reply of "超时了" triggers refresh, which saves new tokens and reruns the same fetch.
 * ImageLoader must be set up in onCreate before any row is drawn, because getView loads each row's
 * picture through it.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.GainuserOrderListEntity;
import com.zendavo.smarthome.entity.OrderListEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.MessageUtils;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.SystemBarUtils;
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
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one of two lists in the same ListView: tv_gouwuche loads the cart (adapter type 1) and
 * tv_yigou loads user orders (type 2). A response sets the adapter only while its tab is still
 * the selected one.
 */
public class ShoppingCartActivity extends BaseActivity {
    @Bind(R.id.left_button)
    TextView left_button;
    @Bind(R.id.tv_yigou)
    TextView tv_yigou;
    @Bind(R.id.tv_gouwuche)
    TextView tv_gouwuche;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.ll_jiesuan)
    LinearLayout ll_jiesuan;
    @Bind(R.id.tv_jiage)
    TextView tv_jiage;
    @Bind(R.id.tv_jiesuan)
    TextView tv_jiesuan;
    /**
     * Holds this activity so that anonymous callbacks and the adapter can pass it where a Context
     * is needed; inside them, plain this would be the callback object.
     */
    private ShoppingCartActivity context;
    /**
     * Shared by both queries: each call replaces it with a new dialog, and a callback dismisses
     * whatever this field holds when the callback runs.
     */
    private SweetAlertDialog pDialog;
    private ImageLoader mImageLoader;
    /**
     * Relative path that initImageLoader hands to StorageUtils.getOwnCacheDirectory to name the
     * disk cache folder.
     */
    public static String IMAGE_CACHE_PATH = "imageloader/Cache";
    private DisplayImageOptions options;
    private ErrorDialog.Builder errbuilder;
    /**
     * Last successful cart response; it is replaced on every successful query, even when the
     * adapter is not updated.
     */
    private List<OrderListEntity.DataEntity> list;
    /**
     * Last successful order-list response, kept the same way as list.
     */
    private List<GainuserOrderListEntity.DataEntity> list1;
    /**
     * 1 for the cart tab and 2 for the orders tab; it starts at 1 because onCreate loads the cart
     * first. Response callbacks compare it with their own tab before touching the ListView.
     */
    private int currentTab = 1;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);
        // Binding must happen before any fetch, since the callbacks read listview and the handlers
        // style the tab labels.
        ButterKnife.bind(this);
        context = this;
        SystemBarUtils.initSystemBar(context, R.color.colorAccent);
        // Must run before getOrder: the adapter's getView calls
        // ImageLoader.getInstance().displayImage, which needs the loader configured.
        initImageLoader();
        getOrder();
    }

    /**
     * Loads the cart. The signed string lists its keys in alphabetical order and ends with
     * Constants.SIGNMANTISSA. With token abc, nonce n1, timestamp t1 and user code u1, it hashes
     * access_token=abc&nonce=n1&timestamp=t1&userCode=u1 followed by that suffix, then lower-cases
     * the hex. code and userPhone are sent but not signed. Tokens are reread from preferences on
     * each call, so a rerun after refresh picks up the new access token.
     */
    public void getOrder() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        String code = "";
        String userPhone = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        queryshoppingcart(accessToken, nonce, timestamp, userCode, sign, code, userPhone);
    }

    /**
     * Same signing as getOrder; only the endpoint and the callback's list type differ.
     */
    public void getUserOrder() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        String code = "";
        String userPhone = SharedPreferencesUtils.getString(context, Constants.USERPHONE, "");
        gainuserorder(accessToken, nonce, timestamp, userCode, sign, code, userPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls listview. The network callbacks test it, so a reply that arrives after
        // the screen closes sets no adapter.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.left_button, R.id.tv_yigou, R.id.tv_gouwuche})
    public void onClick(View view) {
        // All three bound views route here, told apart by id.
        switch (view.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.tv_yigou:
                // Selecting orders: the left tab gets the selected drawable and blue text, and the
                // right tab gets the unselected drawable and white text.
                tv_yigou.setBackgroundResource(R.drawable.shape_line_left_select);
                tv_yigou.setTextColor(Color.parseColor("#5488f1"));
                tv_gouwuche.setBackgroundResource(R.drawable.shape_line_right_unselect);
                tv_gouwuche.setTextColor(Color.parseColor("#ffffff"));
                // currentTab is set before the fetch so that the reply's tab check compares
                // against the new selection. Tapping the tab that is already selected fetches
                // again.
                currentTab = 2;
                getUserOrder();
                break;
            case R.id.tv_gouwuche:
                // Reverse styling for the cart tab: the right label is now the highlighted one.
                tv_yigou.setBackgroundResource(R.drawable.shape_line_left);
                tv_yigou.setTextColor(Color.parseColor("#ffffff"));
                tv_gouwuche.setBackgroundResource(R.drawable.shape_line_right);
                tv_gouwuche.setTextColor(Color.parseColor("#5488f1"));
                currentTab = 1;
                getOrder();
                break;
        }
    }

    /**
     * 查询购物车
     *
     * @param access_token
     * @param nonce
     * @param timestamp
     * @param userCode
     * @param sign
     * @param code
     * @param userPhone
     */
    public void queryshoppingcart(String access_token, String nonce, String timestamp, String userCode, String sign, final String code, final String userPhone) {
        // With no connectivity the request is not sent and no progress dialog is created; only the
        // networksuck message is shown.
        if (WifiUtil.isConnectivity(context) == true) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.queryshoppingcart));
            // Cancelable, so the user can close the dialog with back while the request keeps
            // running.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().queryshoppingcart(access_token, nonce, timestamp, userCode, sign, code, userPhone, new Callback<OrderListEntity>() {
                @Override
                public void success(OrderListEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            list = responseEntity.getData();
                            // Example: the user taps the orders tab while this cart request is in
                            // flight. currentTab is 2 when this runs, so list is updated but the
                            // orders adapter stays on screen.
                            if (listview != null && currentTab == 1) {
                                listview.setAdapter(new MyAdapter(1,list));
                            }
                        } else {
                            String msg = responseEntity.getMessage();
                            // Only the "超时了" message triggers a token refresh. Any other failure
                            // message just closes the dialog and shows nothing.
                            if("超时了".equals(msg)){
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context,"refreshToken","");
                                String usercode = SharedPreferencesUtils.getString(context,"usercode","");
                                // The refresh signature covers only refreshToken and userCode, in
                                // that order, plus the same suffix; nonce and timestamp are sent
                                // unsigned.
                                String sign = new Md5().getMD5ofStr("refreshToken="+refreshToken+"&userCode="+usercode+ Constants.SIGNMANTISSA).toLowerCase();
                                // where = 1 makes refresh call getOrder again once the new tokens
                                // are saved.
                                refresh(nonce,timestamp,sign,refreshToken,usercode,1);
                            }
                        }
                        // Runs after both the success branch and the failure-message branch.
                        pDialog.dismiss();

                    } else {
                        // A null body is reported as a network anomaly.
                        failed(getResources().getString(R.string.networkanomaly));
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport failure closes the dialog and shows an error.
                    pDialog.dismiss();
                    // listview is null after onDestroy's unbind, so the error dialog is skipped
                    // once the screen has gone.
                    if (listview != null) {
                        failed(getResources().getString(R.string.networkanomaly));
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Mirrors queryshoppingcart, but fills the list with adapter type 2 and retries via where = 2.
     */
    public void gainuserorder(String access_token, String nonce, String timestamp, String userCode, String sign, final String code, final String userPhone) {
        if (WifiUtil.isConnectivity(context) == true) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.queryshoppingcart));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().gainuserorder(access_token, nonce, timestamp, userCode, sign, code, userPhone, new Callback<GainuserOrderListEntity>() {
                @Override
                public void success(GainuserOrderListEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            list1 = responseEntity.getData();
                            // The currentTab 2 check stops a late orders reply from replacing the
                            // cart list when the cart tab was picked in the meantime.
                            if (listview != null && currentTab == 2) {
                                listview.setAdapter(new MyAdapter(2,list1));
                            }
                        } else {
                            String msg = responseEntity.getMessage();
                            if("超时了".equals(msg)){
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context,"refreshToken","");
                                String usercode = SharedPreferencesUtils.getString(context,"usercode","");
                                String sign = new Md5().getMD5ofStr("refreshToken="+refreshToken+"&userCode="+usercode+ Constants.SIGNMANTISSA).toLowerCase();
                                // where = 2 reruns getUserOrder after the new tokens are stored.
                                refresh(nonce,timestamp,sign,refreshToken,usercode,2);
                            }

                        }
                        pDialog.dismiss();

                    } else {
                        failed(getResources().getString(R.string.networkanomaly));
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    if (listview != null) {
                        failed(getResources().getString(R.string.networkanomaly));
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Serves both lists. Type 1 casts items to cart entries and any other type casts them to order
     * entries, so the list passed in must match the type. It keeps the caller's list object as
     * given.
     */
    private class MyAdapter extends BaseAdapter{
        private List list;
        private int type;
        public MyAdapter(){

        }
        public MyAdapter(int type,List list){
            this.type=type;
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused; only a fresh one is inflated, and it is inflated without a
            // parent.
            if(view==null){
                view = LayoutInflater.from(context).inflate(R.layout.listview_item,null);
            }
            // Child views are looked up on every call, since no holder is kept on the row.
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView iv_aixin = (ImageView) view.findViewById(R.id.iv_aixin);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_titles);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_contents);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            TextView tv_remai = (TextView) view.findViewById(R.id.tv_remai);
            // The heart icon is hidden in both list types.
            iv_aixin.setVisibility(View.GONE);
            if(type==1){
                final OrderListEntity.DataEntity dataEntity = (OrderListEntity.DataEntity) list.get(i);
                tv_content.setText(dataEntity.getGoodsIntroduce());
                tv_title.setText(dataEntity.getGoodsTitle());
                tv_money.setText("￥"+dataEntity.getGoodsPrice());
                boolean flag = false;
                // salesVolumeDegree arrives as a string. A parsed value of 0 shows the tv_remai
                // badge and anything else hides it: "0" shows it, "3" hides it.
                if ( Integer.parseInt(dataEntity.getSalesVolumeDegree())== 0) {
                    flag = true;
                }
                // Visibility is set in both directions because a recycled row may still carry the
                // other state.
                if (flag == true) {
                    tv_remai.setVisibility(View.VISIBLE);
                } else {
                    tv_remai.setVisibility(View.GONE);
                }
                mImageLoader = ImageLoader.getInstance();
                options = new DisplayImageOptions.Builder()
                        .showStubImage(R.mipmap.ic_launcher) //设置图片下载期间显示的图片
                        .showImageForEmptyUri(R.mipmap.ic_launcher) //设置图片Uri为空或是错误的时候显示的图片
                        .showImageOnFail(R.mipmap.ic_launcher) //设置图片加载或解码过程中发生错误显示的图片
                        .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                        .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();
                // The picture URL is the server base, a slash and the entity's picturesShow path:
                // base S and path p/a.jpg give S/p/a.jpg.
                mImageLoader.displayImage(Constants.getServer() + "/"+dataEntity.getPicturesShow(), iv_icon);
                final String id = dataEntity.getId();
                // A new listener is set on every bind, so a recycled row opens the item it now
                // shows rather than the one it was created for.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent =  new Intent(context,ProductDetailsActivity.class);
                        intent.putExtra("id",id);
                        startActivity(intent);
                    }
                });

            }else{
                final GainuserOrderListEntity.DataEntity dataEntity= (GainuserOrderListEntity.DataEntity) list.get(i);
                tv_content.setText(dataEntity.getGoodsIntroduce());
                tv_title.setText(dataEntity.getGoodsTitle());
                // Orders show the trade amount instead of the goods price, and never show the
                // badge.
                tv_money.setText("￥"+dataEntity.getTradeMoney());
                tv_remai.setVisibility(View.GONE);
                mImageLoader = ImageLoader.getInstance();
                options = new DisplayImageOptions.Builder()
                        .showStubImage(R.mipmap.ic_launcher) //设置图片下载期间显示的图片
                        .showImageForEmptyUri(R.mipmap.ic_launcher) //设置图片Uri为空或是错误的时候显示的图片
                        .showImageOnFail(R.mipmap.ic_launcher) //设置图片加载或解码过程中发生错误显示的图片
                        .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                        .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();
                mImageLoader.displayImage(Constants.getServer() + "/"+dataEntity.getPicturesShow(), iv_icon);
                // Concatenating with an empty string turns getOrderId's value into the String
                // passed as the extra.
                final String id = dataEntity.getOrderId()+"";
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Orders open GainUserOrderInfoActivity under the same extra key "id" that
                        // cart rows pass to ProductDetailsActivity.
                        Intent intent =  new Intent(context,GainUserOrderInfoActivity.class);
                        intent.putExtra("id",id);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
    }
    /**
     * Exchanges the stored refresh token for new tokens, then reruns the fetch named by where: 1
     * reruns getOrder, 2 reruns getUserOrder, and any other value only stores the tokens. No
     * progress dialog is shown.
     */
    private void refresh(String nonce,String timestamp,String sign,String refreshToken,String userCode,final int where){
        if(WifiUtil.isConnectivity(context)==true){
            ((App)getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken,userCode,new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if(responseEntity!=null){
                        if(responseEntity.isSuccess()){
                            RefreshEntity.DataEntity dataEntity = responseEntity.getData();
                            // Both tokens are saved before the rerun because getOrder and
                            // getUserOrder read accessToken from preferences when they sign.
                            SharedPreferencesUtils.saveString(context,"accessToken",dataEntity.getAccessToken());
                            SharedPreferencesUtils.saveString(context,"refreshToken",dataEntity.getRefreshToken());

                            switch(where){
                                case 1:
                                    getOrder();
                                    break;
                                case 2:
                                    getUserOrder();
                                    break;
                            }
                        } else {
                            String msg = responseEntity.getMessage();
                            // Only an expired refresh token sends the user to LoginActivity; other
                            // failure messages leave the screen unchanged.
                            if("refreshToken令牌失效".equals(msg)){
                                startActivity(new Intent(context,LoginActivity.class));
                            }
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {

                }
            });
        }else{
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Builds a new ErrorDialog on each call, with err as its title and an OK button that only
     * dismisses it; errbuilder keeps the latest builder.
     */
    private void failed(String err){
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    private void initImageLoader() {  // 初始化 ImageLoader
        // Resolves imageloader/Cache inside the app's own cache directory through StorageUtils.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, IMAGE_CACHE_PATH); //获取到缓存的目录地址
        // These defaults cache in both memory and disc, and apply to displayImage calls that pass
        // no options of their own.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        //创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache(12 * 1024 * 1024)) // You can pass your own memory cache implementation你可以通过自己的内存缓存实现
                .memoryCacheSize(12 * 1024 * 1024)
                .discCacheSize(32 * 1024 * 1024)
                .discCacheFileCount(100) //缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The configuration sets an LRU memory cache of 12 × 1024 × 1024 = 12,582,912 bytes, a
        // disc size of 32 × 1024 × 1024 = 33,554,432 bytes with up to 100 files, and an
        // UnlimitedDiskCache in cacheDir. Threads run at NORM_PRIORITY - 2 = 3, and LIFO queueing
        // loads the most recently requested pictures first, usually the rows just scrolled into
        // view. init applies all of this to the process-wide singleton that getView uses.
        ImageLoader.getInstance().init(config);
    }
}
