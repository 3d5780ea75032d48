/*
 * Top level of a three-level list. Each row shows one note's title above a nested list of its nav
 * items, built with AntiDoubleLinkNavAdapter, which in turn nests AntiDoubleLinkChildrenAdapter.
 * Every clickable view at each level replaces the application's nav tree model with an empty
 * OnlineNavTreeModel. It then opens OnlineNoteActivity with the owning note's NOTE_ID and
 * NOTE_TITLE, so a tap anywhere in a row opens the whole note, not a particular nav.
 */
package com.evtevik.hulunote.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.OnlineNoteActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.db.modal.AntiDoubleLinkItem;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;

import java.util.List;

public class AntiDoubleLinkAdapter extends RecyclerView.Adapter<AntiDoubleLinkAdapter.ViewHolder> {

    private GlobalContextApplication app;
    /**
     * The list reference is stored as passed; getItemCount and onBindViewHolder read it directly.
     * It must be non-null, and any change to it needs a notify call before it is displayed.
     */
    private List<AntiDoubleLinkItem> items;

    public AntiDoubleLinkAdapter(GlobalContextApplication app, List<AntiDoubleLinkItem> items) {
        this.app = app;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_note_anti_doublelink_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AntiDoubleLinkAdapter.ViewHolder holder, int position) {

        AntiDoubleLinkItem item = items.get(position);
        // Binding is delegated to the holder along with the app handle, because the static
        // ViewHolder cannot reach the adapter's fields.
        holder.setViewValue(app, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleItem;
        private RecyclerView navItemsView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleItem = itemView.findViewById(R.id.online_note_anti_double_title);
            navItemsView = itemView.findViewById(R.id.online_note_anti_doublelink_items);
        }

        public void setViewValue(GlobalContextApplication app, AntiDoubleLinkItem model) {
            titleItem.setText(model.getNoteTitle());

            // A new nested adapter and layout manager are created on every bind, so a recycled
            // holder never shows the previous note's navs. model.getItems() must be non-null, or
            // the nested getItemCount throws.
            AntiDoubleLinkNavAdapter adapter = new AntiDoubleLinkNavAdapter(app, model.getItems(), model.getNoteId(), model.getNoteTitle());
            navItemsView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            navItemsView.setHasFixedSize(true);
            navItemsView.setAdapter(adapter);

            View.OnClickListener listener = v -> {
                // The shared nav tree model is replaced with an empty one before every launch; the
                // other two adapters do the same with identical extras keys.
                app.setNavTreeModel(new OnlineNavTreeModel());
                Intent intent = new Intent(v.getContext(), OnlineNoteActivity.class);
                intent.putExtra("NOTE_ID", model.getNoteId());
                intent.putExtra("NOTE_TITLE", model.getNoteTitle());
                v.getContext().startActivity(intent);

            };
            titleItem.setOnClickListener(listener);
            navItemsView.setOnClickListener(listener);
        }
    }

}
