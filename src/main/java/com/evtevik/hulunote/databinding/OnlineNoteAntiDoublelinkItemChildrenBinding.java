/*
 * Binds the online_note_anti_doublelink_item_children layout, a ConstraintLayout that holds a
 * NavEditText content view and an ImageView dot. Both inflate overloads end in bind. bind looks up
 * the content view first and the dot second, and either returns a binding with both set or throws
 * an exception naming the view it could not find.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NavEditText;

public final class OnlineNoteAntiDoublelinkItemChildrenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's NavEditText. The lookup in bind casts to this class, so a view of another
   * class under this ID throws ClassCastException there.
   */
  @NonNull
  public final NavEditText onlineNoteAntiDoubleChildrenContent;

  @NonNull
  public final ImageView onlineNoteAntiDoubleChildrenDot;

  private OnlineNoteAntiDoublelinkItemChildrenBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavEditText onlineNoteAntiDoubleChildrenContent,
      @NonNull ImageView onlineNoteAntiDoubleChildrenDot) {
    this.rootView = rootView;
    this.onlineNoteAntiDoubleChildrenContent = onlineNoteAntiDoubleChildrenContent;
    this.onlineNoteAntiDoubleChildrenDot = onlineNoteAntiDoubleChildrenDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkItemChildrenBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller has to attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkItemChildrenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Gives the inflater the parent only for layout params; attaching, if asked for, happens on
    // the next lines.
    View root = inflater.inflate(R.layout.online_note_anti_doublelink_item_children, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or it throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkItemChildrenBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. When content is missing, the message names the content
    // ID and the dot is never looked up.
    missingId: {
      id = R.id.online_note_anti_double_children_content;
      NavEditText onlineNoteAntiDoubleChildrenContent = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoubleChildrenContent == null) {
        break missingId;
      }

      id = R.id.online_note_anti_double_children_dot;
      ImageView onlineNoteAntiDoubleChildrenDot = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoubleChildrenDot == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new OnlineNoteAntiDoublelinkItemChildrenBinding((ConstraintLayout) rootView,
          onlineNoteAntiDoubleChildrenContent, onlineNoteAntiDoubleChildrenDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
