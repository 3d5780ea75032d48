/*
 * Gives typed access to the tail view layout's single text view, built either by inflating the
 * layout or by binding an existing root. Bind confirms the text view exists before any instance is
 * made, so the field is never null afterward.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class OnlineNoteTailViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView onlineNoteTailText;

  /**
   * Private so the only route to an instance runs through bind's lookup.
   */
  private OnlineNoteTailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView onlineNoteTailText) {
    this.rootView = rootView;
    this.onlineNoteTailText = onlineNoteTailText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteTailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteTailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here; adding the root is left to the check
    // below, so the returned binding wraps the tail view root itself.
    View root = inflater.inflate(R.layout.online_note_tail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteTailViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // With only one child to find, the block either returns or falls through with id set to
    // online_note_tail_text.
    missingId: {
      id = R.id.online_note_tail_text;
      TextView onlineNoteTailText = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteTailText == null) {
        break missingId;
      }

      // Assumes the layout's root element is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new OnlineNoteTailViewBinding((ConstraintLayout) rootView, onlineNoteTailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
