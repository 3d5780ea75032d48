/*
 * Inflates the activity_r2d2 layout, or accepts a view inflated from it, and binds four children
 * into final fields after checking that each id exists. Two of them, include7 and r2d2Header, hold
 * nested bindings made by R2d2EditorBinding.bind and R2d2HeaderBinding.bind. The other two,
 * r2d2ChatList and r2d2ChatMain, are the RecyclerView and SwipeRefreshLayout found directly.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivityR2d2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final R2d2EditorBinding include7;

  @NonNull
  public final RecyclerView r2d2ChatList;

  @NonNull
  public final SwipeRefreshLayout r2d2ChatMain;

  @NonNull
  public final R2d2HeaderBinding r2d2Header;

  private ActivityR2d2Binding(@NonNull ConstraintLayout rootView,
      @NonNull R2d2EditorBinding include7, @NonNull RecyclerView r2d2ChatList,
      @NonNull SwipeRefreshLayout r2d2ChatMain, @NonNull R2d2HeaderBinding r2d2Header) {
    this.rootView = rootView;
    this.include7 = include7;
    this.r2d2ChatList = r2d2ChatList;
    this.r2d2ChatMain = r2d2ChatMain;
    this.r2d2Header = r2d2Header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityR2d2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityR2d2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so root is the layout's own top view and can be passed
    // straight to bind.
    View root = inflater.inflate(R.layout.activity_r2d2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityR2d2Binding bind(@NonNull View rootView) {
    // On a missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      id = R.id.include7;
      View include7 = ViewBindings.findChildViewById(rootView, id);
      if (include7 == null) {
        break missingId;
      }
      // Built before r2d2_chat_list is looked up, so errors from this nested bind come first.
      R2d2EditorBinding binding_include7 = R2d2EditorBinding.bind(include7);

      id = R.id.r2d2_chat_list;
      RecyclerView r2d2ChatList = ViewBindings.findChildViewById(rootView, id);
      if (r2d2ChatList == null) {
        break missingId;
      }

      id = R.id.r2d2_chat_main;
      SwipeRefreshLayout r2d2ChatMain = ViewBindings.findChildViewById(rootView, id);
      if (r2d2ChatMain == null) {
        break missingId;
      }

      id = R.id.r2d2_header;
      View r2d2Header = ViewBindings.findChildViewById(rootView, id);
      if (r2d2Header == null) {
        break missingId;
      }
      // The header's nested binding is made last, only after the other three ids are found.
      R2d2HeaderBinding binding_r2d2Header = R2d2HeaderBinding.bind(r2d2Header);

      return new ActivityR2d2Binding((ConstraintLayout) rootView, binding_include7, r2d2ChatList,
          r2d2ChatMain, binding_r2d2Header);
    }
    // id holds whichever of the four lookups broke out, and that id's resource name is put in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
