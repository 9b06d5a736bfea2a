/*
 * Collects a camera's device ID, user name and password from three text fields and, when the
 * button is pressed, registers them as a new device. add() rejects an empty ID or user name with a
 * toast. Otherwise it builds a Video, stores it as the application's current video and appends it
 * to the shared list, copies the values into SystemValue, then opens VedioItemListActivity and
 * closes this screen.
 */
package com.ht.vedio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ht.video.dao.Video;
import com.weldevo.demo.utils.SystemValue;
import com.zendavo.smarthome.R;

public class AddActivity extends Activity {
	private EditText userEdit = null;
	private EditText pwdEdit = null;
	private EditText didEdit = null;
	private Button conButton = null;
	Appdate appdate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		 // The cast only succeeds if the manifest declares Appdate as the application class;
		 // otherwise it throws ClassCastException here.
		 appdate = (Appdate)getApplication();
		findview();
	}

	public void findview() {
		didEdit = (EditText) findViewById(R.id.editText1);
		userEdit = (EditText) findViewById(R.id.editText2);
		pwdEdit = (EditText) findViewById(R.id.editText3);
		conButton = (Button) findViewById(R.id.button2);
		conButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				add();
			}
		});

	}

	public void add() {
		String strUser = userEdit.getText().toString().trim();
		String strPwd = pwdEdit.getText().toString().trim();
		String strDID = didEdit.getText().toString().trim();

		if (strDID.length() == 0) {
			Toast.makeText(this,
					getResources().getString(R.string.input_camera_id),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The password is never checked, so an empty password is accepted and stored.
		if (strUser.length() == 0) {
			Toast.makeText(this,
					getResources().getString(R.string.input_camera_user),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Video vedio=new Video();
		vedio.setUid(strDID);
		vedio.setPassword(strPwd);
		// The user-name field is stored as the video name, and later as SystemValue.deviceName.
		vedio.setVedioName(strUser);
		vedio.setState("");
		appdate.vedio=vedio;
		// Nothing checks for duplicates, so submitting the same ID twice appends two entries.
		appdate.arrayList.add(vedio);
		// VedioItemListActivity builds its list from SystemValue.
		SystemValue.deviceId = strDID;
		SystemValue.devicePass = strPwd;
		SystemValue.deviceName = strUser;
		for (int i = 0; i < appdate.arrayList.size(); i++) {
			Log.e("list", appdate.arrayList.get(i).getVedioName());
		}
		
		Intent intent = new Intent(this, VedioItemListActivity.class);
		startActivity(intent);

		// Finishing removes the form from the back stack, so Back from the list does not return
		// here.
		this.finish();
	}

}
