/*
 * Binds the popup search view layout, a LinearLayout root with a search button, a RecyclerView and
 * an EditText, to typed fields. Callers either inflate the layout, which passes its root to bind,
 * or bind a root they already hold. Bind resolves the three children in a fixed order and
 * constructs only when all are present, otherwise it throws naming the first one absent.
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

public final class PopupSearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button popupSearchButton;

  @NonNull
  public final RecyclerView popupSearchItems;

  @NonNull
  public final EditText popupSearchText;

  /**
   * Private so every instance goes through bind's checks first.
   */
  private PopupSearchViewBinding(@NonNull LinearLayout rootView,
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
  public static PopupSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is left unattached and takes no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is fixed at false and done below by hand, so inflate returns the search view root;
    // callers passing attachToParent true must give a non-null parent.
    View root = inflater.inflate(R.layout.popup_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSearchViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Checked in the order button, items, text, so if the button and EditText are both missing the
    // error names popup_search_button.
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

      // The root has to be a LinearLayout, or this cast throws ClassCastException.
      return new PopupSearchViewBinding((LinearLayout) rootView, popupSearchButton,
          popupSearchItems, popupSearchText);
    }
    // Each lookup sets id just before searching, so on a break id names the child that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
