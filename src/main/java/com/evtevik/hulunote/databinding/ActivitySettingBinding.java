/*
 * Binds the settings screen's views: two included layouts, each wrapped in its own binding class,
 * and a RecyclerView for the setting items. inflate creates the layout and delegates to bind. bind
 * locates include2, include8 and the list by ID in that order, wrapping each include as soon as it
 * is found. It throws a NullPointerException naming the first ID that is absent.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested bindings for the two includes; their inner views are reached through these objects.
   */
  @NonNull
  public final SettingHeaderBinding include2;

  @NonNull
  public final SettingAccountViewBinding include8;

  @NonNull
  public final RecyclerView settingItemList;

  private ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingHeaderBinding include2, @NonNull SettingAccountViewBinding include8,
      @NonNull RecyclerView settingItemList) {
    this.rootView = rootView;
    this.include2 = include2;
    this.include8 = include8;
    this.settingItemList = settingItemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so bind receives the layout root; a requested attach
    // follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      id = R.id.include2;
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      // Wrapping happens right after the include is found, before include8 is even looked up.
      SettingHeaderBinding binding_include2 = SettingHeaderBinding.bind(include2);

      id = R.id.include8;
      View include8 = ViewBindings.findChildViewById(rootView, id);
      if (include8 == null) {
        break missingId;
      }
      SettingAccountViewBinding binding_include8 = SettingAccountViewBinding.bind(include8);

      id = R.id.setting_item_list;
      RecyclerView settingItemList = ViewBindings.findChildViewById(rootView, id);
      if (settingItemList == null) {
        break missingId;
      }

      return new ActivitySettingBinding((ConstraintLayout) rootView, binding_include2,
          binding_include8, settingItemList);
    }
    // getResourceName gives the package:type/entry form, so a missing list is reported by a name
    // ending in id/setting_item_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
