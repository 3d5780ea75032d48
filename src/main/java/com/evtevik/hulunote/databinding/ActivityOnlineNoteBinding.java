/*
 * Binds the activity_online_note screen: a RecyclerView, a SwipeRefreshLayout, an empty
 * placeholder, a hidden title with its text, and six included layouts wrapped in their own binding
 * classes. bind resolves eleven ids in a fixed order, wrapping each include as soon as it is
 * found. It then builds the holder, with the root itself as the twelfth reference. The first
 * absent id aborts with a NullPointerException naming it.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivityOnlineNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noteEmptyPlaceholder;

  @NonNull
  public final ConstraintLayout noteHiddenTitle;

  @NonNull
  public final TextView noteHiddenTitleText;

  @NonNull
  public final SwipeRefreshLayout noteRefreshLayout;

  /**
   * The six Binding-typed fields hold wrappers for included layouts rather than views; code
   * reaches the children of those includes through them.
   */
  @NonNull
  public final OnlineNoteSelectToolBarBinding noteSelectTooBar;

  @NonNull
  public final OnlineNoteToolBarBinding noteToolBarInclude;

  @NonNull
  public final OnlineNoteUneditToolBarBinding noteToolUneditBar;

  @NonNull
  public final OnlineNoteAntiDoublelinkBinding onlineNoteAntiDoublelink;

  @NonNull
  public final OnlineNoteHeaderBinding onlineNoteHeader;

  @NonNull
  public final RecyclerView onlineNoteMainView;

  @NonNull
  public final OnlineNoteTailViewBinding onlineNoteTailView;

  /**
   * Holds the same object as rootView, so hiding or changing it affects the whole screen, not a
   * sub-area.
   */
  @NonNull
  public final ConstraintLayout onlineNoteTextEditor;

  private ActivityOnlineNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noteEmptyPlaceholder, @NonNull ConstraintLayout noteHiddenTitle,
      @NonNull TextView noteHiddenTitleText, @NonNull SwipeRefreshLayout noteRefreshLayout,
      @NonNull OnlineNoteSelectToolBarBinding noteSelectTooBar,
      @NonNull OnlineNoteToolBarBinding noteToolBarInclude,
      @NonNull OnlineNoteUneditToolBarBinding noteToolUneditBar,
      @NonNull OnlineNoteAntiDoublelinkBinding onlineNoteAntiDoublelink,
      @NonNull OnlineNoteHeaderBinding onlineNoteHeader,
      @NonNull RecyclerView onlineNoteMainView,
      @NonNull OnlineNoteTailViewBinding onlineNoteTailView,
      @NonNull ConstraintLayout onlineNoteTextEditor) {
    this.rootView = rootView;
    this.noteEmptyPlaceholder = noteEmptyPlaceholder;
    this.noteHiddenTitle = noteHiddenTitle;
    this.noteHiddenTitleText = noteHiddenTitleText;
    this.noteRefreshLayout = noteRefreshLayout;
    this.noteSelectTooBar = noteSelectTooBar;
    this.noteToolBarInclude = noteToolBarInclude;
    this.noteToolUneditBar = noteToolUneditBar;
    this.onlineNoteAntiDoublelink = onlineNoteAntiDoublelink;
    this.onlineNoteHeader = onlineNoteHeader;
    this.onlineNoteMainView = onlineNoteMainView;
    this.onlineNoteTailView = onlineNoteTailView;
    this.onlineNoteTextEditor = onlineNoteTextEditor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for callers without a container: the root gets no parent layout params and is
   * not attached.
   */
  @NonNull
  public static ActivityOnlineNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only contributes layout params, and attachToParent true requires a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_online_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlineNoteBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.note_empty_placeholder;
      TextView noteEmptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (noteEmptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.note_hidden_title;
      ConstraintLayout noteHiddenTitle = ViewBindings.findChildViewById(rootView, id);
      if (noteHiddenTitle == null) {
        break missingId;
      }

      id = R.id.note_hidden_title_text;
      TextView noteHiddenTitleText = ViewBindings.findChildViewById(rootView, id);
      if (noteHiddenTitleText == null) {
        break missingId;
      }

      id = R.id.note_refresh_layout;
      // The generic lookup is cast on assignment, so a view of another class under this id throws
      // ClassCastException rather than breaking to the missing-id path.
      SwipeRefreshLayout noteRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteRefreshLayout == null) {
        break missingId;
      }

      id = R.id.note_select_too_bar;
      View noteSelectTooBar = ViewBindings.findChildViewById(rootView, id);
      if (noteSelectTooBar == null) {
        break missingId;
      }
      // Each include is wrapped right after its lookup; the wrapper's bind runs before the
      // following ids are checked, so anything it throws comes ahead of a later missing id.
      OnlineNoteSelectToolBarBinding bindingNoteSelectTooBar = OnlineNoteSelectToolBarBinding.bind(noteSelectTooBar);

      id = R.id.note_tool_bar_include;
      View noteToolBarInclude = ViewBindings.findChildViewById(rootView, id);
      if (noteToolBarInclude == null) {
        break missingId;
      }
      OnlineNoteToolBarBinding bindingNoteToolBarInclude = OnlineNoteToolBarBinding.bind(noteToolBarInclude);

      id = R.id.note_tool_unedit_bar;
      View noteToolUneditBar = ViewBindings.findChildViewById(rootView, id);
      if (noteToolUneditBar == null) {
        break missingId;
      }
      OnlineNoteUneditToolBarBinding bindingNoteToolUneditBar = OnlineNoteUneditToolBarBinding.bind(noteToolUneditBar);

      id = R.id.online_note_anti_doublelink;
      View onlineNoteAntiDoublelink = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteAntiDoublelink == null) {
        break missingId;
      }
      OnlineNoteAntiDoublelinkBinding bindingOnlineNoteAntiDoublelink = OnlineNoteAntiDoublelinkBinding.bind(onlineNoteAntiDoublelink);

      id = R.id.online_note_header;
      View onlineNoteHeader = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteHeader == null) {
        break missingId;
      }
      OnlineNoteHeaderBinding bindingOnlineNoteHeader = OnlineNoteHeaderBinding.bind(onlineNoteHeader);

      id = R.id.online_note_main_view;
      RecyclerView onlineNoteMainView = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteMainView == null) {
        break missingId;
      }

      id = R.id.online_note_tail_view;
      View onlineNoteTailView = ViewBindings.findChildViewById(rootView, id);
      if (onlineNoteTailView == null) {
        break missingId;
      }
      OnlineNoteTailViewBinding bindingOnlineNoteTailView = OnlineNoteTailViewBinding.bind(onlineNoteTailView);

      // The text editor is the root layout itself.
      ConstraintLayout onlineNoteTextEditor = (ConstraintLayout) rootView;

      // The root is passed twice, as rootView and as onlineNoteTextEditor, so getRoot and
      // onlineNoteTextEditor return the same instance; both casts throw ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityOnlineNoteBinding((ConstraintLayout) rootView, noteEmptyPlaceholder,
          noteHiddenTitle, noteHiddenTitleText, noteRefreshLayout, bindingNoteSelectTooBar,
          bindingNoteToolBarInclude, bindingNoteToolUneditBar, bindingOnlineNoteAntiDoublelink,
          bindingOnlineNoteHeader, onlineNoteMainView, bindingOnlineNoteTailView,
          onlineNoteTextEditor);
    }
    // Only reachable via break, with id holding the last id tried; for instance, if
    // online_note_header is absent after the eight lookups before it succeed, the message ends in
    // id/online_note_header and the main view and tail view are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
