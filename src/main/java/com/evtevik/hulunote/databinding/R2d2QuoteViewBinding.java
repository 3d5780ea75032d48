/*
 * Binds the quote layout, a ConstraintLayout holding a delete ImageButton and a quote TextView. It
 * can be used on its own through inflate or bind, and R2d2EditorBinding.bind also calls bind on
 * the quote view it finds inside the editor layout.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class R2d2QuoteViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton r2d2DeleteQuoteButton;

  @NonNull
  public final TextView r2d2QuoteText;

  private R2d2QuoteViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton r2d2DeleteQuoteButton, @NonNull TextView r2d2QuoteText) {
    this.rootView = rootView;
    this.r2d2DeleteQuoteButton = r2d2DeleteQuoteButton;
    this.r2d2QuoteText = r2d2QuoteText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static R2d2QuoteViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static R2d2QuoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, using parent only for layout params; if attachToParent is
    // true, parent must not be null, since it is added here by addView.
    View root = inflater.inflate(R.layout.r2d2_quote_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static R2d2QuoteViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The delete button is checked before the text, so when both are absent the error names
    // r2d2_delete_quote_button; a null lookup breaks here, leaving id at the failed ID.
    missingId: {
      id = R.id.r2d2_delete_quote_button;
      ImageButton r2d2DeleteQuoteButton = ViewBindings.findChildViewById(rootView, id);
      if (r2d2DeleteQuoteButton == null) {
        break missingId;
      }

      id = R.id.r2d2_quote_text;
      TextView r2d2QuoteText = ViewBindings.findChildViewById(rootView, id);
      if (r2d2QuoteText == null) {
        break missingId;
      }

      return new R2d2QuoteViewBinding((ConstraintLayout) rootView, r2d2DeleteQuoteButton,
          r2d2QuoteText);
    }
    // Reported as a NullPointerException carrying the resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
