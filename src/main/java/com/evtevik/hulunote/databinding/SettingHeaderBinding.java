/*
 * Binds the settings header layout, whose root ConstraintLayout holds a back ImageButton and a
 * title TextView. inflate creates the view tree and passes it to bind. bind can also wrap a header
 * already present in another layout, as long as that root carries both child IDs.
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

public final class SettingHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton settingBackButton;

  @NonNull
  public final TextView settingTitleText;

  private SettingHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton settingBackButton, @NonNull TextView settingTitleText) {
    this.rootView = rootView;
    this.settingBackButton = settingBackButton;
    this.settingTitleText = settingTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and attaching manually afterward keeps the returned root
    // the inflated header itself rather than the parent.
    View root = inflater.inflate(R.layout.setting_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The back button is looked up first and the title second; the first null breaks out of this
    // block, so the exception names only that one ID.
    missingId: {
      id = R.id.setting_back_button;
      ImageButton settingBackButton = ViewBindings.findChildViewById(rootView, id);
      if (settingBackButton == null) {
        break missingId;
      }

      id = R.id.setting_title_text;
      TextView settingTitleText = ViewBindings.findChildViewById(rootView, id);
      if (settingTitleText == null) {
        break missingId;
      }

      // The cast succeeds only if the header layout's root is a ConstraintLayout.
      return new SettingHeaderBinding((ConstraintLayout) rootView, settingBackButton,
          settingTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
