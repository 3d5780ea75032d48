/*
 * Holds typed references to the title, title group and items views of the
 * online_note_anti_doublelink_item layout, whose root is a ConstraintLayout. inflate builds the
 * view tree and hands its root to bind. bind finds the three children in turn and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class OnlineNoteAntiDoublelinkItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView onlineNoteAntiDoubleTitle;

  @NonNull
  public final LinearLayout onlineNoteAntiDoubleTitleGroup;

  /**
   * Shares its ID with the items field of OnlineNoteAntiDoublelinkBinding. Each binding searches
   * only under its own root, so the two fields refer to different views.
   */
  @NonNull
  public final RecyclerView onlineNoteAntiDoublelinkItems;

  private OnlineNoteAntiDoublelinkItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView onlineNoteAntiDoubleTitle,
      @NonNull LinearLayout onlineNoteAntiDoubleTitleGroup,
      @NonNull RecyclerView onlineNoteAntiDoublelinkItems) {
    this.rootView = rootView;
    this.onlineNoteAntiDoubleTitle = onlineNoteAntiDoubleTitle;
    this.onlineNoteAntiDoubleTitleGroup = onlineNoteAntiDoubleTitleGroup;
    this.onlineNoteAntiDoublelinkItems = onlineNoteAntiDoublelinkItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root without a parent and without layout params taken from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, which bind needs, instead
    // of the parent.
    View root = inflater.inflate(R.layout.online_note_anti_doublelink_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out of this block with id still set to its ID. On success the block
    // returns, and the code after it never runs.
    missingId: {
      id = R.id.online_note_anti_double_title;
      TextView onlineNoteAntiDoubleTitle = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoubleTitle == null) {
        break missingId;
      }

      id = R.id.online_note_anti_double_title_group;
      LinearLayout onlineNoteAntiDoubleTitleGroup = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoubleTitleGroup == null) {
        break missingId;
      }

      id = R.id.online_note_anti_doublelink_items;
      RecyclerView onlineNoteAntiDoublelinkItems = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoublelinkItems == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if bind is given a view that is not a
      // ConstraintLayout.
      return new OnlineNoteAntiDoublelinkItemBinding((ConstraintLayout) rootView,
          onlineNoteAntiDoubleTitle, onlineNoteAntiDoubleTitleGroup, onlineNoteAntiDoublelinkItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
