/*
 * Shows a fixed list in a RecyclerView: onCreateViewHolder inflates layoutId into a new row, and
 * onBindViewHolder passes that row and the item at its position to the Binder, which fills in the
 * views. The count is the list's size at each call, and nothing here tells the view about later
 * changes to the list.
 */
package com.evtevik.hulunote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list that never changes: each item gets a view of the given layout, filled by the binder.
 */
public class StaticListAdapter<T> extends RecyclerView.Adapter<StaticListAdapter.ViewHolder> {

    private List<T> items;

    private int layoutId;

    private Binder<T> binder;

    public StaticListAdapter(List<T> items, @LayoutRes int layoutId, Binder<T> binder) {
        this.items = items;
        this.layoutId = layoutId;
        this.binder = binder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so bind must set every view it changes, or a row keeps values from an
        // earlier item.
        binder.bind(holder.itemView, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Binder<T> {
        void bind(View itemView, T data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
