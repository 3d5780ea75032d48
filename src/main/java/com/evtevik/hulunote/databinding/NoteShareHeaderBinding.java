/*
 * Binds the note_share_header layout. inflate builds the tree, and bind collects the back button
 * and title from beneath the root, while the header container is the root itself. bind either
 * returns a full instance or throws with the name of the missing id.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class NoteShareHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton noteShareBackButton;

  @NonNull
  public final ConstraintLayout noteShareHeader;

  @NonNull
  public final TextView noteShareTitle;

  private NoteShareHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton noteShareBackButton, @NonNull ConstraintLayout noteShareHeader,
      @NonNull TextView noteShareTitle) {
    this.rootView = rootView;
    this.noteShareBackButton = noteShareBackButton;
    this.noteShareHeader = noteShareHeader;
    this.noteShareTitle = noteShareTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteShareHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteShareHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent for layout params but never attaches the root, so bind always
    // receives the header root rather than the parent.
    View root = inflater.inflate(R.layout.note_share_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteShareHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.note_share_back_button;
      ImageButton noteShareBackButton = ViewBindings.findChildViewById(rootView, id);
      if (noteShareBackButton == null) {
        break missingId;
      }

      // The header is the layout root, and findChildViewById only searches beneath the root, so
      // the header is taken by casting rootView instead. As a result, noteShareHeader and getRoot
      // refer to the same view.
      ConstraintLayout noteShareHeader = (ConstraintLayout) rootView;

      // Looked up after the back button, so a layout missing both reports only
      // note_share_back_button.
      id = R.id.note_share_title;
      TextView noteShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (noteShareTitle == null) {
        break missingId;
      }

      return new NoteShareHeaderBinding((ConstraintLayout) rootView, noteShareBackButton,
          noteShareHeader, noteShareTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
