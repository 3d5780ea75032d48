/*
 * Gives typed references to the r2d2_tool_panel layout. It has three groups, for camera, image and
 * pure audio, and each group holds a button and a title text. There is also the view imageView7,
 * and the root ConstraintLayout is exposed again as r2d2ToolPanel. inflate builds the tree and
 * passes it to bind. bind checks the ten children by id, one after another, casts the root only
 * after they are all found, and then creates the binding, so every public field is non-null.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class R2d2ToolPanelBinding implements ViewBinding {
    /**
     * This is the top view of the panel, returned by getRoot. r2d2ToolPanel refers to the same
     * object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView7;

    /**
     * The camera group is looked up by id, so it is a child container under the root and not the
     * root itself.
     */
    @NonNull
    public final ConstraintLayout r2d2CameraGroup;

    @NonNull
    public final ConstraintLayout r2d2ImageGroup;

    @NonNull
    public final ImageButton r2d2PureAudioButton;

    @NonNull
    public final ConstraintLayout r2d2PureAudioGroup;

    @NonNull
    public final TextView r2d2PureAudioTitle;

    @NonNull
    public final ImageButton r2d2ToolCameraButton;

    @NonNull
    public final TextView r2d2ToolCameraTitle;

    @NonNull
    public final ImageButton r2d2ToolImageButton;

    @NonNull
    public final TextView r2d2ToolImageTitle;

    /**
     * This field holds the root view cast to ConstraintLayout, not a child found by id, so it is
     * identical to rootView.
     */
    @NonNull
    public final ConstraintLayout r2d2ToolPanel;

    /**
     * The constructor is private and only bind calls it. The argument order matches the order of
     * the lookups in bind.
     */
    private R2d2ToolPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView7,
            @NonNull ConstraintLayout r2d2CameraGroup, @NonNull ConstraintLayout r2d2ImageGroup,
            @NonNull ImageButton r2d2PureAudioButton,
            @NonNull ConstraintLayout r2d2PureAudioGroup, @NonNull TextView r2d2PureAudioTitle,
            @NonNull ImageButton r2d2ToolCameraButton, @NonNull TextView r2d2ToolCameraTitle,
            @NonNull ImageButton r2d2ToolImageButton, @NonNull TextView r2d2ToolImageTitle,
            @NonNull ConstraintLayout r2d2ToolPanel) {
        this.rootView = rootView;
        this.imageView7 = imageView7;
        this.r2d2CameraGroup = r2d2CameraGroup;
        this.r2d2ImageGroup = r2d2ImageGroup;
        this.r2d2PureAudioButton = r2d2PureAudioButton;
        this.r2d2PureAudioGroup = r2d2PureAudioGroup;
        this.r2d2PureAudioTitle = r2d2PureAudioTitle;
        this.r2d2ToolCameraButton = r2d2ToolCameraButton;
        this.r2d2ToolCameraTitle = r2d2ToolCameraTitle;
        this.r2d2ToolImageButton = r2d2ToolImageButton;
        this.r2d2ToolImageTitle = r2d2ToolImageTitle;
        this.r2d2ToolPanel = r2d2ToolPanel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static R2d2ToolPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated with no parent and left detached, so it gets no layout params from
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static R2d2ToolPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params. Attaching happens solely through
        // addView below, which throws if parent is null while attachToParent is true.
        View root = inflater.inflate(R.layout.r2d2_tool_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static R2d2ToolPanelBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The checks run in field order and stop at the first null. For example, if
            // r2d2_pure_audio_title and r2d2_tool_image_title are both absent, only
            // r2d2_pure_audio_title is reported.
            id = R.id.imageView7;
            ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
            if (imageView7 == null) {
                break missingId;
            }

            id = R.id.r2d2_camera_group;
            ConstraintLayout r2d2CameraGroup = ViewBindings.findChildViewById(rootView, id);
            if (r2d2CameraGroup == null) {
                break missingId;
            }

            id = R.id.r2d2_image_group;
            ConstraintLayout r2d2ImageGroup = ViewBindings.findChildViewById(rootView, id);
            if (r2d2ImageGroup == null) {
                break missingId;
            }

            id = R.id.r2d2_pure_audio_button;
            ImageButton r2d2PureAudioButton = ViewBindings.findChildViewById(rootView, id);
            if (r2d2PureAudioButton == null) {
                break missingId;
            }

            id = R.id.r2d2_pure_audio_group;
            ConstraintLayout r2d2PureAudioGroup = ViewBindings.findChildViewById(rootView, id);
            if (r2d2PureAudioGroup == null) {
                break missingId;
            }

            id = R.id.r2d2_pure_audio_title;
            TextView r2d2PureAudioTitle = ViewBindings.findChildViewById(rootView, id);
            if (r2d2PureAudioTitle == null) {
                break missingId;
            }

            id = R.id.r2d2_tool_camera_button;
            ImageButton r2d2ToolCameraButton = ViewBindings.findChildViewById(rootView, id);
            if (r2d2ToolCameraButton == null) {
                break missingId;
            }

            id = R.id.r2d2_tool_camera_title;
            TextView r2d2ToolCameraTitle = ViewBindings.findChildViewById(rootView, id);
            if (r2d2ToolCameraTitle == null) {
                break missingId;
            }

            id = R.id.r2d2_tool_image_button;
            ImageButton r2d2ToolImageButton = ViewBindings.findChildViewById(rootView, id);
            if (r2d2ToolImageButton == null) {
                break missingId;
            }

            id = R.id.r2d2_tool_image_title;
            TextView r2d2ToolImageTitle = ViewBindings.findChildViewById(rootView, id);
            if (r2d2ToolImageTitle == null) {
                break missingId;
            }

            // The cast comes after all ten lookups. So a missing child is reported as a
            // NullPointerException first, and a root of the wrong type fails with
            // ClassCastException only when every child is present.
            ConstraintLayout r2d2ToolPanel = (ConstraintLayout) rootView;

            return new R2d2ToolPanelBinding((ConstraintLayout) rootView, imageView7,
                    r2d2CameraGroup, r2d2ImageGroup, r2d2PureAudioButton, r2d2PureAudioGroup,
                    r2d2PureAudioTitle, r2d2ToolCameraButton, r2d2ToolCameraTitle,
                    r2d2ToolImageButton, r2d2ToolImageTitle, r2d2ToolPanel);
        }
        // The numeric id is turned into its package:type/entry resource name so that the exception
        // names the missing view in a readable form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
