/*
 * Holds typed references into the online_note_tool_bar layout: its ConstraintLayout root and the
 * RecyclerView child. Both inflate overloads funnel into bind, and bind can also be called on a
 * view inflated elsewhere. bind finds the child by id and stores both references in final fields,
 * so a holder always matches the view tree it was built from.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class OnlineNoteToolBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView onlineToolBar;

  private OnlineNoteToolBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView onlineToolBar) {
    this.rootView = rootView;
    this.onlineToolBar = onlineToolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent only lends its layout params; attaching happens below, and only
    // when asked.
    View root = inflater.inflate(R.layout.online_note_tool_bar, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteToolBarBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.online_tool_bar;
      RecyclerView onlineToolBar = ViewBindings.findChildViewById(rootView, id);
      if (onlineToolBar == null) {
        break missingId;
      }

      // Assumes the layout root is a ConstraintLayout; any other root type fails here with
      // ClassCastException.
      return new OnlineNoteToolBarBinding((ConstraintLayout) rootView, onlineToolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
