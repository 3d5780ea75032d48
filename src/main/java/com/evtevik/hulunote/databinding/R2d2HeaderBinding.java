/*
 * Gives typed references to the r2d2_header layout: a back button, a menu button, a switcher
 * image, a title text and a title container, together with the root ConstraintLayout. The inflate
 * overloads create the tree and pass it to bind. bind checks each required child in turn, raises
 * NullPointerException naming the first one missing, and otherwise builds a binding whose public
 * fields are all non-null.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NiceImageView;

public final class R2d2HeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton r2d2BackButton;

    /**
     * This field holds the root view itself and is not found by id, so it is the same object that
     * getRoot returns.
     */
    @NonNull
    public final ConstraintLayout r2d2HeaderLayout;

    @NonNull
    public final NiceImageView r2d2MenuButton;

    @NonNull
    public final ImageView r2d2Switcher;

    @NonNull
    public final TextView r2d2Title;

    @NonNull
    public final LinearLayout titleContainer;

    /**
     * Only bind calls this constructor, and it does so after all five id lookups have succeeded.
     */
    private R2d2HeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton r2d2BackButton, @NonNull ConstraintLayout r2d2HeaderLayout,
            @NonNull NiceImageView r2d2MenuButton, @NonNull ImageView r2d2Switcher,
            @NonNull TextView r2d2Title, @NonNull LinearLayout titleContainer) {
        this.rootView = rootView;
        this.r2d2BackButton = r2d2BackButton;
        this.r2d2HeaderLayout = r2d2HeaderLayout;
        this.r2d2MenuButton = r2d2MenuButton;
        this.r2d2Switcher = r2d2Switcher;
        this.r2d2Title = r2d2Title;
        this.titleContainer = titleContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static R2d2HeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root keeps the layout params it inflates with and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static R2d2HeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, and attaching happens only through addView below. That
        // call needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.r2d2_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static R2d2HeaderBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The back button is checked before the root is cast. So when it is missing, the
            // caller gets the missing-view error, even if the root is also the wrong type.
            id = R.id.r2d2_back_button;
            ImageButton r2d2BackButton = ViewBindings.findChildViewById(rootView, id);
            if (r2d2BackButton == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails here with ClassCastException, but only
            // after the back button has been found.
            ConstraintLayout r2d2HeaderLayout = (ConstraintLayout) rootView;

            id = R.id.r2d2_menu_button;
            NiceImageView r2d2MenuButton = ViewBindings.findChildViewById(rootView, id);
            if (r2d2MenuButton == null) {
                break missingId;
            }

            id = R.id.r2d2_switcher;
            ImageView r2d2Switcher = ViewBindings.findChildViewById(rootView, id);
            if (r2d2Switcher == null) {
                break missingId;
            }

            id = R.id.r2d2_title;
            TextView r2d2Title = ViewBindings.findChildViewById(rootView, id);
            if (r2d2Title == null) {
                break missingId;
            }

            id = R.id.title_container;
            LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as r2d2HeaderLayout, so both
            // fields refer to the same view.
            return new R2d2HeaderBinding((ConstraintLayout) rootView, r2d2BackButton,
                    r2d2HeaderLayout, r2d2MenuButton, r2d2Switcher, r2d2Title, titleContainer);
        }
        // For example, if r2d2_switcher is absent, the earlier lookups succeed and the block stops
        // there, so the message gives the switcher's resource name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
