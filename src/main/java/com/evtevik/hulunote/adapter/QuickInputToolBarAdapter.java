/*
 * Shows a row of tool buttons in a RecyclerView, one per OnlineToolItem. Each row inflates
 * online_note_tool, and its holder finds tool_button. On bind, the item draws its icon and flip
 * onto the button, then becomes the button's click and long-click listener. createToolItem builds
 * such items from a drawable, a flip code, a text resource and a click listener.
 */
package com.evtevik.hulunote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter_model.OnlineToolItem;

import java.util.List;

public class QuickInputToolBarAdapter extends RecyclerView.Adapter<QuickInputToolBarAdapter.ViewHolder> {
    /**
     * Flip codes are bit flags: bit 0 flips vertically and bit 1 horizontally, so Flip_all (0x03)
     * does both; they match the cases in OnViewInit's switch.
     */
    public static int Flip_no = 0x00;
    public static int Flip_vertical = 0x01;
    public static int Flip_horizontally = 0x02;
    public static int Flip_all = 0x03;

    private List<OnlineToolItem> items;

    /**
     * The returned item reports a null bind view and a null id, and setBindView ignores its
     * argument; only the icon, flip, click and tooltip come from the arguments.
     */
    public static OnlineToolItem createToolItem(final Context ctx, final int drawableId, final int flipFlat, final int textId, final View.OnClickListener clickListener){
        return new OnlineToolItem() {
            @Override
            public View getBindView() {
                return null;
            }

            @Override
            public void setBindView(View view) {

            }

            @Override
            public String getId() {
                return null;
            }


            @Override
            public void OnViewInit(ImageButton button) {
                button.setImageDrawable(AppCompatResources.getDrawable(ctx,drawableId));
                // Resetting the scale first matters because buttons are rebound to other items;
                // otherwise a button last bound to a flipped item would stay mirrored.
                button.setScaleX(1f);
                button.setScaleY(1f);
                // For example, flipFlat 2 sets scaleX to -1 and mirrors the icon left-right; any
                // value outside 1..3 leaves it unflipped.
                switch (flipFlat){
                    case 1:
                        button.setScaleY(-1f);
                        break;
                    case 2:
                        button.setScaleX(-1f);
                        break;
                    case 3:
                        button.setScaleX(-1f);
                        button.setScaleY(-1f);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed after the tooltip text is set.
                v.setTooltipText(ctx.getText(textId));
                return false;
            }
        };
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.online_note_tool,parent,false);

        return new ViewHolder(view);
    }


    /**
     * The list is kept by reference, so the item count and binding read it directly.
     */
    public QuickInputToolBarAdapter(List<OnlineToolItem> items){
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setViewValue(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageButton button;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.tool_button);
        }

        public void setViewValue(OnlineToolItem item){
            item.OnViewInit(button);
            button.setOnClickListener(item);
            button.setOnLongClickListener(item);
        }
    }
}
