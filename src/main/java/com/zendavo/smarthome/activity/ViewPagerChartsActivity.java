/*
 * Shows a device's readings from the past day as three swipeable line charts for PM2.5, humidity
 * and temperature, chosen by tabs or by swiping. onCreate reads the device code, clears any
 * earlier records and starts a signed history request. Its success callback stores the records in
 * a static list and only then attaches the pager adapter, whose fragments read that list to draw
 * their charts. A token-timeout reply triggers a refresh request that saves new tokens and repeats
 * the history request, and network failures show an error dialog. Tab taps and page swipes keep
 * the three tab labels' selected state in step with the pager.
 */
package com.zendavo.smarthome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.App;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.entity.Pm25Entity;
import com.zendavo.smarthome.entity.RefreshEntity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.Md5;
import com.zendavo.smarthome.utils.NetWorkUtil;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;
import com.zendavo.smarthome.utils.WifiUtil;
import com.zendavo.smarthome.view.ErrorDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener, so the back button and all three tab containers are handled by
 * the single onClick below.
 */
public class ViewPagerChartsActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private String deviceCode;
    private String nickName;

    /**
     * Data part of the latest successful history response; records is taken from it.
     */
    private Pm25Entity.DataBean pmdata;
    private ErrorDialog.Builder errbuilder;
    /**
     * Static so the static PlaceholderFragment can read it without a reference to the activity; it
     * is shared by every instance of this activity. Null means no data yet, and fragments built
     * while it is null draw empty charts.
     */
    private static List<Pm25Entity.DataBean.RecordsEntity> records = new ArrayList<>();
    private Pm25Entity.DataBean.RecordsEntity recorddata;
    TextView tv_back;
    TextView tv_uairtitle;

    /**
     * Indices 0 to 2 of TAB and TEXT match pager pages 0 to 2; the selected state of a TEXT label
     * marks the current page.
     */
    private RelativeLayout[] TAB;
    private TextView[] TEXT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_pager_charts);

        context = this;

        // Without a device code no request is made and the pager is never attached, so only the
        // back button responds.
        deviceCode = getIntent().getStringExtra("deviceCode");
        nickName = getIntent().getStringExtra("nickName");

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_uairtitle = (TextView) findViewById(R.id.tv_uairtitle);
        if(nickName != null){
            tv_uairtitle.setText(nickName);
        }

        if (deviceCode != null) {
            // Clears data left in the static list by an earlier instance, so fragments never show
            // another device's history.
            pmdata=null;
            records=null;
            // After recreation the fragment manager restores the old chart fragments.
            // FragmentPagerAdapter reuses any fragment it finds by tag instead of calling getItem,
            // so they are removed here to make the new adapter build fresh charts from the newly
            // fetched records.
            if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f instanceof PlaceholderFragment) {
                        ft.remove(f);
                    }
                }
                ft.commit();
            }
            getpm25(deviceCode);
        }

        TAB = new RelativeLayout[3];
        TAB[0] = (RelativeLayout) findViewById(R.id.rl_tab1);
        TAB[1] = (RelativeLayout) findViewById(R.id.rl_tab2);
        TAB[2] = (RelativeLayout) findViewById(R.id.rl_tab3);

        TAB[0].setOnClickListener(this);
        TAB[1].setOnClickListener(this);
        TAB[2].setOnClickListener(this);

        TEXT = new TextView[3];
        TEXT[0] = (TextView) findViewById(R.id.tv_near);
        TEXT[1] = (TextView) findViewById(R.id.tv_message);
        TEXT[2] = (TextView) findViewById(R.id.tv_friend);

        // Page 0 is the pager's starting page, so its label starts selected before any data
        // arrives.
        TEXT[0].setSelected(true);
    }

    /**
     * Builds the signature and the one-day time window, then hands everything to the overload that
     * sends the request; it is also called again after a token refresh, which is why it rereads
     * the tokens from preferences.
     */
    private void getpm25(String deviceCode) {
        String accessToken = SharedPreferencesUtils.getString(context, "accessToken", "");
        String nonce = NetWorkUtil.getNonce();
        String timestamp = NetWorkUtil.getTimestamp();
        String userCode = SharedPreferencesUtils.getString(context, "usercode", "");
        // Keys are joined in a fixed order, for example
        // "access_token=A&nonce=N&timestamp=T&userCode=U", followed by the constant suffix; the
        // lowercase MD5 hex digest of that string becomes the sign parameter.
        String signs = "access_token=" + accessToken + "&" + "nonce=" + nonce + "&" + "timestamp=" + timestamp + "&"
                + "userCode=" + userCode + Constants.SIGNMANTISSA;
        Md5 md5 = new Md5();
        String sign = md5.getMD5ofStr(signs).toLowerCase();

        //日期格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        //获取当前日期
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // Steps back one calendar day at the same clock time; Calendar rolls a day of zero back
        // into the previous month, so the first day of a month becomes the last day of the one
        // before.
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
        Date endDate = null;
        try {
            // Formatting and parsing with the same pattern drops the milliseconds; despite its
            // name, endDate holds the start of the window.
            endDate = formatter.parse(formatter.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The window runs from one day ago, as startDateTime, to now, as endDateTime, both in the
        // yyyy-MM-dd'T'HH:mm:ss form.
        String endDateTime = formatter.format(curDate);
        String startDateTime = formatter.format(endDate);
        getpm25(accessToken, nonce, timestamp, userCode, sign, deviceCode, startDateTime, endDateTime);
    }

    /**
     * Sends the history request if the device is online, otherwise shows the network error dialog
     * at once. On success it sets up the pager; on a timeout message it starts a token refresh
     * that ends by calling the one-argument getpm25 again.
     */
    private void getpm25(String access_token, String nonce, String timestamp, String userCode, String sign,
                         String deviceCode, String startDateTime, String endDateTime) {
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().fetchUAirHistory(access_token, nonce, timestamp, userCode, sign,
                    deviceCode, startDateTime, endDateTime, new Callback<Pm25Entity>() {
                        @Override
                        public void success(Pm25Entity responseEntity, Response response) {
                            if (responseEntity != null) {
                                // Prints the raw response body to standard output for inspection.
                                System.out.println(response.getBody().toString());
                                if (responseEntity.isSuccess()) {
                                  //数据获取成功
                                    pmdata=responseEntity.getData();
                                    // Records must be stored before the adapter is created, since
                                    // each fragment reads the static list when its view is built.
                                    records=pmdata.getRecords();

                                    // The adapter and pager are set up only after a successful
                                    // reply, so mViewPager stays null until then and onClick
                                    // ignores tab taps.
                                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

                                    // Set up the ViewPager with the sections adapter.
                                    mViewPager = (ViewPager) findViewById(R.id.pager);
                                    mViewPager.setAdapter(mSectionsPagerAdapter);

                                    // Keeps the tab labels in step when the user swipes; exactly
                                    // one label is selected for each of the three pages.
                                    mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                                        @Override
                                        public void onPageSelected(int position) {
                                            switch (position) {
                                                case 0:
                                                    mViewPager.setCurrentItem(0);
                                                    TEXT[0].setSelected(true);
                                                    TEXT[1].setSelected(false);
                                                    TEXT[2].setSelected(false);
                                                    break;
                                                case 1:
                                                    mViewPager.setCurrentItem(1);
                                                    TEXT[0].setSelected(false);
                                                    TEXT[1].setSelected(true);
                                                    TEXT[2].setSelected(false);
                                                    break;
                                                case 2:
                                                    mViewPager.setCurrentItem(2);
                                                    TEXT[0].setSelected(false);
                                                    TEXT[1].setSelected(false);
                                                    TEXT[2].setSelected(true);
                                                    break;
                                            }
                                        }
                                    });

                                } else {
                                    //操作失败
                                    String message = responseEntity.getMessage();
                                    // Only this exact server message triggers a token refresh and
                                    // retry. Any other failure message is ignored, while
                                    // transport failures in failure() show an error dialog.
                                    if ("超时了".equals(message)) {
                                        // Only the refresh token and user code go into this
                                        // signature; the new nonce and timestamp are sent with the
                                        // request but not signed.
                                        String nonce = NetWorkUtil.getNonce();
                                        String timestamp = NetWorkUtil.getTimestamp();
                                        String refreshToken = SharedPreferencesUtils
                                                .getString(context, "refreshToken", "");
                                        String code = SharedPreferencesUtils.getString(context, "usercode", "");
                                        String signs = "refreshToken=" + refreshToken + "&userCode=" + code
                                                + Constants.SIGNMANTISSA;
                                        Md5 md5 = new Md5();
                                        String sign = md5.getMD5ofStr(signs).toLowerCase();
                                        // The device code is passed along so the history request
                                        // can be repeated once new tokens are saved.
                                        refreshp(nonce, timestamp, sign, refreshToken, code,deviceCode);
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Skips the dialog when the activity is already closing, since showing
                            // one then would have no window to attach to.
                            if (!isFinishing()) {
                                failed(context.getResources().getString(R.string.networksuck));
                            }
                        }
                    });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }


    //Token过期
    private void refreshp(String nonce, String timestamp, String sign, String refreshToken, String userCode,final String mdeviceCode) {

        // Requests new access and refresh tokens; on success it repeats the history fetch for
        // mdeviceCode, and on a reply saying the refresh token is invalid it opens the login
        // screen while this activity stays on the back stack.
        if (WifiUtil.isConnectivity(context)) {
            ((App) getApplication()).getApi().refresh(nonce, timestamp, sign, refreshToken, userCode,
                    new Callback<RefreshEntity>() {
                        @Override
                        public void success(RefreshEntity responseEntity, Response response) {
                            if (responseEntity != null) {
                                if (responseEntity.isSuccess()) {
                                    RefreshEntity.DataEntity data = responseEntity.getData();
                                    // Both tokens are saved before getpm25 runs, because getpm25
                                    // reads accessToken from preferences to build its signature.
                                    SharedPreferencesUtils.saveString(context, "accessToken", data.getAccessToken());
                                    SharedPreferencesUtils.saveString(context, "refreshToken", data.getRefreshToken());
                                    getpm25(mdeviceCode);
                                } else {
                                    String message = responseEntity.getMessage();
                                    // Any other failure message is ignored and leaves the charts
                                    // unset.
                                    if ("refreshToken令牌失效".equals(message)) {
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!isFinishing()) {
                                failed(context.getResources().getString(R.string.networksuck));
                            }
                        }
                    });
        } else {
            failed(context.getResources().getString(R.string.networksuck));
        }
    }

    /**
     * Shows a dialog whose title is the error text, with a single OK button that only dismisses
     * it.
     */
    private void failed(String err) {

        errbuilder = new ErrorDialog.Builder(context);
        errbuilder.setTitle(err);
        errbuilder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();// 销毁弹出框
                    }
                });
        errbuilder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Tab taps move the pager and set the highlight directly, which mirrors the swipe handling
        // in onPageSelected. Until the history has arrived there is no pager to move.
        if (mViewPager == null && v.getId() != R.id.tv_back) {
            return;
        }
        // The back button finishes the activity whether or not the pager exists; each tab case
        // moves the pager and then selects exactly its own label.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_tab1:
                mViewPager.setCurrentItem(0);
                TEXT[0].setSelected(true);
                TEXT[1].setSelected(false);
                TEXT[2].setSelected(false);
                break;
            case R.id.rl_tab2:
                mViewPager.setCurrentItem(1);
                TEXT[0].setSelected(false);
                TEXT[1].setSelected(true);
                TEXT[2].setSelected(false);
                break;
            case R.id.rl_tab3:
                mViewPager.setCurrentItem(2);
                TEXT[0].setSelected(false);
                TEXT[1].setSelected(false);
                TEXT[2].setSelected(true);
                break;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Stays null until the first successful history reply, which is what the guard at the top of
     * onClick checks.
     */
    ViewPager mViewPager;

    /**
     * Supplies three pages whose positions 0 to 2 map to chart sections 1 to 3.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is already in the
         * fragment manager; position 0 becomes section 1, the PM25 chart.
         */
        @Override
        public Fragment getItem(int position) {
            //getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {

            return 3;
        }

        /**
         * Positions outside 0 to 2 fall through the switch and return null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String string = null;
            switch (position) {
                case 0:
                    string = "PM25";
                    break;
                case 1:
                    string = "Humidity";
                    break;
                case 2:
                    string = "Temperature";
                    break;
            }
            return string;
        }
    }

    /**
     * Static nested class, so it can be recreated by the fragment manager; it reaches the chart
     * data only through the static records list.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The section number goes into the arguments bundle so it survives when the fragment is
         * restored.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_view_pager_charts, container, false);

            // The inflated layout's root must be a RelativeLayout, otherwise this cast throws.
            RelativeLayout layout = (RelativeLayout) rootView;

            //获取当前Fragment的Tab
            int sectionNum = getArguments().getInt(ARG_SECTION_NUMBER);
            // Section 1 draws PM25, section 2 humidity and section 3 temperature; any other number
            // leaves the layout empty.
            switch (sectionNum) {
                case 1:

                    LineChartView lineChartView = new LineChartView(getActivity());

                    // With no records yet the chart view is added without data, so the page shows
                    // an empty chart.
                    if (records != null) {
                        lineChartView.setLineChartData(generateLineChartData());
                    }

                    lineChartView.setZoomType(ZoomType.HORIZONTAL);
                    // Enable container's scrolling with horizontal scroll gesture on LineChart
                    lineChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

                    // The visible window is copied from the maximum viewport and then overridden:
                    // x from 0 to 10 shows indices 0 to 10, eleven readings, and the user scrolls
                    // sideways for the rest; y runs 0 to 500.
                    Viewport v1 = new Viewport(lineChartView.getMaximumViewport());
                    v1.left = 0;
                    v1.right = 10;
                    v1.top = 500;
                    v1.bottom = 0;
                    lineChartView.setCurrentViewport(v1);

                    layout.addView(lineChartView);

                    break;
                case 2:
                    LineChartView lineChartView2 = new LineChartView(getActivity());
                    if (records != null) {
                        lineChartView2.setLineChartData(generateLineChartData2());
                    }

                    lineChartView2.setZoomType(ZoomType.HORIZONTAL);
                    // Enable container's scrolling with horizontal scroll gesture on LineChart
                    lineChartView2.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

                    Viewport v2 = new Viewport(lineChartView2.getMaximumViewport());
                    v2.left = 0;
                    v2.right = 10;
                    // Humidity uses a y window of 0 to 100, matching the hundred axis values built
                    // in generateLineChartData2.
                    v2.top = 100;
                    v2.bottom = 0;
                    lineChartView2.setCurrentViewport(v2);

                    layout.addView(lineChartView2);

                    break;
                case 3:
                    LineChartView lineChartView3 = new LineChartView(getActivity());
                    if (records != null) {
                        lineChartView3.setLineChartData(generateLineChartData3());
                    }

                    lineChartView3.setZoomType(ZoomType.HORIZONTAL);
                    // Enable container's scrolling with horizontal scroll gesture on LineChart
                    lineChartView3.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

                    Viewport v3 = new Viewport(lineChartView3.getMaximumViewport());
                    v3.left = 0;
                    v3.right = 10;
                    // Temperature is the only chart with a negative bottom, -10 to 60, matching
                    // the axis values from generateLineChartData3.
                    v3.top = 60;
                    v3.bottom = -10;
                    lineChartView3.setCurrentViewport(v3);

                    layout.addView(lineChartView3);

                    break;
            }

            return rootView;
        }

        /**
         * Turns the static records into one green line of PM25 values; each record's index is its
         * x position and its report time is that x label.
         */
        private LineChartData generateLineChartData() {
            int numValues = records.size();
            List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
            List<PointValue> values = new ArrayList<PointValue>();
            List<AxisValue> mAxisYvalues = new ArrayList<AxisValue>();
            // Adds one y-axis value per integer from 0 to 499, 500 values, covering the 0 to 500
            // window set in onCreateView.
            for (int i = 0; i < 500; i++) {
                AxisValue value = new AxisValue(i);
                mAxisYvalues.add(value);
            }

            for (int i = 0; i < numValues; ++i) {
                // With three records the x axis gets values 0, 1 and 2, each labelled with that
                // record's report time.
                mAxisXValues.add(new AxisValue(i).setLabel(records.get(i).getReportDateTime()));
            }

            for (int i = 0; i < numValues; ++i) {
                // Every PM25 string must parse as a float; a non-numeric string makes parseFloat
                // throw out of onCreateView.
                values.add(new PointValue(i, Float.parseFloat(records.get(i).getPm25())));
            }

            Line line = new Line(values);
            line.setColor(ChartUtils.COLOR_GREEN);

            List<Line> lines = new ArrayList<Line>();
            lines.add(line);

            // Point values are labelled only when a point is selected, which keeps dense data
            // readable.
            line.setHasLabelsOnlyForSelected(true);

            LineChartData data = new LineChartData(lines);

            Axis axisX = new Axis();
            axisX.setValues(mAxisXValues);
            // X labels are sized for one character and y labels for two, which governs the space
            // each axis reserves for its labels.
            axisX.setMaxLabelChars(1);

            Axis axisY = new Axis();
            axisY.setValues(mAxisYvalues);
            axisY.setMaxLabelChars(2);

            axisX.setLineColor(Color.BLACK);
            axisY.setLineColor(Color.BLACK);
            axisX.setTextColor(Color.BLACK);
            axisY.setTextColor(Color.BLACK);

            data.setAxisXBottom(axisX.setName("时间"));
            data.setAxisYLeft(axisY.setName("PM25").setHasLines(true));

            return data;
        }

        /**
         * Same steps as generateLineChartData, but plots humidity against y-axis values 0 to 99.
         */
        private LineChartData generateLineChartData2() {
            int numValues = records.size();
            List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
            List<PointValue> values = new ArrayList<PointValue>();
            List<AxisValue> mAxisYvalues = new ArrayList<AxisValue>();
            // 100 y-axis values, 0 to 99, one per integer in the 0 to 100 window.
            for (int i = 0; i < 100; i++) {
                AxisValue value = new AxisValue(i);
                mAxisYvalues.add(value);
            }

            for (int i = 0; i < numValues; ++i) {
                mAxisXValues.add(new AxisValue(i).setLabel(records.get(i).getReportDateTime()));
            }

            for (int i = 0; i < numValues; ++i) {
                // Each humidity string must parse as a float, or the exception leaves
                // onCreateView.
                values.add(new PointValue(i, Float.parseFloat(records.get(i).getHumidity())));
            }

            Line line = new Line(values);
            line.setColor(ChartUtils.COLOR_GREEN);

            List<Line> lines = new ArrayList<Line>();
            lines.add(line);

            line.setHasLabelsOnlyForSelected(true);

            LineChartData data = new LineChartData(lines);

            Axis axisX = new Axis();
            axisX.setValues(mAxisXValues);
            axisX.setMaxLabelChars(1);

            Axis axisY = new Axis();
            axisY.setValues(mAxisYvalues);
            axisY.setMaxLabelChars(2);

            axisX.setLineColor(Color.BLACK);
            axisY.setLineColor(Color.BLACK);
            axisX.setTextColor(Color.BLACK);
            axisY.setTextColor(Color.BLACK);

            data.setAxisXBottom(axisX.setName("时间"));
            data.setAxisYLeft(axisY.setName("Humidity").setHasLines(true));

            return data;
        }

        /**
         * Same steps as generateLineChartData, but plots temperature with an axis that reaches
         * below zero.
         */
        private LineChartData generateLineChartData3() {
            int numValues = records.size();
            List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
            List<PointValue> values = new ArrayList<PointValue>();
            List<AxisValue> mAxisYvalues = new ArrayList<AxisValue>();
            // Runs from -10 to 59, 70 values, covering the -10 to 60 window set for section 3.
            for (int i = -10; i < 60; i++) {
                AxisValue value = new AxisValue(i);
                mAxisYvalues.add(value);
            }

            for (int i = 0; i < numValues; ++i) {
                mAxisXValues.add(new AxisValue(i).setLabel(records.get(i).getReportDateTime()));
            }

            for (int i = 0; i < numValues; ++i) {
                // Each temperature string must parse as a float, negative values included, for
                // example "-3.5" becomes the point (i, -3.5).
                values.add(new PointValue(i, Float.parseFloat(records.get(i).getTemperature())));
            }

            Line line = new Line(values);
            line.setColor(ChartUtils.COLOR_GREEN);

            List<Line> lines = new ArrayList<Line>();
            lines.add(line);

            line.setHasLabelsOnlyForSelected(true);

            LineChartData data = new LineChartData(lines);

            Axis axisX = new Axis();
            axisX.setValues(mAxisXValues);
            axisX.setMaxLabelChars(1);

            Axis axisY = new Axis();
            axisY.setValues(mAxisYvalues);
            axisY.setMaxLabelChars(2);

            axisX.setLineColor(Color.BLACK);
            axisY.setLineColor(Color.BLACK);
            axisX.setTextColor(Color.BLACK);
            axisY.setTextColor(Color.BLACK);

            data.setAxisXBottom(axisX.setName("时间"));
            data.setAxisYLeft(axisY.setName("Temperature").setHasLines(true));

            return data;
        }
    }
}
