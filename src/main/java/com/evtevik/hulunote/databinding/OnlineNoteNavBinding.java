/*
 * Binds the online_note_nav layout, a ConstraintLayout root that holds dot-lines and main layouts,
 * a child-open icon, a checkbox, a NavEditText content view, a dot and an other-user-editing icon.
 * inflate builds the tree, optionally attaches it, and passes the root to bind. bind checks all
 * seven children in field order and only then calls the private constructor, so a binding never
 * has a null field. A layout missing any of these IDs throws a NullPointerException naming the
 * first one.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NavEditText;

public final class OnlineNoteNavBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns, obtained by casting the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout dotLinesLayout;

  @NonNull
  public final ImageView navChildOpen;

  @NonNull
  public final LinearLayout navMainLayout;

  @NonNull
  public final CheckBox onlineNavCheckbox;

  /**
   * Typed as the app's NavEditText; the lookup casts to it, so a view of another class under this
   * ID throws ClassCastException.
   */
  @NonNull
  public final NavEditText onlineNavContent;

  @NonNull
  public final ImageView onlineNavDot;

  @NonNull
  public final ImageView onlineOtherUserEditing;

  /**
   * Private, so instances exist only after bind has found every child.
   */
  private OnlineNoteNavBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout dotLinesLayout, @NonNull ImageView navChildOpen,
      @NonNull LinearLayout navMainLayout, @NonNull CheckBox onlineNavCheckbox,
      @NonNull NavEditText onlineNavContent, @NonNull ImageView onlineNavDot,
      @NonNull ImageView onlineOtherUserEditing) {
    this.rootView = rootView;
    this.dotLinesLayout = dotLinesLayout;
    this.navChildOpen = navChildOpen;
    this.navMainLayout = navMainLayout;
    this.onlineNavCheckbox = onlineNavCheckbox;
    this.onlineNavContent = onlineNavContent;
    this.onlineNavDot = onlineNavDot;
    this.onlineOtherUserEditing = onlineOtherUserEditing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so nothing is attached and no container layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root rather than the parent, which
    // bind needs.
    View root = inflater.inflate(R.layout.online_note_nav, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteNavBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id naming that child, and the later lookups are skipped. For
    // example, if the checkbox is missing, the content view, dot and editing icon are never
    // searched.
    missingId: {
      id = R.id.dot_lines_layout;
      LinearLayout dotLinesLayout = ViewBindings.findChildViewById(rootView, id);
      if (dotLinesLayout == null) {
        break missingId;
      }

      id = R.id.nav_child_open;
      ImageView navChildOpen = ViewBindings.findChildViewById(rootView, id);
      if (navChildOpen == null) {
        break missingId;
      }

      id = R.id.nav_main_layout;
      LinearLayout navMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (navMainLayout == null) {
        break missingId;
      }

      id = R.id.online_nav_checkbox;
      CheckBox onlineNavCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (onlineNavCheckbox == null) {
        break missingId;
      }

      id = R.id.online_nav_content;
      NavEditText onlineNavContent = ViewBindings.findChildViewById(rootView, id);
      if (onlineNavContent == null) {
        break missingId;
      }

      id = R.id.online_nav_dot;
      ImageView onlineNavDot = ViewBindings.findChildViewById(rootView, id);
      if (onlineNavDot == null) {
        break missingId;
      }

      id = R.id.online_other_user_editing;
      ImageView onlineOtherUserEditing = ViewBindings.findChildViewById(rootView, id);
      if (onlineOtherUserEditing == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout.
      return new OnlineNoteNavBinding((ConstraintLayout) rootView, dotLinesLayout, navChildOpen,
          navMainLayout, onlineNavCheckbox, onlineNavContent, onlineNavDot, onlineOtherUserEditing);
    }
    // Converts the failing numeric ID into its resource name so the exception message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
