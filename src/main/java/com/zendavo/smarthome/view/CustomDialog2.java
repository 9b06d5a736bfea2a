package com.zendavo.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zendavo.smarthome.R;

/**
 * A dialog asking for an SMS verification code: one input field, a confirm (positive) and a cancel (negative)
 * button. The buttons only call the listeners set on them; the listeners decide whether to dismiss.
 */
public class CustomDialog2 extends Dialog {

    private EditText message;
    private Button positiveButton;
    private Button negativeButton;

    public CustomDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_custom_dialog2);
        message = (EditText) findViewById(R.id.et_dialog_message);
        positiveButton = (Button) findViewById(R.id.bt_dialog_positive);
        negativeButton = (Button) findViewById(R.id.bt_dialog_negative);
    }

    public EditText getMessage() {
        return message;
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
