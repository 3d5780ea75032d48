/*
 * Binds the views of the no_data_or_create_note layout: a create-note button, an image, two text
 * views and the root ConstraintLayout itself, which is also exposed as a public field. inflate
 * creates the layout and ends in bind. bind looks up four children by ID and throws a
 * NullPointerException naming the first one missing. It takes the root field straight from the
 * passed view without a lookup.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class NoDataOrCreateNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button createSearchNotFoundButton;

  @NonNull
  public final ImageView noDataImage;

  /**
   * The same object as rootView, exposed publicly; getRoot and this field return the same view.
   */
  @NonNull
  public final ConstraintLayout noDataOrCreateNote;

  @NonNull
  public final TextView noDataText;

  @NonNull
  public final TextView orText;

  private NoDataOrCreateNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button createSearchNotFoundButton, @NonNull ImageView noDataImage,
      @NonNull ConstraintLayout noDataOrCreateNote, @NonNull TextView noDataText,
      @NonNull TextView orText) {
    this.rootView = rootView;
    this.createSearchNotFoundButton = createSearchNotFoundButton;
    this.noDataImage = noDataImage;
    this.noDataOrCreateNote = noDataOrCreateNote;
    this.noDataText = noDataText;
    this.orText = orText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoDataOrCreateNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoDataOrCreateNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the layout root, which bind needs to cast; any attaching
    // happens next and requires a non-null parent.
    View root = inflater.inflate(R.layout.no_data_or_create_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoDataOrCreateNoteBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      id = R.id.create_search_not_found_button;
      Button createSearchNotFoundButton = ViewBindings.findChildViewById(rootView, id);
      if (createSearchNotFoundButton == null) {
        break missingId;
      }

      id = R.id.no_data_image;
      ImageView noDataImage = ViewBindings.findChildViewById(rootView, id);
      if (noDataImage == null) {
        break missingId;
      }

      // No lookup is made for this field: the passed root itself is cast, so it can never be
      // reported missing. A root that is not a ConstraintLayout throws ClassCastException here,
      // before no_data_text is checked.
      ConstraintLayout noDataOrCreateNote = (ConstraintLayout) rootView;

      id = R.id.no_data_text;
      TextView noDataText = ViewBindings.findChildViewById(rootView, id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.or_text;
      TextView orText = ViewBindings.findChildViewById(rootView, id);
      if (orText == null) {
        break missingId;
      }

      return new NoDataOrCreateNoteBinding((ConstraintLayout) rootView, createSearchNotFoundButton,
          noDataImage, noDataOrCreateNote, noDataText, orText);
    }
    // A missing or_text, for example, is reported by a resource name ending in id/or_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
