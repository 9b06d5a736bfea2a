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
 * The long-press popup of a lock member: "编辑" (R.id.rl_bianji) and "删除" (R.id.rl_shanchu).
 * Both rows call the caller's listener, which dismisses the popup. A touch outside closes it.
 */
public class TakePhotoPopWin3 extends PopupWindow {

    public TakePhotoPopWin3(Context context, View.OnClickListener itemsOnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_takephoto_popwin3, null);
        view.findViewById(R.id.rl_bianji).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.rl_shanchu).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
