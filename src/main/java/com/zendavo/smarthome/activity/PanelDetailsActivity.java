/*
 * Shows the panels bound to one device, named by the "deviceAddress" intent extra, and lets the
 * user bind a panel with a network mode or clear the device's binding. Each server request takes
 * two steps. A no-argument wrapper reads the stored access token and user code and signs them with
 * a fresh nonce and timestamp. An overload then checks connectivity and calls the API. If a reply
 * carries the timeout message, a matching refresh method renews the stored tokens and runs the
 * original request again. A successful bind or unbind reloads the list, which an inner adapter
 * renders, and tapping a row opens a two-wheel dialog to choose the network mode.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.PanelEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PanelDetailsActivity extends BaseActivity
{
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.tv_clear)
    TextView tv_clear;
    @Bind(R.id.listview)
    ListView listview;
    /**
     * Holds this activity. It is set in onCreate before the first request, and callbacks and
     * helpers use it for preferences, dialogs and intents.
     */
    private PanelDetailsActivity context;
    /**
     * Replaced with a new builder on each call to failed.
     */
    private ErrorDialog.Builder errbuilder;
    private String address;
    /**
     * Starts empty and is replaced as a whole by each successful load. A new adapter is set after
     * each replacement.
     */
    private List<PanelEntity.DataBean> list=new ArrayList<>();
    /**
     * The two wheel selections. They stay at -1 until showDialog resets them to 0, and after that
     * they are the index each wheel reports minus one.
     */
    private int indexs1=-1;
    private int indexs2=-1;
    /**
     * Shared by the bind and unbind requests. Each request creates a new dialog and overwrites
     * this field, so its callback dismisses whichever dialog was created last.
     */
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paneldetails);
        ButterKnife.bind(this);
        // Must be set before gainBindingPanelInfo, which reads preferences through this field.
        context=this;
        // Sent with every load, bind and unbind request. It is null if the starting intent has no
        // such extra.
        address=getIntent().getStringExtra("deviceAddress");
        gainBindingPanelInfo();
    }

    /**
     * Both buttons share this handler. Clear sends the unbind request right away, with no
     * confirmation step.
     */
    @OnClick({R.id.tv_back, R.id.tv_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
               finish();
                break;
            case R.id.tv_clear:
                panelCancelBinding();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the signature as a query string of the four values in this fixed order, followed by
     * Constants.SIGNMANTISSA. For example, token "abc", nonce "n1", timestamp "t1" and user "u1"
     * give "access_token=abc&nonce=n1&timestamp=t1&userCode=u1" plus the suffix. That string is
     * MD5-hashed and lowercased. A preference that is missing becomes an empty string, so all four
     * keys are still present.
     */
    private void gainBindingPanelInfo()
    {
        String accessToken= SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode=SharedPreferencesUtils.getString(context,"usercode","");
        String str="access_token="+accessToken+
                "&nonce="+nonce+
                "&timestamp="+timestamp +
                "&userCode="+userCode +
                Constants.SIGNMANTISSA;
        String s=new Md5().getMD5ofStr(str);
        String sing=s.toLowerCase();
        gainBindingPanelInfo(accessToken,nonce,timestamp,userCode,sing);

    }

    /**
     * Sends nothing when there is no connectivity, and shows the network error dialog instead. The
     * device address goes with the request but is not part of the signature.
     */
    private void gainBindingPanelInfo(String access_token, String nonce, String timestamp, String userCode, String sign)
    {
        if (WifiUtil.isConnectivity(context))
        {
            ((App)getApplication()).getApi().gainBindingPanelInfo(access_token, nonce, timestamp, userCode, sign,address,new Callback<PanelEntity>() {
                @Override
                public void success(PanelEntity responseEntity, Response response)
                {
                    // After onDestroy, ButterKnife.unbind sets listview to null. A reply that
                    // arrives after the screen has closed therefore returns here before it touches
                    // any view.
                    if (listview == null)
                    {
                        return;
                    }
                    if (responseEntity!=null)
                    {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess())
                        {
                            // A new adapter is needed because the list field now points to a
                            // different object than the one any earlier adapter was shown with.
                            list=responseEntity.getData();
                            listview.setAdapter(new MyAdapter());

                        }else
                        {
                            String message=responseEntity.getMessage();
                            // access token expired: refresh it and retry
                            if ("超时了".equals(message))
                            {
                                // The refresh signature covers only the refresh token and user
                                // code plus the suffix, for example "refreshToken=r1&userCode=u1"
                                // followed by Constants.SIGNMANTISSA. The fresh nonce and
                                // timestamp are sent with the request but are not signed.
                                String   nonce= NetWorkUtil.getNonce();
                                String  timestamp=NetWorkUtil.getTimestamp();
                                String refreshToken= SharedPreferencesUtils.getString(context,"refreshToken","");
                                String code=SharedPreferencesUtils.getString(context,"usercode","");
                                String str="refreshToken="+refreshToken +"&userCode="+code+Constants.SIGNMANTISSA;
                                String s=new Md5().getMD5ofStr(str);
                                String sing=s.toLowerCase();
                                refresh(nonce,timestamp,sing,refreshToken,code);
                            }

                        }


                    }
                }

                // A transport failure shows no message, and the list keeps what it already has.
                @Override
                public void failure(RetrofitError error)
                {

                }
            });
        }else
        {
            failed(getResources().getString(R.string.networksuck));
        }


    }

    /**
     * Used only by the load path. On success it stores the new tokens and runs
     * gainBindingPanelInfo again. If the server rejects the refresh token with the message checked
     * below, it opens LoginActivity without finishing this activity.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode)
    {
        if (WifiUtil.isConnectivity(context))
        {
            ((App)getApplication()).getApi().refresh(nonce,timestamp,sign,refreshToken,userCode,new Callback<RefreshEntity>()
            {
                @Override
                public void success(RefreshEntity responseEntity, Response response)
                {
                    if (responseEntity!=null)
                    {
                        if (responseEntity.isSuccess())
                        {
                            RefreshEntity.DataEntity data=responseEntity.getData();
                            // Both tokens must be saved before the retry, because the no-argument
                            // wrapper reads the access token from preferences to build a new
                            // signature.
                            SharedPreferencesUtils.saveString(context,"accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context,"refreshToken",data.getRefreshToken());
                            gainBindingPanelInfo();

                        }else
                        {
                            String message=responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message))
                            {
                                startActivity(new Intent(context,LoginActivity.class));
                            }

                        }

                    }

                }

                @Override
                public void failure(RetrofitError error)
                {

                }
            });

        }else
        {
            failed(getResources().getString(R.string.networksuck));
        }

    }


    /**
     * Signs the request the same way as gainBindingPanelInfo. The request identifies the device
     * only by its address and carries no panel address.
     */
    private void panelCancelBinding()
    {
        String accessToken= SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode=SharedPreferencesUtils.getString(context,"usercode","");
        String str="access_token="+accessToken+
                "&nonce="+nonce+
                "&timestamp="+timestamp +
                "&userCode="+userCode +
                Constants.SIGNMANTISSA;
        String s=new Md5().getMD5ofStr(str);
        String sing=s.toLowerCase();
        panelCancelBinding(accessToken,nonce,timestamp,userCode,sing);

    }

    /**
     * Shows a progress dialog the user can cancel, then sends the request. A success reloads the
     * list so the change appears on screen.
     */
    private void panelCancelBinding(String access_token, String nonce, String timestamp, String userCode, String sign)
    {
        if (WifiUtil.isConnectivity(context))
        {
            pDialog=new SweetAlertDialog(context,SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.unbinding));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App)getApplication()).getApi().panelCancelBinding(access_token, nonce, timestamp, userCode, sign,address,new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response)
                {
                    if (responseEntity!=null)
                    {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess())
                        {
                            gainBindingPanelInfo();

                        }else
                        {
                            String message=responseEntity.getMessage();
                            if ("超时了".equals(message))
                            {
                                String   nonce= NetWorkUtil.getNonce();
                                String  timestamp=NetWorkUtil.getTimestamp();
                                String refreshToken= SharedPreferencesUtils.getString(context,"refreshToken","");
                                String code=SharedPreferencesUtils.getString(context,"usercode","");
                                String str="refreshToken="+refreshToken +"&userCode="+code+Constants.SIGNMANTISSA;
                                String s=new Md5().getMD5ofStr(str);
                                String sing=s.toLowerCase();
                                refresh1(nonce,timestamp,sing,refreshToken,code);
                            }

                        }
                        // Dismissed only after any refresh has been started, so refresh1 runs with
                        // no progress dialog showing. The repeated unbind then opens a new
                        // progress dialog.
                        pDialog.dismiss();


                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                     // A transport failure only closes the progress dialog and shows no message.
                     pDialog.dismiss();
                }
            });
        }else
        {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Works the same way as refresh, except that a successful token renewal repeats the unbind
     * request instead of the load.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode)
    {
        if (WifiUtil.isConnectivity(context))
        {
            ((App)getApplication()).getApi().refresh(nonce,timestamp,sign,refreshToken,userCode,new Callback<RefreshEntity>()
            {
                @Override
                public void success(RefreshEntity responseEntity, Response response)
                {
                    if (responseEntity!=null)
                    {
                        if (responseEntity.isSuccess())
                        {
                            RefreshEntity.DataEntity data=responseEntity.getData();
                            SharedPreferencesUtils.saveString(context,"accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context,"refreshToken",data.getRefreshToken());
                            panelCancelBinding();

                        }else
                        {
                            String message=responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message))
                            {
                                startActivity(new Intent(context,LoginActivity.class));
                            }

                        }

                    }

                }

                @Override
                public void failure(RetrofitError error)
                {

                }
            });

        }else
        {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * The signature covers only the same four values as the other requests. The panel address, the
     * network mode and the device address travel unsigned.
     */
    private void panelBinding(String panelAddress,String networkMode)
    {
        String accessToken= SharedPreferencesUtils.getString(context,"accessToken","");
        String nonce= NetWorkUtil.getNonce();
        String timestamp=NetWorkUtil.getTimestamp();
        String userCode=SharedPreferencesUtils.getString(context,"usercode","");
        String str="access_token="+accessToken+
                "&nonce="+nonce+
                "&timestamp="+timestamp +
                "&userCode="+userCode +
                Constants.SIGNMANTISSA;
        String s=new Md5().getMD5ofStr(str);
        String sing=s.toLowerCase();
        panelBinding(accessToken,nonce,timestamp,userCode,sing,panelAddress,networkMode);

    }

    /**
     * panelAddress and networkMode are captured by the callback, so a retry after a token refresh
     * repeats exactly the same bind.
     */
    private void panelBinding(String access_token, String nonce, String timestamp, String userCode, String sign, String panelAddress, String networkMode)
    {
        if (WifiUtil.isConnectivity(context))
        {
            pDialog=new SweetAlertDialog(context,SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.binding));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App)getApplication()).getApi().panelBinding(access_token, nonce, timestamp, userCode, sign,address,panelAddress,networkMode,new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response)
                {
                    if (responseEntity!=null)
                    {
                        System.out.println(response.getBody().toString());
                        if (responseEntity.isSuccess())
                        {
                            gainBindingPanelInfo();
                        }else
                        {
                            String message=responseEntity.getMessage();
                            if ("超时了".equals(message))
                            {
                                String   nonce= NetWorkUtil.getNonce();
                                String  timestamp=NetWorkUtil.getTimestamp();
                                String refreshToken= SharedPreferencesUtils.getString(context,"refreshToken","");
                                String code=SharedPreferencesUtils.getString(context,"usercode","");
                                String str="refreshToken="+refreshToken +"&userCode="+code+Constants.SIGNMANTISSA;
                                String s=new Md5().getMD5ofStr(str);
                                String sing=s.toLowerCase();
                                // Passes the original panel address and network mode along, so
                                // that refresh2 can repeat the same bind after renewing the
                                // tokens.
                                refresh2(nonce,timestamp,sing,refreshToken,code,panelAddress,networkMode);
                            }

                        }
                        // Closed after any retry has started. The repeated bind opens its own
                        // progress dialog.
                        pDialog.dismiss();

                    }

                }

                @Override
                public void failure(RetrofitError error)
                {
                    pDialog.dismiss();

                }
            });


        }else
        {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Works the same way as refresh. On success it saves both tokens and rebuilds the bind request
     * from the preferences it has just written, using the same panel address and mode.
     */
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken, String userCode, String panelAddress, String networkMode) {
        if (WifiUtil.isConnectivity(context))
        {
            ((App)getApplication()).getApi().refresh(nonce,timestamp,sign,refreshToken,userCode,new Callback<RefreshEntity>()
            {
                @Override
                public void success(RefreshEntity responseEntity, Response response)
                {
                    if (responseEntity!=null)
                    {
                        if (responseEntity.isSuccess())
                        {
                            RefreshEntity.DataEntity data=responseEntity.getData();
                            SharedPreferencesUtils.saveString(context,"accessToken",data.getAccessToken());
                            SharedPreferencesUtils.saveString(context,"refreshToken",data.getRefreshToken());
                            panelBinding(panelAddress,networkMode);

                        }else
                        {
                            String message=responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message))
                            {
                                startActivity(new Intent(context,LoginActivity.class));
                            }

                        }

                    }

                }

                @Override
                public void failure(RetrofitError error)
                {

                }
            });

        }else
        {
            failed(getResources().getString(R.string.networksuck));
        }

    }


    /**
     * Builds a new error dialog with the message as its title and a single OK button that only
     * dismisses it.
     */
    private void failed(String err)
    {
        errbuilder=new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the bound fields, so network callbacks that arrive late find listview null and
        // stop.
        ButterKnife.unbind(this);

    }


    /**
     * Fills the two wheels from the given arrays and selects their first entries. Both indexes are
     * reset to 0, so confirming without scrolling uses the first item of each array. With the
     * adapter's arrays, that is RS485 and RS485, which sends mode "2".
     */
    private void showDialog(String[] plants1, String[] plants2,String dialogTitle, final String panelAddress) {

        View outerView = LayoutInflater.from(PanelDetailsActivity.this).inflate(R.layout.wheel_view2, null);
        WheelView wv1 = (WheelView) outerView.findViewById(R.id.wheel_view_wv1);
        WheelView wv2 = (WheelView) outerView.findViewById(R.id.wheel_view_wv2);

        wv1.setOffset(1);
        wv2.setOffset(1);

        wv1.setItems(Arrays.asList(plants1));
        wv2.setItems(Arrays.asList(plants2));

        wv1.setSeletion(0);
        wv2.setSeletion(0);

         indexs1=0;
         indexs2=0;


        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item)
            {
                 // The reported index minus one is used directly to index plants1. For example, a
                 // reported 2 sets indexs1 to 1, which picks "ZigBee".
                 indexs1=selectedIndex-1;

            }
        });

        wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item)
            {
                // Follows the same rule as the first wheel, but indexes plants2.
                indexs2=selectedIndex-1;

            }
        });

        new AlertDialog.Builder(PanelDetailsActivity.this,R.style.buttonDialog)
                .setTitle( dialogTitle)
                .setView(outerView)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
                {
                    // Reads the indexes when the user confirms, not when the wheels move. For
                    // example, with the first wheel on ZigBee (index 1) and the second on RS485
                    // (index 0), the third branch matches and sends "3". A combination that
                    // matches no branch sends nothing.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                           // network mode sent to the server for each combination of the two wheels
                           if ("ZigBee".equals(plants1[indexs1])&& "ZigBee".equals(plants2[indexs2]))
                           {
                               panelBinding(panelAddress,"1");

                           }else if ("RS485".equals(plants1[indexs1])&&  "RS485".equals(plants2[indexs2]))
                           {
                               panelBinding(panelAddress,"2");

                           }else if( "ZigBee".equals(plants1[indexs1])&& "RS485".equals(plants2[indexs2]))
                           {
                               panelBinding(panelAddress,"3");

                           }else if ( "RS485".equals(plants1[indexs1]) && "ZigBee".equals(plants2[indexs2]))
                           {
                               panelBinding(panelAddress,"4");

                           }

                    }
                })
                .show();
    }


    /**
     * Reads the list field on every call instead of keeping its own copy. A new adapter is set
     * after each load replaces the list.
     */
    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Shows the panel address and a mode label for patternType "1" to "4", the same codes that
         * showDialog sends as the network mode. Any other value leaves the label as the layout
         * defines it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view=LayoutInflater.from(context).inflate(R.layout.panel_item,null);
            TextView tv_address= (TextView) view.findViewById(R.id.tv_address);
            TextView  tv_model= (TextView) view.findViewById(R.id.tv_model);
            CheckBox  cb_1= (CheckBox) view.findViewById(R.id.cb_1);
           final PanelEntity.DataBean data=list.get(position);
            tv_address.setText(data.getPanelAddress());
            if ("1".equals(data.getPatternType()))
            {
                tv_model.setText(getResources().getString(R.string.title1));

            }else if ("2".equals(data.getPatternType()))
            {
                tv_model.setText(getResources().getString(R.string.title2));

            }else if ("3".equals(data.getPatternType()))
            {
                tv_model.setText(getResources().getString(R.string.title3));

            }else if ("4".equals(data.getPatternType()))
            {
                tv_model.setText(getResources().getString(R.string.title4));

            }

            // The checkbox is unchecked only when the device address equals "notIsBinding". Any
            // other value checks it, and so does null.
            if ("notIsBinding".equals(data.getDeviceAddress()))
            {
                cb_1.setChecked(false);

            }else
            {
                cb_1.setChecked(true);

            }
            // The row's item is captured as final, so a tap uses this row's panel address even if
            // the list is replaced later.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both wheels offer the same two choices in the same order. showDialog
                    // compares these exact strings to choose the mode, so renaming an entry would
                    // make confirm send nothing.
                    String[] plants1 = {"RS485","ZigBee"};
                    String[] plants2 = {"RS485","ZigBee"};
                    showDialog(plants1,plants2,getResources().getString(R.string.settitle),data.getPanelAddress());

                }
            });
            return view;
        }
    }

}
