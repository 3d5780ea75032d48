/*
 * Shows a menu of PopupMenuItem entries under an anchor view, reusing one window and one adapter.
 * Each call first hides the soft keyboard and rebuilds the window only when needed. It then
 * replaces the listed items, or appends to them if the popup is already open.
 * getAfterItemClickFunc exposes a Runnable that dismisses the current window.
 */
package com.evtevik.hulunote.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter.PopupMenuAdapter;
import com.evtevik.hulunote.adapter_model.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that reuses one popup and one adapter across calls. The popup is inflated from the
 * context of the caller's view and rebuilt when a later caller's view has another context.
 */
public class PopupViewService {

    private View popupView;
    private RecyclerView popupMenuView;
    private PopupWindow popupWindow;
    private PopupMenuAdapter popupMenuAdapter;

    private Runnable afterItemClickFunc;

    private PopupViewService() {}

    private static PopupViewService instance;

    public static PopupViewService getInstance() {
        if(instance == null) {
            instance = new PopupViewService();
            // The adapter is created once and shared by every popup this service builds.
            instance.popupMenuAdapter = new PopupMenuAdapter(new ArrayList<>());
        }
        return instance;
    }

    // create popup if empty
    // add new menus in one list.
    public void showPopup(View view, List<PopupMenuItem> items, int xoff, int yoff) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Rebuilds when no window exists yet, or when the existing one is closed and its views
        // belong to another context. An open popup is never replaced.
        if(popupWindow == null || (!popupWindow.isShowing() && popupView.getContext() != view.getContext())) {
            if(popupMenuView != null) {
                // Detaches the shared adapter from the old list before it is attached to the new
                // one.
                popupMenuView.setAdapter(null);
            }
            popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_menu, null, false);
            popupMenuView = popupView.findViewById(R.id.popup_menus);
            popupMenuView.setLayoutManager(new LinearLayoutManager(popupMenuView.getContext(),
                                                                   RecyclerView.VERTICAL, false));
            popupMenuView.setHasFixedSize(true);
            popupMenuView.setAdapter(popupMenuAdapter);

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                                          true);

            // Reads popupWindow when it runs, so it closes whichever window is current at that
            // time.
            this.afterItemClickFunc = () -> {
                popupWindow.dismiss();
            };
        }

        List<PopupMenuItem> newItems = popupMenuAdapter.getItems();

        // Edits the list from getItems in place. For example, calling with [A, B] on a closed
        // popup shows [A, B]; calling again with [C] while it is open shows [A, B, C].
        if(!popupWindow.isShowing()) {
            newItems.clear();
        }

        newItems.addAll(items);
        popupMenuAdapter.notifyDataSetChanged();
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(view, xoff, yoff);
    }

    /**
     * Returns null until the first showPopup call builds a window.
     */
    public Runnable getAfterItemClickFunc() {
        return this.afterItemClickFunc;
    }
}
