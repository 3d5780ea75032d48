/*
 * Binds the banner layout's logo image and four text views to typed fields. inflate creates the
 * layout with its root detached, attaches it only on request, and passes the root to bind. bind
 * looks up the five views in order, from the logo to the fourth text. It either builds an instance
 * with all of them or throws a NullPointerException naming the first one missing.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class BannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four text fields below follow the banner_text_1 to banner_text_4 IDs one for one.
   */
  @NonNull
  public final ImageView bannerLogo;

  @NonNull
  public final TextView bannerText1;

  @NonNull
  public final TextView bannerText2;

  @NonNull
  public final TextView bannerText3;

  @NonNull
  public final TextView bannerText4;

  private BannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bannerLogo,
      @NonNull TextView bannerText1, @NonNull TextView bannerText2, @NonNull TextView bannerText3,
      @NonNull TextView bannerText4) {
    this.rootView = rootView;
    this.bannerLogo = bannerLogo;
    this.bannerText1 = bannerText1;
    this.bannerText2 = bannerText2;
    this.bannerText3 = bannerText3;
    this.bannerText4 = bannerText4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; with false the call returns the banner root
    // itself, which bind needs.
    View root = inflater.inflate(R.layout.banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    // If both banner_text_2 and banner_text_4 were absent, the break at banner_text_2 ends the
    // search, so only that ID is reported.
    missingId: {
      id = R.id.banner_logo;
      ImageView bannerLogo = ViewBindings.findChildViewById(rootView, id);
      if (bannerLogo == null) {
        break missingId;
      }

      id = R.id.banner_text_1;
      TextView bannerText1 = ViewBindings.findChildViewById(rootView, id);
      if (bannerText1 == null) {
        break missingId;
      }

      id = R.id.banner_text_2;
      TextView bannerText2 = ViewBindings.findChildViewById(rootView, id);
      if (bannerText2 == null) {
        break missingId;
      }

      id = R.id.banner_text_3;
      TextView bannerText3 = ViewBindings.findChildViewById(rootView, id);
      if (bannerText3 == null) {
        break missingId;
      }

      id = R.id.banner_text_4;
      TextView bannerText4 = ViewBindings.findChildViewById(rootView, id);
      if (bannerText4 == null) {
        break missingId;
      }

      // All five views are non-null at this point; the cast throws ClassCastException for a root
      // that is not a ConstraintLayout.
      return new BannerBinding((ConstraintLayout) rootView, bannerLogo, bannerText1, bannerText2,
          bannerText3, bannerText4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
