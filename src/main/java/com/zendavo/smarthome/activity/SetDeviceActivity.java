/*
 * Lets the user describe a device by picking a type, encoding, frequency and resistance from
 * dropdown menus, then packs those choices into one numeric device code returned to the calling
 * activity. Each row click fills a fresh list of label maps and hands it to showPopupwindow, which
 * anchors a popup under the row's TextView and writes the chosen label back into that TextView. On
 * commit, onClick reads the four TextViews and compares their text with the same labels, so menu
 * labels and comparisons must stay identical. The code is a sum: thousands for type, hundreds for
 * encoding, tens for frequency, units for resistance.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetDeviceActivity extends BaseActivity {
	private SetDeviceActivity context;
	private PopupWindow pop;
	@Bind(R.id.tv_back)
	TextView tv_back;
	@Bind(R.id.tv_commit)
	TextView tv_commit;
	@Bind(R.id.rl_type)
	RelativeLayout rl_type;
	@Bind(R.id.rl_code)
	RelativeLayout rl_code;
	@Bind(R.id.rl_frequency)
	RelativeLayout rl_frequency;
	@Bind(R.id.rl_resistance)
	RelativeLayout rl_resistance;

	@Bind(R.id.tv_type)
	TextView tv_type;
	@Bind(R.id.tv_code)
	TextView tv_code;
	@Bind(R.id.tv_frequency)
	TextView tv_frequency;
	@Bind(R.id.tv_resistance)
	TextView tv_resistance;

	private ListView menulist;
	private View layout;
	private ErrorDialog.Builder errbuilder;
	private int state; // 0默认， 1弹出
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setdevice);
		ButterKnife.bind(this);
		context = this;

	}

	@OnClick({ R.id.tv_back, R.id.tv_commit, R.id.rl_type, R.id.rl_code,R.id.rl_frequency,R.id.rl_resistance })
	public void onClick(View v) {
		// Built on every click but filled only by the four row cases; the back and commit cases
		// ignore it.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_commit:
			// Each TextView holds either its initial placeholder text or the label last chosen
			// from its menu.
			String type = tv_type.getText().toString().trim();
			String code = tv_code.getText().toString().trim();
			String frequency = tv_frequency.getText().toString().trim();
			String resistance = tv_resistance.getText().toString().trim();
			int deviceType = 0;
			// If the type still shows the placeholder from R.string.zhonglei, an error dialog asks
			// for a type and nothing is returned. Four different type labels share the 1000
			// category.
			if (getResources().getString(R.string.zhonglei).equals(type)) {
				failed(getResources().getString(R.string.setzhonglei));
				return;
			}else if (getResources().getString(R.string.putongdeng).equals(type)||getResources().getString(R.string.dianchifa).equals(type)||getResources().getString(R.string.chazuo).equals(type)||getResources().getString(R.string.famen).equals(type)) {
				deviceType = deviceType + 1000;
			}else if(getResources().getString(R.string.tiaoguangdeng).equals(type)){
				deviceType = deviceType + 2000;
			}else if(getResources().getString(R.string.chuanglian).equals(type)){
				deviceType = deviceType + 3000;
			}else if(getResources().getString(R.string.duya).equals(type)){
				deviceType = deviceType + 4000;
			}else if(getResources().getString(R.string.smartdoor).equals(type)){
				deviceType = deviceType + 5000;
			}
		
			// Types 4000 and 5000 ignore the encoding, frequency and resistance pickers and use
			// fixed digits: 4000+300+4 gives 4304, and 5000+300+10+4 gives 5314.
			if (deviceType==4000) {
	
				deviceType = deviceType + 300;//decode
				deviceType = deviceType +4;//resistance
			}else if (deviceType == 5000) {
				deviceType = deviceType + 300;//decode
				deviceType = deviceType +10;//frequency 
				deviceType = deviceType +4;//resistance
			}
			else {
				// For other types each picker adds one digit, and its placeholder text counts as
				// the first option (2262, 315HZ, 3.3M). For example, the R.string.tiaoguangdeng
				// type with 1527, 433HZ and 1.5M gives 2000+200+20+2 = 2222; the same type with
				// untouched pickers gives 2000+100+10+4 = 2114.
				if (getResources().getString(R.string.bianma).equals(code)
						|| "2262".equals(code)) {
					deviceType = deviceType + 100;
				} else if ("1527".equals(code)) {
					deviceType = deviceType + 200;
				}
	
				if (getResources().getString(R.string.pinglv).equals(frequency)
						|| "315HZ".equals(frequency)) {
					deviceType = deviceType + 10;
				} else if ("433HZ".equals(frequency)) {
					deviceType = deviceType + 20;
				}
	
				// The units digit equals the label's 1-based position in the resistance menu, from
				// 1.2M = 1 through 200K = 8.
				if (getResources().getString(R.string.dianzu).equals(resistance)
						|| "3.3M".equals(resistance)) {
					deviceType = deviceType + 4;
				} else if ("1.2M".equals(resistance)) {
					deviceType++;
				} else if ("1.5M".equals(resistance)) {
					deviceType = deviceType + 2;
				} else if ("2.2M".equals(resistance)) {
					deviceType = deviceType + 3;
				} else if ("4.7M".equals(resistance)) {
					deviceType = deviceType + 5;
				} else if ("330K".equals(resistance)) {
					deviceType = deviceType + 6;
				} else if ("390K".equals(resistance)) {
					deviceType = deviceType + 7;
				} else if ("200K".equals(resistance)) {
					deviceType = deviceType + 8;
				}

			}
			// The sum is 0 only when no field matched a known label. Otherwise the code goes back
			// as a decimal string under "type", with the type label under "name", to the activity
			// that started this one for a result.
			if (deviceType != 0) {
				Intent intent = new Intent(context,
						PerfectInformationActivity2.class);
				intent.putExtra("type", deviceType+"");
				intent.putExtra("name", type);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.rl_type:
			// Each menu entry is a one-key map; "menuItemName" must match the key passed to
			// SimpleAdapter in showPopupwindow.
			Map<String, String> type_map1 = new HashMap<String, String>();
			type_map1.put("menuItemName", getResources().getString(R.string.putongdeng));
			list.add(type_map1);
			Map<String, String> type_map2 = new HashMap<String, String>();
			type_map2.put("menuItemName", getResources().getString(R.string.tiaoguangdeng));
			list.add(type_map2);
			Map<String, String> type_map3 = new HashMap<String, String>();
			type_map3.put("menuItemName", getResources().getString(R.string.chuanglian));
			list.add(type_map3);
			Map<String, String> type_map4 = new HashMap<String, String>();
			type_map4.put("menuItemName", getResources().getString(R.string.dianchifa));
			list.add(type_map4);
			Map<String, String> type_map5 = new HashMap<String, String>();
			type_map5.put("menuItemName", getResources().getString(R.string.chazuo));
			list.add(type_map5);
			Map<String, String> type_map6 = new HashMap<String, String>();
			type_map6.put("menuItemName", getResources().getString(R.string.famen));
			list.add(type_map6);
			Map<String, String> type_map7 = new HashMap<String, String>();
			type_map7.put("menuItemName", getResources().getString(R.string.duya));
			list.add(type_map7);
			Map<String, String> type_map8 = new HashMap<String, String>();
			type_map8.put("menuItemName", getResources().getString(R.string.smartdoor));
			list.add(type_map8);
			
			showPopupwindow(tv_type, list);
			break;
		case R.id.rl_code:

			Map<String, String> code_map1 = new HashMap<String, String>();
			code_map1.put("menuItemName", "2262");
			list.add(code_map1);
			Map<String, String> code_map2 = new HashMap<String, String>();
			code_map2.put("menuItemName", "1527");
			list.add(code_map2);
			showPopupwindow(tv_code, list);
			break;
		case R.id.rl_frequency:

			Map<String, String> frequency_map1 = new HashMap<String, String>();
			frequency_map1.put("menuItemName", "315HZ");
			list.add(frequency_map1);
			Map<String, String> frequency_map2 = new HashMap<String, String>();
			frequency_map2.put("menuItemName", "433HZ");
			list.add(frequency_map2);
			showPopupwindow(tv_frequency, list);
			break;
		case R.id.rl_resistance:

			// Choices are identified by their text at commit, so reordering these entries changes
			// only what is displayed.
			Map<String, String> resistance_map1 = new HashMap<String, String>();
			resistance_map1.put("menuItemName", "1.2M");
			list.add(resistance_map1);
			Map<String, String> resistance_map2 = new HashMap<String, String>();
			resistance_map2.put("menuItemName", "1.5M");
			list.add(resistance_map2);
			Map<String, String> resistance_map3 = new HashMap<String, String>();
			resistance_map3.put("menuItemName", "2.2M");
			list.add(resistance_map3);
			Map<String, String> resistance_map4 = new HashMap<String, String>();
			resistance_map4.put("menuItemName", "3.3M");
			list.add(resistance_map4);
			Map<String, String> resistance_map5 = new HashMap<String, String>();
			resistance_map5.put("menuItemName", "4.7M");
			list.add(resistance_map5);
			Map<String, String> resistance_map6 = new HashMap<String, String>();
			resistance_map6.put("menuItemName", "330K");
			list.add(resistance_map6);
			Map<String, String> resistance_map7 = new HashMap<String, String>();
			resistance_map7.put("menuItemName", "390K");
			list.add(resistance_map7);
			Map<String, String> resistance_map8 = new HashMap<String, String>();
			resistance_map8.put("menuItemName", "200K");
			list.add(resistance_map8);
			
			showPopupwindow(tv_resistance, list);
			break;

		default:
			break;
		}
	}

	private void showPopupwindow(final TextView view,
			final List<Map<String, String>> list) {
		// Every call inflates a new layout and creates a new PopupWindow, overwriting layout,
		// menulist and pop; the listeners below act on whichever popup pop holds when they run.
		layout = getLayoutInflater().inflate(R.layout.device_menu_layout, null);
		menulist = (ListView) layout.findViewById(R.id.menulist);
		SimpleAdapter listAdapter = new SimpleAdapter(context, list,
				R.layout.device_menu_item, new String[] { "menuItemName" },
				new int[] { R.id.menuitem });
		menulist.setAdapter(listAdapter);
		// The popup is as wide as the anchor TextView and as tall as one anchor height per entry,
		// e.g. a 60-pixel-high anchor with the eight type entries gives 480 pixels.
		pop = new PopupWindow(layout, view.getWidth(), view.getHeight()
				* list.size());
		ColorDrawable cd = new ColorDrawable(0xffffffff);
		pop.setBackgroundDrawable(cd);

		pop.update();

		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);// 设置点击窗口外边窗口消失
		// 设置此参数获得焦点，否则无法点击
		pop.setFocusable(true);

		// 以下拉的方式显示，并且可以设置显示的位置
		pop.showAsDropDown(view, 0, 5);

		state = 1;
		// A touch outside the popup dismisses it and is consumed; other touches pass through to
		// the list.
		pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
					return true;
				}
				return false;
			}
		});

		// ListView的item点击监听
		menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The chosen label is written into the anchor TextView, which is where the commit
				// branch later reads it.
				Map<String, String> map = list.get(position);
				String name = map.get("menuItemName");

				view.setText(name);
				pop.dismiss();
			}
		});
	}

	// 操作失败
	private void failed(String err) {
		// Shows a one-button dialog titled with the message; here it is reached only when no type
		// has been chosen.
		errbuilder = new ErrorDialog.Builder(context);
		errbuilder.setTitle(err);
		errbuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		errbuilder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the views bound in onCreate.
		ButterKnife.unbind(this);
	}
}
