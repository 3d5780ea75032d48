/*
 * Shows a popup menu's items as rows, each a text button with an optional icon, and highlights a
 * row while it is pressed. Each PopupMenuItem is itself its button's click listener, and setItems
 * refreshes the list in place.
 */
package com.evtevik.hulunote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter_model.PopupMenuItem;

import java.util.List;

public class PopupMenuAdapter extends RecyclerView.Adapter<PopupMenuAdapter.ViewHolder> {

    private List<PopupMenuItem> items;

    public PopupMenuAdapter(List<PopupMenuItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.popup_menu_item, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setViewValue(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private Context ctx;
        private Button textButton;
        private ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);

            ctx = itemView.getContext();
            iconView = (ImageView)itemView.findViewById(R.id.popup_menu_dot);
            textButton = (Button)itemView.findViewById(R.id.popup_menu_text);
        }

        public void setViewValue(PopupMenuItem item) {
            textButton.setText(item.getText());

            // Scale applies only when both axes are given; otherwise the icon keeps whatever scale
            // a reused view already had.
            if(item.isIconVisible()) {
                iconView.setImageDrawable(ctx.getDrawable(item.getIconId()));
                iconView.setVisibility(View.VISIBLE);

                if(item.getScaleX() != null && item.getScaleY() != null) {
                    iconView.setScaleX(item.getScaleX());
                    iconView.setScaleY(item.getScaleY());
                }
            }else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text of rows with and
                // without icons lines up.
                iconView.setVisibility(View.INVISIBLE);
            }

            // The listener consumes down, up and cancel, so the button's own press handling does
            // not run. On up it calls performClick itself to deliver the click to the item.
            textButton.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    itemView.setBackground(itemView.getResources().getDrawable(R.color.lightGray,null));

                    return true;
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    itemView.setBackground(null);
                    view.performClick();
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    itemView.setBackground(null);

                    return true;
                } else {
                    return false;//返回false，不拦截
                }
            });

            textButton.setOnClickListener(item);
        }
    }

    public List<PopupMenuItem> getItems() {
        return this.items;
    }

    /**
     * The held list is the one passed to the constructor and returned by getItems; it is cleared
     * and refilled rather than replaced, so anyone holding it sees the new items.
     */
    public void setItems(List<PopupMenuItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
