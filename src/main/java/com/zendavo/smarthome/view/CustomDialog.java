package com.zendavo.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zendavo.smarthome.R;

/**
 * A camera login dialog with a device id field and a password field. The buttons only call the
 * listeners set on them; the listeners decide whether to dismiss. Its only caller closes with the
 * positive button and submits with the negative one, so the layout labels them that way.
 */
public class CustomDialog extends Dialog {

    private EditText id;
    private EditText pwd;
    private Button positiveButton;
    private Button negativeButton;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_custom_dialog);
        id = (EditText) findViewById(R.id.et_dialog_id);
        pwd = (EditText) findViewById(R.id.et_dialog_pwd);
        positiveButton = (Button) findViewById(R.id.bt_dialog_positive);
        negativeButton = (Button) findViewById(R.id.bt_dialog_negative);
    }

    public EditText getId() {
        return id;
    }

    public EditText getPwd() {
        return pwd;
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
