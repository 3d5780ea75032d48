/*
 * Shows a dialog holding a WaveView whose animation runs only while the dialog is shown. The
 * Builder inflates the waveview_dialog layout, attaches it and stores its WaveView in the view
 * field; create sets cancel behaviour and returns that same dialog. Only the Builder assigns view,
 * so show and dismiss depend on a dialog built through it.
 */
package com.evtevik.hulunote.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtevik.hulunote.R;

public class WaveViewDialog extends Dialog {

// ------------------------------ FIELDS ------------------------------

    protected WaveView view;
    // --------------------------- CONSTRUCTORS ---------------------------

    public WaveViewDialog(Context context) {
        super(context);
    }

    public WaveViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public WaveViewDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    public void show() {
        super.show();
        // The animation starts after the base show, once the dialog window is displayed.
        view.startAnimation();
    }

    @Override
    public void dismiss() {
        // The animation is removed before the base dismiss, while the view is still attached.
        view.removeAnimation();
        super.dismiss();
    }
// --------------------------- STATIC CLASSES ---------------------------

    public static class Builder {

// ------------------------------ FIELDS ------------------------------

        private WaveViewDialog dialog;
        private View layout;
// --------------------------- CONSTRUCTORS ---------------------------

        public Builder(Context context) {
            dialog = new WaveViewDialog(context, R.style.custom_input_dialog);
            layout = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.waveview_dialog, null, false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // This lookup is the only place the dialog gets its WaveView.
            dialog.view = layout.findViewById(R.id.waveView);
        }

// -------------------------- OTHER METHODS --------------------------

        public WaveViewDialog create() {
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            // The back key can cancel the dialog, but a touch outside it cannot.
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
    }
}
