package com.zendavo.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zendavo.smarthome.classification.Dates;

/**
 * The picker of PickerView whose listener gets the chosen entry's name (the text it shows)
 * rather than its code.
 */
public class PickerView1 extends PickerView {

    public PickerView1(Context context) {
        super(context);
    }

    public PickerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String selectedValue(Dates dates) {
        return dates.getName();
    }
}
