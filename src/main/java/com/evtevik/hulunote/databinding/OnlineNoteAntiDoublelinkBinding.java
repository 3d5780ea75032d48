/*
 * Wraps an inflated online_note_anti_doublelink layout, whose root is a ConstraintLayout, and
 * exposes its close, count, icon, items, line, scroll and text child views as typed final fields.
 * Callers either call inflate, which inflates the layout and passes the new root to bind, or call
 * bind directly on a view they already hold. bind resolves every required child before it builds
 * the object, so a returned instance has all seven fields set. A missing child ends the lookup
 * with an exception instead.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class OnlineNoteAntiDoublelinkBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns; bind fills it by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView onlineNoteAntiDoublelinkClose;

  @NonNull
  public final TextView onlineNoteAntiDoublelinkCount;

  @NonNull
  public final ImageView onlineNoteAntiDoublelinkIcon;

  @NonNull
  public final RecyclerView onlineNoteAntiDoublelinkItems;

  @NonNull
  public final ImageView onlineNoteAntiDoublelinkLine;

  @NonNull
  public final ScrollView onlineNoteAntiDoublelinkScroll;

  @NonNull
  public final TextView onlineNoteAntiDoublelinkText;

  /**
   * Private, so the only way to get an instance is through bind, after every child has been found.
   */
  private OnlineNoteAntiDoublelinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView onlineNoteAntiDoublelinkClose,
      @NonNull TextView onlineNoteAntiDoublelinkCount, @NonNull ImageView onlineNoteAntiDoublelinkIcon,
      @NonNull RecyclerView onlineNoteAntiDoublelinkItems,
      @NonNull ImageView onlineNoteAntiDoublelinkLine,
      @NonNull ScrollView onlineNoteAntiDoublelinkScroll, @NonNull TextView onlineNoteAntiDoublelinkText) {
    this.rootView = rootView;
    this.onlineNoteAntiDoublelinkClose = onlineNoteAntiDoublelinkClose;
    this.onlineNoteAntiDoublelinkCount = onlineNoteAntiDoublelinkCount;
    this.onlineNoteAntiDoublelinkIcon = onlineNoteAntiDoublelinkIcon;
    this.onlineNoteAntiDoublelinkItems = onlineNoteAntiDoublelinkItems;
    this.onlineNoteAntiDoublelinkLine = onlineNoteAntiDoublelinkLine;
    this.onlineNoteAntiDoublelinkScroll = onlineNoteAntiDoublelinkScroll;
    this.onlineNoteAntiDoublelinkText = onlineNoteAntiDoublelinkText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that fit it. attachToRoot false makes
    // the inflater return the layout root rather than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.online_note_anti_doublelink, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it still names the child that was not
    // found.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor. Lookups follow field
    // order, so if both close and text are missing, only close is reported.
    missingId: {
      id = R.id.online_note_anti_doublelink_close;
      ImageView onlineNoteAntiDoublelinkClose = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoublelinkClose == null) {
        break missingId;
      }

      id = R.id.online_note_anti_doublelink_count;
      TextView onlineNoteAntiDoublelinkCount = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoublelinkCount == null) {
        break missingId;
      }

      id = R.id.online_note_anti_doublelink_icon;
      ImageView onlineNoteAntiDoublelinkIcon = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoublelinkIcon == null) {
        break missingId;
      }

      id = R.id.online_note_anti_doublelink_items;
      RecyclerView onlineNoteAntiDoublelinkItems = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoublelinkItems == null) {
        break missingId;
      }

      id = R.id.online_note_anti_doublelink_line;
      ImageView onlineNoteAntiDoublelinkLine = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoublelinkLine == null) {
        break missingId;
      }

      id = R.id.online_note_anti_doublelink_scroll;
      ScrollView onlineNoteAntiDoublelinkScroll = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoublelinkScroll == null) {
        break missingId;
      }

      id = R.id.online_note_anti_doublelink_text;
      TextView onlineNoteAntiDoublelinkText = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoublelinkText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new OnlineNoteAntiDoublelinkBinding((ConstraintLayout) rootView,
          onlineNoteAntiDoublelinkClose, onlineNoteAntiDoublelinkCount, onlineNoteAntiDoublelinkIcon,
          onlineNoteAntiDoublelinkItems, onlineNoteAntiDoublelinkLine, onlineNoteAntiDoublelinkScroll,
          onlineNoteAntiDoublelinkText);
    }
    // Turns the numeric ID into its full resource name in package:type/entry form so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
