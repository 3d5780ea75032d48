/*
 * Shows the note's navigation tree as a list of editable rows and forwards every edit, key press,
 * click, long press and selection on a row to NavCoreService. Rows are bound twice: once in
 * onBindViewHolder with the given position, and again in onViewAttachedToWindow from the holder's
 * current adapter position. The second bind refreshes the node each listener captured and then
 * applies any pending focus request. The holder takes selection mode from the service, and level,
 * fold state, children and the other-editing flag from the tree node.
 */
package com.evtevik.hulunote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.db.modal.NavDataNode;
import com.evtevik.hulunote.service.NavCoreService;
import com.evtevik.hulunote.utils.structure.LinkedTreeList;
import com.evtevik.hulunote.utils.structure.LinkedTreeNode;
import com.evtevik.hulunote.view.NavEditText;

public class OnlineNoteNavAdapter extends RecyclerView.Adapter<OnlineNoteNavAdapter.ViewHolder> {

    /**
     * Tree list held by the service's model; its size is the row count, and getItemId resolves
     * positions through it.
     */
    private LinkedTreeList<NavDataNode> items;
    private NavCoreService service;


    public OnlineNoteNavAdapter(NavCoreService service) {
        this.service = service;
        this.items = service.getModel().getNavTree();
    }

    @Override
    public OnlineNoteNavAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.online_note_nav, parent, false);


        return new ViewHolder(view, parent);
    }


    /**
     * Padding is set on every bind, not only for the last row, because a reused holder may still
     * carry the 100dp bottom padding from when it showed the last item.
     */
    @Override
    public void onBindViewHolder(OnlineNoteNavAdapter.ViewHolder holder, int position) {
        // 最后一个 item 底部留出 100dp 的空间
        if(position == items.size() - 1) {
            holder.setViewPaddingDp(0,0,0, 100);
        } else {
            holder.setViewPaddingDp(0,0,0, 0);
        }

        initHolderAndView(holder, position);
    }

    /**
     * Rebinds from getAdapterPosition so the listeners capture the node now at that row;
     * NO_POSITION, for a holder that was removed or is not yet laid out, leaves the holder
     * untouched.
     */
    private void initHolderAndView(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if(position == RecyclerView.NO_POSITION) {
            return;
        }

        initHolderAndView(holder, position);
    }

    /**
     * Every listener below closes over the node looked up here, so each rebind replaces them with
     * ones for the current node. setViewValue must run first: it detaches the old checkbox
     * listener before setting the checked state. setOnNavSelect attaches the new one afterwards,
     * so binding itself never reports a selection to the service.
     */
    private void initHolderAndView(ViewHolder holder, int position) {
        var item = service.getModel().getNodeByPosition(position);

        holder.setViewValue(service, item);

        // Gaining focus starts editing the node; losing it hands the text field to the service to
        // finish the edit.
        holder.contentView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                service.intoNavEdit(item);
            } else {
                service.outNavEdit(holder.contentView,item);
            }
        });

        // Enter creates a new nav on key up. Its key down is consumed as well, so the text field
        // does not act on it.
        holder.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    service.createNewNav();
                    return true;
                }
            }
            // 按下回车键时消费事件
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
            }

            // 监听软键盘删除键
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // When the field still has text, the service's return value decides whether the
                // backspace is consumed or left to the text field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // 输入框已经没有内容, 点击 delete 变为删除这个nav
                    NavEditText editText = (NavEditText) v;
                    if(editText.getText().length() == 0) {
                        service.deleteNav();
                        return true;
                    }

                    return service.deleteAdvanceOnEdit();
                }
            }

            return false;
        });

        holder.setOpenOnClickListener(view -> {
            service.openOrCloseNodeDot(item, true);
        });

        holder.setDotOnClick(view -> {
            service.zoomInNav(item);
        });

        holder.setContentOnLongClick(view -> {
            service.longClickNavContent(item);

            return true;
        });

        holder.setDotOnLongClick(view -> {
            service.longClickNavDot(item);
            return true;
        });

        // 选择 nav
        holder.setOnNavSelect((buttonView, isChecked) -> {
            service.multiSelectNav(item, isChecked);
        });

    }

    /**
     * Attaching rebinds first and then uses the one-shot needFocus flag set in setViewValue. The
     * field is focused, the cursor is put at the end of its text and the soft keyboard is shown.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        initHolderAndView(holder);

        if(holder.needFocus) {
            holder.needFocus = false;

            holder.contentView.requestFocus();
            // 设置光标到输入框后面
            holder.contentView.setSelection(holder.contentView.getText().length());

            InputMethodManager imm = (InputMethodManager) holder.contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) ;
            // 需要在  holder.contentView.requestFocus(); 后执行
            imm.showSoftInput(holder.contentView, 0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is the hash of the nav's id, so a nav keeps its id when its row position changes.
     */
    @Override
    public long getItemId(int position) {
        var item = items.getNodeBy(position).getItem();

        return item.getNav().getId().hashCode();
    }

    /**
     * Holds one row's views and turns a tree node into their visible state; in selection mode it
     * routes touches on the row to its checkbox.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected Context ctx;
        protected NavEditText contentView;
        protected ImageView dotView;
        protected ImageView openView;
        protected ImageView otherEditingView;
        protected View selfView;
        protected ViewGroup parent;
        protected CheckBox selectView;
        /**
         * One-shot flag copied from the node in setViewValue and cleared in onViewAttachedToWindow
         * once the field takes focus.
         */
        protected boolean needFocus = false;

        public ViewHolder(View itemView, ViewGroup parent) {
            super(itemView);

            this.selfView = itemView;
            this.parent = parent;
            this.ctx = parent.getContext();
            selectView = (CheckBox) itemView.findViewById(R.id.online_nav_checkbox);
            dotView = (ImageView) itemView.findViewById(R.id.online_nav_dot);
            otherEditingView = (ImageView) itemView.findViewById(R.id.online_other_user_editing);
            openView = (ImageView) itemView.findViewById(R.id.nav_child_open);
            contentView = (NavEditText)itemView.findViewById(R.id.online_nav_content);
            contentView.setDotView(this.dotView);
            contentView.setOpenView(this.openView);

        }

        public void setViewValue(NavCoreService service, LinkedTreeNode<NavDataNode> item) {
            NavDataNode navNode = item.getItem();
            // The previous node's listener must not see the checked state set below.
            selectView.setOnCheckedChangeListener(null);

            // 设置选中状态的背景
            if(service.isSelectionMode()) {

                // In selection mode, touches on the dot, arrow and text go to setOnNavSelectTouch,
                // which consumes them, so the usual click, long-click and focus handling does not
                // run.
                dotView.setOnTouchListener(this::setOnNavSelectTouch);
                openView.setOnTouchListener(this::setOnNavSelectTouch);
                contentView.setOnTouchListener(this::setOnNavSelectTouch);

                selectView.setVisibility(View.VISIBLE);

                // When everything is selected the row starts checked and tinted; any other
                // selection mode starts unchecked.
                if(service.getSelectNavModeFlag() == NavCoreService.SELECT_NAV_ALL) {
                    var color = new ColorDrawable(Color.parseColor("#EF8551"));
                    // icon_red 颜色淡淡的
                    color.setAlpha(30);
                    selectView.setChecked(true);
                    itemView.setBackground(color);
                }else {
                    // 主要原因是 recycleview 重用是, 没有设置所以给设置成了无色的
                    selectView.setChecked(false);
                    itemView.setBackground(null);
                }
            } else {
                dotView.setOnTouchListener(null);
                openView.setOnTouchListener(null);
                contentView.setOnTouchListener(null);

                selectView.setVisibility(View.GONE);
                // 一定要设置, 否则会因为 RecyclerView 组件的重用机制导致显示错误
                selectView.setChecked(false);
                itemView.setBackground(null);
            }

            // customise the Action Mode menu
            contentView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                            @Override
                            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                menu.clear();
                                return false;
                            }


                            @Override
                            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                return false;
                            }

                            @Override
                            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                return true;
                            }

                            @Override
                            public void onDestroyActionMode(ActionMode mode) {

                            }
                });

            contentView.setBindViewHolder(this);

            // 设置点击后获取焦点
            if(navNode.isNeedFocus()) {
                navNode.setNeedFocus(false);
                needFocus = true;
            }

            var nav = navNode.getNav();

            contentView.setHtmlText(nav.getId(), nav.getContentHtml());

            // The node records the field that currently shows it; because holders are reused, the
            // latest bind wins.
            navNode.setBindView(contentView);

           var dotLineLayout = (LinearLayout) selfView.findViewById(R.id.dot_lines_layout);
           // Cleared first because a reused row still holds the lines of its previous level. For
           // example, a node at level 3 gets two lines, while levels 0 and 1 get none.
           dotLineLayout.removeAllViews();
            // 处理 level, 注意第0级不显示点
            for(int i = 0; i < item.getLevel() - 1; i++) {
                var dotLine = createDotLineView();
                dotLineLayout.addView(dotLine, dotLine.getLayoutParams());
            }

            if(!item.getItem().getNav().getDisplay()) {
                // 给暂时不显示子节点的 nav 设置空心圆环的背景
                dotView.setBackground(ctx.getDrawable(R.drawable.circle_backend));
            } else {
                dotView.setBackground(null);
            }

            // With children, the arrow points down when they are shown and left when they are
            // hidden; a leaf shows no arrow.
            if(item.hasChild()) {
                if(item.getItem().getNav().getDisplay()) {
                    openView.setImageDrawable(ctx.getDrawable(R.drawable.down_mv1));
                }else {
                    openView.setImageDrawable(ctx.getDrawable(R.drawable.left_mv1));
                }
            } else {
                openView.setImageBitmap(null);
            }


            // GONE rather than INVISIBLE frees the indicator's space when the node is not flagged.
            if(item.getItem().isOtherEditing()) {
                otherEditingView.setVisibility(View.VISIBLE);
            }else {
                otherEditingView.setVisibility(View.GONE);
            }
        }

        public void setOnKeyListener(View.OnKeyListener onKeyListener) {
            contentView.setOnKeyListener(onKeyListener);
        }

        public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
            contentView.setOnEditorActionListener(onEditorActionListener);
        }

        public void setOpenOnClickListener(View.OnClickListener onClickListener) {
            openView.setOnClickListener(onClickListener);
        }

        public void setContentOnLongClick(View.OnLongClickListener onLongClickListener) {
            contentView.setOnLongClickListener(null);
            contentView.setOnLongClickListener(onLongClickListener);
        }

        public void setDotOnClick(View.OnClickListener onClickListener) {
            dotView.setOnClickListener(onClickListener);
        }

        public void setDotOnLongClick(View.OnLongClickListener onLongClickListener) {
            dotView.setOnLongClickListener(null);
            dotView.setOnLongClickListener(onLongClickListener);
        }

        /**
         * Wraps the given listener so the row tint follows the checkbox before the service is
         * told; it uses the same tint as the select-all case.
         */
        public void setOnNavSelect (CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            selectView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                var color = new ColorDrawable(Color.parseColor("#EF8551"));
                color.setAlpha(30);
                if (isChecked) {
                    // icon_red 颜色淡淡的
                    itemView.setBackground(color);
                } else {
                    itemView.setBackground(null);
                }

                onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
            });
        }

        /**
         * Toggles the checkbox once per gesture, on ACTION_DOWN. Returning true for every event
         * keeps the rest of the gesture away from the touched view. The toggle fires the listener
         * installed by setOnNavSelect, which tints the row and reports to the service.
         */
        public boolean setOnNavSelectTouch (View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(!selectView.isChecked()) {
                    selectView.setChecked(true);
                }else {
                    selectView.setChecked(false);
                }

            }

            return true;
        }

        /**
         * Each side is given in dp, and -1 keeps that side's current pixel padding. For example,
         * (-1, 0, -1, 100) keeps left and right, clears top, and sets bottom to 100dp converted to
         * pixels.
         */
        public void setViewPaddingDp(int start, int top, int end, int bottom) {
            // 传递的参数是dp, 进行转换; -1 表示保留原有的 padding
            if(start == -1) {
                start = selfView.getPaddingLeft();
            }else {
                start = dp2px(start);
            }

            if(top == -1) {
                top = selfView.getPaddingTop();
            }else {
                top = dp2px(top);
            }

            if(end == -1) {
                end = selfView.getPaddingRight();
            }else {
                end = dp2px(end);
            }

            if(bottom == -1) {
                bottom = selfView.getPaddingBottom();
            }else {
                bottom = dp2px(bottom);
            }

            selfView.setPadding(start, top, end, bottom);
        }

        /**
         * dp转px
         * */
        public int dp2px(float dpVal) {
            final float scale = ctx.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to the nearest pixel: 10.5dp at density 3.0
            // gives 31.5 + 0.5 = 32px.
            return (int) (dpVal * scale + 0.5f);
        }

        protected View createDotLineView() {
            ImageView view = new ImageView(ctx);
            view.setImageDrawable(AppCompatResources.getDrawable(ctx, R.color.mediumGrayDark));


            // Draws one 2px-wide, full-height line per level. At density 2.0 the margins come to
            // 21px on the left and 53px on the right.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(dp2px(10.5f), 0, dp2px(26.5f), 0);
            view.setLayoutParams(params);
            return view;
        }
    }
}
