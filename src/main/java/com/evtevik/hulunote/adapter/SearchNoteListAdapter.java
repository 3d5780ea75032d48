/*
 * Lists search hits for nav entries with their note's title, highlights the keyword in each hit,
 * and opens the note when a row is tapped. setItems takes a fresh note-id-to-title map from the
 * application's note list adapter, keeps only hits whose note id has a title in that map, and
 * refreshes the whole list. Binding then reads the map, the filtered items and the keyword
 * together. A tap stores the nav id as the note's last viewed and zoomed-in nav, resets the shared
 * nav tree model and starts OnlineNoteActivity with the note id and title.
 */
package com.evtevik.hulunote.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.OnlineNoteActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Search results adapter. Rows come from its own items list and are fully refreshed. Note titles
 * come from a map that is built again for each search.
 */
public class SearchNoteListAdapter extends ListAdapter<OnlineNavModel, SearchNoteListAdapter.ViewHolder>{
    private GlobalContextApplication app;
    private Map<String, String> noteTitleMap;
    private List<OnlineNavModel> items;
    /**
     * Set by setItems and read on every bind; it must be non-null before any row binds, because
     * getKeywordHighLight calls isEmpty on it.
     */
    private String keyword;


    private static final DiffUtil.ItemCallback<OnlineNavModel> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<OnlineNavModel>() {
                @Override
                // Item1，Item2检测相同项 如果Item的id相同则判定为同一项
                public boolean areItemsTheSame(@NonNull OnlineNavModel oldItem, @NonNull OnlineNavModel newItem) {
                    return oldItem.getId().equals(newItem.getId());
                }

                @Override
                // 检测指定项的内容是否有变化
                public boolean areContentsTheSame(@NonNull OnlineNavModel oldItem, @NonNull OnlineNavModel newItem) {
                    return oldItem.getContent().equals(newItem.getContent());
                }
            };

    public SearchNoteListAdapter(GlobalContextApplication app) {
        super(DIFF_CALLBACK);
        this.app = app;
        this.items = new ArrayList<>();
        // 生成笔记ID和标题的Map
        createNoteTitleMap(app);
    }

    /**
     * Takes a snapshot of note id to title from the note list adapter. setItems takes it again
     * before it filters results against this map.
     */
    private void createNoteTitleMap(GlobalContextApplication app) {
        // A note stored with a null title counts as absent in the setItems filter, which tests
        // get() against null.
        Map<String, String> map = new HashMap<String, String>();
        for (OnlineNoteModel item : app.getNoteListAdapter().getAllItems()) {
            map.put(item.getId(), item.getTitle());
        }
        this.noteTitleMap = map;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_search_nav_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(layoutView, app);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (items == null || items.size() < position) return;
        holder.setViewValue(this.noteTitleMap, this.items.get(position), this.keyword);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    public List<OnlineNavModel> getItems() {
        return items;
    }

    public void setItems(List<OnlineNavModel> items, String keyword) {
        this.keyword = keyword;
        // Notes added since the last search (such as one made from the search screen) are found too.
        createNoteTitleMap(app);
        this.items.clear();
        // Hits in notes n1 and n2, with only n1 in the map, keep only the n1 hit. The caller's
        // list is copied into this adapter's own list, which getItems returns live.
        this.items.addAll(items.stream().filter(model -> noteTitleMap.get(model.getNoteId()) != null).collect(Collectors.toList()));
        reloadItemsHard();
    }

    public void reloadItemsHard() {
        // 数据集变更后，通知Adapter
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private Context ctx;
        private GlobalContextApplication app;
        private TextView noteTitle;
        private TextView navContent;

        public ViewHolder(@NonNull View itemView, GlobalContextApplication app) {
            super(itemView);
            this.ctx = itemView.getContext();
            this.app = app;
            noteTitle = itemView.findViewById(R.id.nav_search_note_text);
            navContent = itemView.findViewById(R.id.nav_search_content_text);
        }

        public void setViewValue(Map<String, String> noteTitleMap, OnlineNavModel item, String keyword) {
            // Falls back to an empty title, which the tap handler then passes on as NOTE_TITLE.
            String title = noteTitleMap.getOrDefault(item.getNoteId(), "");
            noteTitle.setText(title);

            // 处理关键词高亮显示
            SpannableStringBuilder content = getKeywordHighLight(item.getContent(), keyword);
            navContent.setText(content);

            // 每个item的点击跳转方法
            this.itemView.setOnClickListener(view -> {
                app.putLastViewNavId(item.getNoteId(), item.getId());
                app.putLastZoomInNavId(item.getNoteId(), item.getId());
                app.setNavTreeModel(new OnlineNavTreeModel());
                Intent intent = new Intent(this.ctx, OnlineNoteActivity.class);
                intent.putExtra("NOTE_ID", item.getNoteId());       // 传送指定的笔记ID
                intent.putExtra("NOTE_TITLE", title);
                this.ctx.startActivity(intent);
            });
        }

        /**
         * Highlights every non-overlapping, case-sensitive occurrence of keyword in the content
         * with one space appended. For example, "abab" with "ab" marks 0..2 and 2..4, while "aaa"
         * with "aa" marks only 0..2 because the search resumes after each match.
         */
        private SpannableStringBuilder getKeywordHighLight(String searchRes, String keyword) {
            searchRes += " ";
            String str = searchRes;
            int index = 0;
            SpannableStringBuilder style = new SpannableStringBuilder(searchRes);
            // an empty keyword would match at the same index forever
            if (keyword.isEmpty()) {
                return style;
            }
            while (index != -1) {
                index = str.indexOf(keyword, index);
                if (index != -1) {
                    style.setSpan(new BackgroundColorSpan(Color.parseColor("#EF8551")), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    index += keyword.length();
                }
            }
            return style;
        }

    }
}
