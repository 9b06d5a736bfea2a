package com.ht.vedio;

/**
 * The LAN camera search screen under this package's name (SearchListAdapter1 is written for it):
 * the same screen as com.weldevo.demo.AddCameraActivity.
 */
public class AddCameraActivity extends com.weldevo.demo.AddCameraActivity {
}
