/*
 * Builds the editor's tool bar from a fixed full list of tool buttons and a shown list that fits
 * the screen width. The last visible slot becomes a button that expands to the full list or
 * collapses back. Each tool is an OnlineToolItem that draws its icon mirrored or rotated as asked,
 * forwards its click to NavCoreService and sets its tip text on long press. Items remember the row
 * view they were last bound to, which getBindViewOf and hasBindOneItem read.
 */
package com.evtevik.hulunote.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter_model.OnlineToolItem;
import com.evtevik.hulunote.service.NavCoreService;

import java.util.ArrayList;
import java.util.List;

public class OnlineNoteToolBarAdapter extends RecyclerView.Adapter<OnlineNoteToolBarAdapter.ViewHolder> {

    /**
     * The tools currently shown; openOrCloseToolMore rebuilds this list.
     */
    private List<OnlineToolItem> items;
    /**
     * Every tool in toolbar order, built once in the constructor.
     */
    private List<OnlineToolItem> allItems;
    /**
     * Number of slots that fit the screen width, set in initToolView; it stays -1 until then.
     */
    private int visibleCount = -1;

    // Flip: 翻转
    public static int Flip_no = 0;
    public static int Flip_horizontally = 2;
    public static int Flip_vertical = 1;
    public static int Flip_all = 3;
    public static int Flip_Rotate_90 = 4;

    private NavCoreService service;
    private Context ctx;
    private GlobalContextApplication app;

    public OnlineNoteToolBarAdapter(GlobalContextApplication app, Context ctx
            , NavCoreService service
    ) {
        this.app = app;
        this.ctx = ctx;
        this.service = service;

        // initToolView reads allItems, so it must run after initAllItems.
        initAllItems();
        initToolView();
    }

    private void initAllItems() {
        allItems = new ArrayList<>();

        // Backward and forward share one icon, with forward mirrored; undo and redo below do the
        // same.
        allItems.add(createToolItem(ctx, R.drawable.shift_tab, Flip_no, R.string.tool_tips_backward_level, (v) -> {
            service.backwardLevel();
        }));

        allItems.add(createToolItem(ctx, R.drawable.shift_tab, Flip_horizontally, R.string.tool_tips_forward_level, (v) -> {
            service.forwardLevel();
        }));

        allItems.add(createToolItem(ctx, R.drawable.hashtag, Flip_no, R.string.tool_tips_set_tag, (v) -> {
            service.setHashTag();
        }));

        allItems.add(createToolItem(ctx, R.drawable.link2, Flip_no, R.string.tool_tips_set_double_link, (v) -> {
            service.setDoubleLink();

        }));

        allItems.add(createToolItem(ctx, R.drawable.s_ref, Flip_no, R.string.tool_tips_set_ref, (v) -> {
            service.setRef();

        }));

        allItems.add(createToolItem(ctx, R.drawable.s_image, Flip_no, R.string.tool_tips_set_image, (v) -> {
            service.setImage();

        }));

        allItems.add(createToolItem(ctx, R.drawable.s_todo, Flip_no, R.string.tool_tips_set_job, (v) -> {
            service.setTodoJob();

        }));

        allItems.add(createToolItem(ctx, R.drawable.undo_arrow_svgrepo_com, Flip_no, R.string.tool_tips_undo, (v) -> {
            service.undoEdit();

        }));

        allItems.add(createToolItem(ctx, R.drawable.undo_arrow_svgrepo_com, Flip_horizontally, R.string.tool_tips_redo, (v) -> {
            service.redoEdit();

        }));

        allItems.add(createToolItem(ctx, R.drawable.s_bold, Flip_no, R.string.tool_tips_bold, (v) -> {
            service.setBold((ImageButton) v);

        }));

        allItems.add(createToolItem(ctx, R.drawable.s_italic, Flip_no, R.string.tool_tips_italic, (v) -> {
            service.setItalic((ImageButton) v);

        }));

        allItems.add(createToolItem(ctx, R.drawable.s_delete, Flip_no, R.string.tool_tips_delete, (v) -> {
            service.setDelete((ImageButton) v);

        }));

        allItems.add(createToolItem(ctx, R.drawable.s_link, Flip_no, R.string.tool_tips_set_link, (v) -> {
            service.setUrlLink();
        }));

        allItems.add(createToolItem(ctx, R.drawable.enlarge, Flip_no, R.string.tool_tips_tool_add_first_node, (v) -> {
            service.createFirstLevelNav();
        }));

        // This last entry is the expanded list's "more" button. openOrCloseToolMore tells expanded
        // from collapsed by whether items holds this exact object.
        allItems.add(createToolItem(ctx, R.drawable.dot_menu, Flip_Rotate_90, R.string.tool_tips_tool_more, (v) -> {
            this.openOrCloseToolMore();
        }));

    }

    private void initToolView() {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = (int) (dm.widthPixels / dm.density);// 屏幕宽度，单位dp
        items = new ArrayList<>();

        // Each tool takes 45dp. A 360dp screen gives 8 slots: seven tools, then a new "more"
        // button. With 16 or more slots, all 15 tools fit and no extra button is made, since the
        // loop also stops at the end of allItems.
        visibleCount = (int) (width / (45f));

        int i = 0;
        while (i < visibleCount && i < allItems.size()) {
            if(i == visibleCount - 1) {
                // This button is a new object with no rotation, distinct from the last entry of
                // allItems, so a collapsed list never holds that entry.
                items.add(createToolItem(ctx, R.drawable.dot_menu, Flip_no, R.string.tool_tips_tool_more, (v) -> {
                    this.openOrCloseToolMore();

                }));
            } else {
                items.add(allItems.get(i));
            }

            i++;
        }
    }

    private void openOrCloseToolMore() {
        // The list is read as collapsed while it does not hold the last entry of allItems.
        if(!items.contains(allItems.get(allItems.size() - 1))) {
            // 全部显示
            items.clear();
            items.addAll(allItems);
        }else {
            // 只显示几个
            items.clear();
            // Collapsing rebuilds the same prefix that initToolView makes, with a fresh "more"
            // button in the last slot.
            int i = 0;
            while (i < visibleCount && i < allItems.size()) {
                if(i == visibleCount - 1) {

                    items.add(createToolItem(ctx, R.drawable.dot_menu, Flip_no, R.string.tool_tips_tool_more, (v) -> {
                        this.openOrCloseToolMore();

                    }));
                }else {
                    items.add(allItems.get(i));
                }

                i++;
            }
        }
        // Both the length of the list and its objects may change, so the whole view is refreshed.
        this.notifyDataSetChanged();
    }

    /**
     * Finds a shown tool by its tip string, which serves as its id, and returns the row view it
     * was last bound to. It returns null when the tool is not shown or not yet bound; if two items
     * share a tip string, the first one wins.
     */
    public View getBindViewOf(Context ctx, int stringId) {
        String id = ctx.getString(stringId);

        for(OnlineToolItem onlineToolItem : this.items) {
            if(onlineToolItem.getId().equals(id)) {
                return (View)onlineToolItem.getBindView();
            }
        }

        return null;
    }

    /**
     * Each call makes a new item, so calls with equal arguments still give objects that contains
     * tells apart.
     */
    private OnlineToolItem createToolItem(Context ctx, int icon, int flip, int toolTipText, View.OnClickListener onClickFunc) {

        return new OnlineToolItem() {

            View bindView;

            @Override
            public void OnViewInit(ImageButton view) {
                // Scale and rotation are reset first because a reused button may still carry the
                // flip of the tool it showed before.
                view.setImageDrawable(AppCompatResources.getDrawable(ctx, icon));
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setRotation(0.0f);

                switch (flip) {
                    case 1:
                        // vertical
                        view.setScaleY(-1.0f);
                        break;
                    case 2:
                        // horizontally
                        view.setScaleX(-1.0f);
                        break;
                    case 3:
                        // horizontally + vertical
                        view.setScaleX(-1.0f);
                        view.setScaleY(-1.0f);
                        break;
                    case 4:
                        view.setRotation(90);
                    default:
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                onClickFunc.onClick(v);
            }

            @Override
            public boolean onLongClick(View v) {
                // 长按图标时显示提示文字
                v.setTooltipText(ctx.getText(toolTipText));
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling still runs with the tooltip just set.
                return false;
            }

            @Override
            public View getBindView() {
                return bindView;
            }

            @Override
            public void setBindView(View bindView) {
                this.bindView = bindView;
            }

            @Override
            public String getId() {
                // The id is the tip text resolved through the context, so both kinds of "more"
                // button share one id.
                return ctx.getString(toolTipText);
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.online_note_tool, parent, false);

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

        private View selfView;
        private ImageButton button;

        public ViewHolder(View itemView) {
            super(itemView);

            selfView = itemView;
            button = (ImageButton)itemView.findViewById(R.id.tool_button);
        }

        /**
         * The item acts as the button's click and long-click listener and records this row view as
         * its bound view.
         */
        public void setViewValue(OnlineToolItem item) {
            item.OnViewInit(button);
            button.setOnClickListener(item);
            button.setOnLongClickListener(item);
            item.setBindView(selfView);
        }
    }

    /**
     * True once any shown tool has been bound to a row.
     */
    public boolean hasBindOneItem() {
        for(OnlineToolItem item:items) {
            if(item.getBindView() != null) {
                return true;
            }
        }

        return false;
    }
}
