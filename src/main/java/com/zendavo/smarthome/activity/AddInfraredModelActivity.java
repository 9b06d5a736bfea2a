/*
 * Lets the user add an infrared remote panel to a device: eight panel pictures are listed, and
 * tapping one builds a map of key codes to labels for that panel type and posts it with a class
 * tag such as "C1". Before any add, getDate fetches the tags of the panels the device already has
 * into type, and getIndex picks the lowest free number for the chosen type so that key codes do
 * not collide. Each request is signed with an MD5 over the token, nonce, timestamp and user code;
 * a server timeout message triggers a token refresh and a retry of the same request, and results
 * are shown through failed.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class AddInfraredModelActivity extends BaseActivity {

    /**
     * Filled by the generated binder during ButterKnife.bind; the binder assigns these fields
     * directly, so they cannot be private, and the click listener on left_button is attached there
     * too.
     */
    @Bind(R.id.left_button)
    TextView left_button;
    @Bind(R.id.listview)
    ListView listview;

    /**
     * A new builder is made on every failed call; this field only holds the latest one.
     */
    private ErrorDialog.Builder errbuilder;
    /**
     * Read from the launching intent's deviceCode extra in onCreate; sent in the form body of the
     * load request and as an argument of every add request.
     */
    private String deviceCode;
    private Context context;
    /**
     * Read from the deviceAddress extra; used alongside deviceCode in both requests.
     */
    private String address;
    /**
     * Drawable ids of the panel pictures, one per list row; the row position chosen in the click
     * handler selects the panel type, so adding, removing or reordering entries changes which keys
     * a row creates.
     */
    List<Integer> list;
    /**
     * Tags of the panels the device already has, as a letter plus a number, filled by the load
     * response; it is empty until the first successful load, which the click handler checks.
     * getIndex searches it for the first free number of a letter.
     */
    List<String> type = new ArrayList<>();
    /**
     * Progress dialog for the add request; a new one replaces this on each add.
     */
    private SweetAlertDialog pDialog;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinfraredmodel);
        ButterKnife.bind(this);
        // context and the two extras are set before getDate, because it reads preferences through
        // context and its request body carries deviceCode and the address.
        context = this;
        deviceCode = getIntent().getStringExtra("deviceCode");
        address = getIntent().getStringExtra("deviceAddress");
        // The load runs asynchronously, so init and the list appear before the reply; taps made
        // before it arrives hit the empty type check and start another load instead of adding.
        getDate();
        init();
    }

    private void init() {
        list = new ArrayList<>();
        // Row n shows in_model(n+1) and is handled by the branch for position n, which uses the
        // letter A plus n and a code band starting at n times 50.
        list.add(R.mipmap.in_model1);
        list.add(R.mipmap.in_model2);
        list.add(R.mipmap.in_model3);
        list.add(R.mipmap.in_model4);
        list.add(R.mipmap.in_model5);
        list.add(R.mipmap.in_model6);
        list.add(R.mipmap.in_model7);
        list.add(R.mipmap.in_model8);

        listview.setAdapter(new MyAdapter());
        // Each tap builds a JSON object mapping key codes to labels and sends it with a tag such
        // as "C1". A code is key number + index*500 + position*50; every type keeps its keys
        // within 39 above its band start, so C reaches 139, below D's 150, and H's highest is 375,
        // and codes of different types or of different indexes of one type do not overlap.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type.isEmpty()) {
                    // the remote's panels are not loaded yet: load them, so that no number is used twice
                    getDate();
                    // The tap itself is dropped; the user taps again once type has been filled.
                    return;
                }
                // For the general panel with index 2, the keys run from "1001" to "1013" and the
                // tag is "A2"; the int sum is worked out before + "" turns it into the map key.
                if (position == 0) {
                    int index = getIndex("0");
                    String classesInfo = "A" + index;
                    Map<String, String> map = new HashMap<String, String>();

                    map.put(1 + index * 500 + "", getResources().getString(R.string.on));
                    map.put(2 + index * 500 + "", getResources().getString(R.string.off));
                    map.put(3 + index * 500 + "", getResources().getString(R.string.up1));
                    map.put(4 + index * 500 + "", getResources().getString(R.string.down1));
                    map.put(5 + index * 500 + "", getResources().getString(R.string.left1));
                    map.put(6 + index * 500 + "", getResources().getString(R.string.right1));

                    map.put(7 + index * 500 + "", getResources().getString(R.string.assign));
                    map.put(8 + index * 500 + "", getResources().getString(R.string.menu));
                    map.put(9 + index * 500 + "", getResources().getString(R.string.menu));
                    map.put(10 + index * 500 + "", getResources().getString(R.string.menu));
                    map.put(11 + index * 500 + "", getResources().getString(R.string.menu));
                    map.put(12 + index * 500 + "", getResources().getString(R.string.menu));
                    map.put(13 + index * 500 + "", getResources().getString(R.string.menu));

                    // Gson writes the map as one JSON object of code-string keys to label values;
                    // a HashMap gives no order, so the key order in the JSON is not fixed.
                    Gson gson = new Gson();
                    String infraredButtonsInfo = gson.toJson(map);
                    createButton(infraredButtonsInfo,classesInfo);

                } else if (1 == position) {//数字键
                    // Band start 50: with index 0 the twenty keys are "51" to "70" and the tag is
                    // "B0".
                    int index = getIndex("1");
                    String classesInfo = "B" + index;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(1 + index * 500 + 50 + "", "1");
                    map.put(2 + index * 500 + 50 + "", "2");
                    map.put(3 + index * 500 + 50 + "", "3");
                    map.put(4 + index * 500 + 50 + "", "4");
                    map.put(5 + index * 500 + 50 + "", "5");
                    map.put(6 + index * 500 + 50 + "", "6");
                    map.put(7 + index * 500 + 50 + "", "7");
                    map.put(8 + index * 500 + 50 + "", "8");
                    map.put(9 + index * 500 + 50 + "", "9");
                    map.put(10 + index * 500 + 50 + "", "10");
                    map.put(11 + index * 500 + 50 + "", "11");
                    map.put(12 + index * 500 + 50 + "", "12");
                    map.put(13 + index * 500 + 50 + "", "13");
                    map.put(14 + index * 500 + 50 + "", "14");
                    map.put(15 + index * 500 + 50 + "", "15");
                    map.put(16 + index * 500 + 50 + "", "16");
                    map.put(17 + index * 500 + 50 + "", "17");
                    map.put(18 + index * 500 + 50 + "", "18");
                    map.put(19 + index * 500 + 50 + "", "19");
                    map.put(20 + index * 500 + 50 + "", "20");

                    Gson gson = new Gson();
                    String infraredButtonsInfo = gson.toJson(map);
                    createButton(infraredButtonsInfo,classesInfo);

                } else if (2 == position) {//空调
                    // Band start 100, with key numbers starting at 6 and skipping 8 and 9; with
                    // index 1 the keys are 606, 607 and 610 to 639, and the tag is "C1".
                    int index = getIndex("2");
                    String classesInfo = "C" + index;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(6 + index * 500 + 100 + "", getResources().getString(R.string.on));
                    map.put(7 + index * 500 + 100 + "", getResources().getString(R.string.off));
                    // Cooling from 16° to 30° uses key numbers 10 to 24, and heating over the same
                    // range uses 25 to 39.
                    map.put(10 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "16°");
                    map.put(11 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "17°");
                    map.put(12 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "18°");
                    map.put(13 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "19°");
                    map.put(14 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "20°");
                    map.put(15 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "21°");
                    map.put(16 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "22°");
                    map.put(17 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "23°");
                    map.put(18 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "24°");
                    map.put(19 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "25°");
                    map.put(20 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "26°");
                    map.put(21 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "27°");
                    map.put(22 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "28°");
                    map.put(23 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "29°");
                    map.put(24 + index * 500 + 100 + "", getResources().getString(R.string.refrigeration) + "30°");

                    map.put(25 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "16°");
                    map.put(26 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "17°");
                    map.put(27 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "18°");
                    map.put(28 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "19°");
                    map.put(29 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "20°");
                    map.put(30 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "21°");
                    map.put(31 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "22°");
                    map.put(32 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "23°");
                    map.put(33 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "24°");
                    map.put(34 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "25°");
                    map.put(35 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "26°");
                    map.put(36 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "27°");
                    map.put(37 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "28°");
                    map.put(38 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "29°");
                    map.put(39 + index * 500 + 100 + "", getResources().getString(R.string.heating) + "30°");

                    Gson gson = new Gson();
                    String infraredButtonsInfo = gson.toJson(map);
                    createButton(infraredButtonsInfo,classesInfo);


                } else if (3 == position) {//电视
                    // Band start 150: fourteen keys, 151 to 164 at index 0, tag "D0".
                    int index = getIndex("3");
                    String classesInfo = "D" + index;
                    Map<String, String> map = new HashMap<String, String>();

                    map.put(1 + index * 500 + 150 + "", getResources().getString(R.string.on));
                    map.put(2 + index * 500 + 150 + "", getResources().getString(R.string.dianshi));
                    map.put(3 + index * 500 + 150 + "", getResources().getString(R.string.zhuye));
                    map.put(4 + index * 500 + 150 + "", getResources().getString(R.string.shezhi));
                    map.put(5 + index * 500 + 150 + "", getResources().getString(R.string.up1));
                    map.put(6 + index * 500 + 150 + "", getResources().getString(R.string.left1));
                    map.put(7 + index * 500 + 150 + "", getResources().getString(R.string.confirm));
                    map.put(8 + index * 500 + 150 + "", getResources().getString(R.string.right1));
                    map.put(9 + index * 500 + 150 + "", getResources().getString(R.string.down1));
                    map.put(10 + index * 500 + 150 + "", getResources().getString(R.string.shuzi));
                    map.put(11 + index * 500 + 150 + "", getResources().getString(R.string.back));
                    map.put(12 + index * 500 + 150 + "", getResources().getString(R.string.xinyuan));
                    map.put(13 + index * 500 + 150 + "", getResources().getString(R.string.yinliangjian));
                    map.put(14 + index * 500 + 150 + "", getResources().getString(R.string.yinliangjia));
                    Gson gson = new Gson();
                    String infraredButtonsInfo = gson.toJson(map);
                    createButton(infraredButtonsInfo,classesInfo);


                } else if (4 == position) {
                    // Band start 200: sixteen keys, 201 to 216 at index 0, tag "E0".
                    int index = getIndex("4");
                    String classesInfo = "E" + index;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(1 + index * 500 + 200 + "", getResources().getString(R.string.dianyuan));
                    map.put(2 + index * 500 + 200 + "", getResources().getString(R.string.mute));
                    map.put(3 + index * 500 + 200 + "", getResources().getString(R.string.yinyue));
                    map.put(4 + index * 500 + 200 + "", getResources().getString(R.string.eq));
                    map.put(5 + index * 500 + 200 + "", getResources().getString(R.string.back));
                    map.put(6 + index * 500 + 200 + "", getResources().getString(R.string.up1));
                    map.put(7 + index * 500 + 200 + "", getResources().getString(R.string.left1));
                    map.put(8 + index * 500 + 200 + "", getResources().getString(R.string.confirm));
                    map.put(9 + index * 500 + 200 + "", getResources().getString(R.string.right1));
                    map.put(10 + index * 500 + 200 + "", getResources().getString(R.string.down1));
                    map.put(11 + index * 500 + 200 + "", getResources().getString(R.string.yinliangjia));
                    map.put(12 + index * 500 + 200 + "", getResources().getString(R.string.shezhi));
                    map.put(13 + index * 500 + 200 + "", getResources().getString(R.string.xiayiqu));
                    map.put(14 + index * 500 + 200 + "", getResources().getString(R.string.yinliangjian));
                    map.put(15 + index * 500 + 200 + "", getResources().getString(R.string.aux));
                    map.put(16 + index * 500 + 200 + "", getResources().getString(R.string.shangyiqu));
                    Gson gson = new Gson();
                    String infraredButtonsInfo = gson.toJson(map);
                    createButton(infraredButtonsInfo,classesInfo);

                } else if (5 == position) {//dvd
                    // Band start 250: eight keys, 251 to 258 at index 0, tag "F0".
                    int index = getIndex("5");
                    String classesInfo = "F" + index;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(1 + index * 500 + 250 + "", getResources().getString(R.string.shangyiqu));
                    map.put(2 + index * 500 + 250 + "", getResources().getString(R.string.xiayiqu));
                    map.put(3 + index * 500 + 250 + "", getResources().getString(R.string.kuaitui));
                    map.put(4 + index * 500 + 250 + "", getResources().getString(R.string.kuaijin));
                    map.put(5 + index * 500 + 250 + "", getResources().getString(R.string.manfang));
                    map.put(6 + index * 500 + 250 + "", getResources().getString(R.string.tingzhi));
                    map.put(7 + index * 500 + 250 + "", getResources().getString(R.string.zhantin));
                    map.put(8 + index * 500 + 250 + "", getResources().getString(R.string.bofang));
                    Gson gson = new Gson();
                    String infraredButtonsInfo = gson.toJson(map);
                    createButton(infraredButtonsInfo,classesInfo);

                } else if (6 == position) {//IPTV
                    // Band start 300: twenty keys, 301 to 320 at index 0, tag "G0"; the digit
                    // labels here are not the key numbers, so code 303, for example, is labelled
                    // "1".
                    int index = getIndex("6");
                    String classesInfo = "G" + index;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(1 + index * 500 + 300 + "", getResources().getString(R.string.on));
                    map.put(2 + index * 500 + 300 + "", getResources().getString(R.string.mv));
                    map.put(3 + index * 500 + 300 + "", "1");
                    map.put(4 + index * 500 + 300 + "", "2");
                    map.put(5 + index * 500 + 300 + "", "3");
                    map.put(6 + index * 500 + 300 + "", "4");
                    map.put(7 + index * 500 + 300 + "", "5");
                    map.put(8 + index * 500 + 300 + "", "6");
                    map.put(9 + index * 500 + 300 + "", "7");
                    map.put(10 + index * 500 + 300 + "", "8");
                    map.put(11 + index * 500 + 300 + "", "9");
                    map.put(12 + index * 500 + 300 + "", getResources().getString(R.string.jian));
                    map.put(13 + index * 500 + 300 + "", "0");
                    map.put(14 + index * 500 + 300 + "", getResources().getString(R.string.huikan));
                    map.put(15 + index * 500 + 300 + "", getResources().getString(R.string.yinliangjia));
                    map.put(16 + index * 500 + 300 + "", getResources().getString(R.string.mute));
                    map.put(17 + index * 500 + 300 + "", getResources().getString(R.string.pingdaojia));
                    map.put(18 + index * 500 + 300 + "", getResources().getString(R.string.yinliangjian));
                    map.put(19 + index * 500 + 300 + "", getResources().getString(R.string.pingdaoliebiao));
                    map.put(20 + index * 500 + 300 + "", getResources().getString(R.string.pingdaojian));
                    Gson gson = new Gson();
                    String infraredButtonsInfo = gson.toJson(map);
                    createButton(infraredButtonsInfo,classesInfo);

                } else if (7 == position) {
                    // Band start 350: twenty-five numbered keys; with index 1 they run from 851 to
                    // 875 and the tag is "H1".
                    int index = getIndex("7");
                    String classesInfo = "H" + index;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(1 + index * 500 + 350 + "", "1");
                    map.put(2 + index * 500 + 350 + "", "2");
                    map.put(3 + index * 500 + 350 + "", "3");
                    map.put(4 + index * 500 + 350 + "", "4");
                    map.put(5 + index * 500 + 350 + "", "5");
                    map.put(6 + index * 500 + 350 + "", "6");
                    map.put(7 + index * 500 + 350 + "", "7");
                    map.put(8 + index * 500 + 350 + "", "8");
                    map.put(9 + index * 500 + 350 + "", "9");
                    map.put(10 + index * 500 + 350 + "", "10");
                    map.put(11 + index * 500 + 350 + "", "11");
                    map.put(12 + index * 500 + 350 + "", "12");
                    map.put(13 + index * 500 + 350 + "", "13");
                    map.put(14 + index * 500 + 350 + "", "14");
                    map.put(15 + index * 500 + 350 + "", "15");
                    map.put(16 + index * 500 + 350 + "", "16");
                    map.put(17 + index * 500 + 350 + "", "17");
                    map.put(18 + index * 500 + 350 + "", "18");
                    map.put(19 + index * 500 + 350 + "", "19");
                    map.put(20 + index * 500 + 350 + "", "20");
                    map.put(21 + index * 500 + 350 + "", "21");
                    map.put(22 + index * 500 + 350 + "", "22");
                    map.put(23 + index * 500 + 350 + "", "23");
                    map.put(24 + index * 500 + 350 + "", "24");
                    map.put(25 + index * 500 + 350 + "", "25");
                    Gson gson = new Gson();
                    String infraredButtonsInfo = gson.toJson(map);
                    createButton(infraredButtonsInfo,classesInfo);

                }
            }
        });
    }

    // Returns the first index not yet used for the given model type, or 0 if none is free
    private int getIndex(String string) {
        // Only numbers from 0 to type.size()-1 are tried, and a loaded list holds at least the
        // "A1000" entry, so 0 is tried at least once. With type ["A1000","A0","C0"], getIndex("0")
        // finds A0 taken and returns 1, getIndex("2") likewise returns 1, and getIndex("1")
        // returns 0.
        for (int i = 0; i < type.size(); i++) {
            // string is the row position as text and picks the letter; a value outside "0" to "7"
            // matches no branch and ends with 0.
            if ("0".equals(string)) {
                if (-1 == type.indexOf("A" + i) ) {
                    return i;
                }
            } else if ("1".equals(string)) {
                if (-1 == type.indexOf("B" + i) ) {
                    return i;
                }
            } else if ("2".equals(string)) {
                if (-1 == type.indexOf("C" + i)) {
                    return i;
                }
            } else if ("3".equals(string)) {
                if (-1 == type.indexOf("D" + i) ) {
                    return i;
                }
            } else if ("4".equals(string)) {
                if (-1 == type.indexOf("E" + i) ) {
                    return i;
                }
            } else if ("5".equals(string)) {
                if (-1 == type.indexOf("F" + i)) {
                    return i;
                }
            } else if ("6".equals(string)) {
                if (-1 == type.indexOf("G" + i) ) {
                    return i;
                }
            } else if ("7".equals(string)) {
                if (-1 == type.indexOf("H" + i) ) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Called through the binder's listener; only left_button is wired, and it closes the screen.
     */
    @OnClick({R.id.left_button})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.left_button:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the generated unbind, which sets left_button and listview to null.
        ButterKnife.unbind(this);
    }

    /**
     * Serves list to the ListView: each row's item is its drawable id and its id is the row
     * position.
     */
    class MyAdapter extends BaseAdapter {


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
            if (view == null) {
                // Only a fresh row is inflated and gets a ViewHolder stored in its tag; a recycled
                // row reuses it, so findViewById runs once per row view.
                view = getLayoutInflater().inflate(R.layout.item_list_model, null);
                holder = new ViewHolder();
                holder.iv_model = (ImageView) view.findViewById(R.id.iv_model);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every call, since a recycled row may still show the picture of another
            // position.
            holder.iv_model.setImageResource(list.get(position));

            return view;
        }
    }

    class ViewHolder {
        ImageView iv_model;
    }

    /**
     * Signs and starts the load of the device's existing panels. The signature is the MD5 of the
     * fields in this fixed order followed by Constants.SIGNMANTISSA, lowercased; changing a name,
     * separator or the order changes the hash. The same scheme is repeated in createButton.
     */
    private void getDate() {

        // Missing preference values come back as "", and the request is still built and sent.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String pre = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String hash = md5.getMD5ofStr(pre).toLowerCase();
        gaininfraredvalue(accessToken, nonce, timestamp, userCode, hash);

    }

    /**
     * Posts deviceAddress and deviceCode as form fields with the five auth values as headers, and
     * on a successful reply rebuilds type from the response.
     */
    private void gaininfraredvalue(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign) {

        // Without connectivity the network error dialog shows at once and type keeps its old
        // contents.
        if (WifiUtil.isConnectivity(context)) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("deviceAddress", address)
                    .add("deviceCode", deviceCode)
                    .build();
            final String url = Constants.getServer() + "/xingUser/gaininfraredvalue.action";
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("access_token", access_token)
                    .addHeader("nonce", nonce)
                    .addHeader("timestamp", timestamp)
                    .addHeader("userCode", userCode)
                    .addHeader("sign", sign)
                    .post(formBody)
                    .build();
            Call call = client.newCall(request);
            // OkHttp delivers these callbacks off the main thread, so onFailure posts the dialog
            // to the UI thread before calling failed.
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failed(getResources().getString(R.string.networksuck));
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The whole body is read as a string; an empty body leaves type as it was.
                    String string = response.body().string();
                    System.err.println(string);
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // A missing or unreadable success field throws JSONException before
                            // type is touched, and the catch below only prints it.
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // type is cleared and "A1000" is added before the data is read, so
                                // a successful reply replaces earlier tags; if data, button-value
                                // or shunxu is then missing, the JSONException leaves type holding
                                // just "A1000".
                                type.clear();
                                type.add("A1000");
                                JSONObject data = jsonObject.getJSONObject("data");
                                data.getJSONObject("button-value");
                                JSONArray jsonArray = data.getJSONArray("shunxu");
                                // Only the first element of shunxu is read, as a comma-separated
                                // string; for example "A0,C1" adds the tags "A0" and "C1".
                                String sx = jsonArray.get(0).toString();
                                String[] split = sx.split(",");

                                for (int i = 0; i < split.length; i++) {

                                    type.add(split[i]);
                                }

                            } else {
                                String message = jsonObject.getString("message");
                                // Only this exact message leads to a token refresh; any other
                                // failure message leaves type unchanged and shows nothing.
                                if ("超时了".equals(message)) {

                                    String nonce = NetWorkUtil.getNonce();
                                    String timestamp = NetWorkUtil.getTimestamp();

                                    String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                    String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                    Md5 md5 = new Md5();
                                    // The refresh signature covers just refreshToken and userCode
                                    // with the mantissa; the fresh nonce and timestamp are passed
                                    // separately.
                                    String prehash = "refreshToken=" + refreshToken + "&" + "userCode=" + code + Constants.SIGNMANTISSA;
                                    String hash = md5.getMD5ofStr(prehash).toLowerCase();

                                    // This five-argument refresh repeats getDate after the new
                                    // tokens are saved.
                                    refresh(nonce, timestamp, hash, refreshToken, code);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Exchanges the stored refresh token for new tokens through the App's API. On success both
     * tokens are saved before getDate runs again, so the repeated load is signed with the new
     * access token.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode) {


        if (WifiUtil.isConnectivity(context)) {


            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, retrofit.client.Response response) {
                    if (refreshEntity != null) {

                        if (refreshEntity.isSuccess()) {

                            RefreshEntity.DataEntity data = refreshEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            getDate();
                        } else {
                            String message = refreshEntity.getMessage();
                            // Only this message opens the login screen; other unsuccessful
                            // replies, a null result and a RetrofitError end without any message
                            // to the user.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }


    }

    /**
     * Reads the current access token and signs as getDate does, then calls the seven-argument
     * overload; because the token is read here, a retry made after a refresh carries the new one.
     */
    private void createButton(String infraredButtonsInfo, String classesInfo) {

        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String pre = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        String hash = md5.getMD5ofStr(pre).toLowerCase();

        createButton(accessToken, nonce, timestamp, userCode, hash, infraredButtonsInfo, classesInfo);

    }

    /**
     * Sends deviceCode, address, the JSON key map and the class tag through the App's API while a
     * progress dialog is shown.
     */
    private void createButton(String accessToken, String nonce, String timestamp, String userCode, String hash, final String infraredButtonsInfo, final String classesInfo) {
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.add));
            // The user can cancel the dialog; that only hides it, and the request continues.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().createButton(accessToken, nonce, timestamp, userCode, hash, deviceCode, address, infraredButtonsInfo, classesInfo, new retrofit.Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity updatInfoEntity, retrofit.client.Response response) {

                    if (updatInfoEntity != null) {
                        System.out.println(response.getBody().toString());

                        // On success failed shows the add-success text, and getDate reloads type,
                        // so the next tap on the same row picks the next free number instead of
                        // reusing this one.
                        if (updatInfoEntity.isSuccess()) {
                            failed(getResources().getString(R.string.addsuccess));
                            getDate();

                        } else {
                            String message = updatInfoEntity.getMessage();

                            // On this message the same key map and tag are kept for a retry after
                            // the token refresh.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();

                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                Md5 md5 = new Md5();
                                String prehash = "refreshToken=" + refreshToken + "&" + "userCode=" + code + Constants.SIGNMANTISSA;
                                String hash = md5.getMD5ofStr(prehash).toLowerCase();

                                refresh(nonce, timestamp, hash, refreshToken, code, infraredButtonsInfo, classesInfo);
                            }
                        }
                        pDialog.dismiss();
                    }

                    pDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {

                    // A RetrofitError hides the progress dialog and shows the add-failed text.
                    pDialog.dismiss();
                    failed(getResources().getString(R.string.addfail));
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }

    }

    /**
     * Same refresh as the five-argument overload, but on success it repeats the add with the saved
     * key map and tag instead of the load.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode, final String infraredButtonsInfo, final String classesInfo) {


        if (WifiUtil.isConnectivity(context)) {


            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new retrofit.Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity refreshEntity, retrofit.client.Response response) {
                    if (refreshEntity != null) {

                        if (refreshEntity.isSuccess()) {

                            RefreshEntity.DataEntity data = refreshEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // Goes through the two-argument createButton so the retry is re-signed
                            // with the new access token; another timeout there would start another
                            // refresh.
                            createButton(infraredButtonsInfo, classesInfo);
                        } else {
                            String message = refreshEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });

        } else {
            failed(getResources().getString(R.string.networksuck));
        }


    }

    /**
     * Shows err as the title of an ErrorDialog with a single OK button that closes it; the
     * add-success text is shown through here as well as errors.
     */
    private void failed(String err) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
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

}
