/*
 * Wraps the inflated select tool bar layout so callers reach its three buttons and one plain view
 * through typed fields instead of repeated lookups. Callers either use one of the two inflate
 * methods, which both end in bind, or hand an already inflated root straight to bind. Bind checks
 * every child before an instance exists, so once construction succeeds each public field holds a
 * real view.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class OnlineNoteSelectToolBarBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and typed as ConstraintLayout because bind casts the root to
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button onlineNoteSelectAll;

  @NonNull
  public final Button onlineNoteSelectCopy;

  @NonNull
  public final Button onlineNoteSelectOut;

  @NonNull
  public final View view;

  /**
   * Private so instances come only from bind, after all four children have been found.
   */
  private OnlineNoteSelectToolBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button onlineNoteSelectAll, @NonNull Button onlineNoteSelectCopy,
      @NonNull Button onlineNoteSelectOut, @NonNull View view) {
    this.rootView = rootView;
    this.onlineNoteSelectAll = onlineNoteSelectAll;
    this.onlineNoteSelectCopy = onlineNoteSelectCopy;
    this.onlineNoteSelectOut = onlineNoteSelectOut;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteSelectToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root takes no layout parameters from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteSelectToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching fixed at false so the parent only supplies layout parameters;
    // attaching by hand below keeps the returned view the layout root rather than the parent.
    // Callers passing true must also pass a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.online_note_select_tool_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteSelectToolBarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Children are checked in field order, so when several are missing only the first is reported:
    // with both copy and out absent, the message carries the name of online_note_select_copy.
    missingId: {
      id = R.id.online_note_select_all;
      Button onlineNoteSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteSelectAll == null) {
        break missingId;
      }

      id = R.id.online_note_select_copy;
      Button onlineNoteSelectCopy = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteSelectCopy == null) {
        break missingId;
      }

      id = R.id.online_note_select_out;
      Button onlineNoteSelectOut = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteSelectOut == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, for example when
      // bind gets a view inflated from another layout.
      return new OnlineNoteSelectToolBarBinding((ConstraintLayout) rootView, onlineNoteSelectAll,
          onlineNoteSelectCopy, onlineNoteSelectOut, view);
    }
    // Reached only through a break, so id still holds the resource id whose lookup returned null;
    // getResourceName turns it into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
