/*
 * Shows a modal loading dialog holding a loading bar, a hidden determinate bar and a line of text.
 * Builder inflates the layout, stores itself on the dialog and hides the determinate bar.
 * setProgressRateWithText shows that bar and posts the bar and percentage text update through
 * ThreadUtils.runOnUiThread. dismiss clears the text and hides the bar again, so the next showing
 * starts without a rate.
 */
package com.evtevik.hulunote.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtevik.hulunote.R;
import com.evtevik.utilcode.util.ThreadUtils;

public class ProgressDialog extends Dialog {

    public ProgressDialog(@NonNull Context context) {
        super(context);
    }

    public ProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProgressDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Assigned only in Builder's constructor; setProgressRateWithText and dismiss read its views,
     * so the dialog is meant to be obtained through Builder.
     */
    private Builder builder;


    /**
     * The text shows progress as a percentage with two decimals: max 200 and progress 50 give
     * 25.00. The division is in doubles, so max 0 yields NaN or Infinity in the text instead of an
     * exception.
     */
    public void setProgressRateWithText(int max, int progress) {
        ThreadUtils.runOnUiThread(() -> {
            if (builder.progressRate.getVisibility() != View.VISIBLE) {
                builder.progressRate.setVisibility(View.VISIBLE);
            }
            builder.progressRate.setMax(max);
            // The two-argument setProgress animates the bar to the new value.
            builder.progressRate.setProgress(progress, true);
            String loadingHint = String.format("加载中: %.2f", ((double) progress) / ((double) max) * 100d) + "%...";
            builder.desc.setText(loadingHint);
        });
    }

    @Override
    public void dismiss() {
        // After the base dismiss, resets the text and hides the bar so a reused dialog reopens
        // without the last rate.
        super.dismiss();
        builder.desc.setText("");
        builder.progressRate.setVisibility(View.GONE);
    }

    public static class Builder {

        private ProgressDialog dialog;
        private View layout;
        private ProgressBar progressBar;
        private ProgressBar progressRate;
        private TextView desc;


        public Builder(Context context) {
            dialog = new ProgressDialog(context, R.style.progress_dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.progress_dialog, null, false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.builder = this;
            progressBar = layout.findViewById(R.id.progress_dialog_loading_bar);
            progressRate = layout.findViewById(R.id.progress_dialog_loading_rate);
            // Stays hidden until the first setProgressRateWithText call.
            progressRate.setVisibility(View.GONE);
            desc = layout.findViewById(R.id.progress_dialog_desc);
        }

        public Builder setDescText(String texts) {
            desc.setText(texts);
            return this;
        }

        public Builder setDescTextColor(int color) {
            desc.setTextColor(color);
            return this;
        }

        /**
         * Back and outside taps do nothing, so only dismiss() closes it.
         */
        public ProgressDialog create() {
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }
}
