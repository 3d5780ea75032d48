/*
 * Gives typed references to the views of the r2d2_chat_item layout. For the receiver these are an
 * avatar, a group frame, an item container and the message text. For the sender they are an
 * avatar, a frame, an item container, the message text, a message image and a quote frame with its
 * text. Inflation goes through inflate, which hands the new tree to bind. bind finds the eleven
 * children by id in a fixed order and builds the binding only when all of them are present. No
 * public field is the root itself, because each one comes from an id lookup.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NiceImageView;

public final class R2d2ChatItemBinding implements ViewBinding {
    /**
     * This is the inflated or supplied top view, returned by getRoot, and it is not one of the
     * looked-up children.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final NiceImageView r2d2ReceiverAvatar;

    @NonNull
    public final FrameLayout r2d2ReceiverGroup;

    /**
     * This is a ConstraintLayout found by id under the root, so it is a different object from
     * rootView even though the two share a type.
     */
    @NonNull
    public final ConstraintLayout r2d2ReceiverItem;

    @NonNull
    public final TextView r2d2ReceiverMsg;

    @NonNull
    public final NiceImageView r2d2SenderAvatar;

    @NonNull
    public final FrameLayout r2d2SenderFrame;

    /**
     * The sender item is looked up separately from the receiver item. A layout must contain both
     * rows, or bind throws.
     */
    @NonNull
    public final ConstraintLayout r2d2SenderItem;

    @NonNull
    public final TextView r2d2SenderMsg;

    @NonNull
    public final ImageView r2d2SenderMsgImage;

    @NonNull
    public final FrameLayout r2d2SenderQuote;

    @NonNull
    public final TextView r2d2SenderQuoteText;

    /**
     * The constructor is reached only from bind, so a caller never sees a half-filled binding. The
     * argument order matches the order in which bind looks the views up.
     */
    private R2d2ChatItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull NiceImageView r2d2ReceiverAvatar, @NonNull FrameLayout r2d2ReceiverGroup,
            @NonNull ConstraintLayout r2d2ReceiverItem, @NonNull TextView r2d2ReceiverMsg,
            @NonNull NiceImageView r2d2SenderAvatar, @NonNull FrameLayout r2d2SenderFrame,
            @NonNull ConstraintLayout r2d2SenderItem, @NonNull TextView r2d2SenderMsg,
            @NonNull ImageView r2d2SenderMsgImage, @NonNull FrameLayout r2d2SenderQuote,
            @NonNull TextView r2d2SenderQuoteText) {
        this.rootView = rootView;
        this.r2d2ReceiverAvatar = r2d2ReceiverAvatar;
        this.r2d2ReceiverGroup = r2d2ReceiverGroup;
        this.r2d2ReceiverItem = r2d2ReceiverItem;
        this.r2d2ReceiverMsg = r2d2ReceiverMsg;
        this.r2d2SenderAvatar = r2d2SenderAvatar;
        this.r2d2SenderFrame = r2d2SenderFrame;
        this.r2d2SenderItem = r2d2SenderItem;
        this.r2d2SenderMsg = r2d2SenderMsg;
        this.r2d2SenderMsgImage = r2d2SenderMsgImage;
        this.r2d2SenderQuote = r2d2SenderQuote;
        this.r2d2SenderQuoteText = r2d2SenderQuoteText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static R2d2ChatItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent leaves the root detached and without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static R2d2ChatItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so addView below is the only step that attaches. That
        // step needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.r2d2_chat_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static R2d2ChatItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // Lookups go in declaration order and stop at the first null. For example, a layout
            // that lacks both r2d2_sender_msg and r2d2_sender_quote reports only r2d2_sender_msg.
            id = R.id.r2d2_receiver_avatar;
            NiceImageView r2d2ReceiverAvatar = ViewBindings.findChildViewById(rootView, id);
            if (r2d2ReceiverAvatar == null) {
                break missingId;
            }

            id = R.id.r2d2_receiver_group;
            FrameLayout r2d2ReceiverGroup = ViewBindings.findChildViewById(rootView, id);
            if (r2d2ReceiverGroup == null) {
                break missingId;
            }

            id = R.id.r2d2_receiver_item;
            ConstraintLayout r2d2ReceiverItem = ViewBindings.findChildViewById(rootView, id);
            if (r2d2ReceiverItem == null) {
                break missingId;
            }

            id = R.id.r2d2_receiver_msg;
            TextView r2d2ReceiverMsg = ViewBindings.findChildViewById(rootView, id);
            if (r2d2ReceiverMsg == null) {
                break missingId;
            }

            id = R.id.r2d2_sender_avatar;
            NiceImageView r2d2SenderAvatar = ViewBindings.findChildViewById(rootView, id);
            if (r2d2SenderAvatar == null) {
                break missingId;
            }

            id = R.id.r2d2_sender_frame;
            FrameLayout r2d2SenderFrame = ViewBindings.findChildViewById(rootView, id);
            if (r2d2SenderFrame == null) {
                break missingId;
            }

            id = R.id.r2d2_sender_item;
            ConstraintLayout r2d2SenderItem = ViewBindings.findChildViewById(rootView, id);
            if (r2d2SenderItem == null) {
                break missingId;
            }

            id = R.id.r2d2_sender_msg;
            TextView r2d2SenderMsg = ViewBindings.findChildViewById(rootView, id);
            if (r2d2SenderMsg == null) {
                break missingId;
            }

            id = R.id.r2d2_sender_msg_image;
            ImageView r2d2SenderMsgImage = ViewBindings.findChildViewById(rootView, id);
            if (r2d2SenderMsgImage == null) {
                break missingId;
            }

            id = R.id.r2d2_sender_quote;
            FrameLayout r2d2SenderQuote = ViewBindings.findChildViewById(rootView, id);
            if (r2d2SenderQuote == null) {
                break missingId;
            }

            id = R.id.r2d2_sender_quote_text;
            TextView r2d2SenderQuoteText = ViewBindings.findChildViewById(rootView, id);
            if (r2d2SenderQuoteText == null) {
                break missingId;
            }

            // rootView is cast only at this point, so a root that is not a ConstraintLayout gets
            // past every lookup and then throws ClassCastException instead of the missing-view
            // error.
            return new R2d2ChatItemBinding((ConstraintLayout) rootView, r2d2ReceiverAvatar,
                    r2d2ReceiverGroup, r2d2ReceiverItem, r2d2ReceiverMsg, r2d2SenderAvatar,
                    r2d2SenderFrame, r2d2SenderItem, r2d2SenderMsg, r2d2SenderMsgImage,
                    r2d2SenderQuote, r2d2SenderQuoteText);
        }
        // The resource name in package:type/entry form makes the message point to the layout entry
        // that needs fixing, where the bare int would not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
