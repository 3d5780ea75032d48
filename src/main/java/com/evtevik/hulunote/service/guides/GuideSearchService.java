/*
 * Shows a one-time search-screen walkthrough: the input field, the search button, then the
 * create-note button from the no-results view. The guide_search flag gates it and is set before
 * the guides show. When the flag is already set, the input field just takes focus.
 */
package com.evtevik.hulunote.service.guides;

import android.content.SharedPreferences;
import android.view.View;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.SearchActivity;

public class GuideSearchService {
    private SearchActivity activity;

    public GuideSearchService(SearchActivity activity) {
        this.activity = activity;
    }

    public void showGuide(View editView, View searchView, View noDataView) {
        SharedPreferences sp = activity.getPreferences(activity.MODE_PRIVATE);

        if(sp.getBoolean("guide_search", false)) {
            editView.requestFocus();
            return;
        }

        // The button sits inside noDataView. That view is made visible after the search button's
        // guide is dismissed and made invisible again when the last guide is dismissed.
        View createNoteButton = noDataView.findViewById(R.id.create_search_not_found_button);

        GuideToolsService service = new GuideToolsService(activity);
        service.addGuide(
                editView,
                "输入关键词",
                "会搜索符合相关的笔记内容")
        .addGuide(
                searchView,
                "点击进行搜索",
                "",
                () -> noDataView.setVisibility(View.VISIBLE))
        .addGuide(
                createNoteButton,
                "没有结果时",
                "可以以搜索结果进行创建笔记哦",
                () -> noDataView.setVisibility(View.INVISIBLE));

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("guide_search", true);
        editor.apply();

        service.show();
    }
}
