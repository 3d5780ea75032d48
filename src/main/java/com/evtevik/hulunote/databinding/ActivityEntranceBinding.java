/*
 * View binding for the activity_entrance layout, holding typed references to a nested banner
 * binding, two buttons and a progress bar. inflate builds the view tree and passes it to bind,
 * which looks up each required child by id. If any child is missing, bind throws with the resource
 * name of that id.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class ActivityEntranceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerBinding banner;

  @NonNull
  public final Button enterDevHulunoteButton;

  @NonNull
  public final Button enterDevLocalButton;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityEntranceBinding(@NonNull ConstraintLayout rootView, @NonNull BannerBinding banner,
      @NonNull Button enterDevHulunoteButton, @NonNull Button enterDevLocalButton,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.banner = banner;
    this.enterDevHulunoteButton = enterDevHulunoteButton;
    this.enterDevLocalButton = enterDevLocalButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, then adds the root itself when asked.
    // attachToParent set to true therefore needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEntranceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in a fixed order: banner, then the Hulunote button, the local button and the
    // progress bar. Each check sets id before the lookup, so a break reports exactly that view.
    missingId: {
      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      // The banner is an included layout, so it gets its own binding, whose bind checks the
      // banner's children and can throw.
      BannerBinding binding_banner = BannerBinding.bind(banner);

      id = R.id.enter_dev_hulunote_button;
      Button enterDevHulunoteButton = ViewBindings.findChildViewById(rootView, id);
      if (enterDevHulunoteButton == null) {
        break missingId;
      }

      id = R.id.enter_dev_local_button;
      Button enterDevLocalButton = ViewBindings.findChildViewById(rootView, id);
      if (enterDevLocalButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even when
      // every child was found.
      return new ActivityEntranceBinding((ConstraintLayout) rootView, binding_banner,
          enterDevHulunoteButton, enterDevLocalButton, progressBar);
    }
    // Only reached through a break, so id holds the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
