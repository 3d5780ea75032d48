/*
 * View binding for the activity_online_main layout, whose root is a DrawerLayout. It holds typed
 * references to the refresh layout, note list, navigation view and add-note button, plus nested
 * bindings for the header and the feature-button bar. bind checks each required child in order and
 * throws on the first one missing.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityOnlineMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final OnlineMainHeaderBinding include3;

  @NonNull
  public final SwipeRefreshLayout mainRefreshLayout;

  @NonNull
  public final OnlineNoteListFeatureButtonsBinding multiFeatureButtons;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RecyclerView noteList;

  @NonNull
  public final ImageButton singleToolAddNoteButton;

  private ActivityOnlineMainBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull OnlineMainHeaderBinding include3,
      @NonNull SwipeRefreshLayout mainRefreshLayout,
      @NonNull OnlineNoteListFeatureButtonsBinding multiFeatureButtons,
      @NonNull NavigationView navView, @NonNull RecyclerView noteList,
      @NonNull ImageButton singleToolAddNoteButton) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.include3 = include3;
    this.mainRefreshLayout = mainRefreshLayout;
    this.multiFeatureButtons = multiFeatureButtons;
    this.navView = navView;
    this.noteList = noteList;
    this.singleToolAddNoteButton = singleToolAddNoteButton;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_online_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlineMainBinding bind(@NonNull View rootView) {
    // The root itself is the drawer, so the drawerLayout field and getRoot() return the same
    // object. This cast runs before any lookup, so a root of another type fails with
    // ClassCastException before any missing view is reported.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order is header include, refresh layout, feature buttons, navigation view, note list,
    // then add-note button. Only the first missing one is reported.
    missingId: {
      id = R.id.include3;
      View include3 = ViewBindings.findChildViewById(rootView, id);
      if (include3 == null) {
        break missingId;
      }
      // The header is an included layout with its own binding, and binding it checks the header's
      // children too.
      OnlineMainHeaderBinding binding_include3 = OnlineMainHeaderBinding.bind(include3);

      id = R.id.main_refresh_layout;
      SwipeRefreshLayout mainRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainRefreshLayout == null) {
        break missingId;
      }

      id = R.id.multi_feature_buttons;
      View multiFeatureButtons = ViewBindings.findChildViewById(rootView, id);
      if (multiFeatureButtons == null) {
        break missingId;
      }
      // The feature-button bar is bound the same way, so a view missing inside it throws from that
      // nested bind rather than from here.
      OnlineNoteListFeatureButtonsBinding binding_multiFeatureButtons = OnlineNoteListFeatureButtonsBinding.bind(multiFeatureButtons);

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.note_list;
      RecyclerView noteList = ViewBindings.findChildViewById(rootView, id);
      if (noteList == null) {
        break missingId;
      }

      id = R.id.single_tool_add_note_button;
      ImageButton singleToolAddNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (singleToolAddNoteButton == null) {
        break missingId;
      }

      // Passes the same root object as both rootView and drawerLayout.
      return new ActivityOnlineMainBinding((DrawerLayout) rootView, drawerLayout,
          binding_include3, mainRefreshLayout, binding_multiFeatureButtons, navView, noteList,
          singleToolAddNoteButton);
    }
    // Turns the numeric id into its resource name so the error shows which view is missing from
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
