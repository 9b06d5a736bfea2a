/*
 * Shows a grid of device types, each with an icon and a label, and returns the tapped type's name
 * to the activity that started this screen. onCreate fills the name list and then sets the
 * adapter. The adapter reads that list for its count and items, and getView hands each name to
 * setImage to pick the icon and label. Tapping a cell puts the name in a RESULT_OK Intent under
 * "name" and closes the screen; the back label closes it with no result.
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
 * 选择设备图标
 * 
 *
 */
public class SetDeviceImageActivity extends BaseActivity {

	/**
	 * Device-type keys in grid order, filled once by setData before the adapter is set. Each key
	 * is both matched in setImage and returned to the caller.
	 */
	private List<String> list = new ArrayList<>();
	private SetDeviceImageActivity context;
	
	@Bind(R.id.gridview)
	GridView gridview;
	@Bind(R.id.tv_back)
	TextView tv_back;
	
	private ErrorDialog.Builder errbuilder;
	
	@Override
	@Nullable
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setdeviceimage);
		// Binding must come after setContentView, because it looks up gridview and tv_back in the
		// inflated layout; init relies on gridview being set.
		ButterKnife.bind(this);
		context=this;
		// setData runs before init so the adapter has the full list when the grid first asks for
		// its count.
		setData();
		init();
	}

	/**
	 * Eighteen entries. The last one matches no branch in setImage, so it gets the fallback icon
	 * and label.
	 */
	private void setData() {
		list.add("插座");
		list.add("窗帘");
		list.add("窗帘半开");
		list.add("窗帘关闭");
		list.add("电磁阀");
		list.add("电视");
		list.add("调光灯泡");
		list.add("阀门");
		list.add("挂式空调");
		list.add("红外");
		list.add("立式空调");
		list.add("门锁");
		list.add("普通灯泡");
		list.add("双向灯");
		list.add("中央空调");
		list.add("控制盒");
		list.add("PM25");
		list.add("未知");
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
	 * Adapter over list: each position maps to one entry, and the position itself serves as the
	 * item id.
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
			// A new cell is inflated only when there is no recycled view. Otherwise the ViewHolder
			// stored in the view's tag is reused, which skips the findViewById lookups.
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
			setImage(holder.image,holder.text,name);
			// The address line is hidden on every bind, so recycled cells never show it.
			holder.address.setVisibility(View.GONE);
			
			// The listener is set again on every bind because recycled cells move between
			// positions; each listener captures the name for its current position.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The result goes back to whichever activity started this one for a result;
					// the class named on the Intent does not route it.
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
	 * @param textView
	 * @param s
	 */
	private void setImage(ImageView imageView,TextView textView,String s){
		
		// Checks the key against fixed names in order. Any name not listed, such as the list's
		// last entry, falls through to the final else and gets the fallback icon and the
		// unknown-mode label.
		if ("插座".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_cazuo);
			textView.setText(getResources().getString(R.string.chazuo));
		}else if ("窗帘".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_chunalian);
			textView.setText(getResources().getString(R.string.chuanglian));
		}else if ("窗帘半开".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_chuanglianbankai);
			textView.setText(getResources().getString(R.string.chuanglianbankai));
		}else if ("窗帘关闭".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_chuanglianguanbi);
			textView.setText(getResources().getString(R.string.chaunglianguanbi));
		}else if ("电磁阀".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_diancifa);
			textView.setText(getResources().getString(R.string.dianchifa));
		}else if ("电视".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_dianshi);
			textView.setText(getResources().getString(R.string.dianshi));
		}else if ("调光灯泡".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_ketiaodeng);
			textView.setText(getResources().getString(R.string.tiaoguangdeng1));
		}else if ("阀门".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_famen);
			textView.setText(getResources().getString(R.string.famen1));
		}else if ("挂式空调".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_guaji);
			textView.setText(getResources().getString(R.string.guashikingtiao));
		}else if ("红外".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_hongwai);
			textView.setText(getResources().getString(R.string.hongwai));
		}else if ("立式空调".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_guiji);
			textView.setText(getResources().getString(R.string.lishikogntiao));
		}else if ("门锁".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_suo);
			textView.setText(getResources().getString(R.string.mensuo1));
		}else if ("智能门锁".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_suo);
			textView.setText(getResources().getString(R.string.mensuo));
		}else if ("普通灯泡".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_kaiguandeng);
			textView.setText(getResources().getString(R.string.putongdengpao));
		}else if ("双向灯".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
			textView.setText(getResources().getString(R.string.shuangxiangdeng));
		}else if ("中央空调".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_zhongyan);
			textView.setText(getResources().getString(R.string.zhongyangkongtiao));
		}else if ("控制盒".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_kzh);
			textView.setText(getResources().getString(R.string.kongzhihe));
		}else if ("PM25".equals(s)) {
			imageView.setImageResource(R.mipmap.icon_pm25);
			textView.setText(getResources().getString(R.string.pm25));
		}else {
			imageView.setImageResource(R.mipmap.icon_weizhi);
			textView.setText(getResources().getString(R.string.pppp_mode_unknown));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding clears the bound view fields once the activity is destroyed.
		ButterKnife.unbind(this);
	}
}
