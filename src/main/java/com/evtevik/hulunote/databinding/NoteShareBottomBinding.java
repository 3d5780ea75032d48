/*
 * Turns the note_share_bottom layout into an object of typed view references. inflate builds the
 * view tree from the layout and hands its root to bind. bind finds thirteen descendant views by id
 * and passes them, with the root, to the private constructor. Either every view is found and a
 * fully populated instance comes back, or an exception names the first id that was absent. All
 * fields are final and set once, so an instance mirrors the tree it was bound to.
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

/**
 * Fields hold references to the live views, not copies, so changes made through them appear in the
 * displayed layout.
 */
public final class NoteShareBottomBinding implements ViewBinding {
  /**
   * The layout root. bind casts whatever it receives to ConstraintLayout, so a root of any other
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageButton noteShareMoreButton;

  @NonNull
  public final ConstraintLayout noteShareMoreGroup;

  @NonNull
  public final TextView noteShareMoreText;

  @NonNull
  public final ImageButton noteShareSaveButton;

  @NonNull
  public final ConstraintLayout noteShareSaveGroup;

  @NonNull
  public final TextView noteShareSaveText;

  @NonNull
  public final ImageButton noteShareWxButton;

  @NonNull
  public final ConstraintLayout noteShareWxGroup;

  @NonNull
  public final TextView noteShareWxText;

  @NonNull
  public final ImageButton noteShareWxfindButton;

  @NonNull
  public final ConstraintLayout noteShareWxfindGroup;

  @NonNull
  public final TextView noteShareWxfindText;

  /**
   * Private, so instances can only be obtained through bind, which has already checked every
   * argument for null.
   */
  private NoteShareBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView4, @NonNull ImageButton noteShareMoreButton,
      @NonNull ConstraintLayout noteShareMoreGroup, @NonNull TextView noteShareMoreText,
      @NonNull ImageButton noteShareSaveButton, @NonNull ConstraintLayout noteShareSaveGroup,
      @NonNull TextView noteShareSaveText, @NonNull ImageButton noteShareWxButton,
      @NonNull ConstraintLayout noteShareWxGroup, @NonNull TextView noteShareWxText,
      @NonNull ImageButton noteShareWxfindButton, @NonNull ConstraintLayout noteShareWxfindGroup,
      @NonNull TextView noteShareWxfindText) {
    this.rootView = rootView;
    this.imageView4 = imageView4;
    this.noteShareMoreButton = noteShareMoreButton;
    this.noteShareMoreGroup = noteShareMoreGroup;
    this.noteShareMoreText = noteShareMoreText;
    this.noteShareSaveButton = noteShareSaveButton;
    this.noteShareSaveGroup = noteShareSaveGroup;
    this.noteShareSaveText = noteShareSaveText;
    this.noteShareWxButton = noteShareWxButton;
    this.noteShareWxGroup = noteShareWxGroup;
    this.noteShareWxText = noteShareWxText;
    this.noteShareWxfindButton = noteShareWxfindButton;
    this.noteShareWxfindGroup = noteShareWxfindGroup;
    this.noteShareWxfindText = noteShareWxfindText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes declared on the root element are dropped, because the
   * inflater has no container to build params from.
   */
  @NonNull
  public static NoteShareBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteShareBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. Passing parent still lets the inflater build
    // root params for that parent type, and adding the root by hand below keeps root pointing at
    // the layout root rather than the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.note_share_bottom, parent, false);
    // attachToParent true with a null parent throws NullPointerException here, before any binding
    // happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView, not rootView itself, so every id looked up here
   * must belong to a descendant.
   */
  @NonNull
  public static NoteShareBottomBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are missing only the first one in this
      // order is reported.
      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.note_share_more_button;
      ImageButton noteShareMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (noteShareMoreButton == null) {
        break missingId;
      }

      id = R.id.note_share_more_group;
      ConstraintLayout noteShareMoreGroup = ViewBindings.findChildViewById(rootView, id);
      if (noteShareMoreGroup == null) {
        break missingId;
      }

      id = R.id.note_share_more_text;
      TextView noteShareMoreText = ViewBindings.findChildViewById(rootView, id);
      if (noteShareMoreText == null) {
        break missingId;
      }

      id = R.id.note_share_save_button;
      ImageButton noteShareSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (noteShareSaveButton == null) {
        break missingId;
      }

      id = R.id.note_share_save_group;
      ConstraintLayout noteShareSaveGroup = ViewBindings.findChildViewById(rootView, id);
      if (noteShareSaveGroup == null) {
        break missingId;
      }

      id = R.id.note_share_save_text;
      TextView noteShareSaveText = ViewBindings.findChildViewById(rootView, id);
      if (noteShareSaveText == null) {
        break missingId;
      }

      id = R.id.note_share_wx_button;
      ImageButton noteShareWxButton = ViewBindings.findChildViewById(rootView, id);
      if (noteShareWxButton == null) {
        break missingId;
      }

      id = R.id.note_share_wx_group;
      ConstraintLayout noteShareWxGroup = ViewBindings.findChildViewById(rootView, id);
      if (noteShareWxGroup == null) {
        break missingId;
      }

      id = R.id.note_share_wx_text;
      TextView noteShareWxText = ViewBindings.findChildViewById(rootView, id);
      if (noteShareWxText == null) {
        break missingId;
      }

      id = R.id.note_share_wxfind_button;
      ImageButton noteShareWxfindButton = ViewBindings.findChildViewById(rootView, id);
      if (noteShareWxfindButton == null) {
        break missingId;
      }

      id = R.id.note_share_wxfind_group;
      ConstraintLayout noteShareWxfindGroup = ViewBindings.findChildViewById(rootView, id);
      if (noteShareWxfindGroup == null) {
        break missingId;
      }

      id = R.id.note_share_wxfind_text;
      TextView noteShareWxfindText = ViewBindings.findChildViewById(rootView, id);
      if (noteShareWxfindText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast on rootView is the last check.
      return new NoteShareBottomBinding((ConstraintLayout) rootView, imageView4,
          noteShareMoreButton, noteShareMoreGroup, noteShareMoreText, noteShareSaveButton,
          noteShareSaveGroup, noteShareSaveText, noteShareWxButton, noteShareWxGroup, noteShareWxText,
          noteShareWxfindButton, noteShareWxfindGroup, noteShareWxfindText);
    }
    // If imageView4 and note_share_more_button are found but note_share_more_group is not, id
    // still holds R.id.note_share_more_group. getResourceName then yields a name of the form
    // package:id/note_share_more_group, which is appended to the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
