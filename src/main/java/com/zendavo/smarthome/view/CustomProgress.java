package com.zendavo.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.zendavo.smarthome.R;

/**
 * A small waiting dialog: a spinning progress bar above a message.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    /**
     * Builds, shows and returns the waiting dialog. The caller dismisses it when the work is done.
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_custom_progress);
        ((TextView) dialog.findViewById(R.id.tv_progress_message)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
