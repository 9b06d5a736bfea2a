package com.zendavo.smarthome.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments: {@link #context} is the hosting activity, set when the fragment is
 * attached (before its views are made and before onResume).
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
