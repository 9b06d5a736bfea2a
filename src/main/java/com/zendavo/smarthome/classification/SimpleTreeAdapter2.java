/*
 * Renders the same floor, room and device tree so devices can be picked into the model named by
 * modelId. Floor rows show the floor name, and room rows toggle their children on click without
 * saving any state. Clicking a device row adds the stored devices with that address to the shared
 * Appdate.deviceDate list. After each click a dialog reports how many entries the list holds.
 */
package com.zendavo.smarthome.classification;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ht.vedio.Appdate;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.activity.DeviceItemActivity;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.entity.RoomEntity;
import com.zendavo.smarthome.model.Device;
import com.zendavo.smarthome.model.ModelDevice;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SimpleTreeAdapter2<T> extends TreeListViewAdapter2<T> {
    DeviceItemActivity context;
    private SweetAlertDialog pDialog;
    private ErrorDialog.Builder errbuilder;
    private String modelId;
    private Appdate appdate;

    public SimpleTreeAdapter2(ListView mTree, DeviceItemActivity context, List<T> datas,
                              int defaultExpandLevel, String modelId) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.context = context;
        this.modelId = modelId;
        // App.getInstance() is held as Appdate; deviceDate is reached both through it and through
        // the class, so both paths use one static list.
        appdate = App.getInstance();
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        View view = null;
        // As in the other tree, parent id 0 is a floor, count 2 a room and anything else a device;
        // this tree has no add-device row.
        int count = node.getName().getCount();
        if (node.getpId() == 0) {
            view = mInflater.inflate(R.layout.listview_item_classification, parent, false);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            RoomEntity.DataEntity.FloorInfoEntity floorInfo = (RoomEntity.DataEntity.FloorInfoEntity) node.getName().getT();
            tv_title.setText(floorInfo.getFloorName());
        } else if (count == 2) {
            view = mInflater.inflate(R.layout.childelistitem_asclassification, parent, false);
            final ImageView icon = (ImageView) view.findViewById(R.id.iv_jiantou);
            final TextView label = (TextView) view.findViewById(R.id.tv_room);
            if (node.getIcon() == -1) {
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(node.getIcon());
            }
            RoomEntity.DataEntity.RoomInfoEntity roomInfo = (RoomEntity.DataEntity.RoomInfoEntity) node.getName().getT();
            label.setText(roomInfo.getRoomName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click toggles by position only; nothing is written to preferences.
                    expandOrCollapse(position);
                }
            });
        } else {
                view = mInflater.inflate(R.layout.childelistitem_asclassification1, parent, false);
                final ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
                final TextView label = (TextView) view.findViewById(R.id.tv_name);
                final Device device = (Device) node.getName().getT();
                final String address = device.getDeviceAddress();
                label.setText(device.getNickName());
                final String type = device.getIcon();
                setImage(icon, type);
                // Only type "999" with exactly that nickname shows the localized label.
                if ("999".equals(device.getDeviceType()) && "锁".equals(device.getNickName())) {
                    label.setText(context.getResources().getString(R.string.suo));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Scans every Device stored through LitePal for this row's address. Each
                        // matching record is added, and clicking again adds it again, since
                        // nothing checks for duplicates.
                        List<Device> all = DataSupport.findAll(Device.class);
                        for (Device device1 : all) {
                            if (device1.getDeviceAddress().equals(address)) {
                                // Types "98" and "99" are added with an empty third value and all
                                // others with "100", while "300" and modelId are the same for
                                // every entry; a type "98" device gives ModelDevice(modelId,
                                // "300", "", device).
                                if ("98".equals(device1.getDeviceType()) || "99".equals(device1.getDeviceType())) {
                                    appdate.deviceDate.add(new ModelDevice(modelId, "300", "", device1));
                                } else {
                                    appdate.deviceDate.add(new ModelDevice(modelId, "300", "100", device1));
                                }
                            }
                        }
                        // The count is the size of the whole shared list, including entries added
                        // earlier, not just this click's additions.
                        failed(context.getResources().getString(R.string.yitianjia) + " " + Appdate.deviceDate.size() + " " + context.getResources().getString(R.string.taishebei));
                    }
                });
        }
        return view;
    }

    /**
     * Same label-to-image mapping as SimpleTreeAdapter but without the "空调" and "PM25" entries, so
     * those labels get the unknown-device image here.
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
        } else if ("控制盒".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kzh);
        } else {
            imageView.setImageResource(R.mipmap.icon_weizhi);
        }
    }

    /**
     * Shows the message in a new one-button dialog; here it also reports picking progress.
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
