/*
 * Shows a grid of eight scene icons and returns the tapped icon's file-name key to the starting
 * activity. onCreate fills the key list through setData and then sets the adapter. The adapter's
 * getView maps each key to an image through setImage and hides both text lines. A tap puts the key
 * under "name" in a RESULT_OK Intent and finishes; the back label finishes with no result.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择情景模式图标
 * 
 *
 */
public class SetModelImageActivity extends BaseActivity {

	/**
	 * Keys icon1.png through icon8.png in grid order. Each key selects the image in setImage and
	 * is also the value handed back.
	 */
	private List<String> list = new ArrayList<>();
	private SetModelImageActivity context;
	
	@Bind(R.id.gridview)
	GridView gridview;
	@Bind(R.id.tv_back)
	TextView tv_back;
	
	private ErrorDialog.Builder errbuilder;
	
	@Override
	@Nullable
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmodelimage);
		// Binding must follow setContentView so gridview is set before init attaches the adapter.
		ButterKnife.bind(this);
		context=this;
		setData();
		init();
	}

	private void setData() {
		list.add("icon1.png");
		list.add("icon2.png");
		list.add("icon3.png");
		list.add("icon4.png");
		list.add("icon5.png");
		list.add("icon6.png");
		list.add("icon7.png");
		list.add("icon8.png");
	}

	private void init() {
		gridview.setAdapter(new MyAdapter());
	}
	
	@OnClick(R.id.tv_back)
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter over list: each position maps to one key, and the position doubles as the item id.
	 */
	private class MyAdapter extends BaseAdapter {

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
			View view = convertView;
			ViewHolder holder;
			// A cell is inflated only when no recycled view is offered; otherwise its tagged
			// ViewHolder is reused.
			if (view==null) {
				view = getLayoutInflater().inflate(R.layout.gridview_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.iv_image);
				holder.text = (TextView) view.findViewById(R.id.tv_name);
				holder.address = (TextView) view.findViewById(R.id.tv_address);
				view.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String name = list.get(position);
			setImage(holder.image,name);
			// The key is written into the label, but the label is then hidden, so only the icon
			// shows.
			holder.text.setText(name);
			holder.text.setVisibility(View.GONE);
			holder.address.setVisibility(View.GONE);
			
			// The listener is set on every bind so a recycled cell returns the key for its current
			// position.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PerfectInformationActivity2.class);
					intent.putExtra("name", name);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			
			return view;
		}

	}

	class ViewHolder {
		ImageView image;
		TextView text;
		TextView address;
	}
	
	private void failed(String err) {
		
		errbuilder = new ErrorDialog.Builder(context);
		errbuilder.setTitle(err);
		errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		errbuilder.create().show();
	}
	
	/**
	 * 设置图片
	 * @param imageView
	 * @param s
	 */
	private void setImage(ImageView imageView,String s){
		
		// Keys other than the eight listed set no image, so the ImageView keeps whatever it showed
		// before.
		if ("icon1.png".equals(s)) {
			imageView.setImageResource(R.mipmap.qingjing1);
		}else if ("icon2.png".equals(s)) {
			imageView.setImageResource(R.mipmap.qingjing2);
		}else if ("icon3.png".equals(s)) {
			imageView.setImageResource(R.mipmap.qingjing3);
		}else if ("icon4.png".equals(s)) {
			imageView.setImageResource(R.mipmap.qingjing4);
		}else if ("icon5.png".equals(s)) {
			imageView.setImageResource(R.mipmap.qingjing5);
		}else if ("icon6.png".equals(s)) {
			imageView.setImageResource(R.mipmap.qingjing6);
		}else if ("icon7.png".equals(s)) {
			imageView.setImageResource(R.mipmap.qingjing7);
		}else if ("icon8.png".equals(s)) {
			imageView.setImageResource(R.mipmap.qingjing8);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding clears the bound view fields once the activity is destroyed.
		ButterKnife.unbind(this);
	}
}
