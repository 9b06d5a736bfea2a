/*
 * Builds a province, city and area picker from a JSON asset and returns the choice to the caller.
 * loadData parses the asset with Gson into Province and City objects before any wheel gets an
 * adapter. From then on onChanged cascades: a province change rebuilds the city wheel, and a city
 * change rebuilds the area wheel, each starting at index 0. currentProvince and currentCity read
 * the wheel positions and yield null when the data has no entry there, which onClick turns into an
 * empty result.
 */
package com.zendavo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.base.BaseActivity;
import com.zendavo.smarthome.widget.OnWheelChangedListener;
import com.zendavo.smarthome.widget.OnWheelClickedListener;
import com.zendavo.smarthome.widget.WheelAdapter;
import com.zendavo.smarthome.widget.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: three wheels, province, city and area, from assets/city_data.json. The city wheel
 * follows the province, the area wheel the city; a tapped row becomes the current one.
 * 确定 returns "province,city,area" as the "city" extra with RESULT_OK.
 */
public class WheelActivity extends BaseActivity implements View.OnClickListener,
        OnWheelChangedListener, OnWheelClickedListener {
    private static final String DATA_FILE = "city_data.json";

    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_area;
    /**
     * Stays empty when the asset cannot be read or parses to null, which gives empty wheels and an
     * empty result.
     */
    private List<Province> provinces = new ArrayList<Province>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheelcity);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        wv_province = (WheelView) findViewById(R.id.wv_province);
        wv_city = (WheelView) findViewById(R.id.wv_city);
        wv_area = (WheelView) findViewById(R.id.wv_area);
        loadData();

        List<String> names = new ArrayList<String>();
        for (Province province : provinces) {
            names.add(province.name);
        }
        wv_province.setAdapter(new ListWheelAdapter(names));
        // All three wheels share this activity as their change and click listener; onChanged tells
        // them apart by reference.
        for (WheelView wheel : new WheelView[]{wv_province, wv_city, wv_area}) {
            wheel.addChangingListener(this);
            wheel.addClickingListener(this);
        }
        // Fills the city and area wheels for the first province, once the province wheel has its
        // adapter.
        updateCities();
    }

    private void loadData() {
        try {
            InputStream in = getAssets().open(DATA_FILE);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            List<Province> list = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
            reader.close();
            if (list != null) {
                provinces = list;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wv_province) {
            updateCities();
        } else if (wheel == wv_city) {
            updateAreas();
        }
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        wheel.setCurrentItem(itemIndex);
    }

    /** the chosen province's cities, from the first */
    private void updateCities() {
        List<String> names = new ArrayList<String>();
        Province province = currentProvince();
        if (province != null && province.city != null) {
            for (City city : province.city) {
                names.add(city.name);
            }
        }
        wv_city.setAdapter(new ListWheelAdapter(names));
        // If the city wheel is already at 0 there is nothing to reset, so the areas are rebuilt
        // here directly. Otherwise the reset relies on the wheel reporting its change to
        // onChanged, which rebuilds them.
        if (wv_city.getCurrentItem() != 0) {
            wv_city.setCurrentItem(0);
        } else {
            updateAreas();
        }
    }

    /** the chosen city's areas, from the first */
    private void updateAreas() {
        City city = currentCity();
        // A city without areas gets an empty wheel instead of a null list.
        List<String> areas = city != null && city.area != null ? city.area : new ArrayList<String>();
        wv_area.setAdapter(new ListWheelAdapter(areas));
        wv_area.setCurrentItem(0);
    }

    private Province currentProvince() {
        int index = wv_province.getCurrentItem();
        // An index past the list, such as 0 when no data loaded, gives null rather than an
        // exception.
        return index < provinces.size() ? provinces.get(index) : null;
    }

    private City currentCity() {
        Province province = currentProvince();
        int index = wv_city.getCurrentItem();
        return province != null && province.city != null && index < province.city.size()
                ? province.city.get(index) : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_commit:
                Province province = currentProvince();
                City city = currentCity();
                WheelAdapter areas = wv_area.getAdapter();
                if (province == null || city == null || areas == null || areas.getItemsCount() == 0) {
                    // nothing to choose from: the caller gets no city
                    setResult(RESULT_OK, new Intent().putExtra("city", ""));
                } else {
                    // The result joins the three names with commas and no spaces.
                    String area = areas.getItem(wv_area.getCurrentItem());
                    setResult(RESULT_OK, new Intent().putExtra("city",
                            province.name + "," + city.name + "," + area));
                }
                finish();
                break;
        }
    }

    /** texts of a list for a wheel */
    private static class ListWheelAdapter implements WheelAdapter {
        private List<String> items;

        ListWheelAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            // Any index outside the list, negative ones included, gives null.
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        @Override
        public int getMaximumLength() {
            int max = 0;
            for (String item : items) {
                // The longest text in characters; an empty list gives 0.
                max = Math.max(max, item.length());
            }
            return max;
        }
    }

    /** one entry of city_data.json */
    private static class Province {
        /**
         * The field names match the JSON keys name, city and area, which Gson fills by name.
         */
        String name;
        List<City> city;
    }

    private static class City {
        String name;
        List<String> area;
    }
}
