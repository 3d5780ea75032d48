/*
 * Holds typed references into the online_search_nav_item layout, a ConstraintLayout root with two
 * TextViews. bind finds both by id, content text first, and wraps them with the root. The inflate
 * overloads only create the view and delegate to bind.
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

public final class OnlineSearchNavItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView navSearchContentText;

  @NonNull
  public final TextView navSearchNoteText;

  private OnlineSearchNavItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView navSearchContentText, @NonNull TextView navSearchNoteText) {
    this.rootView = rootView;
    this.navSearchContentText = navSearchContentText;
    this.navSearchNoteText = navSearchNoteText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineSearchNavItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineSearchNavItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created without attaching, so the addView call below is the only place it joins
    // parent.
    View root = inflater.inflate(R.layout.online_search_nav_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineSearchNavItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Both lookups must succeed before the constructor runs; a break skips it and falls through to
    // the exception.
    missingId: {
      id = R.id.nav_search_content_text;
      TextView navSearchContentText = ViewBindings.findChildViewById(rootView, id);
      if (navSearchContentText == null) {
        break missingId;
      }

      id = R.id.nav_search_note_text;
      TextView navSearchNoteText = ViewBindings.findChildViewById(rootView, id);
      if (navSearchNoteText == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout as the layout's top view, or a ClassCastException
      // is thrown.
      return new OnlineSearchNavItemBinding((ConstraintLayout) rootView, navSearchContentText,
          navSearchNoteText);
    }
    // getResourceName turns the failing int id into a readable name, such as one ending in
    // id/nav_search_note_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
