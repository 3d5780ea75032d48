/*
 * Innermost level: renders each child nav item's HTML into a NavEditText and makes it clickable to
 * open its note. noteId and noteTitle come unchanged from the top-level item through
 * AntiDoubleLinkNavAdapter, so every child in one list opens the same note, whichever child is
 * tapped.
 */
package com.evtevik.hulunote.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.OnlineNoteActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.db.modal.AntiDoubleLinkItem;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.view.NavEditText;

import java.util.List;

public class AntiDoubleLinkChildrenAdapter extends RecyclerView.Adapter<AntiDoubleLinkChildrenAdapter.ViewHolder> {

    private GlobalContextApplication app;
    private List<AntiDoubleLinkItem.NavItem> items;

    /**
     * Id of the note that owns all items in this list; a tap opens this note rather than the
     * tapped nav.
     */
    private String noteId;

    private String noteTitle;

    public AntiDoubleLinkChildrenAdapter(GlobalContextApplication app, List<AntiDoubleLinkItem.NavItem> items, String noteId, String noteTitle) {
        this.app = app;
        this.items = items;
        this.noteId = noteId;
        this.noteTitle = noteTitle;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_note_anti_doublelink_item_children, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AntiDoubleLinkChildrenAdapter.ViewHolder holder, int position) {
        // Each holder gets the shared note id and title along with its own item, because the
        // static holder has no access to these fields.
        AntiDoubleLinkItem.NavItem item = items.get(position);
        holder.setViewValue(app, item, noteId, noteTitle);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private NavEditText contentItem;

        public ViewHolder(View itemView) {
            super(itemView);
            contentItem = itemView.findViewById(R.id.online_note_anti_double_children_content);
        }

        public void setViewValue(GlobalContextApplication app, AntiDoubleLinkItem.NavItem model, String noteId, String noteTitle) {
            // The nav id is passed along with its HTML to setHtmlText, and both are replaced on
            // every bind.
            contentItem.setHtmlText(model.getNavId(), model.getNavContentHtml());

            // The listener is set again on each bind, replacing the one from the holder's previous
            // item, so a recycled row opens the correct note.
            contentItem.setOnClickListener(v -> {
                // Reset the shared model, then launch with the same NOTE_ID and NOTE_TITLE extras
                // used by the other two adapters.
                app.setNavTreeModel(new OnlineNavTreeModel());
                Intent intent = new Intent(v.getContext(), OnlineNoteActivity.class);
                intent.putExtra("NOTE_ID", noteId);
                intent.putExtra("NOTE_TITLE", noteTitle);
                v.getContext().startActivity(intent);
            });
        }
    }
}
