/*
 * Renders a three-level tree of floors, rooms and devices in a list, and lets the user edit or
 * delete a device from it. getConvertView picks a row layout from the node: a floor header, a room
 * row, a device row or an add-device row. A room row's open state is kept as joined room codes in
 * the "make" preference. Long-pressing a device stores it in shared fields and opens a popup,
 * whose listener reads those fields to start the edit screen or to confirm deletion. Deletion
 * signs and sends a request, refreshes the tokens and retries when the server reports a timeout,
 * and broadcasts UPDATE on success.
 */
package com.zendavo.smarthome.classification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.AddDeviceToHomeActivity2;
import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.activity.PerfectInformationActivity;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.RoomEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.model.Device;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.TakePhotoPopWin;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {
    Context context;
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;
    private TakePhotoPopWin takePhotoPopWin;
    /**
     * Address of the device last long-pressed; the popup's edit and delete actions read it, and
     * deleteDevice gets it after confirmation.
     */
    private String deleteAddress;

    /**
     * Passes the tree data and default expand depth to the parent constructor, whose reflection
     * exceptions are declared here; the context is kept for inflating, preferences, dialogs and
     * starting activities.
     */
    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
                             int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.context = context;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        View view = null;
        // count tells room rows (2) apart from leaf rows; floor rows are caught first by a parent
        // id of 0, whatever their count.
        int count = node.getName().getCount();
        if (node.getpId() == 0) {
            view = mInflater.inflate(R.layout.listview_item_classification, parent, false);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            // Floor nodes carry a FloorInfoEntity; the cast throws if the tree holds other data at
            // this level.
            RoomEntity.DataEntity.FloorInfoEntity floorInfo = (RoomEntity.DataEntity.FloorInfoEntity) node.getName().getT();
            tv_title.setText(floorInfo.getFloorName());
        } else if (count == 2) {
            view = mInflater.inflate(R.layout.childelistitem_asclassification, parent, false);
            final ImageView icon = (ImageView) view.findViewById(R.id.iv_jiantou);
            final TextView label = (TextView) view.findViewById(R.id.tv_room);
            // An icon id of -1 marks a node with no arrow; INVISIBLE hides it but keeps its space
            // in the row.
            if (node.getIcon() == -1) {
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(node.getIcon());
            }
            RoomEntity.DataEntity.RoomInfoEntity roomInfo = (RoomEntity.DataEntity.RoomInfoEntity) node.getName().getT();
            final String roomCode = roomInfo.getRoomCode();
            label.setText(roomInfo.getRoomName());
            // make holds the codes of open rooms joined with no separator, e.g. "R1R2"; a room
            // counts as open when its code occurs anywhere in it. An empty value leaves the row
            // untouched by both expand calls.
            final String make = SharedPreferencesUtils.getString(context, "make", "");
            if (!TextUtils.isEmpty(make)) {
                // With make "R1R2" and roomCode "R2" the row goes to expandOrCollapse and shows
                // the up arrow; with roomCode "R3" it goes to expandOrCollapse1 and shows the down
                // arrow. This runs on every bind, so the preference decides the state.
                if (make.contains(roomCode)) {
                    expandOrCollapse(position);
                    icon.setImageResource(R.mipmap.up);
                } else {
                    expandOrCollapse1(position);
                    icon.setImageResource(R.mipmap.bottom);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click edits the preference and relies on notifyDataSetChanged to rebind
                    // rows. Closing "R2" in "R1R2" leaves "R1" and calls expandOrCollapse1 at
                    // once; opening appends the code, and the expansion happens on the rebind.
                    // make is the value captured when the row was bound.
                    if (!TextUtils.isEmpty(make)) {
                        if (make.contains(roomCode)) {
                            SharedPreferencesUtils.saveString(context, "make", make.replace(roomCode, ""));
                            expandOrCollapse1(position);
                            icon.setImageResource(R.mipmap.bottom);
                        } else {
                            SharedPreferencesUtils.saveString(context, "make", make + roomCode);
                        }
                    } else {
                        SharedPreferencesUtils.saveString(context, "make", roomCode);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // 获取叶子节点的项 0 代表设备 1 代表 添加
            int last = node.getName().getLast();
            if (last == 0) {
                view = mInflater.inflate(R.layout.childelistitem_asclassification1, parent, false);
                final ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
                final TextView label = (TextView) view.findViewById(R.id.tv_name);
                // Device leaf: its icon label picks the image, and its address is kept for the
                // popup actions.
                final Device device = (Device) node.getName().getT();
                final String address = device.getDeviceAddress();
                label.setText(device.getNickName());

                final String type = device.getIcon();
                setImage(icon, type);

                // Device types "100" and "101" get the monitor image, overriding whatever setImage
                // chose just above, so this check must stay after that call.
                if ("100".equals(device.getDeviceType()) || "101".equals(device.getDeviceType())) {
                    icon.setImageResource(R.mipmap.ico_monitor);
                }
                // Only type "999" with exactly that nickname gets its label replaced by the
                // localized string.
                if ("999".equals(device.getDeviceType()) && "锁".equals(device.getNickName())) {
                    label.setText(context.getResources().getString(R.string.suo));
                }
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Stores the pressed device in the fields the popup listener reads, so
                        // each long-press overwrites the previous one. Returning false leaves the
                        // event unconsumed.
                        deleteAddress = address;
                        setDevice = device;
                        deviceIcon = type;
                        showPopFormBottom(v);
                        return false;
                    }
                });
            } else {
                view = mInflater.inflate(R.layout.item_adddevice, parent, false);
                // The add row still carries a Device, used only for its room code so the next
                // screen knows the target room.
                final Device device = (Device) node.getName().getT();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PerfectInformationActivity.class);
                        intent.putExtra("roomCode", device.getRoomCode());
                        context.startActivity(intent);
                    }
                });
            }
        }
        return view;
    }

    //设备编辑界面
    public void showPopFormBottom(View view) {
        // A new popup is built for each long-press and kept in the field so the listener can
        // dismiss it.
        takePhotoPopWin = new TakePhotoPopWin(context, onClickListener);
        //显示窗口
        takePhotoPopWin.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    //为弹出窗口实现监听类
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Handles the two popup buttons and does nothing for any other view id; both paths
            // dismiss the popup before acting.
            switch (v.getId()) {
                case R.id.rl_bianji:
                    takePhotoPopWin.dismiss();
                    // The edit screen receives the stored address and icon label, plus the
                    // device's code, room, nickname and type, as extras.
                    Intent intent = new Intent(context, AddDeviceToHomeActivity2.class);
                    intent.putExtra("address", deleteAddress);
                    intent.putExtra("deviceCode", setDevice.getDeviceCode());
                    intent.putExtra("icon", deviceIcon);
                    intent.putExtra("roomCode", setDevice.getRoomCode());
                    intent.putExtra("roomName", setDevice.getRoomName());
                    intent.putExtra("nickName", setDevice.getNickName());
                    intent.putExtra("deviceType", setDevice.getDeviceType());
                    context.startActivity(intent);
                    break;
                case R.id.rl_shanchu:
                    takePhotoPopWin.dismiss();
                    new AlertDialog.Builder(context, R.style.buttonDialog)
                            .setMessage(context.getResources().getString(R.string.querydel))
                            .setPositiveButton(context.getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // deleteAddress is read when the user confirms, so it holds
                                    // whichever device was long-pressed last.
                                    deleteDevice(deleteAddress);

                                }
                            })
                            .setNegativeButton(context.getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Maps a device icon label to a drawable by exact string match; null or any unlisted label
     * falls to the unknown-device image. Several labels share one image, such as the two lock
     * labels.
     */
    private void setImage(ImageView imageView, String icon) {
        if ("插座".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_cazuo);
        } else if ("窗帘".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chunalian);
        } else if ("窗帘半开".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianbankai);
        } else if ("窗帘关闭".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianguanbi);
        } else if ("电磁阀".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_diancifa);
        } else if ("电视".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_dianshi);
        } else if ("调光灯泡".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_ketiaodeng);
        } else if ("阀门".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_famen);
        } else if ("挂式空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_guaji);
        } else if ("红外".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        } else if ("WIFI红外".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        } else if ("立式空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_guiji);
        } else if ("门锁".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        } else if ("智能门锁".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        } else if ("普通灯泡".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kaiguandeng);
        } else if ("双向灯".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
        } else if ("中央空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
        } else if ("空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
        } else if ("控制盒".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kzh);
        } else if ("PM25".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_pm25);
        } else {
            imageView.setImageResource(R.mipmap.icon_weizhi);
        }
    }

    /**
     * Icon label and device of the last long-press, set together with deleteAddress and read by
     * the popup listener.
     */
    private String deviceIcon;
    private Device setDevice;

    //删除设备
    private void deleteDevice(String deviceAddress) {
        // A missing token or user code in preferences becomes an empty string, which is still
        // signed and sent.
        String access_token1 = SharedPreferencesUtils.getString(context, "accessToken", "");
        // A new nonce and timestamp are made on every call, so the retry after a token refresh is
        // signed afresh.
        String nonce1 = NetWorkUtil.getNonce();
        String timestamp1 = NetWorkUtil.getTimestamp();
        String userCode1 = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        // The signed string lists the parameters in alphabetical key order and then appends
        // Constants.SIGNMANTISSA, e.g. "access_token=A&nonce=N&timestamp=T&userCode=U" plus the
        // mantissa. The lowercased MD5 hex is sent as sign.
        String strresult = md5.getMD5ofStr("access_token=" + access_token1 + "&nonce=" + nonce1 + "&timestamp=" + timestamp1 + "&userCode=" + userCode1 + Constants.SIGNMANTISSA);
        String sign = strresult.toLowerCase();
        deletedevice(access_token1, nonce1, timestamp1, userCode1, sign, deviceAddress);
    }

    private void deletedevice(String access_token, String nonce, String timestamp, String userCode, String sign, final String deviceAddress) {
        // Without connectivity no request is made, and the no-network dialog is shown.
        if (WifiUtil.isConnectivity(context)) {
            App application = (App) context.getApplicationContext();
            application.getApi().deletedevice(access_token, nonce, timestamp, userCode, sign, deviceAddress, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println(response.getBody().toString());
                        boolean b = responseEntity.isSuccess();
                        if (b) {
                            // On success the confirmation text reuses the error dialog, and an
                            // "UPDATE" broadcast carries the deleted address to any registered
                            // receiver.
                            failed(context.getResources().getString(R.string.delsucess));
                            Intent mIntent = new Intent("UPDATE");
                            mIntent.putExtra("address", deviceAddress);
                            context.sendBroadcast(mIntent);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact server message triggers a token refresh; any other
                            // failure message gets no dialog. The refresh sign is the lowercased
                            // MD5 of "refreshToken=R&userCode=U" plus the mantissa.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String usercode = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                String strresult = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + usercode + Constants.SIGNMANTISSA);
                                String sign = strresult.toLowerCase();
                                refresh1(nonce, timestamp, sign, refreshToken, usercode, deviceAddress);
                            }
                        }
                    } else {
                        // A null body is reported like a network error.
                        failed(context.getResources().getString(R.string.networkanomaly));
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    failed(context.getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String deviceAddress) {
        if (WifiUtil.isConnectivity(context)) {
            App application = (App) context.getApplicationContext();
            application.getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    // A null body from the refresh call shows nothing.
                    if (responseEntity != null) {
                        boolean b = responseEntity.isSuccess();
                        if (b) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are saved before the retry, because deleteDevice rereads
                            // accessToken from preferences.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // Retries the deletion with the new token; if the server reports a
                            // timeout again, another refresh follows.
                            deleteDevice(deviceAddress);
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this message sends the user to login; other refresh failures
                            // show nothing.
                            if ("refreshToken令牌失效".equals(message)) {
                                // 跳转登陆界面
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    failed(context.getResources().getString(R.string.networkanomaly));
                }
            });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Builds and shows a new one-button dialog titled with the text; it serves both errors and the
     * delete-success message.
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

}
