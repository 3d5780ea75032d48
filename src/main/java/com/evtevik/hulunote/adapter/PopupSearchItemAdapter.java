/*
 * Lists search results as text buttons, each built from a pair of label and value. Tapping a
 * button passes its value to the consumer set with setOnClickItemFunc. setItems copies the pairs
 * into an internal list and then refreshes the whole view.
 */
package com.evtevik.hulunote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.service.PopupSearchViewService;
import com.evtevik.hulunote.utils.structure.Tuple2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class PopupSearchItemAdapter<T> extends RecyclerView.Adapter<PopupSearchItemAdapter.ViewHolder> {

    private List<Tuple2<String,T>> items = new ArrayList<>();
    private PopupSearchViewService service;
    private Consumer<T> onClickItemFunc;

    public void setService(PopupSearchViewService service) {
        this.service = service;
    }

    /**
     * The given list is copied, so later changes to it do not reach the adapter until setItems is
     * called again.
     */
    public void setItems(List<Tuple2<String,T>> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnClickItemFunc(Consumer<T> onClickItemFunc) {
        this.onClickItemFunc = onClickItemFunc;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.popup_search_item, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The value is captured on each bind, but the consumer is read at click time. A consumer
        // set after binding therefore still receives clicks, and with none set a tap does nothing.
        var data = items.get(position).getSecond();

        holder.setViewValue(items.get(position).getFirst(),(view) -> {
            if(onClickItemFunc != null) {
                onClickItemFunc.accept(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private Button textButton;

        public ViewHolder(View itemView) {
            super(itemView);

            textButton = (Button)itemView.findViewById(R.id.popup_search_item_text);

        }

        /**
         * Replaces the previous listener, so a reused row reports only its current item.
         */
        public void setViewValue(String text, View.OnClickListener onClickItemFunc) {
            textButton.setText(text);

            textButton.setOnClickListener(onClickItemFunc);
        }
    }
}
