/*
 * Builds a one-button message dialog. The Builder keeps the title, the button text and the
 * listener; create inflates the layout, sets the texts and routes the button's taps to the
 * listener with the new dialog and BUTTON_POSITIVE. The caller shows the returned dialog.
 */
package com.zendavo.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zendavo.smarthome.R;

/**
 * The app's message dialog: the message is shown as its title, with a single button.
 * The button calls its listener with this dialog; the listener decides whether to dismiss.
 */
public class ErrorDialog extends Dialog {

    public ErrorDialog(Context context) {
        super(context);
    }

    /**
     * Each create makes a new dialog and inflates a new layout, so one Builder can create several
     * dialogs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public ErrorDialog create() {
            final ErrorDialog dialog = new ErrorDialog(context);
            // Requested before setContentView, as Android requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.view_error_dialog, null);
            ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
            Button positiveButton = (Button) layout.findViewById(R.id.bt_dialog_positive);
            positiveButton.setText(positiveButtonText);
            // The tap only calls the listener, which must have been set by setPositiveButton
            // before the button is tapped; a listener that does not call dismiss leaves the dialog
            // open.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
