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
 * The long-press popup of an infrared remote key: "学习" (R.id.rl_bianji) and "修改名称"
 * (R.id.rl_shanchu). Both rows call the caller's listener, which dismisses the popup.
 * A touch outside closes it.
 */
public class TakePhotoPopWin1 extends PopupWindow {

    private View renameRow;
    private View renameLine;

    public TakePhotoPopWin1(Context context, View.OnClickListener itemsOnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_takephoto_popwin1, null);
        view.findViewById(R.id.rl_bianji).setOnClickListener(itemsOnClick);
        renameRow = view.findViewById(R.id.rl_shanchu);
        renameRow.setOnClickListener(itemsOnClick);
        renameLine = view.findViewById(R.id.v_popwin_line);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows only the "学习" row. The caller uses it for keys with a fixed icon or label, whose
     * names are never shown and so are not renamed.
     */
    public void show() {
        renameRow.setVisibility(View.GONE);
        renameLine.setVisibility(View.GONE);
    }
}
