/*
 * Runs the main screen: a bottom bar of four tabs that switches among fragments added once in
 * initView, a right drawer listing floors with their rooms, a voice dialog that runs saved modes
 * by their spoken name, and an arm switch on iv_af. Startup goes from onCreate to initView, which
 * builds the fragments, listeners and drawer and requests the modes and arm state, and then to
 * getDate. getDate stores the device list in the LitePal Device table and only then calls getroom,
 * because hasCamera reads that table when a room is chosen. Each data request is signed with an
 * MD5 over access token, nonce, timestamp and user code. A reply carrying the fixed timeout
 * message starts a token refresh, and its success replays the request for every call except the
 * room query. The current room is kept in SharedPreferences under roomCode and roomName, which
 * getroom, the room list click and SetHomeTitile all read or write.
 */
package com.zendavo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.igexin.sdk.PushManager;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.DeviceEntity;
import com.zendavo.smarthome.entity.GainmodelEntity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.entity.RoomEntity;
import com.zendavo.smarthome.entity.SecurityTotalSwitchEntity;
import com.zendavo.smarthome.entity.UpdatInfoEntity;
import com.zendavo.smarthome.model.Device;
import com.zendavo.smarthome.tabFragment.TabFragment1;
import com.zendavo.smarthome.tabFragment.TabFragment2;
import com.zendavo.smarthome.tabFragment.TabFragment3;
import com.zendavo.smarthome.tabFragment.TabFragment4;
import com.zendavo.smarthome.utils.AppManager;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.utils.XXLink;
import com.zendavo.smarthome.view.ErrorDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *
 * 主页
 *
 */

public class HomeActivity extends BaseActivity implements OnClickListener {

    private static String TAG = "HomeActivity";
    /**
     * Holds this activity as the Context for preferences, dialogs, toasts and intents, including
     * inside the anonymous callbacks where a bare this would mean the callback.
     */
    private HomeActivity context;
    private ListView listview;
    private MyLayoutAdapter adapter;
    /**
     * The floors shown in the drawer, each with its rooms. getroom clears and refills it.
     * MyLayoutAdapter reads it directly, so a change only shows once a new adapter is set, which
     * initRightLayout and the handler both do.
     */
    private List<Information> list = new ArrayList<Information>();
    /**
     * TAB, IMAGE and TEXT are index-aligned with fragments and title, so slot i of each belongs to
     * tab i.
     */
    private RelativeLayout[] TAB;
    private ImageView[] IMAGE;
    private TextView[] TEXT;
    /**
     * The tab now shown; onClick compares it with index, the tab just clicked, to decide whether a
     * fragment transaction is needed.
     */
    private int currentTabIndex = 0;
    /**
     * Set only by onClick. A view id outside the four tabs leaves the previous value in place.
     */
    private int index;
    private Fragment[] fragments;
    private TextView tv_fragment_title;
    private RelativeLayout rl_yuyin;
    private ImageView iv_near;
    private ImageView iv_message;
    private ImageView iv_friend;
    private ImageView iv_af;
    private ImageView iv_me;
    private ImageView left_button;
    private ImageView right_button;
    private ImageView right_button1;
    private RelativeLayout rl_title;
    private RelativeLayout rl_menu;
    private ScrollView right_xiaoxi_layout;
    private DrawerLayout drawerLayout;
    private TabFragment1 nearFragment;
    private TabFragment2 messageFragment;
    private TabFragment3 friendFragment;
    private TabFragment4 myInfoFragment;
    /**
     * Passed to nearFragment.showSP. left_button flips it, and picking a different room forces it
     * back to false.
     */
    private boolean isShowSP = false;
    /**
     * Titles per tab index. Slots 0 and 3 stay empty because tab 0 shows the saved room name
     * instead and tab 3 hides the title bar entirely.
     */
    private String[] title = null;
    /**
     * Created on the main thread during construction, so its messages run on the UI thread. A
     * floor row click posts what 0 after toggling that floor's show flag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // A fresh adapter makes the list redraw every floor with its new expanded state.
                // setListViewHeight must run after setAdapter because it measures rows through the
                // adapter.
                listview.setAdapter(new MyLayoutAdapter());
                setListViewHeight(listview);
                break;
            default:
                break;
            }
        }
    };
    /**
     * Progress dialog for the arm-switch request. A new one is created for each request, and every
     * callback path of that request dismisses it.
     */
    private SweetAlertDialog pDialog;

    /**
     * Modes fetched by gainmodel. The speech listener matches their names against recognised text.
     * Until the fetch succeeds the list is empty and no spoken command does anything.
     */
    private List<GainmodelEntity.DataEntity> gainmodelList = new ArrayList<GainmodelEntity.DataEntity>();
    private ErrorDialog.Builder errbuilder;
    private SweetAlertDialog mDialog;
    /**
     * Arm state as sent to and read from the server. "0" shows icon_close and any other value
     * shows icon_open. The iv_af click flips it before the request, and the failure paths flip it
     * back.
     */
    private String securityTotalSwitch = "1";

    /**
     * The layout must be set before initView because initView calls findViewById. The title array
     * must exist before onResume calls SetHomeTitile, and getDate starts the device and then room
     * loading chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = HomeActivity.this;
        title = new String[]
            { "", getResources().getString(R.string.find), getResources().getString(R.string.mall), "" };
        initView();
        PushManager.getInstance().initialize(this.getApplicationContext());
        getDate();

        // The stored autoLogins flag reads "0" for ten seconds after creation and "1" afterwards.
        // The local handler shadows the field of the same name and keeps the activity reachable
        // until its delayed message runs.
        SharedPreferencesUtils.saveString(context, "autoLogins", "0");
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                SharedPreferencesUtils.saveString(context, "autoLogins", "1");
            }
        };
        // The message id 0 is irrelevant here because handleMessage ignores msg.what.
        handler.sendEmptyMessageDelayed(0, 10000);
        XXLink.init();
    }

    // 界面语言切换
    private void setLanguage() {
        // 获取当前界面的Locale
        Locale curLocale = getResources().getConfiguration().locale;
        // Locale.equals compares language, country and variant, so only zh_CN takes this branch.
        // zh_TW or a bare zh fall to the English branch.
        if (curLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
            Resources resources = getResources(); // 获得res资源对象
            Configuration config = resources.getConfiguration(); // 获得设置对象
            DisplayMetrics dm = resources.getDisplayMetrics(); // 获得屏幕参数：主要是分辨率，像素等。
            config.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(config, dm);
            Intent intent = new Intent(this, HomeActivity.class);
            // NEW_TASK with CLEAR_TASK replaces the whole task with a fresh HomeActivity, so every
            // view is inflated again with the updated locale's strings.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // 获取到res资源对象
            Resources resources = getResources();
            // 获取到设置对象
            Configuration config = resources.getConfiguration();
            // 获取屏幕参数：主要是分辨率scaledDensity等
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = Locale.ENGLISH;
            // 修改后，通过updateConfiguration方法，重新更改设置
            resources.updateConfiguration(config, dm);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     *
     * 侧边栏及布局加载
     *
     */
    protected void initView() {
        // The four fragments are created once and kept for the activity's lifetime. Tab switches
        // only hide and show them and never recreate them.
        nearFragment = new TabFragment1();
        messageFragment = new TabFragment2();
        friendFragment = new TabFragment3();
        myInfoFragment = new TabFragment4();
        // The order here fixes the tab indices: 0 is nearFragment and 3 is myInfoFragment. It must
        // match TAB, IMAGE, TEXT, title and the cases in setImage and SetHomeTitile.
        fragments = new Fragment[] { nearFragment, messageFragment, friendFragment, myInfoFragment };
        TAB = new RelativeLayout[4];
        tv_fragment_title = (TextView) findViewById(R.id.tv_fragment_title);
        TAB[0] = (RelativeLayout) findViewById(R.id.rl_tab1);
        TAB[1] = (RelativeLayout) findViewById(R.id.rl_tab2);
        TAB[2] = (RelativeLayout) findViewById(R.id.rl_tab3);
        TAB[3] = (RelativeLayout) findViewById(R.id.rl_tab4);
        TAB[0].setOnClickListener(this);
        TAB[1].setOnClickListener(this);
        TAB[2].setOnClickListener(this);
        TAB[3].setOnClickListener(this);

        IMAGE = new ImageView[4];
        TEXT = new TextView[4];
        IMAGE[0] = (ImageView) findViewById(R.id.iv_near);
        IMAGE[1] = (ImageView) findViewById(R.id.iv_message);
        IMAGE[2] = (ImageView) findViewById(R.id.iv_friend);
        IMAGE[3] = (ImageView) findViewById(R.id.iv_me);

        TEXT[0] = (TextView) findViewById(R.id.tv_near);
        TEXT[1] = (TextView) findViewById(R.id.tv_message);
        TEXT[2] = (TextView) findViewById(R.id.tv_friend);
        TEXT[3] = (TextView) findViewById(R.id.tv_me);
        // Tab 0 starts selected to match currentTabIndex 0 and the initial transaction that shows
        // nearFragment.
        IMAGE[0].setSelected(true);
        TEXT[0].setSelected(true);

        left_button = (ImageView) findViewById(R.id.left_button);
        right_button = (ImageView) findViewById(R.id.right_button);
        right_button1 = (ImageView) findViewById(R.id.right_button1);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_yuyin = (RelativeLayout) findViewById(R.id.rl_yuyin);
        // iv_near, iv_message, iv_friend and iv_me are the same views as IMAGE[0], [1], [2] and
        // [3]. setImage swaps their drawables through these fields, while onClick toggles their
        // selected state through IMAGE.
        iv_near = (ImageView) findViewById(R.id.iv_near);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_friend = (ImageView) findViewById(R.id.iv_friend);
        iv_af = (ImageView) findViewById(R.id.iv_af);
        iv_me = (ImageView) findViewById(R.id.iv_me);

        left_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips isShowSP, updates the button icon and pushes the new state to
                // the home fragment. For example false becomes true with the assistor_on icon.
                if (isShowSP) {// 若监控显示 则隐藏
                    isShowSP = false;
                    left_button.setImageResource(R.mipmap.assistor);
                    nearFragment.showSP(isShowSP);
                } else {
                    isShowSP = true;
                    left_button.setImageResource(R.mipmap.assistor_on);
                    nearFragment.showSP(isShowSP);
                }
            }
        });

        iv_af.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is flipped before the request, so the no-argument securityTotalSwitch
                // sends the new value. For example "1" becomes "0" and "0" is sent; a failed
                // request flips it back to "1".
                if ("0".equals(securityTotalSwitch)) {
                    securityTotalSwitch = "1";
                    securityTotalSwitch();
                } else {
                    securityTotalSwitch = "0";
                    securityTotalSwitch();
                }
            }
        });

        // 跳转添加设备界面
        right_button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An account type stored as "2" is refused with the nopermissions dialog. Any
                // other value, including the empty default, opens EquipmentActivity.
                String accountOperationType = SharedPreferencesUtils.getString(context, Constants.ACCOUNTOPERATIONTYPE,
                        "");
                if ("2".equals(accountOperationType)) {
                    failed(getResources().getString(R.string.nopermissions));
                } else {
                    Intent intent = new Intent(context, EquipmentActivity.class);

                    startActivity(intent);
                }

            }
        });

        // 录音添加
        rl_yuyin.setOnClickListener(new OnClickListener() {
            // Each tap builds a new recognizer dialog. mInitListener reports a non-zero init code,
            // and mRecognizerDialogListener receives the JSON results.
            @Override
            public void onClick(View v) {
                // 1.创建RecognizerDialog对象
                RecognizerDialog mDialog = new RecognizerDialog(context, mInitListener);
                // 2.设置accent、language等参数
                if (isZh()) {
                    mDialog.setParameter("language", "zh_cn");
                    mDialog.setParameter("accent", "zh_cn");
                } else {
                    mDialog.setParameter("language", "en_us");
                    mDialog.setParameter("accent", "en_us");
                }
                mDialog.setParameter("vad_bos", "3000");
                mDialog.setParameter("accent", "mandarin");
                // 若要将语义结果显示在结果中需将其置为plain
                mDialog.setParameter("domain", "iat");
                // 返回结果格式，目前支持json,xml以及plain 三种格式，其中plain为纯听写文本内容
                mDialog.setParameter("result_type", "json");
                mDialog.setParameter("nlp_version", "2.0");
                mDialog.setParameter("params", "sch=1");
                mDialog.setParameter("asr_sch", "1");
                mDialog.setParameter("nlp_version", "2.0");
                // 3.设置回调接口
                mDialog.setListener(mRecognizerDialogListener);
                // 4.显示dialog，接收语音输入
                mDialog.show();
            }
        });

        // All four fragments are added in one transaction with three hidden. From then on onClick
        // only hides and shows them, and its isAdded branch finds them already added.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, nearFragment)
                .add(R.id.content_frame, messageFragment).add(R.id.content_frame, friendFragment)
                .add(R.id.content_frame, myInfoFragment).hide(messageFragment).hide(friendFragment)
                .hide(myInfoFragment).show(nearFragment).commit();
        // The drawer is looked up here so setImage can use it from onResume. initRightLayout
        // repeats the lookup.
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        // list is still empty at this point because getroom has not answered. The drawer first
        // shows only its header, and getroom's success calls initRightLayout again with the
        // floors.
        initRightLayout();
        // These two requests run alongside the getDate chain and do not depend on its order.
        getGainmodel();
        gainSecurityTotalSwitch();
    }

    /**
     * Checks only the language code prefix, so zh, zh_CN and zh_TW all count as Chinese.
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.startsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * The recognizer reports its set-up result here. Any code other than 0 is appended to the
     * initializationfailed text and shown as a toast.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip(getResources().getString(R.string.initializationfailed) + code);
            }
        }
    };

    private void showTip(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callbacks of the speech dialog. With result_type json, each result is parsed for its "text"
     * field.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            String resultJson;
            try {
                resultJson = results.getResultString();
                JSONObject jsonObject = new JSONObject(resultJson);
                // A result without a "text" key throws JSONException, which the catch only prints,
                // so that result runs no mode.
                String spokenText = jsonObject.getString("text");
                // Every mode whose name appears in the spoken text is run, not just the first. For
                // example, names "Home" and "Home away" both match the text "Home away", so two
                // commands are sent.
                for (int i = 0; i < gainmodelList.size(); i++) {
                    String modelName = gainmodelList.get(i).getModelName();
                    if (spokenText.contains(modelName)) {
                        commandModel(gainmodelList.get(i).getModelId());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A recognition error is shown as a toast with the SDK's description.
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }
    };

    /**
     * Every resume sets the title bar and tab icons to the tab that is shown.
     */
    protected void operation() {
        SetHomeTitile(currentTabIndex);
        setImage(currentTabIndex);
    }

    /**
     * Reapplies the title and tab icons each time the screen returns. This picks up a roomName
     * changed while another activity was on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        operation();
    }

    /**
     * For tab 0 the title comes from the saved roomName. When none is saved the previous title
     * text stays. Other tabs take their text from the title array.
     */
    private void SetHomeTitile(int index2) {
        if (index2 != 0) {
            tv_fragment_title.setText(title[index2]);
        } else {
            String name = SharedPreferencesUtils.getString(context, "roomName", "");
            if (!TextUtils.isEmpty(name)) {
                tv_fragment_title.setText(name);
            }
        }
        // Tab 0 shows every title-bar control. Tab 3 hides the whole bar. Tabs 1 and 2 keep the
        // bar but hide its buttons.
        switch (index2) {
        case 0:
            left_button.setVisibility(View.VISIBLE);
            iv_af.setVisibility(View.VISIBLE);
            right_button.setVisibility(View.VISIBLE);
            right_button1.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.VISIBLE);
            break;
        case 3:
            left_button.setVisibility(View.GONE);
            iv_af.setVisibility(View.GONE);
            right_button.setVisibility(View.GONE);
            right_button1.setVisibility(View.GONE);
            rl_title.setVisibility(View.GONE);
            break;
        default:
            left_button.setVisibility(View.GONE);
            iv_af.setVisibility(View.GONE);
            right_button.setVisibility(View.GONE);
            right_button1.setVisibility(View.GONE);
            rl_title.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Handles only the four tab views registered in initView. Other activity-level clicks use
     * their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_tab1:
            index = 0;
            break;
        case R.id.rl_tab2:
            index = 1;
            break;
        case R.id.rl_tab3:
            index = 2;
            break;
        case R.id.rl_tab4:
            index = 3;
            break;
        }

        // A real tab change hides the old fragment and shows the new one in one transaction and
        // updates the title. Clicking the current tab skips the transaction and only reapplies
        // selection and icons.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.content_frame, fragments[index]);
            }
            trx.show(fragments[index]).commit();
            SetHomeTitile(index);
        }
        // The old tab is deselected before the new one is selected. When both are the same tab,
        // this order leaves it selected; the reverse order would clear it.
        IMAGE[currentTabIndex].setSelected(false);
        TEXT[currentTabIndex].setSelected(false);
        TEXT[index].setSelected(true);
        IMAGE[index].setSelected(true);
        currentTabIndex = index;
        // setImage also sets the right drawer's lock mode for the new tab.
        setImage(index);
    }

    /**
     * Sets the bottom icons so that only the given tab shows its select drawable. An index outside
     * 0 to 3 changes nothing.
     */
    private void setImage(int index) {
        switch (index) {
        case 0:
            iv_near.setImageResource(R.mipmap.home_select);
            iv_message.setImageResource(R.mipmap.faxian_unselect);
            iv_friend.setImageResource(R.mipmap.shangcheng_unselect);
            iv_me.setImageResource(R.mipmap.me_unselect);
            // On the home tab the right drawer can also be opened by swiping.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            break;
        case 1:
            iv_near.setImageResource(R.mipmap.home_unselect);
            iv_message.setImageResource(R.mipmap.faxian_select);
            iv_friend.setImageResource(R.mipmap.shangcheng_unselect);
            iv_me.setImageResource(R.mipmap.me_unselect);
            // Tabs 1 to 3 lock the right drawer closed against swipes, and tab 0 unlocks it.
            // Locking does not stop openDrawer, so right_button can still open the drawer.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            break;
        case 2:
            iv_near.setImageResource(R.mipmap.home_unselect);
            iv_message.setImageResource(R.mipmap.faxian_unselect);
            iv_friend.setImageResource(R.mipmap.shangcheng_select);
            iv_me.setImageResource(R.mipmap.me_unselect);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            break;
        case 3:
            iv_near.setImageResource(R.mipmap.home_unselect);
            iv_message.setImageResource(R.mipmap.faxian_unselect);
            iv_friend.setImageResource(R.mipmap.shangcheng_unselect);
            iv_me.setImageResource(R.mipmap.me_select);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            break;
        }
    }

    /**
     * Rebuilds the drawer content from list on each call, both from initView and after getroom
     * fills list. removeAllViews keeps repeated calls from stacking copies of the menu.
     */
    private void initRightLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        // 根据状态控制是否可以打开右菜单
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        // 不显示抽屉背后的阴影
        drawerLayout.setScrimColor(android.graphics.Color.TRANSPARENT);
        // 获取右边菜单的布局文件
        right_xiaoxi_layout = (ScrollView) findViewById(R.id.main_right_drawer_layout);
        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        // 先清空再加载
        rl_menu.removeAllViews();
        // Inflated without a parent and added to rl_menu further down, so the layout's root params
        // are resolved when addView runs.
        View view = View.inflate(context, R.layout.main_left_fragment, null);
        listview = (ListView) view.findViewById(R.id.listview);
        LinearLayout ll_home = (LinearLayout) view.findViewById(R.id.ll_home);

        // Both adapter and the handler build MyLayoutAdapter over the same list, so each rebuild
        // reflects its current contents.
        adapter = new MyLayoutAdapter();
        listview.setAdapter(adapter);
        // The floor list sits inside the drawer's ScrollView, so it is given the full height of
        // its rows rather than scrolling by itself.
        setListViewHeight(listview);

        // Adding a home uses the same rule as adding a device: account type "2" gets the
        // nopermissions dialog, and every other value opens AddHomeActivity.
        ll_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountOperationType = SharedPreferencesUtils.getString(context, Constants.ACCOUNTOPERATIONTYPE,
                        "");
                if ("2".equals(accountOperationType)) {
                    failed(getResources().getString(R.string.nopermissions));
                } else {
                    Intent intent = new Intent(context, AddHomeActivity.class);
                    startActivity(intent);
                }
            }
        });
        rl_menu.addView(view);
        // The toolbar is created but never attached to the layout. The toggle is used only as the
        // drawer listener, and its overrides just call super.
        Toolbar toolbar = new Toolbar(HomeActivity.this);
        // 创建一个按钮 ActionBarDrawerToggle
        // 第一个参数是this, 第二个参数是DrawerLayout, 第三个参数是toolbar,第四个参数是Drawer打开时候的描述,第五个参数是Drawer关闭时候的描述
        ActionBarDrawerToggle drawerbar = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open,
                R.string.close) {
            // 当drawer 被打开后回调
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            // 当drawer 被关闭后回调
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(drawerbar);
        // right_button opens or closes the drawer on every tab. The listener is set again on each
        // rebuild, replacing the previous one.
        right_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRightLayout();
            }
        });
    }

    /**
     *
     * 设置RightLayout打开
     */
    public void openRightLayout() {
        // Toggles the right drawer: it closes the drawer when open and opens it otherwise.
        if (drawerLayout.isDrawerOpen(right_xiaoxi_layout)) {
            drawerLayout.closeDrawer(right_xiaoxi_layout);
        } else {
            drawerLayout.openDrawer(right_xiaoxi_layout);

        }
    }

    /**
     * The sign is the lower-case MD5 of the four parameters in this fixed order, followed by
     * Constants.SIGNMANTISSA. For example, token "t", nonce "n", timestamp "1" and user "u" hash
     * "access_token=t&nonce=n&timestamp=1&userCode=u" with the mantissa appended. Changing the
     * order or the key names changes the sign.
     */
    private void getDate() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign;
        sign = md5.getMD5ofStr(
                "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode
                        + Constants.SIGNMANTISSA).toLowerCase();
        // The request result feeds the chain that fills the Device table and then loads rooms.
        classifyqueryequipment(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * Signs with the same parameter order as getDate and hands off to the overload that sends the
     * room query.
     */
    private void getroom() {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign;
        sign = md5.getMD5ofStr(
                "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode
                        + Constants.SIGNMANTISSA).toLowerCase();
        getroom(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * Without connectivity no request is made and the networksuck dialog is shown. The success
     * callback rebuilds list and picks the current room.
     */
    private void getroom(String access_token, String nonce, String timestamp, String userCode, String sign) {
        if (WifiUtil.isConnectivity(context)) {

            ((App) getApplication()).getApi().getroom(access_token, nonce, timestamp, userCode, sign, userCode,
                    new Callback<RoomEntity>() {

                        @Override
                        public void success(RoomEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                // Only a non-null response body is processed. A null entity leaves
                                // list and the title untouched.
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    // 获取楼层id号，楼层名，用户id号，储存为Floor Bean，再建Room Bean
                                    // 获取房间id号，房间名称，用户id号，储存为Room Bean，再建Floor Bean

                                    list.clear();

                                    // Only the first element of data is read; both the floor list
                                    // and the room list come from it.
                                    List<RoomEntity.DataEntity.FloorInfoEntity> floorInfo = responseEntity.getData()
                                            .get(0).getFloorInfo();
                                    List<RoomEntity.DataEntity.RoomInfoEntity> roomInfo = responseEntity.getData()
                                            .get(0).getRoomInfo();

                                    // Rooms are grouped under the floor whose code they carry,
                                    // keeping the server order. For example floors F1 and F2 with
                                    // rooms r1(F1), r2(F2) and r3(F1) give F1 the rooms [r1, r3]
                                    // and F2 the room [r2].
                                    for (int i = 0; i < floorInfo.size(); i++) {
                                        RoomEntity.DataEntity.FloorInfoEntity floor = floorInfo.get(i);

                                        Information in = new Information();
                                        List<Information.Room> foolrs = new ArrayList<Information.Room>();
                                        String floorName = floor.getFloorName();

                                        String floorCode = floor.getFloorCode();

                                        in.setFloorCode(floorCode);
                                        in.setFloorName(floorName);
                                        // Floors start expanded, so the drawer first shows every
                                        // room.
                                        in.setShow(true);

                                        for (int j = 0; j < roomInfo.size(); j++) {
                                            RoomEntity.DataEntity.RoomInfoEntity room = roomInfo.get(j);
                                            String code = room.getFloorCode();
                                            String roomCode = room.getRoomCode();

                                            String roomName = room.getRoomName();

                                            // A room joins a floor only when the codes match. A
                                            // floor whose own code is empty collects no rooms.
                                            if (!"".equals(floorCode) && floorCode.equals(code)) {
                                                Information.Room room1 = in.new Room();
                                                room1.setFloorCode(code);
                                                room1.setRoomCode(roomCode);
                                                room1.setRoomName(roomName);
                                                foolrs.add(room1);
                                            }
                                        }
                                        in.setFoolrs(foolrs);
                                        list.add(in);

                                        // Because this block sits inside the floor loop, it runs
                                        // after each floor is appended and searches only the
                                        // floors added so far. It does nothing while the first
                                        // floor has no rooms.
                                        if (list.size() != 0 && list.get(0).getFoolrs().size() != 0) {
                                            // A saved roomCode is searched for by code across
                                            // floors. On a match, the title, the saved roomName,
                                            // the fragment's room and the camera button all follow
                                            // that room. When nothing matches, they stay as they
                                            // were.
                                            String savedRoomCode = SharedPreferencesUtils.getString(context, "roomCode", "");
                                            if (!TextUtils.isEmpty(savedRoomCode)) {
                                                for (int a = 0; a < list.size(); a++) {
                                                    List<Information.Room> floorRooms = list.get(a).getFoolrs();
                                                    for (int b = 0; b < floorRooms.size(); b++) {
                                                        String codes = list.get(a).getFoolrs().get(b).getRoomCode();
                                                        if (savedRoomCode.equals(codes)) {
                                                            tv_fragment_title
                                                                    .setText(list.get(a).getFoolrs().get(b).getRoomName());
                                                            SharedPreferencesUtils.saveString(context, "roomName",
                                                                    list.get(a).getFoolrs().get(b).getRoomName());
                                                            // 传入房间id 到主页初始化
                                                            nearFragment.init(savedRoomCode);
                                                            nearFragment.showSP(isShowSP);
                                                            // hasCamera reads the Device table that
                                                            // classifyqueryequipment just refilled, so the
                                                            // button reflects the latest device list.
                                                            if (hasCamera(savedRoomCode)) {
                                                                left_button.setImageResource(R.mipmap.assistor);
                                                                left_button.setEnabled(true);
                                                            } else {
                                                                left_button.setImageResource(R.mipmap.assistor_un);
                                                                left_button.setEnabled(false);
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // When no room was saved, the first room of the
                                                // first floor becomes the current room and its
                                                // code and name are stored.
                                                SharedPreferencesUtils.saveString(context, "roomCode",
                                                        list.get(0).getFoolrs().get(0).getRoomCode());
                                                // This branch saves roomCode first, so when the loop
                                                // reaches later floors the saved-code branch finds
                                                // the same room.
                                                tv_fragment_title.setText(list.get(0).getFoolrs().get(0).getRoomName());
                                                SharedPreferencesUtils.saveString(context, "roomName",
                                                        list.get(0).getFoolrs().get(0).getRoomName());
                                                // 传入房间id 到主页初始化
                                                nearFragment.init(list.get(0).getFoolrs().get(0).getRoomCode());
                                                nearFragment.showSP(isShowSP);
                                                if (hasCamera(list.get(0).getFoolrs().get(0).getRoomCode())) {
                                                    left_button.setImageResource(R.mipmap.assistor);
                                                    left_button.setEnabled(true);
                                                } else {
                                                    left_button.setImageResource(R.mipmap.assistor_un);
                                                    left_button.setEnabled(false);
                                                }
                                            }
                                        }
                                    }
                                    // The drawer is rebuilt once the loop ends so it shows the new
                                    // floors. The home fragment then loads its data for the room
                                    // set above.
                                    initRightLayout();
                                    nearFragment.getDate();

                                } else {

                                    String message = responseEntity.getMessage();
                                    // A reply carrying this fixed message refreshes the tokens.
                                    // Count 3 does not match case 1 in refresh, so the room query
                                    // is not sent again after the refresh.
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken",
                                                "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        Md5 md5 = new Md5();
                                        String sign;
                                        // The refresh sign covers only refreshToken and userCode,
                                        // in that order, plus the mantissa. For example token "r"
                                        // and user "u" hash "refreshToken=r&userCode=u" with the
                                        // mantissa appended; nonce and timestamp travel unsigned.
                                        sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code
                                                + Constants.SIGNMANTISSA).toLowerCase();
                                        refresh(nonce, timestamp, sign, refreshToken, code, 3);
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The dialog text is the Retrofit error message, unlike the other
                            // requests, which show the fixed networkanomaly string.
                            failed(error.getMessage());
                        }

                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Fetches the user's devices and mirrors them into the local Device table before loading
     * rooms.
     */
    private void classifyqueryequipment(String access_token, String nonce, String timestamp, String userCode,
            String sign) {
        if (WifiUtil.isConnectivity(context)) {

            ((App) getApplication()).getApi().classifyqueryequipment(access_token, nonce, timestamp, userCode, sign,
                    userCode, new Callback<DeviceEntity>() {

                        @Override
                        public void success(DeviceEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {

                                    // The database is opened first so that deleteAll and saveAll
                                    // run against existing tables.
                                    Connector.getDatabase();
                                    // Rows are cleared before saving so that the table holds
                                    // exactly the last successful reply. A null data list leaves
                                    // the table empty.
                                    DataSupport.deleteAll(Device.class);
                                    List<DeviceEntity.DataEntity> DeviceEntity = responseEntity.getData();
                                    if (DeviceEntity == null) {
                                        DeviceEntity = new ArrayList<DeviceEntity.DataEntity>();
                                    }
                                    DeviceEntity.DataEntity dataEntity;
                                    Device device;
                                    List<Device> devices = new ArrayList<Device>();
                                    // Each server entry becomes one Device row with the same ten
                                    // fields copied across.
                                    for (int i = 0; i < DeviceEntity.size(); i++) {

                                        dataEntity = DeviceEntity.get(i);
                                        device = new Device();
                                        device.setUserCode(dataEntity.getUserCode());
                                        device.setRoomName(dataEntity.getRoomName());
                                        device.setRoomCode(dataEntity.getRoomCode());
                                        device.setDeviceAddress(dataEntity.getDeviceAddress());
                                        device.setDeviceNum(dataEntity.getDeviceNum());
                                        device.setDeviceType(dataEntity.getDeviceType());
                                        device.setIcon(dataEntity.getIcon());
                                        device.setNickName(dataEntity.getNickName());
                                        device.setValidationCode(dataEntity.getValidationCode());
                                        device.setDeviceCode(dataEntity.getDeviceCode());
                                        devices.add(device);
                                    }
                                    DataSupport.saveAll(devices);
                                    // getroom runs only after saveAll, because the room selection
                                    // in its callback calls hasCamera, which reads these rows.
                                    getroom();

                                } else {

                                    String message = responseEntity.getMessage();
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken",
                                                "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        Md5 md5 = new Md5();
                                        String sign;
                                        sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code
                                                + Constants.SIGNMANTISSA).toLowerCase();
                                        // Count 1 makes refresh call getDate again after new
                                        // tokens are stored, which restarts the device and room
                                        // chain.
                                        refresh(nonce, timestamp, sign, refreshToken, code, 1);
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Any transport failure shows the fixed networkanomaly dialog.
                            failed(getResources().getString(R.string.networkanomaly));
                        }

                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Exchanges the refresh token for a new token pair and stores both. count selects the
     * follow-up: 1 reruns getDate, and any other value stops after storing.
     */
    private void refresh(String nonce, String timestamp, String sign, String refreshToken, String userCode,
            final int count) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    switch (count) {
                                    case 1:
                                        getDate();
                                        break;
                                    default:
                                        break;
                                    }
                                } else {
                                    String message = responseEntity.getMessage();
                                    // A refresh token rejected with this fixed message opens
                                    // LoginActivity. This activity is not finished by that call.
                                    if ("refreshToken\u4ee4\u724c\u5931\u6548".equals(message)) {
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }
                        }

                        // Transport failures of the refresh are ignored, so the original request
                        // is simply not retried.
                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     *
     * 获取自定义模式
     */
    private void getGainmodel() {
        // Signs exactly as getDate does.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign;
        sign = md5.getMD5ofStr(
                "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode
                        + Constants.SIGNMANTISSA).toLowerCase();
        // The fixed code "aa" is sent as the request's last argument.
        gainmodel(accessToken, nonce, timestamp, userCode, sign, "aa");
    }

    private void gainmodel(String access_token, String nonce, String timestamp, String userCode, String sign,
            String code) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().gainmodel(access_token, nonce, timestamp, userCode, sign, code,
                    new Callback<GainmodelEntity>() {

                        @Override
                        public void success(GainmodelEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {

                                    // The whole list is replaced with the server's, so modes
                                    // removed on the server stop matching speech.
                                    gainmodelList = responseEntity.getData();

                                } else {

                                    String message = responseEntity.getMessage();
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken",
                                                "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        Md5 md5 = new Md5();
                                        String sign;
                                        sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code
                                                + Constants.SIGNMANTISSA).toLowerCase();
                                        // refresh1 replays this mode request after storing new
                                        // tokens.
                                        refresh1(nonce, timestamp, sign, refreshToken, code);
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
     * Same token exchange as refresh, but its success always calls getGainmodel again.
     */
    private void refresh1(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    getGainmodel();
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("refreshToken\u4ee4\u724c\u5931\u6548".equals(message)) {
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
     *
     * 命令执行模式
     *
     * @param modelId
     */
    private void commandModel(String modelId) {
        // Each matched mode is sent with a fresh nonce, timestamp and sign.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign;
        sign = md5.getMD5ofStr(
                "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode
                        + Constants.SIGNMANTISSA).toLowerCase();
        commandmodel(accessToken, nonce, timestamp, userCode, sign, modelId);
    }

    /**
     * modelId is final so the timeout branch can pass it to refresh2 for the retry. A successful
     * reply changes nothing on screen.
     */
    private void commandmodel(String access_token, String nonce, String timestamp, String userCode, String sign,
            final String modelId) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().commandmodel(access_token, nonce, timestamp, userCode, sign, modelId,
                    new Callback<UpdatInfoEntity>() {

                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {

                                } else {

                                    String message = responseEntity.getMessage();
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken",
                                                "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        Md5 md5 = new Md5();
                                        String sign;
                                        sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code
                                                + Constants.SIGNMANTISSA).toLowerCase();
                                        // Refreshes tokens, and refresh2 then resends the same
                                        // modelId.
                                        refresh2(nonce, timestamp, sign, refreshToken, code, modelId);
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            failed(getResources().getString(R.string.networkanomaly));
                        }

                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Same token exchange, but its success calls commandModel with the carried modelId.
     */
    private void refresh2(String nonce, String timestamp, String sign, String refreshToken, String userCode,
            final String modelId) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    commandModel(modelId);
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("refreshToken\u4ee4\u724c\u5931\u6548".equals(message)) {
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            failed(getResources().getString(R.string.networkanomaly));
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     *
     * 布防状态查询
     */
    private void gainSecurityTotalSwitch() {
        // Signs exactly as getDate does.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign;
        sign = md5.getMD5ofStr(
                "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode
                        + Constants.SIGNMANTISSA).toLowerCase();
        gainSecurityTotalSwitch(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * Reads the arm state with the fixed value "2" as the last argument and sets the iv_af icon
     * from it.
     */
    private void gainSecurityTotalSwitch(String access_token, String nonce, String timestamp, String userCode,
            String sign) {
        if (WifiUtil.isConnectivity(context)) {

            ((App) getApplication()).getApi().gainSecurityTotalSwitch(access_token, nonce, timestamp, userCode, sign,
                    "2", new Callback<SecurityTotalSwitchEntity>() {

                        @Override
                        public void success(SecurityTotalSwitchEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    // The server's value replaces the default "1". The icon is
                                    // chosen by the same "0" rule used after a switch.
                                    securityTotalSwitch = responseEntity.getData().getSecurityTotalSwitch();
                                    if ("0".equals(securityTotalSwitch)) {
                                        iv_af.setImageResource(R.mipmap.icon_close);
                                    } else {
                                        iv_af.setImageResource(R.mipmap.icon_open);
                                    }
                                } else {

                                    String message = responseEntity.getMessage();
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken",
                                                "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        Md5 md5 = new Md5();
                                        String sign;
                                        sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code
                                                + Constants.SIGNMANTISSA).toLowerCase();
                                        // refresh3 reads the arm state again after new tokens are
                                        // stored.
                                        refresh3(nonce, timestamp, sign, refreshToken, code);
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            failed(getResources().getString(R.string.networkanomaly));
                        }

                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Same token exchange, but its success calls gainSecurityTotalSwitch again.
     */
    private void refresh3(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    gainSecurityTotalSwitch();
                                } else {
                                    String message = responseEntity.getMessage();
                                    if ("refreshToken\u4ee4\u724c\u5931\u6548".equals(message)) {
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
     *
     * 布防配置
     */
    private void securityTotalSwitch() {
        // Signs exactly as getDate does. The field value itself is not part of the sign.
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        Md5 md5 = new Md5();
        String sign;
        sign = md5.getMD5ofStr(
                "access_token=" + accessToken + "&nonce=" + nonce + "&timestamp=" + timestamp + "&userCode=" + userCode
                        + Constants.SIGNMANTISSA).toLowerCase();
        securityTotalSwitch(accessToken, nonce, timestamp, userCode, sign);
    }

    /**
     * Sends the current field value as the new arm state. The progress dialog appears before the
     * call, and every callback path dismisses it.
     */
    private void securityTotalSwitch(String access_token, String nonce, String timestamp, String userCode,
            String sign) {
        if (WifiUtil.isConnectivity(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getResources().getString(R.string.setafkg));
            // The dialog can be cancelled by the user. The callbacks still dismiss it when the
            // reply arrives.
            pDialog.setCancelable(true);
            pDialog.show();
            ((App) getApplication()).getApi().securityTotalSwitch(access_token, nonce, timestamp, userCode, sign,
                    securityTotalSwitch, new Callback<UpdatInfoEntity>() {

                        @Override
                        public void success(UpdatInfoEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                    // The icon changes only after the server accepts the new
                                    // value. Until then it shows the previous state.
                                    if ("0".equals(securityTotalSwitch)) {

                                        iv_af.setImageResource(R.mipmap.icon_close);
                                    } else {
                                        iv_af.setImageResource(R.mipmap.icon_open);
                                    }
                                    pDialog.dismiss();
                                } else {

                                    String message = responseEntity.getMessage();
                                    if ("\u8d85\u65f6\u4e86".equals(message)) {
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils.getString(context, "refreshToken",
                                                "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        Md5 md5 = new Md5();
                                        String sign;
                                        sign = md5.getMD5ofStr("refreshToken=" + refreshToken + "&userCode=" + code
                                                + Constants.SIGNMANTISSA).toLowerCase();
                                        // After a timeout the flipped value is kept, so the retry
                                        // that refresh4 makes sends the same intended state.
                                        refresh4(nonce, timestamp, sign, refreshToken, code);
                                    } else {
                                        // Any other rejection flips the field back. For example
                                        // "0" that was sent becomes "1" again, matching the icon
                                        // that never changed.
                                        securityTotalSwitch = "0".equals(securityTotalSwitch) ? "1" : "0";
                                    }
                                }
                            }
                            pDialog.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A transport failure restores the previous state the same way.
                            securityTotalSwitch = "0".equals(securityTotalSwitch) ? "1" : "0";
                            pDialog.dismiss();
                        }

                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Same token exchange. On success it resends the arm switch with the value still in the field.
     */
    private void refresh4(String nonce, String timestamp, String sign, String refreshToken, String userCode) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {

                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    securityTotalSwitch();
                                } else {
                                    // A rejected refresh also flips the arm value back, because
                                    // the switch will not be retried.
                                    securityTotalSwitch = "0".equals(securityTotalSwitch) ? "1" : "0";
                                    String message = responseEntity.getMessage();
                                    if ("refreshToken\u4ee4\u724c\u5931\u6548".equals(message)) {
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The same restore runs when the refresh itself cannot reach the
                            // server.
                            securityTotalSwitch = "0".equals(securityTotalSwitch) ? "1" : "0";
                        }
                    });
        } else {
            failed(getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Shows err as the title of a one-button error dialog. A new builder is made per call, so
     * repeated errors open separate dialogs.
     */
    private void failed(String err) {
        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errbuilder.create().show();
    }

    /**
     * One floor of the drawer list. show is its expanded state, toggled by MyLayoutAdapter's row
     * click, and foolrs holds its rooms.
     */
    class Information {

        private String floorName;
        private String floorCode;
        private boolean show;
        /**
         * Starts as an empty list so getFoolrs never returns null unless setFoolrs is given null.
         * getroom replaces it with the grouped rooms.
         */
        private List<Room> foolrs = new ArrayList<Room>();

        public Information() {

        }

        public Information(String floorName, String floorCode, boolean show, List<Room> foolrs) {
            this.floorName = floorName;
            this.floorCode = floorCode;
            this.show = show;
            this.foolrs = foolrs;
        }

        public String getFloorName() {
            return floorName;
        }

        public void setFloorName(String floorName) {
            this.floorName = floorName;
        }

        public String getFloorCode() {
            return floorCode;
        }

        public void setFloorCode(String floorCode) {
            this.floorCode = floorCode;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public List<Room> getFoolrs() {
            return foolrs;
        }

        public void setFoolrs(List<Room> foolrs) {
            this.foolrs = foolrs;
        }

        /**
         * An inner class, so each Room needs an enclosing Information. getroom creates rooms
         * through in.new Room().
         */
        class Room {
            private String floorCode;
            private String roomCode;
            private String roomName;

            public Room() {

            }

            public Room(String floorCode, String roomCode, String roomName) {
                super();
                this.floorCode = floorCode;
                this.roomCode = roomCode;
                this.roomName = roomName;
            }

            public String getFloorCode() {
                return floorCode;
            }

            public void setFloorCode(String floorCode) {
                this.floorCode = floorCode;
            }

            public String getRoomCode() {
                return roomCode;
            }

            public void setRoomCode(String roomCode) {
                this.roomCode = roomCode;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }

        }
    }

    /**
     * Floor rows for the drawer, read live from list. getCount follows list.size at each layout
     * pass.
     */
    class MyLayoutAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so setListViewHeight can call
            // getView for measuring without disturbing displayed rows.
            View view = getLayoutInflater().inflate(R.layout.listview_item_a, null);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
            ListView lv_item = (ListView) view.findViewById(R.id.lv_item);
            TextView tv_loucen = (TextView) view.findViewById(R.id.tv_loucen);

            final Information info = list.get(position);
            tv_loucen.setText(info.getFloorName());

            if (info.isShow()) {
                lv_item.setVisibility(View.VISIBLE);
            } else {
                lv_item.setVisibility(View.GONE);
            }

            // An expanded floor gets a nested room list that is sized to all its rows, since it
            // sits inside the outer list and the ScrollView.
            List<Information.Room> childelist = info.getFoolrs();
            if (info.isShow()) {
                lv_item.setVisibility(View.VISIBLE);
                lv_item.setAdapter(new ChildeAdapter(childelist));
                setListViewHeight(lv_item);
            } else {
                lv_item.setVisibility(View.GONE);
            }

            // position is copied into a final local so the click listener can write the floor back
            // at its index.
            final int count = position;

            // Clicking the floor header toggles its expanded state and posts message 0, which
            // rebuilds the adapter and remeasures the outer list's height.
            rl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (info.isShow()) {
                        info.setShow(false);
                    } else {
                        info.setShow(true);
                    }
                    list.set(count, info);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            });
            return view;
        }
    }

    /**
     * Rooms of one floor, each row selecting that room as the current one.
     */
    class ChildeAdapter extends BaseAdapter {

        private List<Information.Room> childe;

        public ChildeAdapter(List<Information.Room> childe) {
            super();
            this.childe = childe;
        }

        @Override
        public int getCount() {

            return childe.size();
        }

        @Override
        public Object getItem(int position) {

            return childe.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Like the floor rows, each call inflates a new view, so measuring through getView is
            // free of side effects on shown rows.
            View view = getLayoutInflater().inflate(R.layout.listview_item_b, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            Information.Room room = childe.get(position);
            tv_name.setText(room.getRoomName());
            final String roomCode = room.getRoomCode();
            final String name = room.getRoomName();
            // The room's code and name are captured as finals for the listener. Saving happens
            // before the comparison branch, so the prefs always hold the clicked room.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen room is compared by code with the current one, then saved.
                    String current = SharedPreferencesUtils.getString(context, "roomCode", "");
                    SharedPreferencesUtils.saveString(context, "roomCode", roomCode);
                    SharedPreferencesUtils.saveString(context, "roomName", name);
                    if (!roomCode.equals(current)) {// 判断当前房间和所选房间是否相同,若相同则不刷新数据，不相同则传入新的id值刷新数据
                        // 传入房间id 到主页初始化
                        nearFragment.init(roomCode);
                        // The home fragment is given the new room and then reloads, in that order.
                        nearFragment.getDate();
                        drawerLayout.closeDrawers(); // 关闭侧滑栏
                        tv_fragment_title.setText(name);
                        // Changing room turns the monitoring panel off. Both branches pass false
                        // to showSP and only differ in enabling left_button.
                        isShowSP = false;
                        if (hasCamera(roomCode)) {
                            left_button.setImageResource(R.mipmap.assistor);
                            left_button.setEnabled(true);
                            nearFragment.showSP(false);
                        } else {
                            left_button.setImageResource(R.mipmap.assistor_un);
                            left_button.setEnabled(false);
                            nearFragment.showSP(false);
                        }
                    } else {
                        drawerLayout.closeDrawers();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Returns true when the local Device table holds a device in this room with type "100" or
     * "101". For example rows (roomA, "100") and (roomB, "5") give true for roomA and false for
     * roomB.
     */
    private boolean hasCamera(String codes) {
        List<Device> devices = DataSupport.findAll(Device.class);
        List<Device> devicelists = new ArrayList<Device>();
        if (devices != null && devices.size() > 0) {
            String types;
            for (int i = 0; i < devices.size(); i++) {
                types = devices.get(i).getDeviceType();
                // codes is the receiver of equals, so rows with a null roomCode simply do not
                // match.
                if (codes.equals(devices.get(i).getRoomCode())) {
                    if ("100".equals(types) || "101".equals(types)) {
                        devicelists.add(devices.get(i));
                    }
                }
            }
        }
        return devicelists.size() > 0 ? true : false;
    }

    /**
     * 用于动态设置ListView的高度 在ListView嵌套ScrollView中使用
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
                // Every row is built and measured, so the cost grows with the item count on each
                // call.
                View listItem = listAdapter.getView(i, null, listView);
                // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The total is the row heights plus one divider between each pair. For example three
            // rows of 48 px with a 1 px divider give 144 + 2 = 146 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    /**
     * Every back press goes to exitBy2Click. super is not called and false is returned for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    /**
     * Static, so the two-press window is shared by all instances. It is written from the Timer's
     * thread when the window closes.
     */
    private static Boolean isExit = false;

    /**
     * The first press arms the window and shows the exitapp toast. A second press within 2000 ms
     * finishes this activity and calls AppExit; a later press starts a new window.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, getResources().getString(R.string.exitapp), Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            // Each arming creates a new Timer whose single task clears the flag after 2000 ms.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            // finish runs before AppExit so this activity is already closing when the app-wide
            // exit runs.
            finish();
            AppManager.getAppManager().AppExit(context);
        }
    }
}
