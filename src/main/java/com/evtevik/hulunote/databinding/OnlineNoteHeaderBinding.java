/*
 * Binds the online_note_header layout, whose ConstraintLayout root holds an online-state icon,
 * back and menu buttons, a title and its container, a zoom container, a zoom title spliter and
 * zoom title text. inflate creates the tree, and bind resolves each child by ID in field order,
 * throwing a NullPointerException that names the first child not found. The root is exposed twice,
 * through getRoot and as noteHeaderLayout, which bind takes from the root itself rather than from
 * a lookup.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NiceImageView;
import com.evtevik.hulunote.view.WarpLinearLayout;

public final class OnlineNoteHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView hulunoteNoteOnlineState;

  @NonNull
  public final ImageButton innerNoteBackButton;

  /**
   * NiceImageView and WarpLinearLayout are the app's own view classes. bind casts the found views
   * to them, so a layout that uses other classes for these IDs fails with ClassCastException.
   */
  @NonNull
  public final NiceImageView innerNoteMenuButton;

  @NonNull
  public final TextView innerNoteTitle;

  @NonNull
  public final ConstraintLayout innerNoteTitleContainer;

  @NonNull
  public final WarpLinearLayout innerNoteZoomContainer;

  /**
   * The same object as rootView; bind assigns it without searching.
   */
  @NonNull
  public final ConstraintLayout noteHeaderLayout;

  @NonNull
  public final ImageView zoomTitleSpliter;

  @NonNull
  public final TextView zoomTitleText;

  /**
   * Private; bind calls it only after every looked-up child is non-null.
   */
  private OnlineNoteHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView hulunoteNoteOnlineState, @NonNull ImageButton innerNoteBackButton,
      @NonNull NiceImageView innerNoteMenuButton, @NonNull TextView innerNoteTitle,
      @NonNull ConstraintLayout innerNoteTitleContainer,
      @NonNull WarpLinearLayout innerNoteZoomContainer,
      @NonNull ConstraintLayout noteHeaderLayout, @NonNull ImageView zoomTitleSpliter,
      @NonNull TextView zoomTitleText) {
    this.rootView = rootView;
    this.hulunoteNoteOnlineState = hulunoteNoteOnlineState;
    this.innerNoteBackButton = innerNoteBackButton;
    this.innerNoteMenuButton = innerNoteMenuButton;
    this.innerNoteTitle = innerNoteTitle;
    this.innerNoteTitleContainer = innerNoteTitleContainer;
    this.innerNoteZoomContainer = innerNoteZoomContainer;
    this.noteHeaderLayout = noteHeaderLayout;
    this.zoomTitleSpliter = zoomTitleSpliter;
    this.zoomTitleText = zoomTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlineNoteHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the header root; the parent only supplies
    // layout params here.
    View root = inflater.inflate(R.layout.online_note_header, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves the failing ID for the message
    // below.
    missingId: {
      id = R.id.hulunote_note_online_state;
      ImageView hulunoteNoteOnlineState = ViewBindings.findChildViewById(rootView, id);
      if (hulunoteNoteOnlineState == null) {
        break missingId;
      }

      id = R.id.inner_note_back_button;
      ImageButton innerNoteBackButton = ViewBindings.findChildViewById(rootView, id);
      if (innerNoteBackButton == null) {
        break missingId;
      }

      id = R.id.inner_note_menu_button;
      NiceImageView innerNoteMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (innerNoteMenuButton == null) {
        break missingId;
      }

      id = R.id.inner_note_title;
      TextView innerNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (innerNoteTitle == null) {
        break missingId;
      }

      id = R.id.inner_note_title_container;
      ConstraintLayout innerNoteTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerNoteTitleContainer == null) {
        break missingId;
      }

      id = R.id.inner_note_zoom_container;
      WarpLinearLayout innerNoteZoomContainer = ViewBindings.findChildViewById(rootView, id);
      if (innerNoteZoomContainer == null) {
        break missingId;
      }

      // The root itself is reused here with no lookup, so it can never be the missing view. The
      // cast throws ClassCastException if the root is not a ConstraintLayout, before the last two
      // lookups run.
      ConstraintLayout noteHeaderLayout = (ConstraintLayout) rootView;

      id = R.id.zoom_title_spliter;
      ImageView zoomTitleSpliter = ViewBindings.findChildViewById(rootView, id);
      if (zoomTitleSpliter == null) {
        break missingId;
      }

      id = R.id.zoom_title_text;
      TextView zoomTitleText = ViewBindings.findChildViewById(rootView, id);
      if (zoomTitleText == null) {
        break missingId;
      }

      // The first and eighth arguments are the same view, so getRoot() and noteHeaderLayout return
      // the same object.
      return new OnlineNoteHeaderBinding((ConstraintLayout) rootView, hulunoteNoteOnlineState,
          innerNoteBackButton, innerNoteMenuButton, innerNoteTitle, innerNoteTitleContainer,
          innerNoteZoomContainer, noteHeaderLayout, zoomTitleSpliter, zoomTitleText);
    }
    // Builds the message from the ID's full resource name. Only the first missing child is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
