/*
 * Shows the goods list, reloaded from the server each time the fragment resumes, with two entries
 * that open the shopping cart and the repair request. The no-argument getOrderList reads the saved
 * access token and user code, signs them, and calls the overload, whose callback fills the list
 * and refreshes the adapter. If the server reports the "超时了" message, refresh fetches new tokens,
 * saves them and calls getOrderList again. A refresh-token failure opens the login screen, and
 * network errors show an ErrorDialog. The view field is nulled in onDestroyView, and callbacks
 * that arrive after that do nothing.
 */
package com.zendavo.smarthome.tabFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.ProductDetailsActivity;
import com.zendavo.smarthome.activity.ShoppingCartActivity;
import com.zendavo.smarthome.activity.SuggestionActivity;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseFragment;
import com.zendavo.smarthome.entity.OrderListEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 发现: the goods list (gaingoodslist, a row opens ProductDetailsActivity with its id), the way to
 * the shopping cart (ShoppingCartActivity) and to the repair request (SuggestionActivity).
 */
public class TabFragment2 extends BaseFragment {

    /**
     * Besides the root layout, this acts as a liveness flag: it is non-null only between
     * onCreateView and onDestroyView, and every callback checks it before touching widgets.
     */
    private View view;
    private LinearLayout ll_gouwuche;
    private LinearLayout ll_baoxiu;
    private ListView lv_goods;
    private TextView tv_nogoods;
    /**
     * Starts empty and is replaced as a whole by each successful fetch; the adapter reads this
     * field on every call, so the replacement is picked up after notifyDataSetChanged.
     */
    private List<OrderListEntity.DataEntity> list = new ArrayList<OrderListEntity.DataEntity>();
    private GoodsAdapter adapter;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Rebuilt on each call to failed, so it only holds the latest dialog's builder.
     */
    private ErrorDialog.Builder errbuilder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab2, container, false);
        ll_gouwuche = (LinearLayout) view.findViewById(R.id.ll_gouwuche);
        ll_baoxiu = (LinearLayout) view.findViewById(R.id.ll_baoxiu);
        lv_goods = (ListView) view.findViewById(R.id.lv_goods);
        tv_nogoods = (TextView) view.findViewById(R.id.tv_nogoods);
        mImageLoader = ImageLoader.getInstance();
        // The launcher icon stands in while loading, for an empty URI and on failure; RGB_565 uses
        // two bytes per pixel, half of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Attached while the list is still empty, so rows appear only after the first successful
        // fetch notifies it.
        adapter = new GoodsAdapter();
        lv_goods.setAdapter(adapter);
        ll_gouwuche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ShoppingCartActivity.class));
            }
        });
        ll_baoxiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SuggestionActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning from the cart, the repair screen or product
        // details shows fresh goods.
        getOrderList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes pending network callbacks skip their UI work once the view
        // is gone.
        view = null;
    }

    /*
     * 商品列表
     */
    private void getOrderList() {
        // Both values fall back to empty strings when nothing is saved; the request is still
        // signed and sent with them.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // The parameters appear in alphabetical key order:
        // "access_token=A&nonce=N&timestamp=T&userCode=U" followed by SIGNMANTISSA is MD5-hashed
        // and lower-cased into the sign.
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        // An empty code asks for every goods item, as the cart query does.
        getOrderList(accessToken, nonce, timestamp, userCode, sign, "");
    }

    /**
     * Does the actual request; the no-argument overload supplies freshly signed values, so callers
     * wanting a retry should go through it.
     */
    private void getOrderList(String access_token, String nonce, String timestamp, String userCode, String sign, String code) {
        // Without connectivity no request is made and the error dialog is shown at once.
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().getOrderList(access_token, nonce, timestamp, userCode, sign, code, new Callback<OrderListEntity>() {
                @Override
                public void success(OrderListEntity orderListEntity, Response response) {
                    // A null body or a destroyed view drops the result.
                    if (orderListEntity != null && view != null) {
                        System.out.println(response.getBody().toString());
                        if (orderListEntity.isSuccess()) {
                            list = orderListEntity.getData();
                            // A success with no data is turned into an empty list, so getCount and
                            // getView never see null.
                            if (list == null) {
                                list = new ArrayList<OrderListEntity.DataEntity>();
                            }
                            adapter.notifyDataSetChanged();
                            // The "no goods" label shows only for an empty list; for example, zero
                            // items makes it VISIBLE and three makes it GONE.
                            tv_nogoods.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                        } else if ("超时了".equals(orderListEntity.getMessage())) {
                            // Reached only when the failure message is exactly "超时了"; any other
                            // unsuccessful answer leaves the current list unchanged. A new nonce
                            // and timestamp are generated for the refresh call.
                            String nonce = NetWorkUtil.getNonce();
                            String timestamp = NetWorkUtil.getTimestamp();
                            String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                            String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                            // The refresh sign covers only refreshToken and userCode.
                            String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + usercode
                                    + Constants.SIGNMANTISSA).toLowerCase();
                            // On success the refresh chain calls back into getOrderList, so the
                            // list reloads with the new token.
                            refresh(nonce, timestamp, sign, refreshToken, usercode);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network errors after the view is destroyed are dropped instead of showing a
                    // dialog.
                    if (view != null) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Exchanges the saved refresh token for a new pair of tokens; its sign was built by the
     * caller.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, Response response) {
                    if (refreshEntity != null && view != null) {
                        if (refreshEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = refreshEntity.getData();
                            // Both tokens must be saved before getOrderList below, because that
                            // method reads the access token from preferences rather than taking it
                            // as an argument.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getOrderList();
                        } else {
                            // Only this exact message sends the user to the login screen; any
                            // other refresh failure is silently ignored.
                            if ("refreshToken令牌失效".equals(refreshEntity.getMessage())) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (view != null) {
                        failed(context.getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Each call builds and shows its own dialog, so two failures in a row stack two dialogs.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        errbuilder.create().show();
    }

    /**
     * Goods rows like the cart's: title, introduction, "￥" price, the hot mark when
     * salesVolumeDegree is 0, and the picture from the server.
     */
    class GoodsAdapter extends BaseAdapter {

        /**
         * Reads the current list field, which a fetch may have replaced since the last layout.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id; the goods id is passed separately in the click
            // intent.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every field below is set on each call,
            // overwriting the previous item's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, parent, false);
            }
            ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            ImageView iv_aixin = (ImageView) convertView.findViewById(R.id.iv_aixin);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_titles);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_contents);
            TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            TextView tv_remai = (TextView) convertView.findViewById(R.id.tv_remai);
            // The favourite heart is always hidden in this list.
            iv_aixin.setVisibility(View.GONE);
            final OrderListEntity.DataEntity dataEntity = list.get(position);
            tv_title.setText(dataEntity.getGoodsTitle());
            tv_content.setText(dataEntity.getGoodsIntroduce());
            tv_money.setText("￥" + dataEntity.getGoodsPrice());
            // The hot mark shows only when salesVolumeDegree is exactly the string "0"; null or
            // any other value hides it.
            tv_remai.setVisibility("0".equals(dataEntity.getSalesVolumeDegree()) ? View.VISIBLE : View.GONE);
            // The URL is the server base, "/", then picturesShow; a picturesShow of "img/a.jpg"
            // gives base + "/img/a.jpg".
            mImageLoader.displayImage(Constants.getServer() + "/" + dataEntity.getPicturesShow(), iv_icon, options);
            // Captured per bind, so a recycled row opens the goods item it currently shows, not
            // the one it was first created for.
            final String id = dataEntity.getId();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
