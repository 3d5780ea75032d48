package com.evtevik.hulunote.service;

import android.util.Log;
import android.view.Gravity;

import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.utils.AutoSizedStack;
import com.evtevik.utilcode.util.ToastUtils;

/**
 * Undo/redo bookkeeping for {@link NavCoreService}.
 *
 * <p>Owns two {@link NavCoreActionStackItem} stacks. {@link #pushUndo}
 * clears the redo stack (the standard linear undo model: a fresh edit
 * discards any pending redos). {@link #undo} and {@link #redo} own the
 * "take the top of one stack, apply the inverse mutation through the
 * service, push a flipped item onto the other stack" dance.
 *
 * <p>Mutations to nodes go through {@link NavCoreService}'s model-mutating
 * helpers ({@code deleteNavById} / {@code createNewNavByData} /
 * {@code updateNavByData}).
 */
public class NavCoreUndoRedoService {

    public static final String TAG = "NAV_UNDO_REDO";

    private AutoSizedStack<NavCoreActionStackItem> undoStack;

    private AutoSizedStack<NavCoreActionStackItem> redoStack;

    private NavCoreService service;

    /**
     * True while undo or redo replays an entry through the service, whose own pushes are then left
     * out: the replay moves the entry from one stack to the other itself.
     */
    private boolean replaying = false;

    public NavCoreUndoRedoService(NavCoreService service) {
        this.service = service;
        this.undoStack = new AutoSizedStack<>();
        this.redoStack = new AutoSizedStack<>();
    }

    public void pushUndo(NavCoreActionStackItem item) {
        if (this.replaying) {
            return;
        }
        this.redoStack.clear();
        this.undoStack.push(item);
    }

    public void clearAllStack() {
        this.undoStack.clear();
        this.redoStack.clear();
    }

    public void undo() {
        // A null peek counts as an empty stack; only then does the toast show and nothing change.
        NavCoreActionStackItem item = this.undoStack.peek();
        if (item == null) {
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("已无更多撤回记录");
            return;
        } else {
            this.undoStack.pop();
        }

        String navId = item.getNavId(),
                originContent = item.getOriginContent(),
                originContentHtml = item.getOriginContentHtml(),
                prevId = item.getPrevId(),
                nextId = item.getNextId();
        int originType = item.getOriginType();
        this.replaying = true;
        // Undoing a create deletes the nav. The mirror entry is typed DELETE so that redo rebuilds
        // it from the same content and neighbours.
        if (originType == NavCoreActionStackItem.TYPE_CREATE) {
            this.service.deleteNavById(navId);
            NavCoreActionStackItem redoItem = new NavCoreActionStackItem(item, NavCoreActionStackItem.TYPE_DELETE);
            this.redoStack.push(redoItem);
        } else if (originType == NavCoreActionStackItem.TYPE_DELETE) {
            // The nav is rebuilt between the saved prevId and nextId. The mirror entry is typed
            // CREATE so that redo deletes it again.
            this.service.createNewNavByData(navId, originContent, originContentHtml, prevId, nextId);
            NavCoreActionStackItem redoItem = new NavCoreActionStackItem(item, NavCoreActionStackItem.TYPE_CREATE);
            this.redoStack.push(redoItem);
        } else {
            Log.i(TAG, "撤销编辑:" + navId);
            // Edit
            // The redo entry holds the content the nav has now, so redo brings it back.
            OnlineNavModel nav = this.service.getModel().findNodeById(navId).getItem().getNav();
            NavCoreActionStackItem redoItem = new NavCoreActionStackItem(navId, nav.getContent(),
                nav.getContentHtml(), prevId, nextId, NavCoreActionStackItem.TYPE_EDIT);
            // The redo entry is pushed before the content is written back into the nav.
            this.redoStack.push(redoItem);
            this.service.updateNavByData(navId, originContent, originContentHtml);
        }
        this.replaying = false;
    }

    public void redo() {
        NavCoreActionStackItem item = this.redoStack.peek();
        if (item == null) {
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("已无更多重做记录");
            return;
        } else {
            this.redoStack.pop();
        }
        String navId = item.getNavId(),
                originContent = item.getOriginContent(),
                originContentHtml = item.getOriginContentHtml(),
                prevId = item.getPrevId(),
                nextId = item.getNextId();
        int originType = item.getOriginType();
        this.replaying = true;
        // Redo mirrors undo. A CREATE-typed redo entry comes from undoing a delete, so redo
        // removes the nav again and the undo side gets DELETE.
        if (originType == NavCoreActionStackItem.TYPE_CREATE) {
            this.service.deleteNavById(navId);
            NavCoreActionStackItem undoItem = new NavCoreActionStackItem(item, NavCoreActionStackItem.TYPE_DELETE);
            this.undoStack.push(undoItem);
        } else if (originType == NavCoreActionStackItem.TYPE_DELETE) {
            // A DELETE-typed redo entry comes from undoing a create. The nav is rebuilt and the
            // undo side gets CREATE, so undo can remove it again.
            this.service.createNewNavByData(navId, originContent, originContentHtml, prevId, nextId);
            NavCoreActionStackItem undoItem = new NavCoreActionStackItem(item, NavCoreActionStackItem.TYPE_CREATE);
            this.undoStack.push(undoItem);
        } else {
            Log.i(TAG, "重做编辑:" + navId);
            // Edit
            // The undo entry holds the content the nav has now, so undo brings it back.
            OnlineNavModel nav = this.service.getModel().findNodeById(navId).getItem().getNav();
            NavCoreActionStackItem undoItem = new NavCoreActionStackItem(navId, nav.getContent(),
                nav.getContentHtml(), prevId, nextId, NavCoreActionStackItem.TYPE_EDIT);
            this.undoStack.push(undoItem);
            this.service.updateNavByData(navId, originContent, originContentHtml);
        }
        this.replaying = false;
    }
}
