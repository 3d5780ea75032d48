/*
 * Shows a search popup under an anchor view, with a text field and confirm button above a result
 * list. Typing runs the caller's search function and fills the adapter with its results. The
 * search runs either inline or through a worker looper, with results posted back to the UI thread.
 * Picking an item, pressing the button or releasing Enter passes the choice to the caller and
 * dismisses the popup. The two public entry points differ only in the async flag they pass to the
 * private builder, which inflates fresh views on each call and keeps them in the fields until that
 * popup is dismissed.
 */
package com.evtevik.hulunote.service;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter.PopupSearchItemAdapter;
import com.evtevik.hulunote.utils.structure.Tuple2;
import com.evtevik.utilcode.util.SizeUtils;
import com.evtevik.utilcode.util.ThreadUtils;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Singleton that keeps the views of the most recent popup while it is shown; every showPopup call
 * inflates a new popup and overwrites these fields.
 */
public class PopupSearchViewService {

    // popupView是一个弹出窗,有一个头- 搜索框 + 搜索按钮, 窗体- 搜索结果
    // - 各种搜索项
    private View popupView;
    private EditText searchText;
    private Button searchButton;
    private RecyclerView popupSearchItems;
    private PopupWindow popupWindow;
    private TextWatcher currentTextWatcher;

    private PopupSearchViewService() {}

    private static PopupSearchViewService instance;

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static PopupSearchViewService getInstance() {
        if(instance == null) {
            instance = new PopupSearchViewService();
        }
        return instance;
    }


    // 搜索具有同步搜索功能的
    public <T> void showPopup(String hint,
                              View view,
                              int xoff,
                              int yoff,
                              Function<String, List<Tuple2<String, T>>> onSearchFunc,
                              Consumer<String> onConfirmWithText,
                              Consumer<T> onClickItemFunc) {
        // Here onSearchFunc runs directly inside the text watcher, on the thread that delivers
        // text changes, so a slow search delays typing.
        this.showPopup(hint,
                       view,
                       xoff,
                       yoff,
                       onSearchFunc,
                       false,
                       onConfirmWithText,
                       onClickItemFunc);
    }


    // 搜索具有异步搜索功能的
    public <T> void showPopupAsyncSearch(String hint,
                                         View view,
                                         int xoff,
                                         int yoff,
                                         Function<String, List<Tuple2<String, T>>> onSearchFunc,
                                         Consumer<String> onConfirmWithText,
                                         Consumer<T> onClickItemFunc) {
        // Here onSearchFunc runs off the UI thread, and only the results of the latest text are
        // applied.
        this.showPopup(hint,
                       view,
                       xoff,
                       yoff,
                       onSearchFunc,
                       true,
                       onConfirmWithText,
                       onClickItemFunc);

    }

    // create a new popup each time
    private <T> void showPopup(String hint,
                              View view,
                              int xoff,
                              int yoff,
                              Function<String, List<Tuple2<String, T>>> onSearchFunc,
                              boolean isSearchAsync,
                              Consumer<String> onConfirmWithText,
                              Consumer<T> onClickItemFunc) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int[] posArr = new int[2];
        // posArr[1] is the anchor's top edge in window coordinates, and an anchor within the upper
        // quarter of the display counts as up. For example, on a 2400 px tall display the limit is
        // 600, so y = 500 picks popup_search_view and y = 900 picks popup_search_view2. Only the
        // second layout is moved up when results arrive.
        view.getLocationInWindow(posArr);

        // 根据视图所在位置决定展示在上方还是下方
        boolean isInUp = posArr[1] <= (metrics.heightPixels / 4);

        popupView =
                LayoutInflater.from(view.getContext())
                              .inflate(isInUp ? R.layout.popup_search_view : R.layout.popup_search_view2,
                                       null,
                                       false);

        searchText = popupView.findViewById(R.id.popup_search_text);
        searchButton = popupView.findViewById(R.id.popup_search_button);
        popupSearchItems = popupView.findViewById(R.id.popup_search_items);

        // Width and height wrap the content, and the true flag makes the window focusable so the
        // EditText can take keyboard input.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                                      true);

        final PopupSearchItemAdapter<T> adapter = new PopupSearchItemAdapter<>();
        adapter.setService(this);

        // Forwards the picked item's value to the caller, then closes the popup.
        adapter.setOnClickItemFunc(i -> {
            onClickItemFunc.accept(i);
            popupWindow.dismiss();
        });

        popupSearchItems.setLayoutManager(new LinearLayoutManager(popupSearchItems.getContext(),
                                                                  RecyclerView.VERTICAL, false));
        popupSearchItems.setHasFixedSize(true);
        popupSearchItems.setAdapter(adapter);

        searchText.setHint(hint);
        // The text is cleared before the watcher is attached below, so this reset triggers no
        // search.
        searchText.setText("");

        // 搜索结果增多时，更改高度并移动至上方显示
        // :NOTE: 需要重新设置隐藏的 TextWatcher
        if(this.currentTextWatcher != null) {
            searchText.removeTextChangedListener(this.currentTextWatcher);
        }
        // The watcher's fields belong to this popup. updatedLocation records whether the list was
        // enlarged and the window shifted up, so the shift is applied once and undone once.
        this.currentTextWatcher = new TextWatcher() {
            private boolean updatedLocation = false;
            private int originLocX = -1;
            private int originLocY = -1;
            // Increases on every text change, so results of an older query can be told apart.
            private int searchSeq = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String a = s.toString().trim();
                // Every change, including clearing the text, bumps the sequence so that any async
                // result still pending for earlier text is dropped.
                final int seq = ++searchSeq;

                // Empty or all-space text clears the results without calling the search function.
                if(a.isEmpty()) {
                    adapter.setItems(Collections.emptyList());

                    // Undoes the enlargement: the list goes back to wrap content and the window
                    // moves down by the same 300 dp it was moved up.
                    if(!isInUp && updatedLocation) {
                        popupSearchItems.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

                        int[] location = new int[2];

                        popupWindow.getContentView().getLocationOnScreen(location);

                        // MATCH_PARENT is -1, which PopupWindow.update takes as keeping the
                        // current width and height, so only the position changes.
                        popupWindow.update(location[0], location[1] + SizeUtils.dp2px(300),
                                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                        updatedLocation = false;
                    }
                } else if(isSearchAsync) {

                    // The search is handed to ThreadUtils.onThreadLooper and its result is posted
                    // back with runOnUiThread, where all view changes happen.
                    ThreadUtils.onThreadLooper(
                            () -> {
                                            List<Tuple2<String, T>> items = onSearchFunc.apply(a);

                                            ThreadUtils.runOnUiThread(() -> {
                                                // Drops stale results: typing "ab" then "abc" gives
                                                // seq 2 and 3, so the "ab" result comes back with
                                                // seq 2 while searchSeq is 3 and is ignored. A null
                                                // popupWindow means the popup was dismissed and the
                                                // fields were cleared.
                                                if(seq != searchSeq || popupWindow == null) {
                                                    return;
                                                }
                                                adapter.setItems(items);

                                                // On the first non-empty result for a lower anchor,
                                                // the list is fixed at 300 dp and the window moves
                                                // up by 300 dp, so the popup grows upward.
                                                if(!isInUp && !updatedLocation && !items.isEmpty()) {
                                                    popupSearchItems.getLayoutParams().height = SizeUtils.dp2px(300);

                                                    int[] location = new int[2];

                                                    popupWindow.getContentView().getLocationOnScreen(location);
                                                    popupWindow.update(location[0], location[1] - SizeUtils.dp2px(300),
                                                            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                                                    updatedLocation = true;
                                                }
                                            });
                                          });

                } else {
                    // The synchronous path gets the same result handling as the async branch, but
                    // runs directly in the watcher.
                    List<Tuple2<String, T>> items = onSearchFunc.apply(a);
                    adapter.setItems(items);

                    if(!isInUp && !updatedLocation && !items.isEmpty()) {
                        popupSearchItems.getLayoutParams().height = SizeUtils.dp2px(300);

                        int[] location = new int[2];

                        popupWindow.getContentView().getLocationOnScreen(location);

                        popupWindow.update(location[0], location[1] - SizeUtils.dp2px(300),
                                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                        updatedLocation = true;
                    }
                }
            }
        };

        searchText.addTextChangedListener(currentTextWatcher);

        searchText.setFocusedByDefault(true);

        searchButton.setOnClickListener(
                b -> {
                // Blank input is ignored and the popup stays open.
                String text = searchText.getText().toString().trim();

                if(text.isEmpty()) {
                    return;
                }

                onConfirmWithText.accept(text);
                popupWindow.dismiss();
                     });

        searchText.setOnKeyListener((a, keyCode, event) -> {
                                        // Only the key release is handled; the key press falls
                                        // through and returns false. Releasing Enter on blank text
                                        // is consumed but does nothing.
                                        if((keyCode == KeyEvent.KEYCODE_ENTER)
                                            && (event.getAction() == KeyEvent.ACTION_UP)) {
                                            String text = searchText.getText().toString().trim();

                                            if(text.isEmpty()) {
                                                return true;
                                            }

                                            onConfirmWithText.accept(text);
                                            popupWindow.dismiss();
                                            return true;
                                        }

                                        return false;
                                    });

        popupWindow.setTouchable(true);
        // Captures this popup so that a later dismissal can tell whether the fields still point at
        // it.
        final PopupWindow window = popupWindow;
        popupWindow.setOnDismissListener(() -> {
            // A newer showPopup may already have overwritten the fields. Clearing them only when
            // they still hold this window keeps the newer popup's references intact.
            if(popupWindow == window) {
                popupView = null;
                searchText = null;
                searchButton = null;
                popupSearchItems = null;
                popupWindow = null;
                currentTextWatcher = null;
            }
        });
        // The offsets are relative to the anchor's bottom-left corner.
        popupWindow.showAsDropDown(view, xoff, yoff);
        // Focus is requested after showing so the search field receives typing right away.
        searchText.requestFocus();
    }
}
