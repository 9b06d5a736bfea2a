package com.weldevo.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavo.smarthome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cameras found by a LAN search, one row each. Each row is a map with the keys "camera_mac",
 * "camera_name" and "cameraid".
 */
public class SearchListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;

	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	public SearchListAdapter(Context context) {
		listContainer = LayoutInflater.from(context);
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView devName;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.search_list_item1, null);
			devName = (TextView) convertView.findViewById(R.id.searchDevName);
			convertView.setTag(devName);
		} else {
			devName = (TextView) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.listitem_pressed_selector);
		devName.setText((String) listItems.get(position).get("camera_name"));
		return convertView;
	}

	/** Adds a camera; false when one with this MAC is already listed. */
	public boolean AddCamera(String Mac, String name, String did) {
		for (Map<String, Object> item : listItems) {
			if (Mac.equals(item.get("camera_mac"))) {
				return false;
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("camera_mac", Mac);
		map.put("camera_name", name);
		map.put("cameraid", did);
		listItems.add(map);
		return true;
	}

	/** The row at pos, or null past the end. */
	public Map<String, Object> getItemContent(int pos) {
		if (pos >= listItems.size()) {
			return null;
		}
		return listItems.get(pos);
	}

	/** Empties the list; it redraws on notifyDataSetChanged. */
	public void ClearAll() {
		listItems.clear();
	}
}
