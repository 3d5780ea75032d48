/*
 * Binds one online_note_list_item row. inflate builds it, and bind finds four text views beneath
 * its ConstraintLayout root and stores them in final fields. A row missing any of the four cannot
 * be bound: bind throws, naming the first absent id in its lookup order.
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

public final class OnlineNoteListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noteCreatedAt;

  @NonNull
  public final TextView noteDesc;

  @NonNull
  public final TextView noteTitle;

  @NonNull
  public final TextView noteUpdatedAt;

  private OnlineNoteListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noteCreatedAt, @NonNull TextView noteDesc, @NonNull TextView noteTitle,
      @NonNull TextView noteUpdatedAt) {
    this.rootView = rootView;
    this.noteCreatedAt = noteCreatedAt;
    this.noteDesc = noteDesc;
    this.noteTitle = noteTitle;
    this.noteUpdatedAt = noteUpdatedAt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The row's root gets no layout params here, since there is no parent to derive them from.
   */
  @NonNull
  public static OnlineNoteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false with a non-null parent yields params for that parent and leaves
    // attachment to the flag below. attachToParent false leaves adding the row to the caller.
    View root = inflater.inflate(R.layout.online_note_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.note_created_at;
      // Searches the descendants of rootView, so these ids must not be on the root view itself.
      TextView noteCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (noteCreatedAt == null) {
        break missingId;
      }

      id = R.id.note_desc;
      TextView noteDesc = ViewBindings.findChildViewById(rootView, id);
      if (noteDesc == null) {
        break missingId;
      }

      id = R.id.note_title;
      TextView noteTitle = ViewBindings.findChildViewById(rootView, id);
      if (noteTitle == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return means all four views exist. If only this
      // view is missing, the message ends in id/note_updated_at.
      id = R.id.note_updated_at;
      TextView noteUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (noteUpdatedAt == null) {
        break missingId;
      }

      return new OnlineNoteListItemBinding((ConstraintLayout) rootView, noteCreatedAt, noteDesc,
          noteTitle, noteUpdatedAt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
