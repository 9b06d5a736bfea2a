/*
 * Builds a dialog from a layout with a title, a caller's content view and two buttons. The Builder
 * collects the texts, the view and the listeners. create inflates the layout, fills it in and
 * wires each button to call its listener with the new dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. The dialog is only returned, so the caller shows it.
 */
package com.zendavo.smarthome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendavo.smarthome.R;

/**
 * A dialog with a title, a view supplied by the caller (e.g. an input field) and two buttons.
 * Each button calls its listener with this dialog; the listeners decide whether to dismiss.
 */
public class AbnormalDialog extends Dialog {

    public AbnormalDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the Builder so calls chain; nothing is read until create, so the setters may
     * come in any order.
     */
    public static class Builder {
        private Context context;
        private String title;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The view is added to the dialog's content frame at full width and its own height, so it
         * must be set before create; a view that already has a parent cannot be added again, so
         * pass a fresh one for each create.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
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

        public AbnormalDialog create() {
            final AbnormalDialog dialog = new AbnormalDialog(context);
            // The no-title feature must be requested before setContentView, which comes last here.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.view_abnormal_dialog, null);
            ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
            FrameLayout content = (FrameLayout) layout.findViewById(R.id.fl_dialog_content);
            content.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Button positiveButton = (Button) layout.findViewById(R.id.bt_dialog_positive);
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only calls the listener, and the dialog stays open unless the
                    // listener dismisses it; setPositiveButton and setNegativeButton must both be
                    // called before the buttons are tapped, since each handler calls its stored
                    // listener directly.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            Button negativeButton = (Button) layout.findViewById(R.id.bt_dialog_negative);
            negativeButton.setText(negativeButtonText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
