/*
 * Binds the unedit tool bar layout to typed references for its two image buttons and the view
 * named view3. Inflate loads the layout and hands the root to bind. Bind looks up each child in
 * turn and either builds the object or throws naming the first child not found, so every public
 * field holds a real view.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class OnlineNoteUneditToolBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton uneditToolAddImage;

  @NonNull
  public final ImageButton uneditToolAddNav;

  @NonNull
  public final View view3;

  /**
   * Private, so an instance exists only once bind has found all three children.
   */
  private OnlineNoteUneditToolBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton uneditToolAddImage, @NonNull ImageButton uneditToolAddNav,
      @NonNull View view3) {
    this.rootView = rootView;
    this.uneditToolAddImage = uneditToolAddImage;
    this.uneditToolAddNav = uneditToolAddNav;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteUneditToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no container means no layout parameters come from a parent and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteUneditToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; when attachToParent is true the root is added
    // afterward, so the parent must then be non-null.
    View root = inflater.inflate(R.layout.online_note_unedit_tool_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteUneditToolBarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Lookups run in order image, nav, view3, so if nav and view3 are both absent the exception
    // names unedit_tool_add_nav.
    missingId: {
      id = R.id.unedit_tool_add_image;
      ImageButton uneditToolAddImage = ViewBindings.findChildViewById(rootView, id);
      if (uneditToolAddImage == null) {
        break missingId;
      }

      id = R.id.unedit_tool_add_nav;
      ImageButton uneditToolAddNav = ViewBindings.findChildViewById(rootView, id);
      if (uneditToolAddNav == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new OnlineNoteUneditToolBarBinding((ConstraintLayout) rootView, uneditToolAddImage,
          uneditToolAddNav, view3);
    }
    // Only reached by a break, so id names the failed lookup; it is converted to a resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
