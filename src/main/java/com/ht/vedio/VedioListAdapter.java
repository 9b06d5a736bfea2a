/*
 * Binds a list of Video entries to rows of the vedio_item_list layout, showing room name, state,
 * device name and snapshot for each. The adapter keeps the caller's list reference, so changes to
 * entries appear on the next refresh.
 */
package com.ht.vedio;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.video.dao.Video;
import com.zendavo.smarthome.R;

import java.util.ArrayList;
import java.util.List;

public class VedioListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Video> stringList = new ArrayList<Video>();
	private ViewHolder holder;
	private Context context;

	public VedioListAdapter(Context context, List<Video> list) {
		this.context = context;
		stringList = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return stringList != null ? stringList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return stringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Log.e("Pos", "" + position);
		try {
			// Rows are inflated once and then reused; the ViewHolder kept as the view tag saves
			// repeating the findViewById lookups.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.vedio_item_list,
						null);
				holder = new ViewHolder();

				holder.camerPic = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.cameraName = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.cameraState = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.cameraUid = (TextView) convertView
						.findViewById(R.id.textView3);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cameraUid view shows the device name, not the uid. A null view or entry throws,
			// and the catch returns the row with the remaining fields unset.
			holder.cameraName.setText(stringList.get(position).getRoonName());
			holder.cameraState.setText(stringList.get(position).getState());
			holder.cameraUid.setText(stringList.get(position).getDeviceName());
			holder.camerPic.setImageBitmap(stringList.get(position)
					.getCameBitmap());

		} catch (NullPointerException e) {

		}

		return convertView;
	}

	class ViewHolder {
		ImageView camerPic;
		TextView cameraName;
		TextView cameraState;
		TextView cameraUid;
	}

}
