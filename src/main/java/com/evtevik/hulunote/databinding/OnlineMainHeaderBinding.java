/*
 * Inflates the online_main_header layout, or binds a view inflated from it, and holds six of its
 * children in final typed fields. Two of them, searchNoteButton and singleToolR2d2Button, are
 * typed as NiceImageView, so the view found for each of those ids must be an instance of it. bind
 * checks the ids in order and calls the private constructor only when all are present.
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
import com.evtevik.hulunote.view.NiceImageView;

public final class OnlineMainHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView hulunoteMainOnlineState;

  @NonNull
  public final TextView hulunoteMainTitle;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final NiceImageView searchNoteButton;

  @NonNull
  public final NiceImageView singleToolR2d2Button;

  /**
   * An ImageButton, unlike the other image fields, which are ImageView or NiceImageView.
   */
  @NonNull
  public final ImageButton userDetailButton;

  private OnlineMainHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView hulunoteMainOnlineState, @NonNull TextView hulunoteMainTitle,
      @NonNull ImageView imageView, @NonNull NiceImageView searchNoteButton,
      @NonNull NiceImageView singleToolR2d2Button, @NonNull ImageButton userDetailButton) {
    this.rootView = rootView;
    this.hulunoteMainOnlineState = hulunoteMainOnlineState;
    this.hulunoteMainTitle = hulunoteMainTitle;
    this.imageView = imageView;
    this.searchNoteButton = searchNoteButton;
    this.singleToolR2d2Button = singleToolR2d2Button;
    this.userDetailButton = userDetailButton;
  }

  /**
   * Returns the ConstraintLayout that bind received. The header's children are reached through the
   * public fields instead.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineMainHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineMainHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the header root itself. addView then attaches it only when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.online_main_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineMainHeaderBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      id = R.id.hulunote_main_online_state;
      ImageView hulunoteMainOnlineState = ViewBindings.findChildViewById(rootView, id);
      if (hulunoteMainOnlineState == null) {
        break missingId;
      }

      id = R.id.hulunote_main_title;
      TextView hulunoteMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (hulunoteMainTitle == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.search_note_button;
      // The result is assigned to a NiceImageView, so a view of another class under this id fails
      // with ClassCastException rather than coming back null.
      NiceImageView searchNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (searchNoteButton == null) {
        break missingId;
      }

      id = R.id.single_tool_r2d2_button;
      NiceImageView singleToolR2d2Button = ViewBindings.findChildViewById(rootView, id);
      if (singleToolR2d2Button == null) {
        break missingId;
      }

      id = R.id.user_detail_button;
      ImageButton userDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (userDetailButton == null) {
        break missingId;
      }

      return new OnlineMainHeaderBinding((ConstraintLayout) rootView, hulunoteMainOnlineState,
          hulunoteMainTitle, imageView, searchNoteButton, singleToolR2d2Button, userDetailButton);
    }
    // For example, if user_detail_button is absent, the first five lookups succeed, id is left as
    // R.id.user_detail_button, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
