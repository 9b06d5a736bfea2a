/*
 * Reuses the gauge with a 20-step range starting at 0 and labels each step as a percentage.
 */
package com.zendavo.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour light's colour temperature gauge: steps 0..20, shown as 0..100 %.
 */
public class ShowPercentView2 extends ShowPercentView {

    public ShowPercentView2(Context context) {
        this(context, null);
    }

    public ShowPercentView2(Context context, AttributeSet attrs) {
        // Range of 20 steps, starting empty.
        super(context, attrs, 20, 0);
    }

    @Override
    protected String getText(int percent) {
        // Each step is worth 5 %, so 20 shows "100%".
        return (percent * 5) + "%";
    }
}
