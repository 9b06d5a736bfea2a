package com.zendavo.smarthome.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zendavo.smarthome.R;

/**
 * The long-press popup of an infrared air conditioner's switch: "进入学习" (R.id.rl_bianji),
 * "退出学习" (R.id.rl_shanchu) and "取消" (R.id.rl_quxiao). Every row calls the caller's
 * listener; the caller dismisses the popup for the first two, the cancel row closes it itself
 * (the caller only forgets the pressed position for it). A touch outside closes it.
 */
public class TakePhotoPopWin2 extends PopupWindow {

    public TakePhotoPopWin2(Context context, final View.OnClickListener itemsOnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_takephoto_popwin2, null);
        view.findViewById(R.id.rl_bianji).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.rl_shanchu).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.rl_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemsOnClick.onClick(v);
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
