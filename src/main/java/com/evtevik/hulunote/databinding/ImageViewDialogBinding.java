/*
 * Inflates the image_view_dialog layout, or binds a view from it, and keeps its single ImageView,
 * image_view_viewer, in a final field next to the ConstraintLayout root. Both inflate overloads
 * end in bind, which throws if that one id is absent.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ImageViewDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewViewer;

  private ImageViewDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewViewer) {
    this.rootView = rootView;
    this.imageViewViewer = imageViewViewer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageViewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root itself. Attaching, when
    // requested, needs a non-null parent.
    View root = inflater.inflate(R.layout.image_view_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageViewDialogBinding bind(@NonNull View rootView) {
    // On a missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      id = R.id.image_view_viewer;
      ImageView imageViewViewer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewViewer == null) {
        break missingId;
      }

      // Reached only when the ImageView is found. The cast needs the root to be a
      // ConstraintLayout.
      return new ImageViewDialogBinding((ConstraintLayout) rootView, imageViewViewer);
    }
    // bind makes only one lookup, so id here is always R.id.image_view_viewer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
