package com.zendavo.smarthome.classification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddDeviceToHomeActivity;
import com.zendavo.smarthome.activity.AddDeviceToHomeActivity3;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.SetUnClassificationDeviceActivity;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseFragment;
import com.zendavo.smarthome.entity.Device2Entity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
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
 * 未分类: the devices a host reported that are in no room yet (unclassifyqueryequipment). A tap
 * puts the device in a room (AddDeviceToHomeActivity, or AddDeviceToHomeActivity3 for a central
 * AC unit, type 701); a long press opens SetUnClassificationDeviceActivity, whose "1" does the
 * same and whose "2" deletes the device (deleteunclassifieddevice) after a confirmation.
 */
public class UnClassification extends BaseFragment {

    private static final int REQUEST_SET = 1;

    private View view;
    private ListView listView;
    private TextView tv_nodevice;
    private List<Device2Entity.DataEntity> list = new ArrayList<Device2Entity.DataEntity>();
    private MyAdapter adapter;
    private ErrorDialog.Builder errbuilder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_unclassification, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        tv_nodevice = (TextView) view.findViewById(R.id.tv_nodevice);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classify(list.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SetUnClassificationDeviceActivity.class);
                intent.putExtra("code", list.get(position).getDeviceAddress());
                startActivityForResult(intent, REQUEST_SET);
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A device classified on the next screen has left this list when the user comes back.
        getDate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET && resultCode == Activity.RESULT_OK && data != null) {
            final String code = data.getStringExtra("code");
            Device2Entity.DataEntity device = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDeviceAddress() != null && list.get(i).getDeviceAddress().equals(code)) {
                    device = list.get(i);
                }
            }
            if (device == null) {
                return;
            }
            if ("1".equals(data.getStringExtra("where"))) {
                classify(device);
            } else if ("2".equals(data.getStringExtra("where"))) {
                new AlertDialog.Builder(context, R.style.buttonDialog)
                        .setMessage(context.getResources().getString(R.string.querydel))
                        .setPositiveButton(context.getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteDevice(code);
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Opens the screen that puts the device in a room, with the extras it reads: the address, the
     * type as "icon" (a number) and the code. A central AC unit is known by its number on its
     * host, its address here; AddDeviceToHomeActivity3 reads that number as "deviceCode" and has
     * the user pick the host.
     */
    private void classify(Device2Entity.DataEntity device) {
        Intent intent;
        if ("701".equals(device.getDeviceType())) {
            intent = new Intent(context, AddDeviceToHomeActivity3.class);
            intent.putExtra("icon", device.getDeviceType());
            intent.putExtra("deviceCode", device.getDeviceAddress());
        } else {
            intent = new Intent(context, AddDeviceToHomeActivity.class);
            intent.putExtra("address", device.getDeviceAddress());
            intent.putExtra("icon", device.getDeviceType());
            intent.putExtra("deviceCode", device.getDeviceCode());
        }
        startActivity(intent);
    }

    private void getDate() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        unclassifyqueryequipment(accessToken, nonce, timestamp, userCode, sign);
    }

    private void unclassifyqueryequipment(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().unclassifyqueryequipment(access_token, nonce, timestamp, userCode, sign, userCode,
                    new Callback<Device2Entity>() {
                        @Override
                        public void success(Device2Entity responseEntity, Response response) {
                            if (responseEntity != null && view != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    list = responseEntity.getData();
                                    if (list == null) {
                                        list = new ArrayList<Device2Entity.DataEntity>();
                                    }
                                    adapter.notifyDataSetChanged();
                                    tv_nodevice.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                                } else {
                                    if ("超时了".equals(responseEntity.getMessage())) {
                                        refreshToken(1, null);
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

    //删除未分类设备
    private void deleteDevice(String deviceAddress) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp
                + "&userCode=" + userCode + Constants.SIGNMANTISSA).toLowerCase();
        deleteunclassifieddevice(accessToken, nonce, timestamp, userCode, sign, deviceAddress);
    }

    private void deleteunclassifieddevice(String access_token, String nonce, String timestamp, String userCode, String sign, final String deviceAddress) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().deleteunclassifieddevice(access_token, nonce, timestamp, userCode, sign, deviceAddress,
                    new Callback<UpdatInfoEntity>() {
                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null && view != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    failed(context.getResources().getString(R.string.delsucess));
                                    getDate();
                                } else {
                                    if ("超时了".equals(responseEntity.getMessage())) {
                                        refreshToken(2, deviceAddress);
                                    } else {
                                        failed(context.getResources().getString(R.string.delfail));
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (view != null) {
                                failed(context.getResources().getString(R.string.networkanomaly));
                            }
                        }
                    });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Renews the tokens after "超时了": count 1 reloads the list, 2 repeats the delete of address.
     */
    private void refreshToken(int count, String address) {
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
        String code = SharedPreferencesUtils.getString(context, "usercode", "");
        String sign = new Md5().getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA).toLowerCase();
        refresh(nonce, timestamp, sign, refreshToken, code, count, address);
    }

    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String code, final int count, final String address) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) (getActivity().getApplication())).getApi().refresh(nonce, timestamp, sign, refreshToken, code, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null && view != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            switch (count) {
                                case 1:
                                    getDate();
                                    break;
                                case 2:
                                    deleteDevice(address);
                                    break;
                            }
                        } else {
                            if ("refreshToken令牌失效".equals(responseEntity.getMessage())) {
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

    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    /**
     * Picture and kind by the device type, as AddDeviceToHomeActivity seeds them.
     */
    private void setImage(ImageView imageView, TextView textView, String deviceType) {
        if ("1".equals(deviceType)) {
            imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
            textView.setText(getResources().getString(R.string.shuangxiangdeng));
        } else if ("4".equals(deviceType)) {
            imageView.setImageResource(R.mipmap.icon_ketiaodeng);
            textView.setText(getResources().getString(R.string.tiaoguangdeng1));
        } else if ("2".equals(deviceType)) {
            imageView.setImageResource(R.mipmap.icon_chunalian);
            textView.setText(getResources().getString(R.string.chuanglian));
        } else if ("6".equals(deviceType) || "6001".equals(deviceType)) {
            imageView.setImageResource(R.mipmap.icon_pm25);
            textView.setText(getResources().getString(R.string.pm25));
        } else if ("98".equals(deviceType) || "99".equals(deviceType)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
            textView.setText(getResources().getString(R.string.hongwai));
        } else if ("8".equals(deviceType) || "32".equals(deviceType)) {
            imageView.setImageResource(R.mipmap.icon_kzh);
            textView.setText(getResources().getString(R.string.kongzhihe));
        } else if ("5".equals(deviceType)) {
            imageView.setImageResource(R.mipmap.icon_suo);
            textView.setText(getResources().getString(R.string.mensuo));
        } else if ("7".equals(deviceType)) {
            imageView.setImageResource(R.mipmap.icon_ketiaodeng);
            textView.setText(getResources().getString(R.string.tiaosedeng));
        } else if ("701".equals(deviceType)) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
            textView.setText(getResources().getString(R.string.zhongyangkongtiao));
        } else {
            imageView.setImageResource(R.mipmap.icon_weizhi);
            textView.setText(getResources().getString(R.string.unclass_unknown));
        }
    }

    class MyAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_unclassification, parent, false);
            }
            ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            Device2Entity.DataEntity device = list.get(position);
            setImage(iv_icon, tv_name, device.getDeviceType());
            tv_address.setText(device.getDeviceAddress());
            return convertView;
        }
    }
}
