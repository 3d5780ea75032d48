/*
 * Binds the online_note_anti_doublelink_item_nav layout: a ConstraintLayout root with an item
 * group, a NavEditText content view, a dot image and a nested RecyclerView. inflate produces the
 * view tree, and bind resolves the four children in field order, returning an instance only when
 * all of them are found. The fields are public and final, so callers read them directly after bind
 * but cannot replace them.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NavEditText;

public final class OnlineNoteAntiDoublelinkItemNavBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout onlineNoteAntiDoubleItemGroup;

  @NonNull
  public final NavEditText onlineNoteAntiDoubleNavContent;

  @NonNull
  public final ImageView onlineNoteAntiDoubleNavDot;

  @NonNull
  public final RecyclerView onlineNoteAntiDoubleNavs;

  /**
   * Private, so each instance comes from bind after all four children have been checked.
   */
  private OnlineNoteAntiDoublelinkItemNavBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout onlineNoteAntiDoubleItemGroup,
      @NonNull NavEditText onlineNoteAntiDoubleNavContent,
      @NonNull ImageView onlineNoteAntiDoubleNavDot,
      @NonNull RecyclerView onlineNoteAntiDoubleNavs) {
    this.rootView = rootView;
    this.onlineNoteAntiDoubleItemGroup = onlineNoteAntiDoubleItemGroup;
    this.onlineNoteAntiDoubleNavContent = onlineNoteAntiDoubleNavContent;
    this.onlineNoteAntiDoubleNavDot = onlineNoteAntiDoubleNavDot;
    this.onlineNoteAntiDoubleNavs = onlineNoteAntiDoubleNavs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkItemNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching; the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkItemNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root for bind, even when a parent is
    // passed for layout params.
    View root = inflater.inflate(R.layout.online_note_anti_doublelink_item_nav, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteAntiDoublelinkItemNavBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order group, content, dot, navs. The first null breaks out with id still
    // naming that view, so later views are not checked.
    missingId: {
      id = R.id.online_note_anti_double_item_group;
      LinearLayout onlineNoteAntiDoubleItemGroup = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoubleItemGroup == null) {
        break missingId;
      }

      id = R.id.online_note_anti_double_nav_content;
      NavEditText onlineNoteAntiDoubleNavContent = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoubleNavContent == null) {
        break missingId;
      }

      id = R.id.online_note_anti_double_nav_dot;
      ImageView onlineNoteAntiDoubleNavDot = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoubleNavDot == null) {
        break missingId;
      }

      id = R.id.online_note_anti_double_navs;
      RecyclerView onlineNoteAntiDoubleNavs = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoubleNavs == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a ConstraintLayout.
      return new OnlineNoteAntiDoublelinkItemNavBinding((ConstraintLayout) rootView,
          onlineNoteAntiDoubleItemGroup, onlineNoteAntiDoubleNavContent, onlineNoteAntiDoubleNavDot,
          onlineNoteAntiDoubleNavs);
    }
    // Only the first missing view is named, even if later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
