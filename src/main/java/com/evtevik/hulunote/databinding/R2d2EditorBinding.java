/*
 * Binds the editor layout: its root ConstraintLayout plus typed references to an image, two
 * NiceImageView buttons, a send button, a text input and a nested quote-view binding. Both inflate
 * overloads end in bind, which can also take a root inflated elsewhere. bind resolves each child
 * once, and the final fields keep those references for the binding's lifetime.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.view.NiceImageView;

public final class R2d2EditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final NiceImageView r2d2AudioInputButton;

  @NonNull
  public final R2d2QuoteViewBinding r2d2QuoteView;

  @NonNull
  public final Button r2d2SendButton;

  @NonNull
  public final EditText r2d2TextInput;

  @NonNull
  public final NiceImageView r2d2ToolButton;

  private R2d2EditorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView6,
      @NonNull NiceImageView r2d2AudioInputButton, @NonNull R2d2QuoteViewBinding r2d2QuoteView,
      @NonNull Button r2d2SendButton, @NonNull EditText r2d2TextInput,
      @NonNull NiceImageView r2d2ToolButton) {
    this.rootView = rootView;
    this.imageView6 = imageView6;
    this.r2d2AudioInputButton = r2d2AudioInputButton;
    this.r2d2QuoteView = r2d2QuoteView;
    this.r2d2SendButton = r2d2SendButton;
    this.r2d2TextInput = r2d2TextInput;
    this.r2d2ToolButton = r2d2ToolButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static R2d2EditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static R2d2EditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root from the container, but attaching is always
    // done by the addView below; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.r2d2_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static R2d2EditorBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return with id still holding
    // the ID that was not found; for example, if imageView6 is found but the audio input button is
    // not, the error names r2d2_audio_input_button.
    missingId: {
      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.r2d2_audio_input_button;
      NiceImageView r2d2AudioInputButton = ViewBindings.findChildViewById(rootView, id);
      if (r2d2AudioInputButton == null) {
        break missingId;
      }

      id = R.id.r2d2_quote_view;
      View r2d2QuoteView = ViewBindings.findChildViewById(rootView, id);
      if (r2d2QuoteView == null) {
        break missingId;
      }
      // The quote view is found as a plain View and then bound as its own layout, so a missing
      // child inside it makes this nested bind throw first, naming that child's ID rather than
      // r2d2_quote_view.
      R2d2QuoteViewBinding binding_r2d2QuoteView = R2d2QuoteViewBinding.bind(r2d2QuoteView);

      id = R.id.r2d2_send_button;
      Button r2d2SendButton = ViewBindings.findChildViewById(rootView, id);
      if (r2d2SendButton == null) {
        break missingId;
      }

      id = R.id.r2d2_text_input;
      EditText r2d2TextInput = ViewBindings.findChildViewById(rootView, id);
      if (r2d2TextInput == null) {
        break missingId;
      }

      id = R.id.r2d2_tool_button;
      NiceImageView r2d2ToolButton = ViewBindings.findChildViewById(rootView, id);
      if (r2d2ToolButton == null) {
        break missingId;
      }

      // The cast requires the root of this layout to be a ConstraintLayout.
      return new R2d2EditorBinding((ConstraintLayout) rootView, imageView6, r2d2AudioInputButton,
          binding_r2d2QuoteView, r2d2SendButton, r2d2TextInput, r2d2ToolButton);
    }
    // getResourceName converts the numeric ID into its resource name so the message identifies the
    // view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
