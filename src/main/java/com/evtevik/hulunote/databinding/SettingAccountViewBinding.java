/*
 * Gives typed references to the setting_account_view layout: five buttons and a LinearLayout
 * inside a root ConstraintLayout, which is also exposed as linearLayout. Both inflate overloads
 * pass the new tree to bind. bind casts the root first, then looks up the six children by id in
 * order. It throws NullPointerException naming the first one missing, or else builds a binding
 * whose public fields are all non-null.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class SettingAccountViewBinding implements ViewBinding {
    /**
     * This is the top view returned by getRoot. It is the same object as linearLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Despite its name, this field is the root ConstraintLayout itself, taken from the cast in
     * bind and not from an id lookup.
     */
    @NonNull
    public final ConstraintLayout linearLayout;

    /**
     * This field is found by id as a child of the root, so it is a different view from
     * linearLayout.
     */
    @NonNull
    public final LinearLayout linearLayout2;

    @NonNull
    public final Button settingActiveAudioCodeButton;

    @NonNull
    public final Button settingCheckUpdateButton;

    @NonNull
    public final Button settingContactUsButton;

    @NonNull
    public final Button settingDeleteAccountButton;

    @NonNull
    public final Button settingVipButton;

    /**
     * Only bind creates instances, and only after every required button and container has been
     * found.
     */
    private SettingAccountViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout linearLayout, @NonNull LinearLayout linearLayout2,
            @NonNull Button settingActiveAudioCodeButton,
            @NonNull Button settingCheckUpdateButton, @NonNull Button settingContactUsButton,
            @NonNull Button settingDeleteAccountButton, @NonNull Button settingVipButton) {
        this.rootView = rootView;
        this.linearLayout = linearLayout;
        this.linearLayout2 = linearLayout2;
        this.settingActiveAudioCodeButton = settingActiveAudioCodeButton;
        this.settingCheckUpdateButton = settingCheckUpdateButton;
        this.settingContactUsButton = settingContactUsButton;
        this.settingDeleteAccountButton = settingDeleteAccountButton;
        this.settingVipButton = settingVipButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingAccountViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the three-argument form with no parent and false, so the root comes back
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAccountViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build layout params for the root. Attaching is done
        // separately by addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_account_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingAccountViewBinding bind(@NonNull View rootView) {
        // The root is cast before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException before any missing-view check runs.
        ConstraintLayout linearLayout = (ConstraintLayout) rootView;

        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The lookups go in field order and stop at the first null. For example, with
            // setting_contact_us_button and setting_vip_button both absent, the message names
            // setting_contact_us_button.
            id = R.id.linearLayout2;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout2 == null) {
                break missingId;
            }

            id = R.id.setting_active_audio_code_button;
            Button settingActiveAudioCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (settingActiveAudioCodeButton == null) {
                break missingId;
            }

            id = R.id.setting_check_update_button;
            Button settingCheckUpdateButton = ViewBindings.findChildViewById(rootView, id);
            if (settingCheckUpdateButton == null) {
                break missingId;
            }

            id = R.id.setting_contact_us_button;
            Button settingContactUsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingContactUsButton == null) {
                break missingId;
            }

            id = R.id.setting_delete_account_button;
            Button settingDeleteAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (settingDeleteAccountButton == null) {
                break missingId;
            }

            id = R.id.setting_vip_button;
            Button settingVipButton = ViewBindings.findChildViewById(rootView, id);
            if (settingVipButton == null) {
                break missingId;
            }

            // The root is passed as both rootView and linearLayout, so getRoot and the
            // linearLayout field return the same view.
            return new SettingAccountViewBinding((ConstraintLayout) rootView, linearLayout,
                    linearLayout2, settingActiveAudioCodeButton, settingCheckUpdateButton,
                    settingContactUsButton, settingDeleteAccountButton, settingVipButton);
        }
        // Converts the int id into its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
