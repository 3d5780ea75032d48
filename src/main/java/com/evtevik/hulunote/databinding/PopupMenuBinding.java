/*
 * Holds typed references into the popup_menu layout: a ConstraintLayout root and the popupMenus
 * RecyclerView inside it. Both inflate overloads delegate to bind, which locates the list by id
 * and returns the holder, or throws naming the missing id.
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

public final class PopupMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView popupMenus;

  private PopupMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView popupMenus) {
    this.rootView = rootView;
    this.popupMenus = popupMenus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent: no layout params are taken from a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_menu, parent, false);
    if (attachToParent) {
      // parent must not be null here; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Success returns inside this block; only a failed lookup reaches the code after it.
    missingId: {
      id = R.id.popup_menus;
      RecyclerView popupMenus = ViewBindings.findChildViewById(rootView, id);
      if (popupMenus == null) {
        break missingId;
      }

      return new PopupMenuBinding((ConstraintLayout) rootView, popupMenus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
