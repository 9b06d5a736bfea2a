package com.ht.vedio;

import android.app.Application;

import com.ht.video.dao.Video;
import com.zendavo.smarthome.model.ModelDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Data shared by the camera screens and the scene editor while the app runs: the camera list,
 * the camera in use, which camera screen is showing, the open camera screens and the devices of
 * the scene being edited.
 */
public class Appdate extends Application {

	/** The cameras the camera screens list and connect to. */
	public static ArrayList<Video> arrayList = new ArrayList<Video>();

	/** The camera chosen last (added or tapped). */
	public static Video vedio;

	/** Which camera screen is in front (2 = camera list, 3 = four-camera view). */
	public static int Activity;

	/** Open camera list screens. */
	public static List<android.app.Activity> itme = new ArrayList<android.app.Activity>();

	/** Open four-camera screens. */
	public static List<android.app.Activity> activities = new ArrayList<android.app.Activity>();

	/** The devices and commands of the scene being edited. */
	public static List<ModelDevice> deviceDate = new ArrayList<ModelDevice>();
}
