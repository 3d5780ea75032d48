/*
 * Gives callers typed references to the description text and the two progress bars of the
 * progress_dialog layout, so they do not look views up by id themselves. Both inflate overloads
 * end in bind, and bind can also take a view tree that already exists. bind checks every child
 * before it calls the private constructor, so once a binding exists all its public fields are
 * non-null.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ProgressDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is the same object as the root view, because bind gets it by casting rootView and not
     * by looking up an id.
     */
    @NonNull
    public final ConstraintLayout frameLayout;

    @NonNull
    public final TextView progressDialogDesc;

    @NonNull
    public final ProgressBar progressDialogLoadingBar;

    @NonNull
    public final ProgressBar progressDialogLoadingRate;

    /**
     * The constructor is private, so new instances come only from bind and only after every lookup
     * has succeeded.
     */
    private ProgressDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout frameLayout, @NonNull TextView progressDialogDesc,
            @NonNull ProgressBar progressDialogLoadingBar,
            @NonNull ProgressBar progressDialogLoadingRate) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
        this.progressDialogDesc = progressDialogDesc;
        this.progressDialogLoadingBar = progressDialogLoadingBar;
        this.progressDialogLoadingRate = progressDialogLoadingRate;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is left to addView below, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.progress_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressDialogBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException instead of the missing-view error.
        ConstraintLayout frameLayout = (ConstraintLayout) rootView;

        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.progress_dialog_desc;
            TextView progressDialogDesc = ViewBindings.findChildViewById(rootView, id);
            if (progressDialogDesc == null) {
                break missingId;
            }

            id = R.id.progress_dialog_loading_bar;
            ProgressBar progressDialogLoadingBar = ViewBindings.findChildViewById(rootView, id);
            if (progressDialogLoadingBar == null) {
                break missingId;
            }

            id = R.id.progress_dialog_loading_rate;
            ProgressBar progressDialogLoadingRate = ViewBindings.findChildViewById(rootView, id);
            if (progressDialogLoadingRate == null) {
                break missingId;
            }

            return new ProgressDialogBinding((ConstraintLayout) rootView, frameLayout,
                    progressDialogDesc, progressDialogLoadingBar, progressDialogLoadingRate);
        }
        // For example, if both progress bars are absent, the block stops at
        // progress_dialog_loading_bar, and the message gives that id's resource name in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
