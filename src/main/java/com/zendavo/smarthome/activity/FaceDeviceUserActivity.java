/*
 * Shows the people registered on one face device as a list. onCreate binds the views, titles the
 * screen from the "device_name" extra and attaches AppAdapter. Each onResume reads "device_id"
 * and, when it is positive, asks FaceUtil for that device's users with the arguments 1 and 60. The
 * OkHttp callback parses the reply off the UI thread and then swaps arrData and notifies the
 * adapter on the UI thread. The adapter reads arrData on every call, and the add button opens
 * AddFaceDeviceUserActivity for the same device.
 */
package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.utils.FaceUtil;
import com.zendavo.smarthome.utils.SystemBarUtils;
import com.zendavo.smarthome.view.ErrorDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceDeviceUserActivity extends BaseActivity {


    private ErrorDialog.Builder errbuilder;
    private FaceDeviceUserActivity context;
    private SweetAlertDialog pDialog;

    @Bind(R.id.left_button)
    TextView leftButton;
    @Bind(R.id.tv_fragment_title)
    TextView tv_fragment_title;
    @Bind(R.id.tv_add)
    TextView tv_add;
    @Bind(R.id.listView)
    SwipeMenuListView listView;
    private AppAdapter mAdapter;
    private JSONArray arrData = new JSONArray();
    /**
     * Defaults to 0 when the extra is missing; then no list request is made and the add screen
     * also receives 0.
     */
    int device_id;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facedevice);
        ButterKnife.bind(this);
        context = this;
        SystemBarUtils.initSystemBar(context, R.color.colorAccent);

        String device_name = getIntent().getStringExtra("device_name");
        // The title becomes the device name followed by "的人员"; without the extra the layout's own
        // text stays.
        if (device_name != null)
            tv_fragment_title.setText(device_name + "的人员");


        mAdapter = new AppAdapter();
        listView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate reloads the list each time the screen returns to
        // the front, for example after AddFaceDeviceUserActivity closes.
        device_id = getIntent().getIntExtra("device_id", 0);
        if (device_id > 0)
            getDeviceUserList(device_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.left_button, R.id.tv_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add://添加设备用户
                Intent i = new Intent(context, AddFaceDeviceUserActivity.class);
                // Passes the id read in onResume, so it is 0 if the extra was absent.
                i.putExtra("device_id", device_id);
                startActivity(i);
                break;
            case R.id.left_button:
                finish();
                break;
        }
    }


    private void getDeviceUserList(int device_id) {
        FaceUtil.getDeviceUserList(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is only printed; arrData and the visible list keep their
                // previous contents.
                System.out.println("onFailure");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on OkHttp's worker thread, which is why the adapter update below is posted
                // to the UI thread.
                String str = response.body().string().toString();
                System.out.println("onResponse" + str);
                // A body that is not a JSON object throws here; the empty catch drops it, and the
                // list stays unchanged.
                try {
                    JSONObject objRes = new JSONObject(str);
                    // optJSONArray gives null when "data" is missing or not an array; the fallback
                    // below then turns that into an empty list rather than an exception.
                    final JSONArray data = objRes.optJSONArray("data");
                    // swap the list data and refresh it on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrData = data != null ? data : new JSONArray();
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, device_id, 1, 60);
    }

    /**
     * Holds no copy of the data; getCount, getItem and getView read the arrData field each time,
     * so reassigning it and calling notifyDataSetChanged is enough to refresh.
     */
    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrData.length();
        }

        @Override
        public Object getItem(int position) {
            return arrData.opt(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only fresh rows are inflated; the ViewHolder constructor stores itself as the view's
            // tag, which is read back just below for both new and recycled rows.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.item_list_app, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            String name = null;
            int create_phone = 0;
            // optJSONObject returns null for an entry that is not an object; then name stays null
            // and create_phone stays 0.
            JSONObject objItem = arrData.optJSONObject(position);

            if (objItem != null) {
                name = objItem.optString("name");
                create_phone = objItem.optInt("create_phone", 0);
            }
            if (name != null)
                holder.tv_name.setText(name);

            // Only the value 1 shows "已拍照"; 0, a missing key or any other number shows "未拍照".
            if (create_phone == 1)
                holder.tv_address.setText("已拍照");
            else
                holder.tv_address.setText("未拍照");

            return convertView;
        }

        class ViewHolder {

            TextView tv_address;
            TextView tv_name;

            public ViewHolder(View view) {
                tv_address = (TextView) view
                        .findViewById(R.id.tv_address);
                tv_name = (TextView) view
                        .findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }


    /**
     * Converts dp to pixels with the screen density; for example, 10 dp at density 2.0 gives 20,
     * and the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
