/*
 * Builds a two-button password dialog whose layout is inflated when the Builder is made, so the
 * caller can keep the view and read its input field later. create fills in the title and button
 * texts on that same view, wires the buttons to their listeners with the new dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and sets the view as the dialog's content.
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
 * A password dialog: a title, an input field (R.id.input, read by the caller through
 * {@link Builder#getContentView()}) and two buttons. Each button calls its listener with this
 * dialog; the listeners decide whether to dismiss.
 */
public class KinconyDialog extends Dialog {

    public KinconyDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
            // Inflating here rather than in create lets getContentView return the very view the
            // dialog will show, so text read from its input field is what the user typed.
            this.contentView = LayoutInflater.from(context).inflate(R.layout.view_kincony_dialog, null);
        }

        /** The dialog's layout; it holds the EditText R.id.input. */
        public View getContentView() {
            return contentView;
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

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * A Builder serves one dialog: create reuses the view inflated in the constructor, and a
         * view already in one dialog cannot be set as the content of another.
         */
        public KinconyDialog create() {
            final KinconyDialog dialog = new KinconyDialog(context);
            // Requested before setContentView at the end, as window features must be.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ((TextView) contentView.findViewById(R.id.tv_dialog_title)).setText(title);
            Button positiveButton = (Button) contentView.findViewById(R.id.bt_dialog_positive);
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners must be set before the buttons are tapped, since each handler
                    // calls its listener directly; the dialog stays open unless the listener
                    // dismisses it.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            Button negativeButton = (Button) contentView.findViewById(R.id.bt_dialog_negative);
            negativeButton.setText(negativeButtonText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
