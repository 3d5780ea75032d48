/*
 * Backs a RecyclerView of online notes. Two lists share state: allItems holds every note, built
 * from raw API maps in setItems or loaded from the repository in setItemsByCache. items holds the
 * rows actually shown, filtered by listState and sorted newest update first. Changing listState
 * takes effect only after setItems, setItemsByCache or reloadItemsHard refilters. Tapping a row
 * installs a fresh OnlineNavTreeModel on the application and opens OnlineNoteActivity with that
 * row's id and title.
 */
package com.evtevik.hulunote.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.utilcode.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OnlineNoteListAdapter extends ListAdapter<OnlineNoteModel, OnlineNoteListAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView noteTitle;
        private TextView noteDesc;
        private TextView createdAt;
        private TextView updatedAt;
        private String noteId;

        public ViewHolder(View itemView, Context ctx, GlobalContextApplication app) {
            super(itemView);
            noteTitle = itemView.findViewById(R.id.note_title);
            noteDesc = itemView.findViewById(R.id.note_desc);
            createdAt = itemView.findViewById(R.id.note_created_at);
            updatedAt = itemView.findViewById(R.id.note_updated_at);
            // The listener is set once per holder but reads noteId and the title text when
            // clicked, so it follows whichever note was bound last.
            itemView.setOnClickListener(v -> {
                OnlineNavTreeModel model = new OnlineNavTreeModel();
                app.setNavTreeModel(model);
                Intent intent = new Intent(ctx, OnlineNoteActivity.class);
                intent.putExtra("NOTE_ID", this.noteId);
                intent.putExtra("NOTE_TITLE", this.noteTitle.getText().toString());
                ctx.startActivity(intent);
            });
        }
        public void setViewValue(OnlineNoteModel model) {
            this.noteId = model.getId();
            this.noteTitle.setText(model.getTitle());
            this.noteDesc.setText(model.getDesc());
            this.createdAt.setText(model.getCreatedAt());
            this.updatedAt.setText(model.getUpdatedAt());
            // The model keeps a reference to this title view, so a recycled holder's view can end
            // up referenced by several models.
            model.setBindTitleView(this.noteTitle);
        }

        public String getNoteId() {
            return this.noteId;
        }

        public String getNoteTitle() {
            return this.noteTitle.getText().toString();
        }

        public void setNoteId(String id) {
            this.noteId = id;
        }
    }

    /**
     * Rows are matched by id, but contents are compared by title alone, so a change only to
     * description or dates counts as unchanged when a list is submitted.
     */
    private static final DiffUtil.ItemCallback<OnlineNoteModel> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<OnlineNoteModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull OnlineNoteModel oldItem, @NonNull OnlineNoteModel newItem) {
            return oldItem.getId().equals(newItem.getId());
        }
        @Override
        public boolean areContentsTheSame(@NonNull OnlineNoteModel oldItem, @NonNull OnlineNoteModel newItem) {
            return oldItem.getTitle().equals(newItem.getTitle());
        }
    };

    /**
     * 0 or any value other than 1 to 3 shows all notes; 1, 2 and 3 each keep only notes whose
     * description equals one fixed string.
     */
    private int listState = 0;
    private List<OnlineNoteModel> allItems;
    private List<OnlineNoteModel> items = new ArrayList<>();
    private OnlineNoteRepository repo;
    private GlobalContextApplication app;

    public OnlineNoteListAdapter(GlobalContextApplication app, OnlineNoteRepository repo) {
        super(DIFF_CALLBACK);
        this.app = app;
        this.app.setNoteListAdapter(this);
        this.repo = repo;
    }

    @NonNull
    @Override
    public OnlineNoteListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.online_note_list_item, parent, false);
        return new ViewHolder(view, parent.getContext(), this.app);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineNoteListAdapter.ViewHolder holder, int position) {
        if (this.items != null && this.items.size() >= position) {
            holder.setViewValue(this.items.get(position));
        }
    }

    /**
     * Counts the adapter's own items list rather than the list given to submitList, so rows come
     * from items.
     */
    @Override
    public int getItemCount() {
        if (this.items == null) return 0;
        return this.items.size();
    }

    /**
     * Returns the live list, so changes made by a caller alter the displayed rows before any
     * notify.
     */
    public List<OnlineNoteModel> getItems() {
        return items;
    }

    public void setItems(List<Map<String, Object>> result, boolean updateCache) {
        this.allItems = result.stream().map(OnlineNoteModel::createFromApiResult).collect(Collectors.toList());
        // Dashes in updatedAt become slashes (all of them, since replace is not regex-based)
        // before Date parses the text; negating the comparison puts the latest update first.
        allItems.sort((a, b) -> -(new Date(a.getUpdatedAt().replace("-", "/")))
                .compareTo(new Date(b.getUpdatedAt().replace("-", "/"))));
        items.clear();
        items.addAll(allItems.stream().filter(v -> {
            if (listState == 1) return v.getDesc().equals("每日笔记");
            if (listState == 2) return v.getDesc().equals("微信文章导入");
            if (listState == 3) return v.getDesc().equals("笔记");
            return true;
        }).collect(Collectors.toList()));
        // Posting the notify to the UI thread lets setItems be called from a background thread.
        ThreadUtils.runOnUiThread(this::notifyDataSetChanged);
        // The cache gets a copy of allItems, so every note is cached whatever filter is set.
        if (updateCache) this.repo.initAll(new ArrayList<>(allItems));
    }

    /**
     * Results arrive through a repository callback; the returned list is stored and sorted in
     * place, then filtered and shown like setItems, without writing back to the cache.
     */
    public void setItemsByCache() {
        this.repo.getAllNotes((res) -> {
            this.allItems = res;
            this.allItems.sort((a, b) -> -(new Date(a.getUpdatedAt().replace("-", "/")))
                    .compareTo(new Date(b.getUpdatedAt().replace("-", "/"))));
            this.items.clear();
            this.items.addAll(this.allItems.stream().filter(v -> {
                if (this.listState == 1) return v.getDesc().equals("每日笔记");
                if (this.listState == 2) return v.getDesc().equals("微信文章导入");
                if (this.listState == 3) return v.getDesc().equals("笔记");
                return true;
            }).collect(Collectors.toList()));
            ThreadUtils.runOnUiThread(this::notifyDataSetChanged);
        });
    }

    /**
     * Re-sorts the current filtered rows without refiltering, so a changed listState or allItems
     * is ignored here.
     */
    public void reloadItemsSoft() {
        this.items.sort((a, b) -> -(new Date(a.getUpdatedAt().replace("-", "/")))
                .compareTo(new Date(b.getUpdatedAt().replace("-", "/"))));
        submitList(this.items);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds items from allItems with the current listState, so allItems must already be set by
     * setItems or a finished setItemsByCache. The notify is called directly, so this must run on
     * the UI thread.
     */
    public void reloadItemsHard() {
        this.items.clear();
        this.items.addAll(allItems.stream().filter(v -> {
            if (listState == 1) return v.getDesc().equals("每日笔记");
            if (listState == 2) return v.getDesc().equals("微信文章导入");
            if (listState == 3) return v.getDesc().equals("笔记");
            return true;
        }).collect(Collectors.toList()));
        this.items.sort((a, b) -> -(new Date(a.getUpdatedAt().replace("-", "/")))
                .compareTo(new Date(b.getUpdatedAt().replace("-", "/"))));
        notifyDataSetChanged();
    }

    public int getListState() {
        return listState;
    }

    /**
     * Only stores the value; call a reload or set the items again to refilter the rows.
     */
    public void setListState(int listState) {
        this.listState = listState;
    }

    public List<OnlineNoteModel> getAllItems() {
        return allItems;
    }
}
