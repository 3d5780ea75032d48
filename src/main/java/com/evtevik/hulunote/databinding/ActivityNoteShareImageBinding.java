/*
 * Binds the activity_note_share_image layout: an AutoResizeImageView, a ScrollView, and two
 * included layouts wrapped as NoteShareBottomBinding and NoteShareHeaderBinding. Both inflate
 * overloads end in bind. bind resolves the four children in order, wrapping the included ones, and
 * either builds the holder or throws naming the first missing id.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.AutoResizeImageView;

public final class ActivityNoteShareImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * include10 and include9 are bindings for included layouts, not views; their children are
   * reached through them, and their root views are not held separately in this class.
   */
  @NonNull
  public final NoteShareBottomBinding include10;

  @NonNull
  public final NoteShareHeaderBinding include9;

  @NonNull
  public final AutoResizeImageView noteShareImage;

  @NonNull
  public final ScrollView noteShareImageScroll;

  private ActivityNoteShareImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull NoteShareBottomBinding include10, @NonNull NoteShareHeaderBinding include9,
      @NonNull AutoResizeImageView noteShareImage, @NonNull ScrollView noteShareImageScroll) {
    this.rootView = rootView;
    this.include10 = include10;
    this.include9 = include9;
    this.noteShareImage = noteShareImage;
    this.noteShareImageScroll = noteShareImageScroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoteShareImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoteShareImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent only supplies layout params; attaching is left to the attachToParent
    // branch, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_note_share_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoteShareImageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.include10;
      View include10 = ViewBindings.findChildViewById(rootView, id);
      if (include10 == null) {
        break missingId;
      }
      // The bottom include is bound before the header include is even looked up, so when both are
      // absent only include10 is reported.
      NoteShareBottomBinding bindingInclude10 = NoteShareBottomBinding.bind(include10);

      id = R.id.include9;
      View include9 = ViewBindings.findChildViewById(rootView, id);
      if (include9 == null) {
        break missingId;
      }
      NoteShareHeaderBinding bindingInclude9 = NoteShareHeaderBinding.bind(include9);

      id = R.id.note_share_image;
      // Typed lookup of a custom view; a view of another class under this id fails on the
      // assignment with ClassCastException.
      AutoResizeImageView noteShareImage = ViewBindings.findChildViewById(rootView, id);
      if (noteShareImage == null) {
        break missingId;
      }

      id = R.id.note_share_image_scroll;
      ScrollView noteShareImageScroll = ViewBindings.findChildViewById(rootView, id);
      if (noteShareImageScroll == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; constructor arguments follow field order, with
      // include10 before include9.
      return new ActivityNoteShareImageBinding((ConstraintLayout) rootView, bindingInclude10,
          bindingInclude9, noteShareImage, noteShareImageScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
