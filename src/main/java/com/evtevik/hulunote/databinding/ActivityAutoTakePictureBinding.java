/*
 * Wraps the activity_auto_take_picture layout, giving typed access to its root ConstraintLayout, a
 * FrameLayout preview area and a take-picture button. The no-parent inflate delegates to the
 * three-argument one, which inflates and hands the tree to bind. bind resolves both children in
 * order and either constructs the holder or throws naming the first id it could not find.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivityAutoTakePictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout autoPicturePreview;

  @NonNull
  public final Button autoPictureTakeButton;

  private ActivityAutoTakePictureBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout autoPicturePreview, @NonNull Button autoPictureTakeButton) {
    this.rootView = rootView;
    this.autoPicturePreview = autoPicturePreview;
    this.autoPictureTakeButton = autoPictureTakeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoTakePictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with false means the root gets no layout params from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoTakePictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_auto_take_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoTakePictureBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.auto_picture_preview;
      FrameLayout autoPicturePreview = ViewBindings.findChildViewById(rootView, id);
      if (autoPicturePreview == null) {
        // Breaking out skips the second lookup, so when both views are absent only
        // auto_picture_preview is named in the exception.
        break missingId;
      }

      id = R.id.auto_picture_take_button;
      Button autoPictureTakeButton = ViewBindings.findChildViewById(rootView, id);
      if (autoPictureTakeButton == null) {
        break missingId;
      }

      return new ActivityAutoTakePictureBinding((ConstraintLayout) rootView, autoPicturePreview,
          autoPictureTakeButton);
    }
    // getResourceName yields a name of the form package:id/entry; for example, it ends in
    // id/auto_picture_take_button when only the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
