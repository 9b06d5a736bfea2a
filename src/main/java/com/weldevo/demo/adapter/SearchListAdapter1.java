/*
 * Keeps an in-memory list of camera rows and shows each row's "camera_name" in a list view,
 * reusing row views through a SearchListItem holder stored in the view tag. Each row is a map with
 * the keys "camera_mac", "camera_name" and "cameraid". AddCamera is the way rows get in: it
 * refuses a MAC already in the list, then reads stored Device rows through LitePal and skips a
 * camera whose address equals did. Callers read a row back by position with getItemContent and
 * empty the list with ClearAll before refilling it.
 */
package com.weldevo.demo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ht.vedio.AddCameraActivity;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.model.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class SearchListAdapter1 extends BaseAdapter {

    private static final String LOG_TAG = "SearchListAdapter";
    private LayoutInflater listContainer = null;
    private AddCameraActivity context = null;

    // 对应的文字
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    /***
     * 指定传入的上下文
     *
     * @param ct
     */
    public SearchListAdapter1(AddCameraActivity ct) {
        context = ct;
        // The inflater is built once from the activity and reused for every new row view in
        // getView.
        listContainer = LayoutInflater.from(ct);
    }

    /**
     * The list view asks getView for exactly this many positions, so the count always matches
     * listItems.
     */
    public int getCount() {
        return listItems.size();
    }

    /**
     * Row data is reached through getItemContent, not through getItem or getItemId.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A new view is inflated only when the list view has none to recycle; otherwise the holder set
     * in the tag saves repeating findViewById.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        // 总布局
        SearchListItem searchListItem = null;
        if (convertView == null) {
            searchListItem = new SearchListItem();
            convertView = listContainer.inflate(R.layout.search_list_item1,
                    null);

            searchListItem.devName = (TextView) convertView
                    .findViewById(R.id.searchDevName);

            searchListItem.tv_add = (TextView) convertView
                    .findViewById(R.id.tv_add);


            // 绑定到对象
            convertView.setTag(searchListItem);
        } else {
            // A recycled view always carries the holder that was set when it was first inflated.
            searchListItem = (SearchListItem) convertView.getTag();
        }
        // 背景点击的效果
        convertView.setBackgroundResource(R.drawable.listitem_pressed_selector);
        // 设置对应的文字
        String name = (String) listItems.get(position).get("camera_name");
        searchListItem.devName.setText(name);


        return convertView;
    }

    /***
     * 增加相机
     *
     * @param Mac
     * @param name
     */
    public boolean AddCamera(String Mac, String name, String did) {
        // Returns false only when Mac is already in the list. It returns true even when no row is
        // added because did matches a stored camera. Example: with a stored type "100" device
        // whose address is "X", AddCamera("M", "n", "X") adds nothing but still returns true.
        boolean result = true;
        if (CheckCameraInfo(Mac)) {

            // Every Device row is loaded and filtered in memory, keeping only device type "100".
            List<Device> devices = DataSupport.findAll(Device.class);
            List<Device> ipcameras = new ArrayList<Device>();
            for (Device d : devices) {
                if ("100".equals(d.getDeviceType())) {
                    ipcameras.add(d);
                }
            }
            // With no stored type "100" devices there is nothing to compare did against, so the
            // else branch adds the row unconditionally.
            if (ipcameras.size() > 0) {
                // Adds the row once, unless a stored camera already has the address did.
                boolean stored = false;
                for (Device c : ipcameras) {
                    if (did.equals(c.getDeviceAddress())) {
                        stored = true;
                    }
                }
                if (!stored) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("camera_mac", Mac);
                        map.put("camera_name", name);
                        map.put("cameraid", did);
                        listItems.add(map);
                        // HashMap equality compares contents, so this rebuild collapses
                        // identical maps into one row. It also discards the list order.
                        HashSet h = new HashSet(listItems);
                        listItems.clear();
                        listItems.addAll(h);
                }

            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("camera_mac", Mac);
                map.put("camera_name", name);
                map.put("cameraid", did);
                listItems.add(map);
                // After this rebuild the row order follows the set's iteration order, so positions
                // passed to getItemContent can shift after any add.
                HashSet h = new HashSet(listItems);
                listItems.clear();
                listItems.addAll(h);
            }
        } else {
            result = false;
        }
        return result;
    }

    /***
     * 检查Camera是否存在
     *
     * @return
     */
    private boolean CheckCameraInfo(String Mac) {

        // Returns true when no row has this MAC. Example: rows with camera_mac "A" and "B"; Mac
        // "B" stops the loop at index 1 and returns false.
        boolean result = true;
        int count = listItems.size();
        Map<String, Object> resultMap = null;
        for (int i = 0; i < count; i++) {

            resultMap = listItems.get(i);
            String strMac = (String) resultMap.get("camera_mac");
            if (Mac.equals(strMac)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /***
     * 获取对应的Item 内容
     *
     * @param pos
     * @return
     */
    public Map<String, Object> getItemContent(int pos) {
        // 极限
        if (pos >= listItems.size()) {
            // A position at or past the end yields null instead of an exception.
            return null;
        } else {
            return listItems.get(pos);
        }
    }

    /**
     * Once cleared, CheckCameraInfo accepts every MAC again.
     */
    public void ClearAll() {
        //添加数据前删除原有的数据
        listItems.clear();
    }

    /**
     * Row holder that caches the two text views of one inflated row.
     */
    public final class SearchListItem {

        public TextView devName;
        public TextView tv_add;

    }
}
