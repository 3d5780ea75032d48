/*
 * Middle level: for one note, each row renders a nav item's HTML and, below it, a nested list of
 * that nav's children built with AntiDoubleLinkChildrenAdapter. The note id and title are passed
 * down unchanged. A click on the row group, the content or the children area resets the shared nav
 * tree model and opens OnlineNoteActivity for the owning note.
 */
package com.evtevik.hulunote.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.OnlineNoteActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.db.modal.AntiDoubleLinkItem;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.view.NavEditText;

import java.util.List;

public class AntiDoubleLinkNavAdapter extends RecyclerView.Adapter<AntiDoubleLinkNavAdapter.ViewHolder> {

    private GlobalContextApplication app;
    private List<AntiDoubleLinkItem.NavItem> items;
    private String noteId;

    private String noteTitle;

    public AntiDoubleLinkNavAdapter(GlobalContextApplication app, List<AntiDoubleLinkItem.NavItem> items, String noteId, String noteTitle) {
        this.app = app;
        this.items = items;
        this.noteId = noteId;
        this.noteTitle = noteTitle;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_note_anti_doublelink_item_nav, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AntiDoubleLinkNavAdapter.ViewHolder holder, int position) {
        AntiDoubleLinkItem.NavItem navItem = items.get(position);
        holder.setViewValue(app, navItem, noteId, noteTitle);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private NavEditText contentView;
        /**
         * Row-level view, given the same click listener as the content and children views.
         */
        private View group;
        private RecyclerView childrenView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.online_note_anti_double_nav_content);
            group = itemView.findViewById(R.id.online_note_anti_double_item_group);
            childrenView = itemView.findViewById(R.id.online_note_anti_double_navs);
        }

        public void setViewValue(GlobalContextApplication app, AntiDoubleLinkItem.NavItem model, String noteId, String noteTitle) {
            contentView.setHtmlText(model.getNavId(), model.getNavContentHtml());

            // Null and empty children lists are treated alike: neither gets a nested adapter.
            if (model.getChildren() != null && !model.getChildren().isEmpty()) {
                AntiDoubleLinkChildrenAdapter adapter = new AntiDoubleLinkChildrenAdapter(app, model.getChildren(), noteId, noteTitle);
                childrenView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                childrenView.setHasFixedSize(true);
                childrenView.setAdapter(adapter);
            } else {
                // Holders are recycled, so this clearing matters. Without it, a row with no
                // children would still show the children of the item the holder displayed before.
                childrenView.setAdapter(null);
            }

            // One listener instance is shared by the three views below, so a tap on any of them
            // has the same effect.
            View.OnClickListener listener = v -> {
                app.setNavTreeModel(new OnlineNavTreeModel());
                Intent intent = new Intent(v.getContext(), OnlineNoteActivity.class);
                intent.putExtra("NOTE_ID", noteId);
                intent.putExtra("NOTE_TITLE", noteTitle);
                v.getContext().startActivity(intent);

            };

            group.setOnClickListener(listener);
            contentView.setOnClickListener(listener);
            childrenView.setOnClickListener(listener);
        }
    }
}
