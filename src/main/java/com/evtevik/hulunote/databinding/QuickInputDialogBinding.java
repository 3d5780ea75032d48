/*
 * Holds typed references into the quick_input_dialog layout: an included tool bar, an EditText and
 * a save Button under a ConstraintLayout root. bind resolves the children in order and, for the
 * included tool bar, builds a nested OnlineNoteToolBarBinding from that subtree, so callers reach
 * the inner RecyclerView as include4.onlineToolBar. Any missing view stops binding with a
 * NullPointerException that names it.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class QuickInputDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested holder built from the included subtree rather than a single view.
   */
  @NonNull
  public final OnlineNoteToolBarBinding include4;

  @NonNull
  public final EditText quickInputMain;

  @NonNull
  public final Button quickInputSaveButton;

  private QuickInputDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull OnlineNoteToolBarBinding include4, @NonNull EditText quickInputMain,
      @NonNull Button quickInputSaveButton) {
    this.rootView = rootView;
    this.include4 = include4;
    this.quickInputMain = quickInputMain;
    this.quickInputSaveButton = quickInputSaveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quick_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickInputDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.include4;
      // Fetched as a plain View because its own children are resolved by the nested bind below.
      View include4 = ViewBindings.findChildViewById(rootView, id);
      if (include4 == null) {
        break missingId;
      }
      // The nested bind runs before quick_input_main is checked; if the included tool bar lacks
      // online_tool_bar, its own exception is thrown and names that id, not include4.
      OnlineNoteToolBarBinding binding_include4 = OnlineNoteToolBarBinding.bind(include4);

      id = R.id.quick_input_main;
      EditText quickInputMain = ViewBindings.findChildViewById(rootView, id);
      if (quickInputMain == null) {
        break missingId;
      }

      id = R.id.quick_input_save_button;
      Button quickInputSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (quickInputSaveButton == null) {
        break missingId;
      }

      return new QuickInputDialogBinding((ConstraintLayout) rootView, binding_include4,
          quickInputMain, quickInputSaveButton);
    }
    // At this point id holds include4, quick_input_main or quick_input_save_button, whichever
    // lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
