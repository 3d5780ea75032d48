/*
 * Wraps an inflated setting row, a ConstraintLayout holding two TextViews and a Switch, and
 * exposes those views as final fields. Callers either use one of the two inflate methods, both of
 * which end in bind, or pass an already inflated row straight to bind. bind looks up each child by
 * id and throws a NullPointerException naming the first one it cannot find.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class SettingListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView settingItemDesc;

  @NonNull
  public final TextView settingItemName;

  @NonNull
  public final Switch settingItemSwitch;

  private SettingListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView settingItemDesc, @NonNull TextView settingItemName,
      @NonNull Switch settingItemSwitch) {
    this.rootView = rootView;
    this.settingItemDesc = settingItemDesc;
    this.settingItemName = settingItemName;
    this.settingItemSwitch = settingItemSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received, already cast to ConstraintLayout, so it can be added to
    // a container or shown.
    return rootView;
  }

  @NonNull
  public static SettingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated row gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the row itself
    // rather than the parent, while the parent still supplies layout params. Passing true for
    // attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.setting_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.setting_item_desc;
      TextView settingItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (settingItemDesc == null) {
        break missingId;
      }

      id = R.id.setting_item_name;
      TextView settingItemName = ViewBindings.findChildViewById(rootView, id);
      if (settingItemName == null) {
        break missingId;
      }

      id = R.id.setting_item_switch;
      Switch settingItemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingItemSwitch == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // three children were found.
      return new SettingListItemBinding((ConstraintLayout) rootView, settingItemDesc,
          settingItemName, settingItemSwitch);
    }
    // Gives the full resource name, e.g. com.evtevik.hulunote:id/setting_item_desc. Only the
    // first missing id in check order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
