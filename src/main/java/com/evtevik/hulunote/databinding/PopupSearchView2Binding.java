/*
 * Binds the second popup search view layout, a LinearLayout root with a search button, a
 * RecyclerView and an EditText, to typed fields. Inflate loads the layout and passes its root to
 * bind; bind can also take a root inflated elsewhere. Bind finds the three children in order and
 * builds the object only when all exist, otherwise it throws naming the first missing one.
 */
package com.evtevik.hulunote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evtevik.hulunote.R;

public final class PopupSearchView2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button popupSearchButton;

  @NonNull
  public final RecyclerView popupSearchItems;

  @NonNull
  public final EditText popupSearchText;

  /**
   * Private so fields are set only from views bind has already found.
   */
  private PopupSearchView2Binding(@NonNull LinearLayout rootView,
      @NonNull Button popupSearchButton, @NonNull RecyclerView popupSearchItems,
      @NonNull EditText popupSearchText) {
    this.rootView = rootView;
    this.popupSearchButton = popupSearchButton;
    this.popupSearchItems = popupSearchItems;
    this.popupSearchText = popupSearchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSearchView2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container layout parameters apply and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSearchView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; adding the root afterward keeps the return value
    // the search view root and means a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_search_view2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSearchView2Binding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Order is button, items, text, so with the RecyclerView and EditText both missing the message
    // names popup_search_items.
    missingId: {
      id = R.id.popup_search_button;
      Button popupSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (popupSearchButton == null) {
        break missingId;
      }

      id = R.id.popup_search_items;
      RecyclerView popupSearchItems = ViewBindings.findChildViewById(rootView, id);
      if (popupSearchItems == null) {
        break missingId;
      }

      id = R.id.popup_search_text;
      EditText popupSearchText = ViewBindings.findChildViewById(rootView, id);
      if (popupSearchText == null) {
        break missingId;
      }

      // Cast to LinearLayout; a root of another type throws ClassCastException.
      return new PopupSearchView2Binding((LinearLayout) rootView, popupSearchButton,
          popupSearchItems, popupSearchText);
    }
    // Only a break reaches here, with id holding the id whose lookup came back null, turned into
    // its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
