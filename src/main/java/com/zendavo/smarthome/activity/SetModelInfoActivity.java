/*
 * Edits one scene: it loads the scene's entries from the server, pairs each with a locally stored
 * Device by address, and lists them in rows where the user sets each device's command, its delay
 * and its place in the order. All of this works on one list, appdate.deviceDate, which the field
 * list, the adapter and every row listener share, so edits happen in place and set() or onResume()
 * rebuilds the adapter to show them. Saving turns that list into quote-swapped JSON and posts it.
 * Each server call signs with the stored access token and, on the timeout message, refreshes both
 * tokens and repeats itself.
 */
package com.zendavo.smarthome.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.ht.vedio.Appdate;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.classification.Dates;
import com.zendavo.smarthome.entity.ControlBoxEntity;
import com.zendavo.smarthome.entity.ModelInfoEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.model.Device;
import com.zendavo.smarthome.model.ModelDevice;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;
import com.zendavo.smarthome.view.PickerView1;
import com.zendavo.smarthome.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 修改情景
 *
 */
public class SetModelInfoActivity extends BaseActivity {
    /**
     * These four views are filled by ButterKnife.bind in onCreate and reset by ButterKnife.unbind
     * in onDestroy; network callbacks test lv_model for null to tell whether the screen is still
     * bound.
     */
    @Bind(R.id.tv_back)
    TextView tv_back;
    /**
     * Starts DeviceItemActivity when tapped, and also shows the current entry count, which set(),
     * onResume() and the load callback rewrite.
     */
    @Bind(R.id.tv_addmodel)
    TextView tv_addmodel;
    @Bind(R.id.tv_commit)
    TextView tv_commit;
    @Bind(R.id.lv_model)
    ListView lv_model;

    /**
     * Same object as this; kept so that anonymous listeners and callbacks can pass the activity
     * wherever a Context is needed.
     */
    private SetModelInfoActivity context;
    private MyAdapter adapter;
    /**
     * After every rebuild this points at appdate.deviceDate, so the adapter reads the same list
     * the row listeners modify. The initial empty ArrayList is only in place until onResume()
     * first replaces it.
     */
    private List<ModelDevice> list = new ArrayList<>();
    /**
     * Scene id read from the launching intent; it keys the load request, the save request and the
     * intent for DeviceItemActivity.
     */
    private String modelId;
    /**
     * Progress dialog shown only while gainControlEnclosure waits for the control-box lookup.
     */
    private SweetAlertDialog pDialog;
    /**
     * Its deviceDate list is the working copy of the scene that every method here reads and edits;
     * onCreate clears it before loading.
     */
    private Appdate appdate;
    /**
     * Rebuilt on every failed() call, so each error gets a fresh dialog.
     */
    private ErrorDialog.Builder errbuilder;


    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmodelinfo);

        ButterKnife.bind(this);
        context = this;
        // A missing extra yields null, which is then passed unchanged to the load and save
        // requests.
        modelId = getIntent().getStringExtra("modelId");
        // Cleared before the load so entries of a previously edited scene are not mixed in.
        // onResume() runs before the load returns and at first shows the emptied list.
        appdate.deviceDate.clear();
        // Starts the asynchronous load; its callback fills appdate.deviceDate and rebuilds the
        // rows.
        getModelInfo(modelId);

    }

    /**
     * Back asks whether to save. Confirming runs the same save as the commit view, which closes
     * the screen only when the server accepts it. Declining closes at once and leaves the
     * in-memory edits in appdate.deviceDate until the next onCreate clears them.
     */
    @OnClick({R.id.tv_back, R.id.tv_commit, R.id.tv_addmodel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                new AlertDialog.Builder(SetModelInfoActivity.this, R.style.buttonDialog)
                        .setMessage(getResources().getString(R.string.querysave))
                        .setPositiveButton(getResources().getString(R.string.assign), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                addModelinfo();
                            }
                        }).setNegativeButton(getResources().getString(R.string.unassign), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).show();
                break;
            case R.id.tv_commit:
                addModelinfo();
                break;
            case R.id.tv_addmodel:
                // Request code 1 is shared with the infrared rows in getView. Any RESULT_OK that
                // carries data from this screen therefore also goes through the infrared branch of
                // onActivityResult, which expects a numeric position extra.
                Intent intent = new Intent(context, DeviceItemActivity.class);
                intent.putExtra("modelId", modelId);
                startActivityForResult(intent, 1);

                break;
        }

    }


    /**
     * Writes the command chosen in a child screen back into the entry at the returned position,
     * then rebuilds the adapter. Results other than RESULT_OK, or with no data, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        final String name = data.getStringExtra("name");
                        String infraredButtonsValuess = data.getStringExtra("infraredButtonsValuess");
                        String count = data.getStringExtra("position");
                        String key = data.getStringExtra("key");
                        // The position was sent as text (position + "") when the child screen was
                        // opened, so it parses back to the same row index. A missing extra makes
                        // parseInt throw.
                        ModelDevice modelitem = appdate.deviceDate.get(Integer.parseInt(count));
                        // The stored command becomes the button values, the display name and the
                        // key, joined by commas, and getView later shows the second part. For the
                        // values "v1", "Fan" and "k" the command is "v1,Fan,k" and the row reads
                        // Fan.
                        modelitem.setControlCommand(infraredButtonsValuess + "," + name + "," + key);
                        list = appdate.deviceDate;
                        adapter = new MyAdapter();
                        // A new adapter is set and the height is recomputed, so the edited row is
                        // redrawn with its new text.
                        lv_model.setAdapter(adapter);
                        setListViewHeight(lv_model);

                    }
                    break;
                // Result of ControlBoxActivity2, which gainControlEnclosure starts with code 2
                // after a successful lookup.
                case 2:
                    if (data != null) {
                        final String name = data.getStringExtra("name");
                        String infraredButtonsValuess = data.getStringExtra("infraredButtonsValuess");
                        String open = data.getStringExtra("open");
                        String count = data.getStringExtra("position");

                        ModelDevice modelitem = appdate.deviceDate.get(Integer.parseInt(count));
                        // The third part is the open flag. For control-box rows getView shows the
                        // on label when it is "1" and the off label otherwise, so "v1,Door,1"
                        // displays as Door followed by the on label.
                        modelitem.setControlCommand(infraredButtonsValuess + "," + name + "," + open);
                        list = appdate.deviceDate;
                        adapter = new MyAdapter();
                        lv_model.setAdapter(adapter);
                        setListViewHeight(lv_model);

                    }
                    break;
            }
        }

    }

    /**
     * 获取json数据modelInfo
     *
     * @return
     */
    private String getModelInfo() {
        // Copies each entry in list order into a ModelInfo, taking the address and type from the
        // paired Device. The order the user set with the arrows is therefore the order sent. An
        // empty list gives "[]".
        List<ModelInfo> infos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ModelInfo info = new ModelInfo();
            info.setModelId(list.get(i).getModelId());
            info.setControlCommand(list.get(i).getControlCommand());
            info.setDelayValues(list.get(i).getDelayValues());
            info.setDeviceAddress(list.get(i).getDevice().getDeviceAddress());
            info.setDeviceType(list.get(i).getDevice().getDeviceType());
            infos.add(info);
        }
        Gson gson = new Gson();
        // Gson writes double quotes, and every one is turned into a single quote, including any
        // inside values. A one-entry list becomes something like
        // [{'modelId':'7','deviceAddress':'a',...}]. Gson leaves out fields that are null.
        String modelInfo = gson.toJson(infos).replace("\"", "'");

        return modelInfo;
    }

    /**
     * 添加情景设备
     */
    private void addModelinfo() {
        // The signed fields are joined in a fixed order, then Constants.SIGNMANTISSA is appended,
        // and the result is MD5-hashed and lower-cased. With token "a1", nonce "n2", timestamp
        // "t3" and user code "u4", the input is
        // "access_token=a1&nonce=n2&timestamp=t3&userCode=u4" followed by that suffix. Changing
        // the order or spelling of any key changes the hash. The token is read from preferences
        // here, not passed in, so a retry after a token refresh picks up the new one. The nonce
        // and timestamp are fresh on every call.
        final String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        final String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String stringA = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(stringA).toLowerCase();
        // The scene JSON is taken from the list at this moment and is not part of the signature;
        // only the four signed fields go into the hash.
        String modelInfo = getModelInfo();
        this.addmodelinfo(accessToken, nonce, timestamp, userCode, sign, modelInfo, modelId);
    }

    /**
     * Posts the signed save. Success closes the screen, and the timeout message leads through
     * refresh() back into addModelinfo(). Any other refusal shows failed() while the views are
     * still bound. Without connectivity no request is made and the error dialog appears at once.
     */
    private void addmodelinfo(final String access_token, final String nonce, String timestamp, final String userCode, final String sign, final String modelInfo, final String modelId) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().addmodelinfo(access_token, nonce, timestamp, userCode, sign, modelInfo, modelId, new Callback<UpdatInfoEntity>() {
                @Override
                public void success(UpdatInfoEntity responseEntity, Response response) {
                    // A null response entity is ignored without any message.
                    if (responseEntity != null) {
                        System.out.println((response.getBody().toString()));
                        if (responseEntity.isSuccess()) {
                            finish();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message is treated as an expired access token.
                            // refresh() is then called, and if it succeeds, addModelinfo() starts
                            // over with a new signature. Any other message is shown in an error
                            // dialog.
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                // The refresh signature covers only the refresh token and the user
                                // code, as in "refreshToken=r9&userCode=u4" plus the suffix. The
                                // fresh nonce and timestamp are sent but not signed.
                                String stringA = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                String s = new Md5().getMD5ofStr(stringA).toLowerCase();
                                refresh(nonce, timestamp, s, refreshToken, code);
                            } else if (lv_model != null) {
                                failed(message);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // lv_model is null once onDestroy has unbound the views, so no dialog is built
                    // for a finished screen.
                    if (lv_model != null) {
                        failed(getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /**
     * Exchanges the refresh token for a new token pair, stores both, and repeats the save. If the
     * server reports the refresh token itself as no longer valid, the login screen is opened on
     * top of this one.
     */
    private void refresh(final String nonce, String timestamp, final String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            // Both tokens are written before addModelinfo() runs, because that
                            // method reads the access token from preferences and not from this
                            // response.
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            addModelinfo();
                        } else {
                            String message = responseEntity.getMessage();
                            // Only this exact message sends the user to login. A refusal with any
                            // other message leaves the screen as it is and shows no dialog.
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (lv_model != null) {
                        failed(getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Builds the signature for the scene load the same way addModelinfo() does, with a fresh nonce
     * and timestamp, and hands everything to gainmodelinfo().
     */
    private void getModelInfo(final String modelId) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        final String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String stringA = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(stringA).toLowerCase();

        gainmodelinfo(accessToken, nonce, timestamp, userCode, sign, modelId);


    }

    /**
     * Loads the scene's entries and joins them with the Device rows stored locally through
     * LitePal. The timeout message leads to refresh3(), which retries this load; other refusals
     * from the server show nothing.
     */
    private void gainmodelinfo(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final String modelId) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().gainmodelinfo(access_token, nonce, timestamp, userCode, sign, modelId, new Callback<ModelInfoEntity>() {
                @Override
                public void success(ModelInfoEntity responseEntity, Response response) {
                    // Returns before touching any view once onDestroy has unbound them.
                    if (lv_model == null) {
                        return;
                    }
                    if (responseEntity != null) {
                        System.out.println((response.getBody().toString()));
                        if (responseEntity.isSuccess()) {
                            List<ModelInfoEntity.DataBean> dataEntity = responseEntity.getData();
                            // All local devices are read once per load and then scanned again for
                            // every server entry.
                            List<Device> devicess = DataSupport.findAll(Device.class);
                            if (dataEntity != null) {
                                // Match by device address. An entry with no local device of that
                                // address is dropped, and one that matches two local devices is
                                // added twice. With server entries A and B and only A stored
                                // locally, the list ends with one row. Entries keep the server's
                                // order.
                                for (int i = 0; i < dataEntity.size(); i++) {
                                    for (Device device : devicess) {
                                        if (device.getDeviceAddress().equals(dataEntity.get(i).getDeviceAddress())) {
                                            // delayValues + "" turns whatever the delay getter
                                            // returns into its text form, so a delay of 500 is
                                            // stored as "500".
                                            appdate.deviceDate.add(new ModelDevice(dataEntity.get(i).getModelId(),
                                                    dataEntity.get(i).getDelayValues() + "",
                                                    dataEntity.get(i).getControlCommand(),
                                                    device));
                                        }

                                    }
                                }
                            }
                            // The rows are rebuilt even when nothing matched, so the count in
                            // tv_addmodel then shows 0.
                            list = appdate.deviceDate;
                            adapter = new MyAdapter();
                            lv_model.setAdapter(adapter);
                            setListViewHeight(lv_model);
                            // The label is the adddevicess text, the entry count and the tai text
                            // joined without spaces; three entries give adddevicess + "3" + tai.
                            tv_addmodel.setText(getResources().getString(R.string.adddevicess) + list.size() + getResources().getString(R.string.tai));


                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                String stringA = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                String s = new Md5().getMD5ofStr(stringA).toLowerCase();
                                refresh3(nonce, timestamp, s, refreshToken, code, modelId);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (lv_model != null) {
                        failed(getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /**
     * Same refresh as refresh(), but on success it repeats the scene load for the given modelId
     * instead of the save.
     */
    private void refresh3(final String nonce, String timestamp, final String sign, String refreshToken, String userCode, final String modelId) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            // getModelInfo(modelId) appends to appdate.deviceDate; the list is
                            // cleared only in onCreate.
                            getModelInfo(modelId);
                        } else {
                            String message = responseEntity.getMessage();
                            if ("refreshToken令牌失效".equals(message)) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (lv_model != null) {
                        failed(getResources().getString(R.string.networksuck));
                    }
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Index of the row whose arrow panel is shown, or -1 when none is. A row click sets it, and
     * the up and down arrows move it along with the item, so the panel follows the device that
     * moved.
     */
    int size = -1;

    @Override
    protected void onResume() {
        super.onResume();

        list = appdate.deviceDate;
        adapter = new MyAdapter();
        lv_model.setAdapter(adapter);
        setListViewHeight(lv_model);
        tv_addmodel.setText(getResources().getString(R.string.adddevicess) + list.size() + getResources().getString(R.string.tai));

    }

    /**
     * The rebuild step used by row clicks, arrows and delete. A new adapter is set instead of
     * notifying the old one, the ListView height is recomputed, and the count label is updated.
     */
    private void set() {
        list = appdate.deviceDate;
        adapter = new MyAdapter();
        lv_model.setAdapter(adapter);
        setListViewHeight(lv_model);
        tv_addmodel.setText(getResources().getString(R.string.adddevicess) + list.size() + getResources().getString(R.string.tai));
    }

    /**
     * Adapter over list that inflates a fresh row on every call, ignoring convertView, and picks
     * the layout from the device's numeric type. Controls write straight into appdate.deviceDate
     * at the row's position, which the save later reads.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, so they change whenever rows are moved or deleted.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view;
            ModelDevice modelDevice = list.get(position);
            final Device device = modelDevice.getDevice();
            final int count = position;
            // The device type must be a decimal string; anything else makes parseInt throw and the
            // row cannot be drawn. Exact codes are tested before the numeric ranges, so 1 is the
            // switch row and 1500 the two-button row.
            final Integer type = Integer.parseInt(device.getDeviceType());
            final String icon = device.getIcon();


            System.out.println("device type:" + type);
            // The branches below mirror the ones after the else. The difference is that wherever a
            // branch here looks up tv_set, it hides it instead of wiring it to showDialog.
            if (position == 0) {//第一项不设置延时
                // Switch row: a stored command of "0" shows off, and any other value, null
                // included, shows on. Toggling writes "100" or "0".
                if (1 == type) {
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    final SwitchView view_switch = (SwitchView) view.findViewById(R.id.view_switch);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());
                    if ("0".equals(list.get(position).getControlCommand())) {
                        view_switch.setOpened(false);
                    } else {
                        view_switch.setOpened(true);
                    }
                    view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                        @Override
                        public void toggleToOn(View view) {
                            view_switch.setOpened(true);
                            // Writes through appdate.deviceDate rather than list; after any
                            // rebuild both refer to the same list, so the change is kept for
                            // saving.
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }

                        @Override
                        public void toggleToOff(View view) {
                            view_switch.setOpened(false);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else if (4 == type) {

                    // Slider row: the stored command must be a whole-number string because it is
                    // parsed for the SeekBar progress; null or other text throws.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item1, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    SeekBar seekbar = (SeekBar) view.findViewById(R.id.setting_view_bright_seekbar);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());
                    seekbar.setProgress(Integer.parseInt(list.get(position).getControlCommand()));
                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The value is stored only when the finger lifts, so moving the thumb
                            // without releasing changes nothing in the list. A progress of 37 is
                            // stored as "37".
                            appdate.deviceDate.get(position).setControlCommand(seekBar.getProgress() + "");
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else if (2 == type) {

                    // Type 2 uses the same slider layout and storage as type 4.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item1, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    SeekBar seekbar = (SeekBar) view.findViewById(R.id.setting_view_bright_seekbar);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());
                    seekbar.setProgress(Integer.parseInt(list.get(position).getControlCommand()));
                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            appdate.deviceDate.get(position).setControlCommand(seekBar.getProgress() + "");
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else if (98 == type || 99 == type) {
                    // Infrared row: the text shows the chosen button name, and tapping it opens
                    // InfraredActivity2 for this row's device.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item3, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    //根据返回的数据显示相应信息
                    ModelDevice ModelDevice = appdate.deviceDate.get(position);

                    String con = ModelDevice.getControlCommand();

                    // Empty commands and the plain values "100" and "0" are skipped because they
                    // carry no name. Any other command must hold at least two comma-separated
                    // parts, so "v1,Fan,k" shows Fan.
                    if (!TextUtils.isEmpty(con) && !"100".equals(con) && !"0".equals(con)) {
                        tv_content.setText(con.split(",")[1]);

                    }
                    tv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(context, InfraredActivity2.class);
                            intent.putExtra("deviceAddress", device.getDeviceAddress());
                            intent.putExtra("deviceCode", device.getDeviceCode());
                            // The row index travels as text and comes back unchanged in
                            // onActivityResult, which uses it to find the entry to update.
                            intent.putExtra("position", position + "");
                            startActivityForResult(intent, 1);
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else if (999 == type) {
                    // Type 999 row: the button only gets a background; it has no listener, and no
                    // command is stored for it here.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item5, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    Button bt_open = (Button) view.findViewById(R.id.bt_open);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    bt_open.setBackgroundResource(R.drawable.buttonstyle);
                    tv_set.setVisibility(View.GONE);
                } else if (201 == type) {
                    // Type 201 uses the same switch behaviour and values as type 1.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    final SwitchView view_switch = (SwitchView) view.findViewById(R.id.view_switch);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());


                    if ("0".equals(list.get(position).getControlCommand())) {
                        view_switch.setOpened(false);
                    } else {
                        view_switch.setOpened(true);
                    }
                    view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                        @Override
                        public void toggleToOn(View view) {
                            view_switch.setOpened(true);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }

                        @Override
                        public void toggleToOff(View view) {
                            view_switch.setOpened(false);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else if (5000 <= type && type <= 5999) {
                    // Types 5000 to 5999 also use the switch layout, with the same "0" and "100"
                    // values.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    final SwitchView view_switch = (SwitchView) view.findViewById(R.id.view_switch);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());


                    if ("0".equals(list.get(position).getControlCommand())) {
                        view_switch.setOpened(false);

                    } else {
                        view_switch.setOpened(true);

                    }
                    view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                        @Override
                        public void toggleToOn(View view) {
                            view_switch.setOpened(true);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }

                        @Override
                        public void toggleToOff(View view) {
                            view_switch.setOpened(false);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });

                    tv_set.setVisibility(View.GONE);
                } else if (1000 <= type && type <= 1999) {
                    // Two-button row whose icon is always icon_kaiguandeng, whatever the stored
                    // icon is. "0" highlights off and any other value highlights open. The active
                    // button gets buttonstyle and the other gets buttonstyle1, and clicks store
                    // "100" or "0".
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item2, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    Button bt_open = (Button) view.findViewById(R.id.bt_open);
                    Button bt_off = (Button) view.findViewById(R.id.bt_off);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    iv_icon.setImageResource(R.mipmap.icon_kaiguandeng);
                    tv_name.setText(device.getNickName());
                    if ("0".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle);
                    } else {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);

                    }
                    //点击事件
                    bt_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }
                    });
                    bt_off.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else if (2000 <= type && type <= 2999) {
                    // Types 2000 to 2999 use the slider row, with the same whole-number rule for
                    // the stored command.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item1, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    setImage(iv_icon, icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    SeekBar seekbar = (SeekBar) view.findViewById(R.id.setting_view_bright_seekbar);
                    tv_name.setText(device.getNickName());
                    seekbar.setProgress(Integer.parseInt(list.get(position).getControlCommand()));
                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            appdate.deviceDate.get(position).setControlCommand(seekBar.getProgress() + "");
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else if (3000 <= type && type <= 3999) {
                    // Three-button row: "0" marks off, "50" marks stop and any other value marks
                    // open. The marked button gets buttonstyle and the other two get buttonstyle1,
                    // and clicks store "100", "50" or "0".
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item4, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    Button bt_open = (Button) view.findViewById(R.id.bt_open);
                    Button bt_stop = (Button) view.findViewById(R.id.bt_stop);
                    Button bt_off = (Button) view.findViewById(R.id.bt_off);
                    // In every case this first background is overwritten by the state check just
                    // below.
                    bt_open.setBackgroundResource(R.drawable.buttonstyle);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    if ("0".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle);
                    } else if ("50".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                    } else {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);

                    }
                    bt_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }
                    });
                    bt_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("50");
                        }
                    });
                    bt_off.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else if (4000 <= type && type <= 4999) {
                    // Types 4000 to 4999 share the three-button layout and values of the 3000
                    // range.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item4, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    Button bt_open = (Button) view.findViewById(R.id.bt_open);
                    Button bt_stop = (Button) view.findViewById(R.id.bt_stop);
                    Button bt_off = (Button) view.findViewById(R.id.bt_off);
                    bt_open.setBackgroundResource(R.drawable.buttonstyle);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    if ("0".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle);
                    } else if ("50".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                    } else {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);

                    }
                    bt_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }
                    });
                    bt_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("50");
                        }
                    });
                    bt_off.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else if (8 == type || 32 == type) {
                    // Control-box row. Unlike the infrared rows, tapping first asks the server
                    // about the box through gainControlEnclosure, which opens ControlBoxActivity2
                    // only if that lookup succeeds.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item3, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    //根据返回的数据显示相应信息
                    ModelDevice ModelDevice = appdate.deviceDate.get(position);

                    String con = ModelDevice.getControlCommand();


                    // A command that is not plain must have at least three comma-separated parts.
                    // The third part picks the label, "1" giving on and anything else off, so
                    // "v1,Door,0" shows Door with the off label.
                    if (!TextUtils.isEmpty(con) && !"100".equals(con) && !"0".equals(con)) {
                        String[] strs = con.split(",");
                        String s;
                        if ("1".equals(strs[2])) {
                            s = getResources().getString(R.string.on);
                        } else {
                            s = getResources().getString(R.string.off);
                        }
                        tv_content.setText(strs[1] + "," + s);
                    }
                    tv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gainControlEnclosure(device.getDeviceCode(), device.getDeviceAddress(), position + "");
                        }
                    });
                    tv_set.setVisibility(View.GONE);
                } else {
                    // Unknown types get a bare default row with no controls, and their stored
                    // command is sent unchanged when saving.
                    view = LayoutInflater.from(context).inflate(R.layout.device_listview_item_default, null);

                }


            } else {

                if (1 == type) {
                    // Switch row as for the first entry, plus a tappable delay view.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    final SwitchView view_switch = (SwitchView) view.findViewById(R.id.view_switch);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());


                    if ("0".equals(list.get(position).getControlCommand())) {
                        view_switch.setOpened(false);

                    } else {
                        view_switch.setOpened(true);

                    }
                    view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                        @Override
                        public void toggleToOn(View view) {
                            view_switch.setOpened(true);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }

                        @Override
                        public void toggleToOff(View view) {
                            view_switch.setOpened(false);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // showDialog stores the chosen delay in the entry at this position and
                            // updates this TextView directly.
                            showDialog(tv_set, position);
                        }
                    });
                    // setText leaves the layout's own text in place when the delay is not one of
                    // the ten known values.
                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);

                } else if (4 == type) {

                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item1, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);

                    SeekBar seekbar = (SeekBar) view.findViewById(R.id.setting_view_bright_seekbar);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());
                    seekbar.setProgress(Integer.parseInt(list.get(position).getControlCommand()));
                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            appdate.deviceDate.get(position).setControlCommand(seekBar.getProgress() + "");
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);

                        }
                    });

                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else if (2 == type) {

                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item1, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);

                    SeekBar seekbar = (SeekBar) view.findViewById(R.id.setting_view_bright_seekbar);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());
                    seekbar.setProgress(Integer.parseInt(list.get(position).getControlCommand()));
                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            appdate.deviceDate.get(position).setControlCommand(seekBar.getProgress() + "");
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);

                        }
                    });

                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else if (98 == type || 99 == type) {
                    // Infrared row as for the first entry, with the delay view wired as well.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item3, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    //根据返回的数据显示相应信息
                    ModelDevice ModelDevice = appdate.deviceDate.get(position);

                    String con = ModelDevice.getControlCommand();


                    if (!TextUtils.isEmpty(con) && !"100".equals(con) && !"0".equals(con)) {
                        tv_content.setText(con.split(",")[1]);

                    }
                    tv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(context, InfraredActivity2.class);
                            intent.putExtra("deviceAddress", device.getDeviceAddress());
                            intent.putExtra("deviceCode", device.getDeviceCode());
                            intent.putExtra("position", position + "");
                            startActivityForResult(intent, 1);
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);

                        }
                    });
                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else if (999 == type) {
                    // Type 999 still has no button listener, but here its delay can be set.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item5, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    Button bt_open = (Button) view.findViewById(R.id.bt_open);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    bt_open.setBackgroundResource(R.drawable.buttonstyle);
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);
                        }
                    });
                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else if (201 == type) {
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    final SwitchView view_switch = (SwitchView) view.findViewById(R.id.view_switch);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());


                    if ("0".equals(list.get(position).getControlCommand())) {
                        view_switch.setOpened(false);

                    } else {
                        view_switch.setOpened(true);

                    }
                    view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                        @Override
                        public void toggleToOn(View view) {
                            view_switch.setOpened(true);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }

                        @Override
                        public void toggleToOff(View view) {
                            view_switch.setOpened(false);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);
                        }
                    });
                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else if (5000 <= type && type <= 5999) {
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    final SwitchView view_switch = (SwitchView) view.findViewById(R.id.view_switch);
                    setImage(iv_icon, icon);
                    tv_name.setText(device.getNickName());


                    if ("0".equals(list.get(position).getControlCommand())) {
                        view_switch.setOpened(false);

                    } else {
                        view_switch.setOpened(true);

                    }
                    view_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                        @Override
                        public void toggleToOn(View view) {
                            view_switch.setOpened(true);

                            appdate.deviceDate.get(position).setControlCommand("100");
                        }

                        @Override
                        public void toggleToOff(View view) {
                            view_switch.setOpened(false);

                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });

                    // Switch rows in the 5000 range hide the delay view even when they are not
                    // first, so their delay cannot be changed from this screen.
                    tv_set.setVisibility(View.GONE);
                } else if (1000 <= type && type <= 1999) {
                    // Two-button row with the fixed icon, as for the first entry, plus the delay
                    // view.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item2, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    Button bt_open = (Button) view.findViewById(R.id.bt_open);
                    Button bt_off = (Button) view.findViewById(R.id.bt_off);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    iv_icon.setImageResource(R.mipmap.icon_kaiguandeng);
                    tv_name.setText(device.getNickName());
                    if ("0".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle);
                    } else {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);

                    }
                    //点击事件
                    bt_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }
                    });
                    bt_off.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);

                        }
                    });

                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else if (2000 <= type && type <= 2999) {
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item1, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    setImage(iv_icon, icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    SeekBar seekbar = (SeekBar) view.findViewById(R.id.setting_view_bright_seekbar);
                    tv_name.setText(device.getNickName());
                    seekbar.setProgress(Integer.parseInt(list.get(position).getControlCommand()));
                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            appdate.deviceDate.get(position).setControlCommand(seekBar.getProgress() + "");
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);

                        }
                    });

                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else if (3000 <= type && type <= 3999) {
                    // Three-button row with the same "100", "50" and "0" values as for the first
                    // entry, plus the delay view.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item4, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    Button bt_open = (Button) view.findViewById(R.id.bt_open);
                    Button bt_stop = (Button) view.findViewById(R.id.bt_stop);
                    Button bt_off = (Button) view.findViewById(R.id.bt_off);
                    bt_open.setBackgroundResource(R.drawable.buttonstyle);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    if ("0".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle);
                    } else if ("50".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                    } else {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);

                    }
                    //事件
                    bt_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }
                    });
                    bt_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("50");
                        }
                    });
                    bt_off.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);

                        }
                    });

                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else if (4000 <= type && type <= 4999) {
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item4, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    Button bt_open = (Button) view.findViewById(R.id.bt_open);
                    Button bt_stop = (Button) view.findViewById(R.id.bt_stop);
                    Button bt_off = (Button) view.findViewById(R.id.bt_off);
                    bt_open.setBackgroundResource(R.drawable.buttonstyle);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    if ("0".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle);
                    } else if ("50".equals(list.get(position).getControlCommand())) {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                    } else {
                        bt_open.setBackgroundResource(R.drawable.buttonstyle);
                        bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                        bt_off.setBackgroundResource(R.drawable.buttonstyle1);

                    }
                    //事件
                    bt_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("100");
                        }
                    });
                    bt_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle1);
                            appdate.deviceDate.get(position).setControlCommand("50");
                        }
                    });
                    bt_off.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bt_open.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_stop.setBackgroundResource(R.drawable.buttonstyle1);
                            bt_off.setBackgroundResource(R.drawable.buttonstyle);
                            appdate.deviceDate.get(position).setControlCommand("0");
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);

                        }
                    });

                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else if (8 == type || 32 == type) {
                    // Control-box row as for the first entry, plus the delay view.
                    view = LayoutInflater.from(context).inflate(R.layout.deviceinfo_listview_item3, null);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    tv_name.setText(device.getNickName());
                    setImage(iv_icon, icon);
                    //根据返回的数据显示相应信息
                    ModelDevice ModelDevice = appdate.deviceDate.get(position);

                    String con = ModelDevice.getControlCommand();


                    if (!TextUtils.isEmpty(con) && !"100".equals(con) && !"0".equals(con)) {
                        String[] strs = con.split(",");
                        String s;
                        if ("1".equals(strs[2])) {
                            s = getResources().getString(R.string.on);
                        } else {
                            s = getResources().getString(R.string.off);
                        }
                        tv_content.setText(strs[1] + "," + s);
                    }
                    tv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gainControlEnclosure(device.getDeviceCode(), device.getDeviceAddress(), position + "");
                        }
                    });
                    tv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog(tv_set, position);

                        }
                    });
                    ModelDevice modelitem = appdate.deviceDate.get(position);
                    setText(tv_set, modelitem);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.device_listview_item_default, null);

                }


            }


            // Every layout inflated above, the default one included, is expected to contain the
            // arrow panel and the up, down and delete views, since they are used without null
            // checks.
            final RelativeLayout rl_jiantou = (RelativeLayout) view.findViewById(R.id.rl_jiantou);
            final ImageView iv_up = (ImageView) view.findViewById(R.id.iv_up);
            final ImageView iv_down = (ImageView) view.findViewById(R.id.iv_down);
            ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
            // Restores the arrow panel on the selected row after a rebuild; the first row hides up
            // and the last row hides down. With three rows and size 2, row 2 shows only the up
            // arrow.
            if (size != -1 && size == position) {
                rl_jiantou.setVisibility(View.VISIBLE);
                if (position == 0) {
                    iv_up.setVisibility(View.GONE);
                } else if (position == list.size() - 1) {
                    iv_down.setVisibility(View.GONE);
                }
            }

            // Tapping a row selects it. size is set first so that the rebuild in set() redraws the
            // panel on this row and removes it from any row selected before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    size = count;
                    rl_jiantou.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        iv_up.setVisibility(View.GONE);
                    } else if (position == list.size() - 1) {
                        iv_down.setVisibility(View.GONE);
                    }
                    set();
                }
            });
            iv_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps this entry with the one above, then moves the selection up with it.
                    // From size 2, entries 1 and 2 swap and size becomes 1, so the panel stays on
                    // the device that moved.
                    ModelDevice olditem = appdate.deviceDate.get(count);
                    ModelDevice newitem = appdate.deviceDate.get(count - 1);
                    appdate.deviceDate.set(count, newitem);
                    appdate.deviceDate.set(count - 1, olditem);
                    set();
                    // The rows the ListView shows are laid out after this handler returns, so they
                    // see the updated index.
                    size--;
                }
            });
            iv_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swaps this entry with the one below and moves the selection down with it;
                    // the size check stops a swap in a one-entry list.
                    if (appdate.deviceDate.size() > 1) {
                        ModelDevice olditem = appdate.deviceDate.get(count);
                        ModelDevice newitem = appdate.deviceDate.get(count + 1);
                        appdate.deviceDate.set(count, newitem);
                        appdate.deviceDate.set(count + 1, olditem);
                        set();
                        size++;
                    }
                }
            });
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry from the shared list, so it is left out of the next save.
                    appdate.deviceDate.remove(position);
                    set();
                }
            });


            return view;
        }


    }

    /**
     * Turns a stored delay in milliseconds into its label. The value must match one of the ten
     * strings exactly, so "300" gives yanshi0 and "30000" gives yanshi9, and any other value
     * leaves the text untouched. A null delay makes the switch on the string throw.
     */
    private void setText(TextView textView, ModelDevice modelitem) {
        switch (modelitem.getDelayValues()) {
            case "300":
                textView.setText(getResources().getString(R.string.yanshi0));
                break;
            case "600":
                textView.setText(getResources().getString(R.string.yanshi1));
                break;
            case "1000":
                textView.setText(getResources().getString(R.string.yanshi2));
                break;
            case "2000":
                textView.setText(getResources().getString(R.string.yanshi3));
                break;
            case "3000":
                textView.setText(getResources().getString(R.string.yanshi4));
                break;
            case "4000":
                textView.setText(getResources().getString(R.string.yanshi5));
                break;
            case "5000":
                textView.setText(getResources().getString(R.string.yanshi6));
                break;
            case "10000":
                textView.setText(getResources().getString(R.string.yanshi7));
                break;
            case "15000":
                textView.setText(getResources().getString(R.string.yanshi8));
                break;
            case "30000":
                textView.setText(getResources().getString(R.string.yanshi9));
                break;
            default:
                break;
        }

    }

    /**
     * Shows a picker of the ten delay labels for the entry at position. Each selection immediately
     * updates the TextView and stores the matching milliseconds, so the confirm button only closes
     * the dialog. Closing without moving the picker leaves the stored delay as it was, even though
     * item 0 is preselected.
     */
    private void showDialog(final TextView textView, final int position) {
        final ModelDevice modelitem = appdate.deviceDate.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog1, null);
        PickerView1 pv_set = (PickerView1) view.findViewById(R.id.pv_set);
        // The ids "0" to "9" follow the same order as the milliseconds in onSelect and in setText.
        List<Dates> set = new ArrayList<>();
        set.add(new Dates("0", getResources().getString(R.string.yanshi0)));
        set.add(new Dates("1", getResources().getString(R.string.yanshi1)));
        set.add(new Dates("2", getResources().getString(R.string.yanshi2)));
        set.add(new Dates("3", getResources().getString(R.string.yanshi3)));
        set.add(new Dates("4", getResources().getString(R.string.yanshi4)));
        set.add(new Dates("5", getResources().getString(R.string.yanshi5)));
        set.add(new Dates("6", getResources().getString(R.string.yanshi6)));
        set.add(new Dates("7", getResources().getString(R.string.yanshi7)));
        set.add(new Dates("8", getResources().getString(R.string.yanshi8)));
        set.add(new Dates("9", getResources().getString(R.string.yanshi9)));
        pv_set.setData(set);
        pv_set.setSelected(0);
        pv_set.setOnSelectListener(new PickerView1.onSelectListener() {
            @Override
            public void onSelect(String text) {
                textView.setText(text);
                // Matching is by label text, so the ten labels must be distinct; choosing yanshi3
                // stores "2000".
                if (getResources().getString(R.string.yanshi0).equals(text)) {
                    modelitem.setDelayValues("300");
                } else if (getResources().getString(R.string.yanshi1).equals(text)) {
                    modelitem.setDelayValues("600");
                } else if (getResources().getString(R.string.yanshi2).equals(text)) {
                    modelitem.setDelayValues("1000");
                } else if (getResources().getString(R.string.yanshi3).equals(text)) {
                    modelitem.setDelayValues("2000");
                } else if (getResources().getString(R.string.yanshi4).equals(text)) {
                    modelitem.setDelayValues("3000");
                } else if (getResources().getString(R.string.yanshi5).equals(text)) {
                    modelitem.setDelayValues("4000");
                } else if (getResources().getString(R.string.yanshi6).equals(text)) {
                    modelitem.setDelayValues("5000");
                } else if (getResources().getString(R.string.yanshi7).equals(text)) {
                    modelitem.setDelayValues("10000");
                } else if (getResources().getString(R.string.yanshi8).equals(text)) {
                    modelitem.setDelayValues("15000");
                } else if (getResources().getString(R.string.yanshi9).equals(text)) {
                    modelitem.setDelayValues("30000");
                }
            }
        });
        new AlertDialog.Builder(context, R.style.buttonDialog)
                .setTitle(getResources().getString(R.string.setyanshi)).setView(view).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).show();
    }

    /**
     * Chooses a drawable by comparing the device's icon string with fixed names. The two infrared
     * names share one image, and any other value, null included, gets icon_weizhi.
     */
    private void setImage(ImageView imageView, String icon) {
        if ("插座".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_cazuo);
        } else if ("窗帘".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chunalian);
        } else if ("窗帘半开".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianbankai);
        } else if ("窗帘关闭".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_chuanglianguanbi);
        } else if ("电池阀".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_diancifa);
        } else if ("电视".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_dianshi);
        } else if ("调光灯泡".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_ketiaodeng);
        } else if ("阀门".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_famen);
        } else if ("挂式空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_guaji);
        } else if ("红外".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        } else if ("WIFI红外".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_hongwai);
        } else if ("立式空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_guiji);
        } else if ("门锁".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_suo);
        } else if ("普通灯泡".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kaiguandeng);
        } else if ("双向灯".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_shuangxiangdeng);
        } else if ("中央空调".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_zhongyan);
        } else if ("控制盒".equals(icon)) {
            imageView.setImageResource(R.mipmap.icon_kzh);
        } else {
            imageView.setImageResource(R.mipmap.icon_weizhi);

        }
    }

    /**
     * 错误弹窗
     */
    private void failed(String err) {
        // A new builder is made each time, and its only button just dismisses the dialog.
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
     * 根据用户码，账号，码查询控制盒按键
     *
     * @param deviceCode
     * @param deviceAddress
     */
    private void gainControlEnclosure(String deviceCode, String deviceAddress, String position) {
        // Signs with the same field order as addModelinfo(), using a fresh nonce and timestamp,
        // then hands the device and the row position to the eight-argument overload.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        String stringA = "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(stringA).toLowerCase();

        gainControlEnclosure(accessToken, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, position);
    }

    /**
     * Shows a progress dialog, asks the server about the box, and on success opens
     * ControlBoxActivity2 with request code 2. The row position is passed on so onActivityResult
     * can write the result into that entry. Only the success flag of the response is read.
     */
    private void gainControlEnclosure(final String access_token, final String nonce, final String timestamp, final String userCode, final String sign, final String deviceCode, final String deviceAddress, final String position) {
        if (WifiUtil.isConnectivity(context)) {
            // setCancelable(true) lets the user dismiss the wait early; the callback still runs
            // and can open ControlBoxActivity2 afterwards.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.query));
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().gainControlEnclosure(access_token, nonce, timestamp, userCode, sign, deviceCode, deviceAddress, new Callback<ControlBoxEntity>() {
                @Override
                public void success(ControlBoxEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        System.out.println((response.getBody().toString()));
                        if (responseEntity.isSuccess()) {

                            Intent intent = new Intent(context, ControlBoxActivity2.class);
                            intent.putExtra("deviceAddress", deviceAddress);
                            intent.putExtra("deviceCode", deviceCode);
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 2);

                        } else {
                            String message = responseEntity.getMessage();
                            if ("超时了".equals(message)) {
                                String nonce = NetWorkUtil.getNonce();
                                String timestamp = NetWorkUtil.getTimestamp();
                                String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken", "");
                                String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                String stringA = "refreshToken=" + refreshToken + "&userCode=" + code + Constants.SIGNMANTISSA;
                                String s = new Md5().getMD5ofStr(stringA).toLowerCase();
                                // The eight-argument refresh carries the device and the position
                                // so that its retry can call the three-argument
                                // gainControlEnclosure, which signs again with the new token.
                                refresh(nonce, timestamp, s, refreshToken, code, deviceCode, deviceAddress, position);
                            }
                        }


                        // For a non-null response the progress dialog is closed whichever branch
                        // ran.
                        pDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                }
            });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }


    /**
     * After saving the new tokens, this variant repeats the control-box lookup for the same row
     * instead of the save or the load.
     */
    private void refresh(final String nonce, String timestamp, final String sign, String refreshToken, String userCode, final String deviceCode, final String deviceAddress, final String position) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode, new Callback<RefreshEntity>() {
                @Override
                public void success(RefreshEntity responseEntity, Response response) {
                    if (responseEntity != null) {
                        if (responseEntity.isSuccess()) {
                            RefreshEntity.DataEntity data = responseEntity.getData();
                            SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                            SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                            gainControlEnclosure(deviceCode, deviceAddress, position);
                        } else {
                            String message = responseEntity.getMessage();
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
     * Sizes the ListView so that every row shows at once. Each row is built through the adapter
     * and measured unconstrained, and the heights are summed with one divider between each pair.
     * Three rows of 120 px with a 2 px divider give 360 + 4 = 364. Returns without change when no
     * adapter is set.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // getView is called with a null convertView, so every row is inflated again, with its
            // listeners bound, just to be measured.
            View listItem = listAdapter.getView(i, null, listView);
            // Both specs of 0 equal MeasureSpec.UNSPECIFIED with size 0, which lets each row take
            // its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 情景设备
     */
    class ModelInfo {
        /**
         * The field names are the JSON keys that getModelInfo() sends, so renaming one changes the
         * request the server receives.
         */
        public String modelId;
        public String deviceAddress;
        public String deviceType;
        public String controlCommand;
        public String delayValues;

        public String getDelayValues() {
            return delayValues;
        }

        public void setDelayValues(String delayValues) {
            this.delayValues = delayValues;
        }

        /**
         * getModelInfo() uses this constructor and fills each field through the setters.
         */
        public ModelInfo() {

        }

        public ModelInfo(String modelId, String deviceAddress, String deviceType, String controlCommand, String delayValues) {
            this.modelId = modelId;
            this.deviceAddress = deviceAddress;
            this.deviceType = deviceType;
            this.controlCommand = controlCommand;
            this.delayValues = delayValues;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getControlCommand() {
            return controlCommand;
        }

        public void setControlCommand(String controlCommand) {
            this.controlCommand = controlCommand;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After unbind the bound view fields are null, and the network callbacks check for that so
        // a late response does not update a finished screen.
        ButterKnife.unbind(this);
    }
}
