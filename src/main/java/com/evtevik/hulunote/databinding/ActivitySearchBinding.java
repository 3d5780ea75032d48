/*
 * Binds the search screen's views to typed fields: a create-note button, the result RecyclerView
 * and an included header. The header is wrapped in its own OnlineSearchHeaderBinding instead of
 * being kept as a plain view. inflate builds the layout and passes its root to bind, which looks
 * each child up by ID and wraps the header. It returns an instance only when every lookup
 * succeeded; otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button createSearchNoteButton;

  /**
   * Header views are reached through this nested binding, not through fields of this class.
   */
  @NonNull
  public final OnlineSearchHeaderBinding searchHeader;

  @NonNull
  public final RecyclerView searchResultList;

  private ActivitySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button createSearchNoteButton, @NonNull OnlineSearchHeaderBinding searchHeader,
      @NonNull RecyclerView searchResultList) {
    this.rootView = rootView;
    this.createSearchNoteButton = createSearchNoteButton;
    this.searchHeader = searchHeader;
    this.searchResultList = searchResultList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout root, which bind
    // expects. Attaching, when asked, happens below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      id = R.id.create_search_note_button;
      Button createSearchNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (createSearchNoteButton == null) {
        break missingId;
      }

      id = R.id.search_header;
      // The include is found as a plain View in this layout and only then handed to the header
      // binding's bind, which resolves the views inside it.
      View searchHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchHeader == null) {
        break missingId;
      }
      OnlineSearchHeaderBinding binding_searchHeader = OnlineSearchHeaderBinding.bind(searchHeader);

      id = R.id.search_result_list;
      RecyclerView searchResultList = ViewBindings.findChildViewById(rootView, id);
      if (searchResultList == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivitySearchBinding((ConstraintLayout) rootView, createSearchNoteButton,
          binding_searchHeader, searchResultList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
