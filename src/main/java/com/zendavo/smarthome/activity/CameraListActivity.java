/*
 * Shows the camera list screen on top of AddCameraActivity. onCreate sets the layout, binds the
 * views, calls the inherited searchCamera, then fills the list with the adapter that getDevice
 * returns. The back button closes the screen.
 */
package com.zendavo.smarthome.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevo.demo.AddCameraActivity;
import com.weldevo.demo.adapter.SearchListAdapter;
import com.zendavo.smarthome.R;

public class CameraListActivity extends AddCameraActivity{

	private CameraListActivity context;
	@Bind(R.id.tv_back)
	TextView tv_back;
	@Bind(R.id.listview)
	ListView listview;
	@Override
	@Nullable
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cameralist);
		// Binding must come after setContentView, because the views are looked up in the layout
		// just set.
		ButterKnife.bind(this);
		context = this;

		searchCamera();
		SearchListAdapter adapter = getDevice();
		listview.setAdapter(adapter);

	}

	/**
	 * Overrides the parent's onClick. Only tv_back is bound here, so any other id falls through to
	 * the empty default.
	 */
	@Override
	@OnClick({ R.id.tv_back })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;

			default:
				break;
		}
	}

}
