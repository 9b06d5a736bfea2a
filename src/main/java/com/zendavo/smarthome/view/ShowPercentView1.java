package com.zendavo.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The air conditioner's temperature gauge: steps 1..20 are 16..35 °C.
 */
public class ShowPercentView1 extends ShowPercentView {

    public ShowPercentView1(Context context) {
        this(context, null);
    }

    public ShowPercentView1(Context context, AttributeSet attrs) {
        super(context, attrs, 20, 10);
    }
}
