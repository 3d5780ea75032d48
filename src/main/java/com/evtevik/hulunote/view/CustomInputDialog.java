/*
 * Builds a themed Android dialog with a title, a message, a text field and two buttons, assembled
 * through the nested Builder. The Builder inflates the layout once, keeps its child views, and
 * each setter fills text or toggles visibility before returning itself for chaining. A button
 * click dismisses the dialog, then hands the clicked view and the input field to the caller's
 * listener so it can read what was typed. create() comes last and returns the one dialog instance
 * the Builder made in its constructor.
 */
package com.evtevik.hulunote.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevik.hulunote.R;

public class CustomInputDialog extends Dialog {

    public CustomInputDialog(Context context) {
        super(context);
    }

    public CustomInputDialog(Context context, int themeId) {
        super(context, themeId);
    }

    public CustomInputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {

        private View view;
        private CustomInputDialog dialog;
        private TextView title;
        private TextView message;
        private EditText input;
        private Button btnCancel;
        private Button btnConfirm;

        public Builder(Context context) {
            // The dialog is created up front, so every setter works on live views inside it rather
            // than on stored values.
            dialog = new CustomInputDialog(context, R.style.custom_input_dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params passed on the next line decide width
            // and height.
            view = inflater.inflate(R.layout.custom_input_dialog, null, false);
            dialog.addContentView(view, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title = view.findViewById(R.id.custom_input_dialog_title);
            message = view.findViewById(R.id.custom_input_dialog_text);
            input = view.findViewById(R.id.custom_input_dialog_input);
            btnCancel = view.findViewById(R.id.custom_input_dialog_cancel_btn);
            btnConfirm = view.findViewById(R.id.custom_input_dialog_confirm_btn);
        }

        public Builder setTitle(String titleText) {
            title.setText(titleText);
            // Setting text also makes the view visible, so calling a setter is enough to show that
            // part.
            title.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setInput(String inputText) {
            input.setText(inputText);
            input.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setInputPlaceholder(String placeHolder) {
            input.setHint(placeHolder);
            input.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setInputGone() {
            input.setVisibility(View.GONE);
            return this;
        }

        public Builder setMessage(String messageText) {
            message.setText(messageText);
            message.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessageGone() {
            message.setVisibility(View.GONE);
            return this;
        }

        public Builder setCancelBtn(String text, OnClickListener onClickListener) {
            btnCancel.setText(text);
            // Dismisses before the callback runs; the listener gets the input field even on cancel
            // and must not be null, as it is called without a check.
            btnCancel.setOnClickListener((View v) -> {
                dialog.dismiss();
                onClickListener.onClick(v, input);
            });
            return this;
        }

        public Builder setConfirmBtn(String text, OnClickListener onClickListener) {
            btnConfirm.setText(text);
            btnConfirm.setOnClickListener((View v) -> {
                dialog.dismiss();
                onClickListener.onClick(v, input);
            });
            return this;
        }

        public CustomInputDialog create() {
            // Sets the same inflated view again as the dialog's content.
            dialog.setContentView(view);
            dialog.setCancelable(true);
            // The back key can cancel the dialog, but a tap outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }


    /**
     * Unlike the platform dialog listener, it passes the EditText so the caller can read the
     * entered text.
     */
    public interface OnClickListener {
        void onClick(View view, EditText inputView);
    }
}
