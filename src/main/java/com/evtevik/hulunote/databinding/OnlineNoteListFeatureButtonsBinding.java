/*
 * Binds the online_note_list_feature_buttons layout, whose seven floating action buttons sit under
 * a ConstraintLayout root. inflate produces the tree from the layout and delegates to bind. bind
 * finds each button by id in a fixed sequence and constructs the object only once all seven are
 * present. Instances expose the buttons as final public fields and the root through getRoot, and
 * hold no other state.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * No listeners are set here. The fields are plain references for callers to configure.
 */
public final class OnlineNoteListFeatureButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton switchAllNoteButton;

  @NonNull
  public final FloatingActionButton switchCommonNoteButton;

  @NonNull
  public final FloatingActionButton switchDailyNoteButton;

  @NonNull
  public final FloatingActionButton switchWxchatNoteButton;

  @NonNull
  public final FloatingActionButton toolAddNoteButton;

  @NonNull
  public final FloatingActionButton toolCanEditButton;

  @NonNull
  public final FloatingActionButton toolNoteButton;

  /**
   * Parameter order matches the alphabetical order of the fields and of the lookups in bind.
   */
  private OnlineNoteListFeatureButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton switchAllNoteButton,
      @NonNull FloatingActionButton switchCommonNoteButton,
      @NonNull FloatingActionButton switchDailyNoteButton,
      @NonNull FloatingActionButton switchWxchatNoteButton,
      @NonNull FloatingActionButton toolAddNoteButton,
      @NonNull FloatingActionButton toolCanEditButton,
      @NonNull FloatingActionButton toolNoteButton) {
    this.rootView = rootView;
    this.switchAllNoteButton = switchAllNoteButton;
    this.switchCommonNoteButton = switchCommonNoteButton;
    this.switchDailyNoteButton = switchDailyNoteButton;
    this.switchWxchatNoteButton = switchWxchatNoteButton;
    this.toolAddNoteButton = toolAddNoteButton;
    this.toolCanEditButton = toolCanEditButton;
    this.toolNoteButton = toolNoteButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * For callers without a container. The root comes back detached and must be added to a parent
   * separately.
   */
  @NonNull
  public static OnlineNoteListFeatureButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlineNoteListFeatureButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root params suited to that parent, without
    // the inflater returning the parent in place of the root.
    View root = inflater.inflate(R.layout.online_note_list_feature_buttons, parent, false);
    // Depends on parent being non-null whenever this flag is set.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlineNoteListFeatureButtonsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.switch_all_note_button;
      // findChildViewById is generic, so the cast to FloatingActionButton happens on assignment. A
      // view with this id of another class therefore throws ClassCastException instead of taking
      // the null branch.
      FloatingActionButton switchAllNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (switchAllNoteButton == null) {
        break missingId;
      }

      id = R.id.switch_common_note_button;
      FloatingActionButton switchCommonNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (switchCommonNoteButton == null) {
        break missingId;
      }

      id = R.id.switch_daily_note_button;
      FloatingActionButton switchDailyNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (switchDailyNoteButton == null) {
        break missingId;
      }

      id = R.id.switch_wxchat_note_button;
      FloatingActionButton switchWxchatNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (switchWxchatNoteButton == null) {
        break missingId;
      }

      id = R.id.tool_add_note_button;
      FloatingActionButton toolAddNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (toolAddNoteButton == null) {
        break missingId;
      }

      id = R.id.tool_can_edit_button;
      FloatingActionButton toolCanEditButton = ViewBindings.findChildViewById(rootView, id);
      if (toolCanEditButton == null) {
        break missingId;
      }

      id = R.id.tool_note_button;
      FloatingActionButton toolNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (toolNoteButton == null) {
        break missingId;
      }

      // All seven lookups succeeded. rootView must also be a ConstraintLayout for this cast.
      return new OnlineNoteListFeatureButtonsBinding((ConstraintLayout) rootView,
          switchAllNoteButton, switchCommonNoteButton, switchDailyNoteButton,
          switchWxchatNoteButton, toolAddNoteButton, toolCanEditButton, toolNoteButton);
    }
    // For example, with the first three buttons present and switch_wxchat_note_button absent, id
    // holds R.id.switch_wxchat_note_button. Its full resource name, of the form package:id/entry,
    // ends up in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
