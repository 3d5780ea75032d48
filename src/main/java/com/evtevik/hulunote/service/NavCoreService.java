/*
 * Runs one note's outline editor. It loads the nav tree from the local repository or the server,
 * hands it to a fresh OnlineNoteNavAdapter, and turns each local edit into three writes: the
 * in-memory tree in model, the repository through navRepo, and a SendEditNote sent through app.
 * The Ot* methods apply incoming actions the other way round: they patch the tree, then notify the
 * adapter. editingNode is the shared focus point that the toolbar methods, undo capture and the
 * six-second poll all read. initCallbacks must run before the first poll message, which the
 * constructor posts with no delay, and before any load. Both paths call those callbacks.
 */
package com.evtevik.hulunote.service;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter.OnlineNoteNavAdapter;
import com.evtevik.hulunote.adapter_model.PopupMenuItem;
import com.evtevik.hulunote.db.modal.NavDataNode;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.modal.ZoomInItem;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.service.ot.ActionAddNav;
import com.evtevik.hulunote.service.ot.ActionDeleteNav;
import com.evtevik.hulunote.service.ot.ActionUpdateNav;
import com.evtevik.hulunote.service.ot.ActionUpdateNavProperties;
import com.evtevik.hulunote.service.ot.ActionUpdateParidAndOrder;
import com.evtevik.hulunote.service.ot.ActionUpdateTitle;
import com.evtevik.hulunote.service.ot.EditNotePayload;
import com.evtevik.hulunote.service.ot.ReceiveNoteClientCursors;
import com.evtevik.hulunote.service.ot.SendCreateNote;
import com.evtevik.hulunote.service.ot.SendEditNote;
import com.evtevik.hulunote.service.ot.SendGetInNote;
import com.evtevik.hulunote.span.HulunoteRefUrlSpan;
import com.evtevik.hulunote.span.HulunoteUrlSpan;
import com.evtevik.hulunote.span.LocalIconImageSpan;
import com.evtevik.hulunote.span.SwitchTodoJobSpan;
import com.evtevik.hulunote.span.WrappedNativeUrlSpan;
import com.evtevik.hulunote.utils.Markdown2NoteUtils;
import com.evtevik.hulunote.utils.NavHtmlHelper;
import com.evtevik.hulunote.utils.structure.LinkedTreeNode;
import com.evtevik.hulunote.utils.structure.Tuple2;
import com.evtevik.hulunote.view.NavEditText;
import com.evtevik.hulunote.view.WarpLinearLayout;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.SizeUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class NavCoreService {

    /**
     * Application object that supplies the token, API URLs, the OT sender, the shared note list
     * adapter and the per-note last-viewed and last-zoomed nav ids.
     */
    private GlobalContextApplication app;
    private Context ctx;

    /**
     * Sent in every EditNotePayload, and used as the key for the last-viewed and last-zoomed nav
     * ids kept by app.
     */
    private String noteID;
    /**
     * Current title. Title updates send it as the old title before replacing it, and the zoom
     * breadcrumb shows it as its first item.
     */
    private String noteTitle;
    private String noteRootID;

    /**
     * 笔记标题的视图
     */
    private TextView titleEditView;

    /**
     * 笔记节点树
     */
    private OnlineNavTreeModel model;

    /**
     * Local store that mirrors the tree. Every local or remote change is written here as well as
     * to model, mostly through replaceNavs with no-op callbacks.
     */
    private OnlineNavRepository navRepo;

    /**
     * Replaced by a new instance on each load, zoom and unzoom. The notify calls here use
     * positions from model, so adapter and model must describe the same visible rows.
     */
    private OnlineNoteNavAdapter adapter;

    /**
     * Must be set through setImageResultLauncher before setImage runs, because setImage launches
     * it without a null check.
     */
    private ActivityResultLauncher<Intent> imageResultLauncher;

    /**
     * Receives a snapshot before each content change, creation or deletion. The last constructor
     * argument is 0 from content edits, 1 from creations and 2 from deletions.
     */
    private NavCoreUndoRedoService undoRedoService;

    // bind的总activity的回调
    private Consumer<Boolean> onBackPressedCallback;
    /**
     * Receives each newly built adapter, so the list view can switch to it after a reload or a
     * zoom change.
     */
    private Consumer<OnlineNoteNavAdapter> resetNewAdapterCallback;
    private Runnable showLoadingBarCallback;
    private Runnable hideLoadingBarCallback;
    private Runnable showToolBarCallback;
    private Runnable hideToolBarCallback;
    private Runnable showEmptyPlaceholderCallback;
    private Runnable hideEmptyPlaceholderCallback;
    /**
     * Returns whichever view holds focus. The poll reads it to decide whether a nav row is being
     * edited, and clearWhateverViewFocus reads it to blur that view.
     */
    private Supplier<View> currentFocusViewGetter;
    private Runnable closeSoftInputCallback;
    private Consumer<Integer> scrollToPositionCallback;
    /**
     * Receives a function that rebuilds or clears the zoom breadcrumb layout. The function returns
     * true when it fills the layout and false when it hides it.
     */
    private Consumer<Function<WarpLinearLayout, Boolean>> updateZoomInContainerCallback;

    /**
     * 正在编辑的节点
     */
    private LinkedTreeNode<NavDataNode> editingNode;


    /**
     * 每6s发送的更新数据
     */
    private Handler sendUpdateNavHandler;

    /* 多选模式 */
    private boolean selectionMode = false;
    /**
     * Selected rows keyed by nav id, so checking the same row twice keeps one entry.
     * multiSelectCopy walks the tree instead of this map, so the copied order follows the outline,
     * not the order of selection.
     */
    private Map<String, LinkedTreeNode<NavDataNode>> selectedNavMap;
    public static final int SELECT_NAV_NORMAL = 0;
    public static final int SELECT_NAV_ALL = 1;
    public static final int SELECT_NAV_NONE = 2;
    /**
     * multiSelectAllNav toggles this between SELECT_NAV_NORMAL and SELECT_NAV_ALL, which decides
     * whether its next call selects every row or clears the selection.
     */
    private int selectNavModeFlag = NavCoreService.SELECT_NAV_NORMAL;

    /* 文本工具栏的状态 */
    private boolean inBoldState = false;
    /**
     * The three flags bold, italic and strike are passed together to
     * NavEditText.setStyleTextStates. With no text selected, the toolbar setters flip one of them,
     * so the style applies to text typed afterwards.
     */
    private boolean inItalicState = false;
    private boolean inDeleteState = false;
    private boolean inUnderLineState = false;


    /* 变焦栈 */
    private List<ZoomInItem> zoomInStack;

    /* ------------------------------------------ 初始化 ------------------------------------------- */

    public NavCoreService(Context c,
                          GlobalContextApplication app,
                          String noteID,
                          String noteTitle,
                          String noteRootID,
                          OnlineNavTreeModel model)
    {
        this.ctx = c;
        this.app = app;
        // Shared repository instance. The same one is used later for block-reference search.
        this.navRepo = OnlineNavRepository.getInstance();

        this.noteID = noteID;
        this.noteTitle = noteTitle;
        this.noteRootID = noteRootID;
        this.model = model;

        // The undo service is given this service, so it can act back on the same tree and adapter.
        this.undoRedoService = new NavCoreUndoRedoService(this);

        // Starts the six-second poll at once. The first message runs on the main looper after the
        // current task, so initCallbacks must be called before then, or currentFocusViewGetter is
        // still null.
        this.create6sUpdateNavHandler();

        this.selectedNavMap = new LinkedHashMap<>();

        // When the OT connection for this note reconnects, app calls initOnlineDataTree, which
        // rebuilds the whole tree from the server. It is registered with the noteID given here,
        // and a later setNoteID does not move it.
        this.app.setOnNoteOTReconnectCallback(noteID, this::initOnlineDataTree);

        this.zoomInStack = new ArrayList<>();
    }

    /**
     * Stores the UI hooks. Load, poll, zoom and edit code all run them without null checks, so
     * every argument must be non-null and the call must come before any of that code runs.
     */
    public void initCallbacks(
            Consumer<Boolean> onBackPressedCallback,
            Consumer<OnlineNoteNavAdapter> resetNewAdapterCallback,
            Runnable showLoadingBarCallback,
            Runnable hideLoadingBarCallback,
            Runnable showToolBarCallback,
            Runnable hideToolBarCallback,
            Runnable showEmptyPlaceholderCallback,
            Runnable hideEmptyPlaceholderCallback,
            Supplier<View> getCurrentFocusViewGetter,
            Runnable closeSoftInputCallback,
            Consumer<Integer> scrollToPositionCallback,
            Consumer<Function<WarpLinearLayout, Boolean>> updateZoomInContainerCallback)
    {
        this.onBackPressedCallback = onBackPressedCallback;
        this.resetNewAdapterCallback = resetNewAdapterCallback;
        this.showLoadingBarCallback = showLoadingBarCallback;
        this.hideLoadingBarCallback = hideLoadingBarCallback;

        this.showToolBarCallback = showToolBarCallback;
        this.hideToolBarCallback = hideToolBarCallback;

        this.showEmptyPlaceholderCallback = showEmptyPlaceholderCallback;
        this.hideEmptyPlaceholderCallback = hideEmptyPlaceholderCallback;

        this.currentFocusViewGetter = getCurrentFocusViewGetter;
        this.closeSoftInputCallback = closeSoftInputCallback;
        this.scrollToPositionCallback = scrollToPositionCallback;
        this.updateZoomInContainerCallback = updateZoomInContainerCallback;
    }


    /* ------------------------------------------ 数据初始化 ------------------------------------------- */


    /**
     * 初始化本地数据以及在线数据
     */
    public void initLocalDataTree() {

        // Shown before the wait and the background read. Each branch below hides it: the online
        // fallback hides it in its finally block, and the normal path hides it before binding the
        // adapter.
        this.showLoadingBarCallback.run();

        // Runs on the calling thread before the background work is queued. The repository read
        // below therefore starts only after this call returns.
        app.waitForCacheAndLoading();
        // The repository read is synchronous, so the load runs on a background looper, and the UI
        // callbacks are called from there.
        ThreadUtils.onThreadLooper(() -> {

            List<OnlineNavModel> navs = this.navRepo.getNoteNavsSync(this.noteID);
            // The model rebuilds its tree from the flat nav list. Any LinkedTreeNode held before
            // this, editingNode included, belongs to the old tree.
            this.model.reloadModelWithNav(navs);

            // 初始化根节点有出现错误的，直接同步网络数据
            if (this.model.isErrorNotFoundRoot()) {
                // A local set with no findable root is replaced from the server, on this same
                // background thread. That path handles the loading bar and the adapter itself, so
                // this method returns without doing either.
                this.initOnlineDataTreeCore();
                return;
            }

            // 无数据时显示空占位
            if (this.model.getNavTree().isEmpty()) {
                this.showEmptyPlaceholderCallback.run();
            } else {
                this.hideEmptyPlaceholderCallback.run();
            }


            this.hideLoadingBarCallback.run();

            // A fresh adapter is built because the model was reloaded. The old adapter's positions
            // no longer match the tree.
            this.adapter = new OnlineNoteNavAdapter(NavCoreService.this);
            this.resetNewAdapterCallback.accept(this.adapter);

            // 滚动到最后编辑的位置或变焦节点
            this.scrollToLastViewNavOrZoomIn();

        });
    }

    /**
     * 拉取在线的数据来初始化数据
     */
    public void initOnlineDataTree() {
        // Cleared first because the reload replaces every node. Without this, the poll or a
        // toolbar action could act on a node that is no longer in the tree.
        this.editingNode = null;

        this.showLoadingBarCallback.run();
        // Blurs the focused view on the UI thread before the reload, so no row keeps editing a
        // node that is about to be replaced.
        this.clearWhateverViewFocus();

        // The HTTP call is synchronous, so the core runs on a background looper.
        ThreadUtils.onThreadLooper(this::initOnlineDataTreeCore);
    }

    private void initOnlineDataTreeCore() {
        // Starts true, so that an exception, or one of the three server errors handled below,
        // makes the finally block leave the note. Only success and an unrecognised error string
        // set it to false.
        boolean errorToExit = true;
        try {
            String data = "{\"note-id\": \"%s\", \"device\":\"android\"}";
            // The note id is placed into a JSON body by String.format, next to a fixed device
            // field.
            String reqData = String.format(data, this.noteID);
            String token = this.app.getToken();
            Map<String, String> headers = Collections.singletonMap("X-Functor-Api-Token", token);
            // Synchronous POST that sends the token as a header. The response is read as a loose
            // map with the keys error, version and navs.
            Map<String, Object> r = HttpUtils.post(this.app.getApi("get_note_navs_api"), reqData, headers, Map.class);
            String err = (String) r.get("error");
            if (err != null) {
                Log.e("NavInit", err);
                ToastUtils toast = ToastUtils
                        .make()
                        .setGravity(Gravity.CENTER, 0, 0)
                        .setTextColor(Color.RED)
                        .setDurationIsLong(true);

                // Three exact error strings each show their own red toast, then close the page
                // through the finally block. Any other error string is only logged, and the page
                // stays open with whatever tree it already had.
                switch (err) {
                    case "\u627e\u4e0d\u5230\u8be5\u7b14\u8bb0":
                        toast.show("\u627e\u4e0d\u5230\u8be5\u7b14\u8bb0");
                        break;

                    case "\u627e\u4e0d\u5230\u8be5\u7b14\u8bb0(\u65e0\u6cd5\u5efa\u7acb\u8fde\u63a5)":
                        toast.show("\u7b14\u8bb0\u53ef\u80fd\u88ab\u7981\u7528\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        break;
                    case "\u65e0\u6743\u8bbf\u95ee\u8be5\u7b14\u8bb0":
                        toast.show(err);
                        break;

                    default:
                        errorToExit = false;
                        break;
                }
                // The return happens inside the try block, so the finally block still hides the
                // loading bar and checks errorToExit.
                return;
            }

            // When the response has no version, the model keeps the version it already had, and
            // later payloads carry that value.
            Integer version = (Integer) r.get("version");
            if (version != null) {
                this.model.setVersion(version);
            }

            // A response with no navs list throws NullPointerException on the stream call. The
            // catch shows the message, and with errorToExit still true the page closes.
            List<Map<String, Object>> originNavs = (List<Map<String, Object>>) r.get("navs");
            List<OnlineNavModel> navs = originNavs.stream().map(OnlineNavModel::createFromApiResult).collect(Collectors.toList());

            // The fetched navs replace the local copies first, so a later initLocalDataTree starts
            // from the server's state.
            this.navRepo.replaceNavs(navs, () -> {}, () -> {}); // 同步到本地数据源

            this.model.reloadModelWithNav(navs);

            // 无数据时显示空占位
            if (this.model.getNavTree().isEmpty()) {
                this.showEmptyPlaceholderCallback.run();
            } else {
                this.hideEmptyPlaceholderCallback.run();
            }

            // 清空撤销/重做
            this.undoRedoService.clearAllStack();

            this.adapter = new OnlineNoteNavAdapter(NavCoreService.this);
            this.resetNewAdapterCallback.accept(this.adapter);

            // 滚动到最后编辑的位置或缩放节点处
            scrollToLastViewNavOrZoomIn();

            // 通知已进入笔记，返回此笔记的在线更新
            this.app.sendOTMessage(new SendGetInNote(noteID));
            // Set only after the adapter is bound and the join message has gone out. A failure
            // before this point still counts as fatal.
            errorToExit = false;
        } catch (Exception e){
            e.printStackTrace();
            Log.e("NavList", e.getMessage());
            ToastUtils.showShort(e.getMessage());
        } finally {

            this.hideLoadingBarCallback.run();

            if (errorToExit) {
                // Passing true asks the activity to go back with no further checks. The same call
                // is used by OtStoppedWorker and the title merge.
                this.onBackPressedCallback.accept(true);
            }
        }
    }

    /**
     * 从本地数据再次加载
     */
    public void rebuildLocalData() {
        // Reloads from the repository only, with no server request, through the same path as the
        // first open.
        this.initLocalDataTree();
    }

    /* ----------------------------------------- 定时轮询更新数据 ----------------------------------------- */

    private void create6sUpdateNavHandler() {
        // Runs on the main looper. Each message handles one check, then posts the next one 6000 ms
        // later, so only one check is pending at a time. onGetOutNote removes it to stop the loop.
        this.sendUpdateNavHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {

                // 每6s查看一次编辑节点的状态，然后将节点更新到本地缓存中，如果有更新，就发送更新
                View editView = currentFocusViewGetter.get();

                // Every early exit still reschedules, so the loop keeps running while nothing is
                // being edited.
                if (editView == null) {
                    Log.i("Nav-Auto-Update:", "6\u79d2\u68c0\u67e5\u8282\u70b9\u66f4\u65b0\uff0c\u65e0\u7f16\u8f91\u72b6\u6001\uff0c\u4e0d\u66f4\u65b0");
                    this.sendEmptyMessageDelayed(0, 6_000);
                    return;
                }

                // Focus on any other view, such as the title field, does not count as editing a
                // nav.
                if (!(editView instanceof NavEditText)) {
                    Log.i("Nav-Auto-Update:", "6\u79d2\u68c0\u67e5\u8282\u70b9\u66f4\u65b0\uff0c\u65e0\u7f16\u8f91\u72b6\u6001\uff0c\u4e0d\u66f4\u65b0");
                    this.sendEmptyMessageDelayed(0, 6_000);
                    return;
                }

                // Focus can sit on a NavEditText while editingNode is null, for example after
                // outNavEdit cleared it. In that case nothing is saved.
                if (editingNode == null) {
                    Log.i("Nav-Auto-Update:", "6\u79d2\u68c0\u67e5\u8282\u70b9\u66f4\u65b0\uff0c\u65e0\u7f16\u8f91\u72b6\u6001\uff0c\u4e0d\u66f4\u65b0");
                    this.sendEmptyMessageDelayed(0, 6_000);
                    return;
                }

                NavDataNode navDataNode = editingNode.getItem();
                OnlineNavModel nav = navDataNode.getNav();
                NavEditText bindView = navDataNode.getBindView();

                // The node's row can be recycled off screen. With no bound view there is no text
                // to read.
                if (bindView == null) {
                    Log.i("Nav-Auto-Update:", "6\u79d2\u68c0\u67e5\u8282\u70b9\u66f4\u65b0\uff0c\u65e0view\u72b6\u6001\uff0c\u4e0d\u66f4\u65b0");
                    this.sendEmptyMessageDelayed(0, 6_000);
                    return;
                }

                // 获取前id
                String prevId = nav.getId();
                // 前html
                String prevHtml = nav.getContentHtml();
                // 前纯文本内容
                String prevPlainContent = nav.getContent();
                // 状态前的前id
                String prePrevId = editingNode.getPhysicsPrev() == null ? null : editingNode.getPhysicsPrev().getItem().getNav().getId();
                // 状态前的后id
                String prePostId = editingNode.getPhysicsNext() == null ? null : editingNode.getPhysicsNext().getItem().getNav().getId();

                // A null text is stored as an empty string. The HTML comes from the same Editable
                // through NavHtmlHelper, so the two fields stay in step.
                nav.setContent(bindView.getText() == null ? "" : bindView.getText().toString());
                nav.setContentHtml(NavHtmlHelper.toHtml(bindView.getText()));

                // Written to the repository on every tick that reaches this point, even when
                // nothing changed. Only the OT send and the undo push depend on a change.
                navRepo.replaceNavs(Collections.singletonList(nav), () -> {}, () -> {});
                // Compares HTML, not plain text, so a style-only change such as adding bold still
                // sends an update.
                if (prevHtml.equals(nav.getContentHtml())) {
                    Log.i("Nav-Auto-Update:", "6\u79d2\u68c0\u67e5\u8282\u70b9\u66f4\u65b0\uff0c\u7f13\u5b58\u72b6\u6001\u65e0\u53d8\u5316\uff0c\u4e0d\u66f4\u65b0");
                } else {
                    Log.i("Nav-Auto-Update:", "6\u79d2\u68c0\u67e5\u8282\u70b9\u66f4\u65b0\uff0c\u66f4\u65b0");
                    // 发送更新状态
                    sendNavUpdateOTMessage(
                            prevId,
                            nav.getContentHtml()
                    );

                    // 写入undo的消息
                    undoRedoService.pushUndo(new NavCoreActionStackItem(
                            prevId,
                            prevPlainContent,
                            prevHtml,
                            prePrevId,
                            prePostId,
                            0
                    ));
                }


                this.sendEmptyMessageDelayed(0, 6_000);
            }
        };

        // The first check is posted with no delay, and each later one 6000 ms after the previous.
        this.sendUpdateNavHandler.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * 保存最后一个看到的节点位置
     * @param lastViewPosition 节点位置
     */
    public void saveLastViewNavPosition(int lastViewPosition) {
        // An empty tree has no row to remember, so the saved id is left as it was.
        if (this.model.getNavTree().isEmpty()) {
            return;
        }

        // Out-of-range positions are ignored. With 5 visible rows, -1 and 5 both return.
        if (lastViewPosition < 0 || lastViewPosition >= this.model.getNavTree().size()) {
            return;
        }

        // Stores the nav id, not the position, so the scroll target survives inserts and deletes
        // made before the next open.
        String navId = this.model.getNodeByPosition(lastViewPosition).getItem().getNav().getId();
        this.app.putLastViewNavId(this.noteID, navId);
    }

    /**
     * Called from the background load thread. All view work is posted with runOnUiThread.
     */
    private void scrollToLastViewNavOrZoomIn() {
        String lastViewId = this.app.getLastViewNavId(this.noteID);
        String lastZoomIn = this.app.getLastZoomInNavId(this.noteID);

        // A zoom id whose node is gone is skipped, and the method falls through to the last-viewed
        // id.
        if (lastZoomIn != null) {
            LinkedTreeNode<NavDataNode> node = this.model.findNodeById(lastZoomIn);
            if (node != null) {

                ThreadUtils.runOnUiThread(() -> this.zoomInNav(node));

                return;
            }
        }

        if (lastViewId != null) {
            LinkedTreeNode<NavDataNode> node = this.model.findNodeById(lastViewId);
            // A node that was not found and a position of -1 are treated the same: there is
            // nothing to scroll to, and the method returns.
            int position = node == null ? -1 : this.model.getNodePosition(node);

            if (position == -1) {
                return;
            }

            ThreadUtils.runOnUiThread(() -> this.scrollToPositionCallback.accept(position));
        }
    }

    /**
     * 发送更新节点的操作数据
     * @param curNavId 要更新的节点id
     * @param newContent 新内容
     */
    private void sendNavUpdateOTMessage(String curNavId, String newContent) {
        // Backslashes are doubled before quotes are escaped. Example: a"b\ first becomes a"b\\,
        // then a\"b\\. In the reverse order, the backslash added before the quote would be doubled
        // again.
        newContent = newContent.replace("\\", "\\\\").replace("\"", "\\\"");

        ActionUpdateNav otUpdateNav1 = new ActionUpdateNav();
        otUpdateNav1.setContent(newContent);
        otUpdateNav1.setNavId(curNavId);
        // No mentions are sent with text updates. An empty list is set rather than null.
        otUpdateNav1.setMensions(new ArrayList<>());
        otUpdateNav1.setCurrentUuid(app.getCurrentUuid());

        // Every payload carries the note id, the default database id, the model's current version
        // and a new random UUID for this message.
        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        otUpdateNav1
                )
        );
        this.app.sendOTMessage(sendEditNote);
    }

    /* ------------------------------------------ 网络请求/更新 ------------------------------------------- */

    /**
     * 要离开此笔记的逻辑
     */
    public void onGetOutNote() {

        // 清除编辑节点的焦点，提交未更新的编辑内容
        this.sendCurrentNoteEditMessage();

        // 立即结束轮询更新
        this.sendUpdateNavHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 发送当前的文本编辑的状态
     */
    public void sendCurrentNoteEditMessage() {
        // Sends nothing itself. It only blurs the editing row's view, when one is bound, and
        // leaves the outcome to the view's focus handling.
        if (this.editingNode != null) {
            NavEditText ev = this.editingNode.getItem().getBindView();
            if (ev != null) {
                ev.clearFocus();
            }
        }
    }

    private void clearWhateverViewFocus() {
        // The getter can return null when nothing has focus. clearFocus is always posted to the UI
        // thread, because callers may run on a background looper.
        View v = this.currentFocusViewGetter.get();
        if (v != null) {
            ThreadUtils.runOnUiThread(v::clearFocus);
        }
    }

    /* ------------------------------------------ 笔记修改 ------------------------------------------- */

    /**
     * 更新笔记标题标题
     * @param currentViewTitle 新标题对应的view
     * @param title 新标题
     */
    public void updateNoteTitle(TextView currentViewTitle, String title) {

        // The open note must be in app's note list. Otherwise the method throws before anything is
        // sent.
        OnlineNoteModel currentNoteModel = null;
        for (OnlineNoteModel noteModel : this.app.getNoteListAdapter().getAllItems()) {
            if (noteModel.getId().equals(noteID)) {
                currentNoteModel = noteModel;
                break;
            }
        }
        if (currentNoteModel == null) {
            throw new RuntimeException("current note model not found");
        }

        // 需要先遍历一遍查看有没有含有标题为新标题的笔记
        for (OnlineNoteModel m : this.app.getNoteListAdapter().getAllItems()) {
            // Another note with exactly the same title triggers the merge prompt. The open note is
            // skipped by id, so keeping its current title is not a conflict.
            if (m.getTitle().equals(title) && !currentNoteModel.getId().equals(m.getId())) {

                // 提示已含有相同标题的笔记，确认是否要合并
                AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
                builder.setTitle("\u7b14\u8bb0\u6807\u9898\u91cd\u590d");
                builder.setMessage("\u7b14\u8bb0\u6807\u9898\u91cd\u590d\uff0c\u662f\u5426\u5408\u5e76\u6807\u9898?");

                // An effectively final copy, so the dialog lambda can capture it.
                OnlineNoteModel finalCurrentNoteModel = currentNoteModel;

                // 确认时发送合并标题的OT消息，移除列表中的重复笔记并返回笔记列表；取消时还原标题
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    // On confirm, the title goes out with mergeIfConflict true, the other note m
                    // is removed from the list, and the page closes, because the merged navs are
                    // not on this page.
                    if (which == DialogInterface.BUTTON_POSITIVE) {

                        if (finalCurrentNoteModel.getBindTitleView() != null) {
                            finalCurrentNoteModel.getBindTitleView().setText(title);
                        }

                        ActionUpdateTitle updateTitle = new ActionUpdateTitle();
                        // noteTitle still holds the old title here. It is replaced only after the
                        // message is built.
                        updateTitle.setOldTitle(this.noteTitle);
                        updateTitle.setNewTitle(title);
                        updateTitle.setMergeIfConflict(true);
                        updateTitle.setCurrentUuid(this.app.getCurrentUuid());

                        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                                EditNotePayload.makePayload(
                                        this.noteID,
                                        this.app.getDefaultDbId(),
                                        this.model.getVersion(),
                                        UUID.randomUUID().toString(),
                                        updateTitle
                                )
                        );
                        this.app.sendOTMessage(sendEditNote);

                        this.noteTitle = title;
                        finalCurrentNoteModel.setTitle(title);

                        // Removes the other note, the one with the clashing title. The open note
                        // stays in the list with its new title.
                        this.app.getNoteListAdapter().getAllItems().remove(m);

                        this.app.getNoteListAdapter().reloadItemsHard();

                        // The navs merged in are not on this page: the main screen's next refresh
                        // keeps them instead of filtering this note's navs out.
                        this.app.setLastInNoteId(null);
                        this.onBackPressedCallback.accept(true);

                    } else {
                        // 取消按钮，还原标题
                        this.titleEditView.setText(NavCoreService.this.noteTitle);
                    }
                };

                builder.setPositiveButton(R.string.string_sure, listener);
                builder.setNegativeButton(R.string.string_cancel, listener);
                builder.show();

                // Only the first clashing note is handled. The dialog is asynchronous, so the
                // title changes only when confirm is pressed.
                return;
            }
        }

        // 笔记列表中没有相同名称的笔记标题，直接更新
        ActionUpdateTitle updateTitle = new ActionUpdateTitle();
        updateTitle.setOldTitle(this.noteTitle);
        updateTitle.setNewTitle(title);
        // With no clash, the title is sent with mergeIfConflict false.
        updateTitle.setMergeIfConflict(false);
        updateTitle.setCurrentUuid(this.app.getCurrentUuid());

        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        this.app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        updateTitle
                )
        );
        this.app.sendOTMessage(sendEditNote);

        // Local state changes right after sending, without waiting for the server to accept the
        // title.
        this.noteTitle = title;
        currentNoteModel.setTitle(title);
        currentViewTitle.setText(title);
    }

    /**
     * Updates only the list models and their bound title views. It sends nothing and leaves
     * noteTitle alone, even when updateNoteId is the open note.
     */
    public void updateTitleOnList(String updateNoteId, String latestTitle) {
        for (OnlineNoteModel m : this.app.getNoteListAdapter().getAllItems()) {
            if (m.getId().equals(updateNoteId)) {
                m.setTitle(latestTitle);
                if (m.getBindTitleView() != null) {
                    m.getBindTitleView().setText(latestTitle);
                }
            }
        }
    }

    /**
     * 执行OT更新标题的逻辑，可能伴随着合并操作
     * @param latestTitle 新标题
     * @param mergeIfConflict 是否合并
     */
    public void OtUpdateTitle(String latestTitle, boolean mergeIfConflict) {
        // Same lookup as in updateNoteTitle, written as a stream. A missing note throws.
        OnlineNoteModel currentNoteModel = this.app.getNoteListAdapter().getAllItems().stream()
                .filter(m -> m.getId().equals(this.noteID))
                .findFirst()
                .orElse(null);
        if (currentNoteModel == null) {
            throw new RuntimeException("current note model not found");
        }

        // 笔记列表中有重复标题的笔记
        for (OnlineNoteModel m : this.app.getNoteListAdapter().getAllItems()) {

            // When another listed note already has the incoming title, that note is removed from
            // the list and the open note keeps the title. No dialog is shown and nothing is sent
            // back.
            if (m.getTitle().equals(latestTitle) && !currentNoteModel.getId().equals(m.getId())) {

                // 更新当前笔记为新的笔记标题
                this.noteTitle = latestTitle;
                currentNoteModel.setTitle(latestTitle);
                if (currentNoteModel.getBindTitleView() != null) {
                    currentNoteModel.getBindTitleView().setText(latestTitle);
                }

                // 将笔记列表中重复的数据删除
                this.app.getNoteListAdapter().getAllItems().remove(m);
                // The navs merged in are not on this page: the main screen's next refresh keeps them.
                this.app.setLastInNoteId(null);

                // The model fields above change on the calling thread. The list reload and the
                // page's title field are posted to the UI thread.
                ThreadUtils.runOnUiThread(() -> {
                    // 重新加载笔记列表
                    this.app.getNoteListAdapter().reloadItemsHard();
                    this.titleEditView.setText(latestTitle);
                });

                return;
            }
        }

        // 没有笔记列表中没有重复的笔记，直接更新笔记的标题内容
        this.noteTitle = latestTitle;
        currentNoteModel.setTitle(latestTitle);
        if (currentNoteModel.getBindTitleView() != null) {
            currentNoteModel.getBindTitleView().setText(latestTitle);
        }

        // Only the page's title field needs the UI thread. The list row view was already set
        // above, on the calling thread.
        ThreadUtils.runOnUiThread(() -> {
            this.titleEditView.setText(latestTitle);
        });
    }


    /* ---------------------------------------- 笔记节点操作 ---------------------------------------- */

    /**
     * 笔记编辑状态
     * @param node 编辑的节点
     */
    public void intoNavEdit(LinkedTreeNode<NavDataNode> node) {
        // From here on, the toolbar actions, the poll and createNewNavCore all act on this node.
        this.editingNode = node;

        NavEditText bindView = node.getItem().getBindView();
        if (bindView != null) {
            // The toolbar's current bold, italic and strike states move with focus, so typing in
            // the new row keeps those styles.
            bindView.setStyleTextStates(this.inBoldState, this.inItalicState, this.inDeleteState);

            this.showToolBarCallback.run();

            // Switches the view to its editing form. outNavEdit switches it back with showWithRef
            // on every exit.
            bindView.showOrigin();

            // A view with no cursor reports -1. Moving the cursor to 0 gives later reads of
            // getSelectionStart a valid index.
            if (bindView.getSelectionStart() < 0) {
                bindView.setSelection(0);
            }

        }
    }

    /**
     * 结束编辑状态
     * @param view 此节点对应的视图
     * @param node 正在编辑的节点
     */
    public void outNavEdit(NavEditText view, LinkedTreeNode<NavDataNode> node) {
        // 取消粗体、斜体、删除线状态
        view.clearStyleTextStates();

        // Read after the style states are cleared. It is compared and saved below as the row's new
        // content.
        Editable editable = view.getText();

        // Set by the image upload after it appended an img tag to the stored HTML. Skipping this
        // exit keeps the view's older text from replacing that HTML. The flag is reset, so only
        // one exit is skipped.
        if (node.getItem().isSettingImage()) {
            node.getItem().setSettingImage(false);

            // 转变回显示视图
            view.showWithRef();
            return;
        }

        // Unchanged HTML means nothing is saved, sent or pushed to undo.
        if (NavHtmlHelper.toHtml(editable).equals(node.getItem().getNav().getContentHtml())) {
            view.showWithRef();
            return;
        }

        // Content that starts with an html code fence is never written back from the editor. Only
        // the display mode is restored.
        if (node.getItem().getNav().getContent().startsWith("```html")) {
            view.showWithRef();
            return;
        }

        // Old text and HTML are read before the nav is overwritten. The undo entry below uses
        // them.
        String prevPlainContent = node.getItem().getNav().getContent();
        String prevHtml = node.getItem().getNav().getContentHtml();


        node.getItem().getNav().setContent(editable == null ? "" : editable.toString());
        node.getItem().getNav().setContentHtml(NavHtmlHelper.toHtml(editable));

        // Escaped in the same way as in sendNavUpdateOTMessage, before being placed in the update
        // action.
        String newContent = node.getItem().getNav().getContentHtml().replace("\\", "\\\\").replace("\"", "\\\"");

        ActionUpdateNav otUpdateNav1 = new ActionUpdateNav();
        otUpdateNav1.setContent(newContent);
        otUpdateNav1.setNavId(node.getItem().getNav().getId());
        otUpdateNav1.setMensions(new ArrayList<>());
        otUpdateNav1.setCurrentUuid(this.app.getCurrentUuid());

        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        this.app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        otUpdateNav1
                )
        );
        this.app.sendOTMessage(sendEditNote);

        // 存入数据源
        navRepo.replaceNavs(Collections.singletonList(node.getItem().getNav()), () -> {}, () -> {});

        // 相同的节点不产生撤销栈
        if (!prevHtml.equals(node.getItem().getNav().getContentHtml())) {
            // 状态前的前id
            String prePrevId = node.getPhysicsPrev() == null ? null : node.getPhysicsPrev().getItem().getNav().getId();
            // 状态前的后id
            String prePostId = node.getPhysicsNext() == null ? null : node.getPhysicsNext().getItem().getNav().getId();

            // 状态变化，才把之前的状态推入撤销栈
            this.undoRedoService.pushUndo(
                    new NavCoreActionStackItem(
                            node.getItem().getNav().getId(),
                            prevPlainContent,
                            prevHtml,
                            prePrevId,
                            prePostId,
                            0
                    )
            );
        }

        // Only this full path clears editingNode. The three early exits above leave it set.
        this.editingNode = null;

        view.showWithRef();
    }

    public void incNoteVersion() {
        // The version travels in every EditNotePayload. It is increased by one per call and never
        // reset here, except when a server load sets it.
        this.model.setVersion(this.model.getVersion() + 1);
    }

    public void undoEdit() {
        this.undoRedoService.undo();
    }

    public void redoEdit() {
        this.undoRedoService.redo();
    }

    /**
     * Drops both stacks without applying any entry.
     */
    public void clearActionStackWhenReceiveOT() {
        this.undoRedoService.clearAllStack();
    }

    /**
     * 将指定的节点段落向前缩进
     * @param forwardNode 要缩进的节点
     * @param isKeepFocus 是否保持原来的聚焦，即原先的节点在缩进后是否还要聚焦
     * @param isSendOT 是否要发送OT消息
     */
    private void forwardLevelCore(LinkedTreeNode<NavDataNode> forwardNode, boolean isKeepFocus, boolean isSendOT) {
        // 要移动的节点，首先要转成子树节点，所以获取到子树要移动的段落的节点个数
        int forwardNodeSize = forwardNode.getReachableChildrenSize();

        // 要移动到其子节点的节点，获取到要移动到的节点，用此节点是空的来判断没有前节点的节点无法移动到其子节点
        LinkedTreeNode<NavDataNode> prev = forwardNode.getPhysicsPrev();
        if (prev == null) {
            return;
        }

        // 获取前节点位置，作为刷新范围的起点
        int start = this.model.getNodePosition(prev);

        // The row is blurred before the move, so the edit is committed against the node's current
        // place.
        NavEditText ev = forwardNode.getItem().getBindView();
        if (ev != null) {
            ev.clearFocus();
        }

        // 缩进后重新聚焦，但是如果有ref，就不聚焦了
        if (isKeepFocus) {
            // When isKeepFocus is set, the row is marked to take focus again after the move,
            // unless its view shows a reference.
            forwardNode.getItem().setNeedFocus(ev == null || !ev.isHasRef());
        }
        // 进行移动逻辑
        boolean success = forwardNode.levelDownToChild();
        if (!success) {
            return;
        }

        // 前节点可能还包含子树节点，所以计算需要刷新的数据范围
        int changeSize = this.model.getNodePosition(forwardNode) - start;

        // 前节点
        OnlineNavModel prevModel = prev.getItem().getNav();
        // 被移动的节点
        OnlineNavModel nav = forwardNode.getItem().getNav();

        // 向前合并，说明前节点一定不是收缩状态，前节点一定要保存为展开状态
        prevModel.setDisplay(true);

        nav.setParentId(prevModel.getId());
        // 排在前一个兄弟节点之后，没有兄弟节点时为0
        double sameDeepOrder = forwardNode.getPhysicsPrev() == null ? 0D : forwardNode.getPhysicsPrev().getItem().getNav().getSameDeepOrder() + 100D;
        // Example: the previous sibling under the new parent has order 300, so the node gets 400.
        // With no such sibling, the node is the only child and gets 0.
        nav.setSameDeepOrder(sameDeepOrder);

        // Both navs are saved, because the new parent's display flag may have just changed from
        // false to true.
        this.navRepo.replaceNavs(Arrays.asList(prevModel, nav), () -> {}, () -> {});

        this.adapter.notifyItemRangeChanged(start, changeSize + forwardNodeSize + 1);

        if (isSendOT) {

            // 发送更新OT消息
            ActionUpdateParidAndOrder otMoveParid = new ActionUpdateParidAndOrder();
            otMoveParid.setNavId(nav.getId());
            otMoveParid.setParid(nav.getParentId());
            otMoveParid.setSameDeepOrder(nav.getSameDeepOrder());
            otMoveParid.setCurrentUuid(this.app.getCurrentUuid());

            ActionUpdateNavProperties otUpdateProp = new ActionUpdateNavProperties();
            otUpdateProp.setNavId(prevModel.getId());
            otUpdateProp.setDisplay(prevModel.getDisplay());
            otUpdateProp.setCurrentUuid(this.app.getCurrentUuid());

            SendEditNote sendEditNote = SendEditNote.makeEditNote(
                    EditNotePayload.makePayload(
                            this.noteID,
                            this.app.getDefaultDbId(),
                            this.model.getVersion(),
                            UUID.randomUUID().toString(),
                            otMoveParid,
                            otUpdateProp
                    )
            );
            this.app.sendOTMessage(sendEditNote);
        }
    }

    /**
     * 将正在编辑的节点转为子树节点
     */
    public void forwardLevel() {
        if (this.editingNode == null) {
            return;
        }

        // Indenting the edited row keeps focus on it and sends the change.
        this.forwardLevelCore(this.editingNode, true, true);
    }

    /**
     * 将指定的节点段落向外缩出一级
     *
     * @param forwardNode 要缩出的节点
     * @param isKeepFocus 是否保持原来的聚焦，即原先的节点在缩出后是否还要聚焦
     * @param isSendOT    是否要发送OT消息
     */
    public void backwardLevelCore(LinkedTreeNode<NavDataNode> forwardNode,
                                       boolean isKeepFocus,
                                       boolean isSendOT)
    {
        // 缩出层级的多个子节点
        int forwardNodeSize = forwardNode.getReachableChildrenSize();

        // 父节点
        LinkedTreeNode<NavDataNode> parentNode = forwardNode.getParent();
        // A top-level node has no parent, so it cannot be outdented.
        if (parentNode == null) {
            return;
        }

        // 刷新范围的起点
        int start = this.model.getNodePosition(parentNode);

        // 父节点的后一个兄弟节点，用于计算缩出后的排序
        LinkedTreeNode<NavDataNode> parentLogicNext = parentNode.getPhysicsNext();

        NavEditText ev = forwardNode.getItem().getBindView();
        if (ev != null) {
            ev.clearFocus();
        }

        // 缩出后重新聚焦，但是如果有ref，就不聚焦了
        if (isKeepFocus) {
            forwardNode.getItem().setNeedFocus(ev == null || !ev.isHasRef());
        }

        // 开始缩出
        boolean success = forwardNode.levelUpToParent();
        if (!success) {
            return;
        }

        // 缩出后当前节点与起点之间的距离
        int changeSize = this.model.getNodePosition(forwardNode) - start;

        // 已缩出后，重新设置缩出节点的父节点和排序
        OnlineNavModel curNav = forwardNode.getItem().getNav();
        // 父节点
        OnlineNavModel parentNav = parentNode.getItem().getNav();

        // The node takes the grandparent's id, or the root nav id when the parent was top level.
        curNav.setParentId(parentNav.getParentId());
        // 计算当前节点的排序
        if (parentLogicNext != null) {
            // Example: parent order 100 and the parent's next sibling 200 give 150, halfway
            // between the two. With no next sibling, the order is 100 + 100 = 200.
            double sd = parentLogicNext.getItem().getNav().getSameDeepOrder() - parentNav.getSameDeepOrder();
            curNav.setSameDeepOrder(parentNav.getSameDeepOrder() + sd / 2.0);
        } else {
            curNav.setSameDeepOrder(parentNav.getSameDeepOrder() + 100);
        }

        // Only the moved nav is saved. The parent's stored fields do not change.
        this.navRepo.replaceNavs(Collections.singletonList(curNav), () -> {}, () -> {});

        this.adapter.notifyItemRangeChanged(start, changeSize + forwardNodeSize + 1);

        if (isSendOT) {
            // 发送节点移动的OT消息
            ActionUpdateParidAndOrder otMoveParid = new ActionUpdateParidAndOrder();
            otMoveParid.setNavId(curNav.getId());
            otMoveParid.setParid(curNav.getParentId());
            otMoveParid.setSameDeepOrder(curNav.getSameDeepOrder());
            otMoveParid.setCurrentUuid(this.app.getCurrentUuid());

            SendEditNote sendEditNote = SendEditNote.makeEditNote(
                    EditNotePayload.makePayload(
                            this.noteID,
                            this.app.getDefaultDbId(),
                            this.model.getVersion(),
                            UUID.randomUUID().toString(),
                            otMoveParid
                    )
            );
            this.app.sendOTMessage(sendEditNote);
        }
    }


    /**
     * backward-level的操作
     */
    public void backwardLevel() {
        if (this.editingNode == null) {
            return;
        }

        // Outdenting the edited row keeps focus on it and sends the change.
        this.backwardLevelCore(this.editingNode, true, true);
    }

    /**
     * 移动节点到新的位置
     * @param otMoveParidAndOrders 移动消息
     */
    public void OtUpdateParidAndOrder(ActionUpdateParidAndOrder otMoveParidAndOrders) {
        // An action for a nav that is not in this tree is dropped.
        LinkedTreeNode<NavDataNode> moveNode = this.model.findNodeById(otMoveParidAndOrders.getNavId());
        if (moveNode == null) {
            return;
        }

        // 已经移动过
        if (moveNode.getItem().getNav().getParentId().equals(otMoveParidAndOrders.getParid()) &&
                moveNode.getItem().getNav().getSameDeepOrder().equals(otMoveParidAndOrders.getSameDeepOrder())) {
            return;
        }

        // The nav fields are set first. The tree is rearranged below to match them.
        moveNode.getItem().getNav().setParentId(otMoveParidAndOrders.getParid());
        moveNode.getItem().getNav().setSameDeepOrder(otMoveParidAndOrders.getSameDeepOrder());

        // 解决聚焦问题
        if (this.editingNode != null) {
            // The edited row is blurred on the UI thread and marked to take focus again, because
            // the rows around it are about to be removed and re-inserted.
            this.editingNode.getItem().setNeedFocus(true);

            NavEditText editText = this.editingNode.getItem().getBindView();
            if (editText != null) {
                ThreadUtils.runOnUiThread(editText::clearFocus);
            }
        }

        /* ****************************** 移动到其他笔记处 ****************************** */
        {
            // 移动到另一个笔记，将会附带上所有的节点消息
            if (otMoveParidAndOrders.getToNoteId() != null) {

                List<String> childrenIds = otMoveParidAndOrders.getChildrenIds();
                if (childrenIds == null) {
                    childrenIds = new ArrayList<>();
                }

                List<OnlineNavModel> moveNavs = new ArrayList<>();
                for (String id : childrenIds) {
                    LinkedTreeNode<NavDataNode> child = this.model.findNodeById(id);
                    if (child == null) {
                        continue;
                    }

                    OnlineNavModel m = child.getItem().getNav();
                    m.setNoteId(otMoveParidAndOrders.getToNoteId());
                    moveNavs.add(m);
                }

                moveNode.getItem().getNav().setNoteId(otMoveParidAndOrders.getToNoteId());
                moveNavs.add(moveNode.getItem().getNav());

                this.navRepo.replaceNavs(moveNavs, () -> {}, () -> {});
            }
        }

        /* ****************************** 更新位置处理处 ****************************** */

        // 移动前的第一个影响节点
        int start = this.model.getNodePosition(moveNode);
        // 影响的节点个数
        int changeSize = moveNode.getReachableChildrenSize() + 1;

        // 隐藏掉移动的节点. The first node goes through removeFirst, as a deleted one does.
        if (start == 0) {
            this.model.getNavTree().removeFirst();
        } else {
            moveNode.removeSelf(false);
        }
        // The node and its subtree leave the list as one range. They are re-inserted below at
        // their new place.
        this.adapter.notifyItemRangeRemoved(start, changeSize);
        // Moved to another note: the node and its children have left this page.
        if (otMoveParidAndOrders.getToNoteId() != null) {
            return;
        }

        // The node is re-attached under the parent named in the action, by order among that
        // parent's children.
        LinkedTreeNode<NavDataNode> parentNode = this.model.findNodeById(otMoveParidAndOrders.getParid());
        if (parentNode == null) {

            // 父节点找不到时，可能是放入了根节点
            if (!this.model.getRootNavId().equals(otMoveParidAndOrders.getParid())) {
                // 父节点丢失，重新同步在线数据
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).show("\u6570\u636e\u540c\u6b65\u5f02\u5e38\uff0c\u6b63\u5728\u540c\u6b65");
                this.initOnlineDataTree();
                return;
            }

            // 此处是根节点，直接加到根节点的前后即可
            LinkedTreeNode<NavDataNode> root = this.model.getNavTree().getNodeBy(0);
            while (root.getItem().getNav().getSameDeepOrder() < otMoveParidAndOrders.getSameDeepOrder()) {
                if (root.getPhysicsNext() == null) {
                    break;
                }
                root = root.getPhysicsNext();
            }

            if (root.getItem().getNav().getSameDeepOrder() > otMoveParidAndOrders.getSameDeepOrder()) {
                root = root.getPhysicsPrev();
            }

            // Null here means the order is lower than the first top-level node's. That case is
            // handled by a full reload, not by inserting at the head.
            if (root == null) {
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).show("\u6570\u636e\u540c\u6b65\u5f02\u5e38\uff0c\u6b63\u5728\u540c\u6b65");
                this.initOnlineDataTree();
                return;
            }
            root.addNextNode(moveNode);

            int atPos = this.model.getNodePosition(root);
            // The row that the node now follows is refreshed as well.
            this.adapter.notifyItemChanged(atPos);

        } else {
            // 按同一深度的排序插入到父节点的子节点中
            LinkedTreeNode<NavDataNode> levelNode = parentNode.getChild();
            // A parent with no children is opened first, so the added child is visible.
            if (levelNode == null) {
                // 父节点没有子节点，直接展开父节点，并插入子节点
                parentNode.openChildren();
                parentNode.addChildNode(moveNode);

                int atPos = this.model.getNodePosition(parentNode);
                this.adapter.notifyItemChanged(atPos);
            } else {
                // 父节点有子节点
                while (levelNode.getItem().getNav().getSameDeepOrder() < otMoveParidAndOrders.getSameDeepOrder()) {
                    if (levelNode.getPhysicsNext() == null) {
                        break;
                    }
                    levelNode = levelNode.getPhysicsNext();
                }

                if (levelNode.getItem().getNav().getSameDeepOrder() > otMoveParidAndOrders.getSameDeepOrder()) {
                    levelNode = levelNode.getPhysicsPrev();
                }

                // An order below every sibling's makes the node the first child.
                if (levelNode == null) {
                    parentNode.addChildNodeToFirst(moveNode);
                } else {
                    levelNode.addNextNode(moveNode);
                    int prevPos = this.model.getNodePosition(levelNode);
                    this.adapter.notifyItemChanged(prevPos);
                }
            }
        }

        // 最后消息的节点插入后也需要刷新
        int posEnd = this.model.getNodePosition(moveNode);
        this.adapter.notifyItemRangeInserted(posEnd, changeSize);
    }


    /* -------------------------------------- 笔记节点增删改 -------------------------------------- */

    /**
     * 头一次创建节点数据会走这里
     */
    public void createFirstNewNav() {
        // Only builds the very first nav of an empty tree. Otherwise it does nothing.
        if (!this.model.getNavTree().isEmpty()) {
            return;
        }

        String newId = UUID.randomUUID().toString();
        // A first nav hangs directly under the note's root nav, with order 0.
        String parid = this.model.getRootNavId();

        OnlineNavModel newOnlineNavModel = new OnlineNavModel();
        newOnlineNavModel.setId(newId);
        newOnlineNavModel.setNoteId(this.noteID);
        newOnlineNavModel.setAccountId(this.model.getAccountId());
        newOnlineNavModel.setContent("");
        newOnlineNavModel.setContentHtml("");

        newOnlineNavModel.setDisplay(true);
        newOnlineNavModel.setDelete(false);
        newOnlineNavModel.setPublic(true);

        newOnlineNavModel.setParentId(parid);
        newOnlineNavModel.setSameDeepOrder(0D);

        long currentTimestamp = System.currentTimeMillis();
        newOnlineNavModel.setCreatedAtUnix(currentTimestamp);
        newOnlineNavModel.setUpdatedAtUnix(currentTimestamp);

        NavDataNode newNavDataNode = new NavDataNode();
        newNavDataNode.setNav(newOnlineNavModel);
        // The adapter is told to focus the new row when it binds it, so typing can start at once.
        newNavDataNode.setNeedFocus(true);

        // A null parent makes the node top level. It becomes the whole tree.
        LinkedTreeNode<NavDataNode> newNode = new LinkedTreeNode<>(null, newNavDataNode);

        this.model.getNavTree().addNode(newNode);

        // The only row, so it is inserted at position 0.
        this.adapter.notifyItemInserted(0);

        ActionAddNav otAddNode = new ActionAddNav();
        otAddNode.setNavId(newOnlineNavModel.getId());
        otAddNode.setParid(newOnlineNavModel.getParentId());
        otAddNode.setSameDeepOrder(newOnlineNavModel.getSameDeepOrder());
        // The content is an empty string, so it needs no escaping.
        otAddNode.setContent(newOnlineNavModel.getContentHtml());
        otAddNode.setMensions(new ArrayList<>());
        otAddNode.setCurrentUuid(this.app.getCurrentUuid());

        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        this.app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        otAddNode
                )
        );
        this.app.sendOTMessage(sendEditNote);

        // Stored last, after the tree, the adapter and the OT send have all been updated.
        navRepo.insertNav(newOnlineNavModel, null);

        // 节点创建成功后隐藏空标志
        this.hideEmptyPlaceholderCallback.run();
    }

    /**
     * 在一级节点的末尾创建新节点
     */
    public void createFirstLevelNav() {
        // An empty tree has no last node to add after, so the first nav is created instead.
        if (this.model.getNavTree().isEmpty()) {
            createFirstNewNav();
            return;
        }
        // Walks the top-level siblings to the last one. Nested children are not visited.
        LinkedTreeNode<NavDataNode> last = this.model.getNodeByPosition(0);
        while (last.getPhysicsNext() != null) {
            last = last.getPhysicsNext();
        }

        // 间接调用
        this.intoNavEdit(last);
        this.createNewNavCore(false, false);
    }

    public void createFirstLevelImage() {
        this.createFirstLevelNav();

        // Polls editingNode up to 25 times, 200 ms apart, about five seconds. The picker opens on
        // the first non-null value. Otherwise a toast is shown.
        ThreadUtils.onThreadLooper(() -> {
            try {
                for (int i = 0; i < 25; i++) {
                    if (this.editingNode != null) {
                        this.setImage();
                        return;
                    }
                    Thread.sleep(200);
                }

                if (this.editingNode == null) {
                    ToastUtils.showShort("\u8bbe\u7f6e\u56fe\u7247\u5931\u8d25");
                }
            } catch (Exception e) {
                ToastUtils.showShort("\u8bbe\u7f6e\u56fe\u7247\u5931\u8d25");
                return;
            }
        });

    }


    /**
     * 创建新节点的核心逻辑
     * @param fromCursorToNewNav 是否要将下一个新节点的内容是从当前光标之后的划分，否则所有原先内容都要在新节点处被呈现
     * @param addNavToChild 当前节点有展开的子节点时，是否作为第一个子节点插入
     */
    private void createNewNavCore(boolean fromCursorToNewNav, boolean addNavToChild) {
        // Needs an edited node. The new nav is placed relative to it.
        if (this.editingNode == null) {
            return;
        }

        CharSequence oldEditText;
        CharSequence newPostNav;

        NavEditText ev = this.editingNode.getItem().getBindView();
        if (ev != null) {
            int cursorIndex = ev.getSelectionStart();
            int len = ev.getText().length();
            // Without splitting, the cursor is treated as being at the end. The whole text stays
            // in the old row, and the new row starts empty.
            if (!fromCursorToNewNav) {
                cursorIndex = len;
            }

            // Example: with "hello world" and the cursor at 5, the old row keeps "hello" and the
            // new row gets " world". A cursor at the end keeps everything and gives the new row an
            // empty string.
            if (cursorIndex < len) {
                oldEditText = ev.getText().subSequence(0, cursorIndex);
            } else {
                oldEditText = ev.getText();
            }

            if (cursorIndex < len) {
                newPostNav = ev.getText().subSequence(cursorIndex, len);
            } else {
                newPostNav = new SpannableString("");
            }

            // 光标位置不在末尾
            if (cursorIndex != len) {
                String html = NavHtmlHelper.toHtml((Spanned) oldEditText);
                ev.setText(oldEditText);
                this.editingNode.getItem().getNav().setContent(oldEditText.toString());
                this.editingNode.getItem().getNav().setContentHtml(html);
            }
        } else {
            // With no bound view there is nothing to split, and the new row starts empty.
            newPostNav = new SpannableString("");
        }


        LinkedTreeNode<NavDataNode> next = this.editingNode.getPhysicsNext();

        // With no next sibling the gap defaults to 200, so the new nav gets the current order +
        // 100.
        double sameDeepOrder = 200;
        if (next != null) {
            sameDeepOrder = next.getItem().getNav().getSameDeepOrder() - this.editingNode.getItem().getNav().getSameDeepOrder();
        }

        OnlineNavModel newOnlineNavModel = new OnlineNavModel();
        newOnlineNavModel.setId(UUID.randomUUID().toString());
        newOnlineNavModel.setNoteId(this.noteID);
        newOnlineNavModel.setAccountId(this.model.getAccountId());
        newOnlineNavModel.setContent(newPostNav.toString());
        newOnlineNavModel.setContentHtml(NavHtmlHelper.toHtml((Spanned) newPostNav));

        newOnlineNavModel.setDisplay(true);
        newOnlineNavModel.setDelete(false);
        newOnlineNavModel.setPublic(true);

        // Halfway between the current nav and its next sibling. Example: 100 and 300 give 200.
        // With no next sibling: 100 + 200 / 2 = 200.
        newOnlineNavModel.setSameDeepOrder(this.editingNode.getItem().getNav().getSameDeepOrder() + sameDeepOrder / 2.0);

        long currentTimestamp = System.currentTimeMillis();
        newOnlineNavModel.setCreatedAtUnix(currentTimestamp);
        newOnlineNavModel.setUpdatedAtUnix(currentTimestamp);

        NavDataNode newNavDataNode = new NavDataNode();
        newNavDataNode.setNav(newOnlineNavModel);
        newNavDataNode.setNeedFocus(true);

        // 在当前节点下添加子节点的前提是必须打开子树
        boolean handleAddNavToChild = addNavToChild
                && this.editingNode.getChild() != null
                && this.editingNode.isOpenChild();


        if (handleAddNavToChild) {
            // 作为第一个子节点插入
            newOnlineNavModel.setSameDeepOrder(this.editingNode.getChild().getItem().getNav().getSameDeepOrder() - 100);
            newOnlineNavModel.setParentId(this.editingNode.getItem().getNav().getId());

            this.editingNode.addChildToFirst(newNavDataNode);
        } else {
            newOnlineNavModel.setParentId(this.editingNode.getItem().getNav().getParentId());
            this.editingNode.addNext(newNavDataNode);
        }

        // addNext and addChildToFirst take the data item, so the new tree node is fetched by id
        // for the position lookups below.
        LinkedTreeNode<NavDataNode> newNode = this.model.findNodeById(newOnlineNavModel.getId());

        // 在数据源中存入新节点创建，以及原节点的更新
        this.navRepo.replaceNavs(
                Arrays.asList(
                        this.editingNode.getItem().getNav(),
                        newOnlineNavModel
                ),
                () -> {},
                () -> {}
        );

        int prevPos = this.model.getNodePosition(this.editingNode);
        // The old row is refreshed for its shortened text, then the new row is inserted and
        // scrolled into view.
        this.adapter.notifyItemChanged(prevPos);
        int insertPos = this.model.getNodePosition(newNode);
        this.adapter.notifyItemInserted(insertPos);

        this.scrollToPositionCallback.accept(insertPos);

        String curNavId = this.editingNode.getItem().getNav().getId();
        // One payload sends the edited nav's current content and the new nav, so other clients see
        // the split in a single step.
        String newContent = this.editingNode.getItem().getNav().getContentHtml().replace("\\", "\\\\").replace("\"", "\\\"");

        ActionUpdateNav otUpdateNav1 = new ActionUpdateNav();
        otUpdateNav1.setContent(newContent);
        otUpdateNav1.setNavId(curNavId);
        otUpdateNav1.setMensions(new ArrayList<>());
        otUpdateNav1.setCurrentUuid(this.app.getCurrentUuid());

        ActionAddNav otAddNode = new ActionAddNav();
        otAddNode.setNavId(newNavDataNode.getNav().getId());
        otAddNode.setParid(newNavDataNode.getNav().getParentId());
        otAddNode.setSameDeepOrder(newNavDataNode.getNav().getSameDeepOrder());
        otAddNode.setContent(newNavDataNode.getNav().getContentHtml().replace("\\", "\\\\").replace("\"", "\\\""));
        otAddNode.setMensions(new ArrayList<>());
        otAddNode.setCurrentUuid(this.app.getCurrentUuid());

        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        this.app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        otUpdateNav1,
                        otAddNode
                )
        );
        this.app.sendOTMessage(sendEditNote);

        // The new node's neighbours go into the undo entry. The final 1 is the value that
        // creations use.
        String prevId = newNode.getPhysicsPrev() == null ? null : newNode.getPhysicsPrev().getItem().getNav().getId();
        String postId = newNode.getPhysicsNext() == null ? null : newNode.getPhysicsNext().getItem().getNav().getId();

        // 记录创建节点的撤销信息
        this.undoRedoService.pushUndo(new NavCoreActionStackItem(
                newOnlineNavModel.getId(),
                newOnlineNavModel.getContent(),
                newOnlineNavModel.getContentHtml(),
                prevId,
                postId,
                1
        ));
    }

    /**
     * 在编辑节点下创建新节点
     */
    public void createNewNav() {
        // Splits the edited row at the cursor. When the row is open with children, the new nav
        // becomes its first child.
        this.createNewNavCore(true, true);
    }

    /**
     * Re-creates a nav with a given id and content, next to the node with prePrevId, or else
     * before the node with prePostId. Then it stores and sends it like a user creation.
     */
    public void createNewNavByData(final String newOnlineNavId,
                                   final String newOnlineNavContent,
                                   final String newOnlineNavContentHtml,
                                   final String prePrevId,
                                   final String prePostId)
    {
        OnlineNavModel newOnlineNavModel = new OnlineNavModel();
        newOnlineNavModel.setId(newOnlineNavId);
        newOnlineNavModel.setNoteId(this.noteID);
        newOnlineNavModel.setAccountId(this.model.getAccountId());
        newOnlineNavModel.setContent(newOnlineNavContent);
        newOnlineNavModel.setContentHtml(newOnlineNavContentHtml);

        newOnlineNavModel.setDisplay(true);
        newOnlineNavModel.setDelete(false);
        newOnlineNavModel.setPublic(true);

        long currentTimestamp = System.currentTimeMillis();
        newOnlineNavModel.setCreatedAtUnix(currentTimestamp);
        newOnlineNavModel.setUpdatedAtUnix(currentTimestamp);

        NavDataNode newNavDataNode = new NavDataNode();
        newNavDataNode.setNav(newOnlineNavModel);
        newNavDataNode.setNeedFocus(true);

        LinkedTreeNode<NavDataNode> prePrev = this.model.findNodeById(prePrevId);
        LinkedTreeNode<NavDataNode> prePost = this.model.findNodeById(prePostId);

        // The node it should follow wins. Example: prePrev 100 with next sibling 300 gives 200.
        // With no next sibling it gives 100 + 100.
        if (prePrev != null) {
            LinkedTreeNode<NavDataNode> onePost = prePrev.getPhysicsNext();

            if (onePost != null) {
                double sameDeepOrder = (onePost.getItem().getNav().getSameDeepOrder() - prePrev.getItem().getNav().getSameDeepOrder()) / 2.0;
                sameDeepOrder = prePrev.getItem().getNav().getSameDeepOrder() + sameDeepOrder;

                newNavDataNode.getNav().setSameDeepOrder(sameDeepOrder);

            } else {
                newNavDataNode.getNav().setSameDeepOrder(prePrev.getItem().getNav().getSameDeepOrder() + 100);
            }

            newNavDataNode.getNav().setParentId(prePrev.getItem().getNav().getParentId());
            // 在prePrev之后插入
            prePrev.addNextNode(new LinkedTreeNode<>(prePrev.getParent(), newNavDataNode));

        } else if (prePost != null) {
            LinkedTreeNode<NavDataNode> onePrev = prePost.getPhysicsPrev();

            // Only prePost is known. Example: previous sibling 100 and prePost 300 give 200. With
            // no previous sibling it gives 300 - 100.
            if (onePrev != null) {
                double sameDeepOrder = (prePost.getItem().getNav().getSameDeepOrder() - onePrev.getItem().getNav().getSameDeepOrder()) / 2.0;
                sameDeepOrder = onePrev.getItem().getNav().getSameDeepOrder() + sameDeepOrder;

                newNavDataNode.getNav().setSameDeepOrder(sameDeepOrder);
            } else {
                newNavDataNode.getNav().setSameDeepOrder(prePost.getItem().getNav().getSameDeepOrder() - 100);
            }

            newNavDataNode.getNav().setParentId(prePost.getItem().getNav().getParentId());
            // 在prePost之前插入
            LinkedTreeNode<NavDataNode> newPrev = new LinkedTreeNode<>(prePost.getParent(), newNavDataNode);
            // Three insert cases. After a sibling, by addPrevNode. At the front of a parent's
            // children. At the front of the whole tree, where the head must be replaced as well.
            if (onePrev != null) {
                prePost.addPrevNode(newPrev);
            } else if (prePost.getParent() != null) {
                // A new first child is where its parent starts.
                prePost.getParent().addChildNodeToFirst(newPrev);
            } else {
                // A new first top-level node is the head of the tree.
                prePost.addPrevNode(newPrev);
                this.model.getNavTree().replaceHead(newPrev);
            }

        } else {
            // With neither neighbour in the tree, the nav has no place. A toast is shown and
            // nothing is changed or sent.
            ToastUtils.showShort("\u4e0d\u8db3\u6570\u636e\u521b\u5efa\u8282\u70b9");
            return;
        }

        LinkedTreeNode<NavDataNode> newNode = this.model.findNodeById(newOnlineNavId);

        this.navRepo.insertNav(newOnlineNavModel, null);

        int insertPos = this.model.getNodePosition(newNode);
        // The node is looked up by id after insertion, and its position drives the insert notice
        // and the scroll.
        this.adapter.notifyItemInserted(insertPos);

        this.scrollToPositionCallback.accept(insertPos);

        ActionAddNav otAddNode = new ActionAddNav();
        otAddNode.setNavId(newNavDataNode.getNav().getId());
        otAddNode.setParid(newNavDataNode.getNav().getParentId());
        otAddNode.setSameDeepOrder(newNavDataNode.getNav().getSameDeepOrder());
        // Escaped in the same way as other outgoing HTML.
        otAddNode.setContent(newNavDataNode.getNav().getContentHtml().replace("\\", "\\\\").replace("\"", "\\\""));
        otAddNode.setMensions(new ArrayList<>());
        otAddNode.setCurrentUuid(this.app.getCurrentUuid());

        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        this.app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        otAddNode
                )
        );
        this.app.sendOTMessage(sendEditNote);

        // 记录创建节点的撤销信息
        this.undoRedoService.pushUndo(new NavCoreActionStackItem(
                newOnlineNavModel.getId(),
                newOnlineNavModel.getContent(),
                newOnlineNavModel.getContentHtml(),
                prePrevId,
                prePostId,
                1
        ));
    }

    /**
     * 多人协同>创建新的子节点消息
     * @param otAddNav  新创建的节点更新消息
     */
    public void OtAddNav(ActionAddNav otAddNav) {

        // A nav id already in the tree is dropped, so the same add applied twice does not create a
        // copy.
        LinkedTreeNode<NavDataNode> curNode = this.model.findNodeById(otAddNav.getNavId());
        // 已经存在的数据，直接抛弃
        if (curNode != null) {
            return;
        }

        OnlineNavModel onlineNavModel = new OnlineNavModel();
        onlineNavModel.setId(otAddNav.getNavId());
        onlineNavModel.setNoteId(this.noteID);
        onlineNavModel.setAccountId(this.model.getAccountId());
        onlineNavModel.setContent(otAddNav.getContent());
        // Plain text and display HTML come from two different fields of the action.
        onlineNavModel.setContentHtml(otAddNav.getAppContent());

        onlineNavModel.setDisplay(true);
        onlineNavModel.setDelete(false);
        onlineNavModel.setPublic(true);

        onlineNavModel.setSameDeepOrder(otAddNav.getSameDeepOrder());
        onlineNavModel.setParentId(otAddNav.getParid());

        long currentTimestamp = System.currentTimeMillis();
        onlineNavModel.setCreatedAtUnix(currentTimestamp);
        onlineNavModel.setUpdatedAtUnix(currentTimestamp);

        // Stored before it is placed. It stays stored even when an unknown parent triggers the
        // full reload below.
        this.navRepo.insertNav(onlineNavModel, null);

        NavDataNode navDataNode = new NavDataNode();
        navDataNode.setNav(onlineNavModel);

        LinkedTreeNode<NavDataNode> parentNode = this.model.findNodeById(otAddNav.getParid());
        LinkedTreeNode<NavDataNode> newNavNode;
        LinkedTreeNode<NavDataNode> levelNode;

        if (parentNode == null) {
            // 父节点找不到时，可能是放入了根节点
            if (!this.model.getRootNavId().equals(otAddNav.getParid())) {
                // 父节点丢失，重新同步在线数据
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).show("\u6570\u636e\u540c\u6b65\u5f02\u5e38\uff0c\u6b63\u5728\u540c\u6b65");
                this.initOnlineDataTree();
                return;
            }

            // 此处是根节点，直接加到根节点的前后即可
            newNavNode = new LinkedTreeNode<>(null, navDataNode);
            // A top-level add walks from the first node, or from nothing when the tree is empty.
            levelNode = this.model.getNavTree().isEmpty() ? null : this.model.getNavTree().getNodeBy(0);
        } else {
            newNavNode = new LinkedTreeNode<>(parentNode, navDataNode);
            levelNode = parentNode.getChild();
        }

        // Same placement walk as in OtUpdateParidAndOrder. It is skipped when the parent has no
        // child yet, or the tree is empty.
        while (levelNode != null && levelNode.getItem().getNav().getSameDeepOrder() < otAddNav.getSameDeepOrder()) {
            if (levelNode.getPhysicsNext() == null) {
                break;
            }
            levelNode = levelNode.getPhysicsNext();
        }

        if (levelNode != null && levelNode.getItem().getNav().getSameDeepOrder() > otAddNav.getSameDeepOrder()) {
            levelNode = levelNode.getPhysicsPrev();
        }

        // Null means the new order is below every sibling's, or there is no sibling yet.
        if (levelNode == null && parentNode != null) {
            // A leaf's first child: the leaf is opened so the child shows.
            if (!parentNode.hasChild()) {
                // The leaf is opened so its first child can be seen.
                parentNode.openChildren();
            }
            parentNode.addChildNodeToFirst(newNavNode);
        } else if (levelNode == null) {
            // At top level the new node becomes the head of the tree.
            if (!this.model.getNavTree().isEmpty()) {
                this.model.getNavTree().getNodeBy(0).addPrevNode(newNavNode);
            }
            // The tree's head reference must point to the new first node, or position lookups
            // would still start at the old head.
            this.model.getNavTree().replaceHead(newNavNode);
            // The tree can only have been empty on this top-level path, so the placeholder is
            // hidden here.
            this.hideEmptyPlaceholderCallback.run();
        } else {
            levelNode.addNextNode(newNavNode);
            int atPos = this.model.getNodePosition(levelNode);
            this.adapter.notifyItemChanged(atPos);
        }

        // The parent row is refreshed, because gaining a child changes how its row is drawn.
        if (parentNode != null) {
            int position = this.model.getNodePosition(parentNode);
            this.adapter.notifyItemChanged(position);
        }

        int insertPos = this.model.getNodePosition(newNavNode);
        this.adapter.notifyItemInserted(insertPos);
    }

    private void deleteNavCore(LinkedTreeNode<NavDataNode> deleteNav) {
        if (deleteNav == null) {
            return;
        }

        // Nodes with children are never deleted here. Whole subtrees go through
        // deleteNavWithChildren.
        if (deleteNav.hasChild()) {
            return;
        }

        // The row is blurred before removal, so its focus handling runs while the node is still in
        // the tree.
        NavEditText ev = deleteNav.getItem().getBindView();
        if (ev != null) {
            ev.clearFocus();
        }

        // The row above, in display order, is marked to take focus after the removal.
        LinkedTreeNode<NavDataNode> prevNode = deleteNav.getLogicPrev();
        if (prevNode != null) {
            prevNode.getItem().setNeedFocus(true);
        }

        int start = this.model.getNodePosition(deleteNav);
        // Neighbour ids are read before the node leaves the tree, which clears its links.
        String prePrevId = deleteNav.getPhysicsPrev() == null ? null : deleteNav.getPhysicsPrev().getItem().getNav().getId();
        String prePostId = deleteNav.getPhysicsNext() == null ? null : deleteNav.getPhysicsNext().getItem().getNav().getId();
        // The first row is removed through the tree's own removeFirst. All other rows detach
        // themselves.
        if (start == 0) {
            // 处理首节点删除问题
            this.model.getNavTree().removeFirst();
        } else {
            deleteNav.removeSelf(false);
        }

        // The repository delete uses the id and does not wait for a result.
        this.navRepo.deleteNav(deleteNav.getItem().getNav().getId(), null);

        if (prevNode != null) {
            // The position is taken after the removal, since the rows below have shifted.
            int prevIndex = this.model.getNodePosition(prevNode);
            this.adapter.notifyItemChanged(prevIndex);
        }

        this.adapter.notifyItemRemoved(start);

        // The delete action carries a list of ids. Here it holds a single id.
        ActionDeleteNav deleteNavMsg = new ActionDeleteNav();
        deleteNavMsg.setNavIds(Collections.singletonList(deleteNav.getItem().getNav().getId()));
        deleteNavMsg.setCurrentUuid(this.app.getCurrentUuid());

        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        this.app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        deleteNavMsg
                )
        );
        this.app.sendOTMessage(sendEditNote);

        // The placeholder is shown once the last row is gone.
        if (this.model.getNavTree().isEmpty()) {
            this.showEmptyPlaceholderCallback.run();
        }

        OnlineNavModel curNavModel = deleteNav.getItem().getNav();

        // The deleted nav's text, HTML and old neighbours are kept, so undo can re-create it with
        // createNewNavByData. The final 2 is the value that deletions use.
        this.undoRedoService.pushUndo(new NavCoreActionStackItem(
                curNavModel.getId(),
                curNavModel.getContent(),
                curNavModel.getContentHtml(),
                prePrevId,
                prePostId,
                2
        ));
    }

    /**
     * 删除编辑节点
     */
    public void deleteNav() {
        // Deletes the edited row. Does nothing when no row is being edited.
        this.deleteNavCore(this.editingNode);
    }

    /**
     * 删除指定节点
     */
    public void deleteNavById(String navId) {
        // An unknown id gives null, which deleteNavCore ignores.
        this.deleteNavCore(this.model.findNodeById(navId));
    }

    /**
     * 收到删除消息时，重新拉取远程的笔记节点结构，初始化本地节点树结构
     * @param toDeleteNavIds 删除多个节点
     */
    public void OtDeleteNav(List<String> toDeleteNavIds) {
        // The ids are not removed one by one. Any non-empty list triggers a full reload from the
        // server.
        if (toDeleteNavIds.isEmpty()) {
            return;
        }

        ToastUtils.make()
                .setGravity(Gravity.CENTER, 0, 0)
                .setDurationIsLong(true)
                .show("\u540c\u6b65\u6570\u636e\u53d1\u751f\u5220\u9664\u60c5\u51b5\uff0c\u6b63\u5728\u540c\u6b65\u4e2d...");

        this.initOnlineDataTree();
    }

    /**
     * 光标前是标签、双链或块引用时，删除时去掉其功能性标记
     */
    public boolean deleteAdvanceOnEdit() {
        // Returns true only when the character before the cursor belongs to a tag, double-link or
        // reference span and that span was taken apart. On false the text is unchanged.
        if (this.editingNode == null) {
            return false;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();

        if (ev == null) {
            return false;
        }

        int cursorIndex = ev.getSelectionStart();
        // A cursor at 0 has no character before it.
        if (cursorIndex < 1) {
            return false;
        }

        // 获取光标前一个字符判断是否存在功能性标识
        Editable editableText = ev.getText();

        // Each query covers the single character just before the cursor.
        HulunoteUrlSpan[] hulunoteUrlSpans = editableText.getSpans(cursorIndex - 1, cursorIndex, HulunoteUrlSpan.class);
        HulunoteRefUrlSpan[] hulunoteRefUrlSpans = editableText.getSpans(cursorIndex - 1, cursorIndex, HulunoteRefUrlSpan.class);

        if (hulunoteUrlSpans.length == 0 && hulunoteRefUrlSpans.length == 0) {
            return false;
        }

        if (hulunoteUrlSpans.length != 0 && hulunoteUrlSpans.length > 0) {
            HulunoteUrlSpan hulunoteUrlSpan = hulunoteUrlSpans[0];

            int start = editableText.getSpanStart(hulunoteUrlSpan);
            int end = editableText.getSpanEnd(hulunoteUrlSpan);

            String text = editableText.subSequence(start, end).toString();
            if (text.length() < 1) {
                return false;
            }

            // A double link "[[abc]]" (length 7) becomes substring(2, 5), giving "abc". A tag
            // "#abc " loses only its first character and becomes "abc ".
            if (hulunoteUrlSpan.isDoubleLink()) {
                // 双链类型
                text = text.substring(2, text.length() - 2);
            } else {
                // 标签类型
                text = text.substring(1);
            }

            // The span's text is replaced by its plain form, then the span is removed, so the
            // words stay as ordinary text.
            editableText.replace(start, end, text);
            editableText.removeSpan(hulunoteUrlSpan);
            return true;
        }

        if (hulunoteRefUrlSpans.length != 0 && hulunoteRefUrlSpans.length > 0) {
            HulunoteRefUrlSpan hulunoteRefUrlSpan = hulunoteRefUrlSpans[0];
            // A reference span is removed together with all of its text.
            editableText.replace(editableText.getSpanStart(hulunoteRefUrlSpan), editableText.getSpanEnd(hulunoteRefUrlSpan), "");

            return true;
        }

        return false;
    }

    /**
     * OT队列接收更新节点消息
     * @param otUpdateNav 更新的内容
     */
    public void OtUpdateNav(ActionUpdateNav otUpdateNav) {
        // An update for a nav that is not in this tree is dropped.
        LinkedTreeNode<NavDataNode> curNode = this.model.findNodeById(otUpdateNav.getNavId());
        if (curNode == null) {
            return;
        }

        // The action carries the already-applied plain text and HTML. They replace the stored
        // fields whole.
        String newContent = otUpdateNav.getAppliedContent();
        String htmlContent = otUpdateNav.getAppAppliedContent();

        curNode.getItem().getNav().setContent(newContent);
        curNode.getItem().getNav().setContentHtml(htmlContent);

        // Saved before the view changes, so the repository matches the incoming state.
        this.navRepo.replaceNavs(Collections.singletonList(curNode.getItem().getNav()), () -> {}, () -> {});

        // The edited row takes the new HTML in place on the UI thread. Other rows are rebound
        // through the adapter.
        if (curNode == this.editingNode) {
            NavEditText view = this.editingNode.getItem().getBindView();
            if (view != null) {
                ThreadUtils.runOnUiThread(() -> {
                    view.setHtmlText(otUpdateNav.getNavId(), htmlContent);
                });
            }
        } else {
            int pos = this.model.getNodePosition(curNode);
            this.adapter.notifyItemChanged(pos);
        }
    }

    /**
     * A local content change, such as a replay from the undo service. It updates the tree and the
     * repository and sends the new HTML. Unlike outNavEdit, it pushes no undo entry.
     */
    public void updateNavByData(String navId, String navContent, String navContentHtml) {
        LinkedTreeNode<NavDataNode> curNode = this.model.findNodeById(navId);
        if (curNode == null) {
            return;
        }

        curNode.getItem().getNav().setContent(navContent);
        curNode.getItem().getNav().setContentHtml(navContentHtml);

        this.navRepo.replaceNavs(Collections.singletonList(curNode.getItem().getNav()), () -> {}, () -> {});

        // As in OtUpdateNav: the row being edited takes the text in place, since a rebind would
        // blur it and send its old text back.
        if (curNode == this.editingNode && curNode.getItem().getBindView() != null) {
            curNode.getItem().getBindView().setHtmlText(navId, navContentHtml);
        } else {
            int pos = this.model.getNodePosition(curNode);
            this.adapter.notifyItemChanged(pos);
        }

        // Escaped in the same way as other outgoing HTML.
        String newContent = curNode.getItem().getNav().getContentHtml().replace("\\", "\\\\").replace("\"", "\\\"");

        ActionUpdateNav otUpdateNav1 = new ActionUpdateNav();
        otUpdateNav1.setContent(newContent);
        otUpdateNav1.setNavId(curNode.getItem().getNav().getId());
        otUpdateNav1.setMensions(new ArrayList<>());
        otUpdateNav1.setCurrentUuid(this.app.getCurrentUuid());

        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        this.app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        otUpdateNav1
                )
        );
        this.app.sendOTMessage(sendEditNote);
    }

    /* ------------------------------------------ 笔记节点修改 ------------------------------------------- */

    /**
     * 打开关闭节点
     */
    public void openOrCloseNodeDot(LinkedTreeNode<NavDataNode> dotNode, boolean sendCurrentMsg) {
        // A leaf has nothing to fold, so the tap does nothing.
        if (!dotNode.hasChild()) {
            return;
        }

        // 点击展开/收起时不弹出键盘
        this.clearWhateverViewFocus();
        this.closeSoftInputCallback.run();

        int start = this.model.getNodePosition(dotNode);

        // Taken before the toggle. Example: a node at position 3 with 4 visible descendants.
        // Closing removes positions 4 to 7, and opening inserts the same range.
        final int changeSize = dotNode.getReachableChildrenSize();

        if (dotNode.isOpenChild()) {
            dotNode.closeChildren();
            dotNode.getItem().getNav().setDisplay(false);

            this.adapter.notifyItemChanged(start);
            this.adapter.notifyItemRangeRemoved(start + 1, changeSize);
        } else {
            dotNode.openChildren();
            dotNode.getItem().getNav().setDisplay(true);

            this.adapter.notifyItemChanged(start);
            this.adapter.notifyItemRangeInserted(start + 1, changeSize);
        }

        // The display flag is saved, so the fold state survives a reload from the repository.
        this.navRepo.replaceNavs(Collections.singletonList(dotNode.getItem().getNav()), () -> {}, () -> {});

        // Remote-driven toggles pass false, so they are not echoed back to the server.
        if (!sendCurrentMsg) {
            return;
        }

        // update remote
        ActionUpdateNavProperties otCloseNode = new ActionUpdateNavProperties();
        otCloseNode.setNavId(dotNode.getItem().getNav().getId());
        otCloseNode.setDisplay(dotNode.getItem().getNav().getDisplay());
        otCloseNode.setCurrentUuid(this.app.getCurrentUuid());

        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        this.app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        otCloseNode
                )
        );
        this.app.sendOTMessage(sendEditNote);
    }

    /**
     * 接收更新节点是否展开的消息
     */
    public void OtOpenOrCloseNodeDot(String navId, Boolean isDisplay) {
        // A fold change for a nav that is not in this tree is dropped.
        LinkedTreeNode<NavDataNode> closeNode = this.model.findNodeById(navId);
        if (closeNode == null) {
            return;
        }

        // 相同则不操作
        if (isDisplay == closeNode.getItem().getNav().getDisplay()) {
            return;
        }

        // When the row has no bound view, the remote fold state is not applied locally at all.
        if (closeNode.getItem().getBindView() == null) {
            return;
        }

        // Runs the local toggle on the UI thread with sending turned off.
        ThreadUtils.runOnUiThread(() -> {
            this.openOrCloseNodeDot(closeNode, false);
        });
    }

    /**
     * The last cursor map received. It is kept so the next update can clear the marks it set.
     */
    private Map<String, ReceiveNoteClientCursors.UserInfo> userCursors;

    /**
     * First clears the "other editing" mark on every nav named in the previous map, then marks
     * each nav named in the new map. The current user's own entry is skipped both times, and so is
     * any nav not in this tree.
     */
    public void setUserCursors(Map<String, ReceiveNoteClientCursors.UserInfo> usersCursors) {
        if (this.userCursors != null) {
            this.userCursors.forEach((uuid, user) -> {
                if (uuid.equals(this.app.getCurrentUuid())) {
                    return;
                }

                String editingNavId = user.getCursor().getNavId();
                LinkedTreeNode<NavDataNode> navNode = this.model.findNodeById(editingNavId);
                if (navNode == null) {
                    return;
                }

                navNode.getItem().setOtherEditing(false);
                int position = this.model.getNodePosition(navNode);

                try {
                    // Adapter errors during the refresh are swallowed, so one bad position does
                    // not stop the rest of the loop.
                    this.adapter.notifyItemChanged(position);
                } catch (Exception e) {
                    // ignore
                }
            });
        }

        this.userCursors = usersCursors;
        this.userCursors.forEach((uuid, user) -> {
            if (uuid.equals(this.app.getCurrentUuid())) {
                return;
            }

            String editingNavId = user.getCursor().getNavId();
            LinkedTreeNode<NavDataNode> navNode = this.model.findNodeById(editingNavId);
            if (navNode == null) {
                return;
            }

            navNode.getItem().setOtherEditing(true);
            int position = this.model.getNodePosition(navNode);
            try {
                this.adapter.notifyItemChanged(position);
            } catch (Exception e) {
                // ignore
            }
        });

    }


    /* ----------------------------------------- 报错处理 ----------------------------------------- */

    public void OtStoppedWorker(String offlineNoteId, String message) {
        // Messages for other notes are ignored.
        if (!this.noteID.equals(offlineNoteId)) {
            return;
        }

        // The delete message must match exactly, while the ban message only needs to match as a
        // prefix. Both show a red toast and close the page. Any other message is ignored.
        if (message.equals(this.ctx.getString(R.string.ot_stopped_worker_delete))) {
            // 直接显示Toast，然后返回到Note list中去就行
            ToastUtils.make()
                    .setGravity(Gravity.CENTER, 0, 0)
                    .setDurationIsLong(true)
                    .setTextColor(Color.RED)
                    .show(message);

            this.onBackPressedCallback.accept(true);
        } else if (message.startsWith(this.ctx.getString(R.string.ot_stopped_worker_ban))) {
            // 直接显示Toast，然后返回到Note list中去就行
            ToastUtils.make()
                    .setGravity(Gravity.CENTER, 0, 0)
                    .setDurationIsLong(true)
                    .setTextColor(Color.RED)
                    .show(message);

            this.onBackPressedCallback.accept(true);
        }
    }


    /* ----------------------------------------- 笔记工具栏处理 ------------------------------------------ */

    /**
     * 判断正在编辑的节点是否有文本被选中
     * @return 是否又文本被选中
     */
    private boolean isSelectedText(NavEditText ev) {
        // True only for a non-empty range. A plain cursor has equal start and end.
        if (ev == null) {
            return false;
        }

        int start = ev.getSelectionStart();
        int end = ev.getSelectionEnd();
        if (start != end) {
            return true;
        }

        return false;
    }

    /**
     * 获取当前正在编辑节点的已选择的文本
     * @return 选择好的文本
     */
    @NonNull
    private String getSelectedText(NavEditText ev) {
        if (ev == null) {
            return "";
        }

        int start = ev.getSelectionStart();
        int end = ev.getSelectionEnd();
        // Returns the selected plain text. An empty range gives an empty string.
        return ev.getText().toString().substring(start, end);
    }


    private Spanned getSelectedSpanned(NavEditText ev) {
        if (ev == null) {
            return new SpannableStringBuilder();
        }

        int start = ev.getSelectionStart();
        int end = ev.getSelectionEnd();
        // The Editable's subSequence keeps the spans, so link and style spans inside the selection
        // can be inspected.
        return (Spanned) ev.getText().subSequence(start, end);
    }

    private String getSelectedHtml(NavEditText ev) {
        if (ev == null) {
            return "";
        } else {
            int start = ev.getSelectionStart();
            int end = ev.getSelectionEnd();

            // The selection is converted to HTML, so the tag and double-link setters can detect an
            // anchor at its start.
            return NavHtmlHelper.toHtml((Spanned) ev.getText().subSequence(start, end));
        }
    }

    private String getSelectedHtmlOf(NavEditText ev, int start, int end) {
        if (ev == null) {
            return "";
        } else {
            return NavHtmlHelper.toHtml((Spanned) ev.getText().subSequence(start, end));
        }
    }

    /**
     * 替换正在编辑的节点已选择的文本
     * @param replacement 替换的内容
     */
    private void replaceSelectedText(NavEditText ev, Spanned replacement) {
        if (ev == null) {
            return;
        }

        int start = ev.getSelectionStart();
        int end = ev.getSelectionEnd();
        // Replaces the current selection with the spanned replacement.
        ev.getText().replace(start, end, replacement);
    }

    /**
     * 粗体，使用toolbar的全局变量来保存状态，影响插入的文字的粗体状态
     * @param boldMarkView 粗体按钮视图
     */
    public void setBold(ImageButton boldMarkView) {
        if (this.editingNode == null) {
            return;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();

        if (ev == null) {
            return;
        }

        // With no selection, the button toggles the state for text typed afterwards and recolours
        // itself. With a selection, the style is applied to that range right away.
        if (!isSelectedText(ev)) {
            inBoldState = !inBoldState;
            // An active button gets a dark background and a white icon, an inactive one a white
            // background and the normal icon colour.
            boldMarkView.getBackground().setTint(ctx.getColor(inBoldState ? R.color.mediumGrayDark : R.color.white));
            boldMarkView.setColorFilter(ctx.getColor(inBoldState ? R.color.white : R.color.tool_icon));

            // 设置影响文本输入的全局状态，含文本输入时，将会影响到文本输入时的样式
            ev.setStyleTextStates(inBoldState, inItalicState, inDeleteState);
        } else {
            Editable editable = ev.getText();
            int start = ev.getSelectionStart();
            int end = ev.getSelectionEnd();

            // 去除效果冲突的效果
            for (StyleSpan span : editable.getSpans(start, end, StyleSpan.class)) {
                NavStyleTextWatcher.trimSpan(editable, span, start, end);
            }

            for (StrikethroughSpan span : editable.getSpans(start, end, StrikethroughSpan.class)) {
                NavStyleTextWatcher.trimSpan(editable, span, start, end);
            }

            // 设置粗体
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }

    /**
     * 斜体设置
     * @param italicMarkView 斜体按钮视图
     */
    public void setItalic(ImageButton italicMarkView) {
        if (this.editingNode == null) {
            return;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();

        if (ev == null) {
            return;
        }

        // Same two modes as setBold. A toggle for typing, or an immediate apply to the selection.
        if (!isSelectedText(ev)) {
            inItalicState = !inItalicState;
            italicMarkView.getBackground().setTint(ctx.getColor(inItalicState ? R.color.mediumGrayDark : R.color.white));
            italicMarkView.setColorFilter(ctx.getColor(inItalicState ? R.color.white : R.color.tool_icon));

            ev.setStyleTextStates(inBoldState, inItalicState, inDeleteState);
        } else {
            Editable editable = ev.getText();
            int start = ev.getSelectionStart();
            int end = ev.getSelectionEnd();

            // 去除效果冲突的效果
            for (StyleSpan span : editable.getSpans(start, end, StyleSpan.class)) {
                NavStyleTextWatcher.trimSpan(editable, span, start, end);
            }

            for (StrikethroughSpan span : editable.getSpans(start, end, StrikethroughSpan.class)) {
                NavStyleTextWatcher.trimSpan(editable, span, start, end);
            }

            editable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 删除线
     * @param deleteMarkView 删除线按钮视图
     */
    public void setDelete(ImageButton deleteMarkView) {
        if (this.editingNode == null) {
            return;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();

        if (ev == null) {
            return;
        }

        // Same two modes as setBold, for strike-through.
        if (!isSelectedText(ev)) {
            inDeleteState = !inDeleteState;
            deleteMarkView.getBackground().setTint(ctx.getColor(inDeleteState ? R.color.mediumGrayDark : R.color.white));
            deleteMarkView.setColorFilter(ctx.getColor(inDeleteState ? R.color.white : R.color.tool_icon));

            ev.setStyleTextStates(inBoldState, inItalicState, inDeleteState);
        } else {
            Editable editable = ev.getText();
            int start = ev.getSelectionStart();
            int end = ev.getSelectionEnd();

            // 去除效果冲突的效果
            for (StyleSpan span : editable.getSpans(start, end, StyleSpan.class)) {
                NavStyleTextWatcher.trimSpan(editable, span, start, end);
            }

            for (StrikethroughSpan span : editable.getSpans(start, end, StrikethroughSpan.class)) {
                NavStyleTextWatcher.trimSpan(editable, span, start, end);
            }

            editable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 添加URL链接
     */
    public void setUrlLink() {
        if (this.editingNode == null) {
            return;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();
        if (ev == null) {
            return;
        }

        // Does nothing without a selection.
        if (isSelectedText(ev)) {

            EditText urlInput = new EditText(ctx);

            // 选中文本已有链接时，将其作为输入框的默认文本；功能性链接不允许设置
            Spanned selectedText = getSelectedSpanned(ev);
            // A link already on the selection fills the input. Tag and double-link scheme links
            // are refused with a toast, and no dialog is shown.
            if (selectedText instanceof SpannableStringBuilder ) {
                SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) selectedText;
                URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
                if (urlSpans.length > 0) {
                    String link = urlSpans[0].getURL();
                    if (link.startsWith("hulunote-tag://") || link.startsWith("hulunote-double-link://")) {
                        ToastUtils.showShort("\u4e0d\u80fd\u5728\u529f\u80fd\u6587\u672c\u4e0a\u8bbe\u7f6e");
                        return;
                    }

                    // 设置默认文本
                    urlInput.setText(link);
                }
            }

            new AlertDialog.Builder(ctx)
                    .setTitle("\u8bbe\u7f6e\u94fe\u63a5")
                    .setView(urlInput)
                    .setPositiveButton("\u786e\u5b9a", (dialog, which) -> {
                        String url = urlInput.getText().toString();

                        if (url.isEmpty()) {
                            ToastUtils.showShort("\u94fe\u63a5\u4e3a\u7a7a\uff0c\u4e0d\u8bbe\u7f6e");
                            return;
                        }

                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "https://" + url;
                        }

                        // The selection is read again when the button is pressed, since the dialog
                        // is asynchronous. The text selected at that moment is the text that gets
                        // linked.
                        String text = getSelectedText(ev);

                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                        int start = ev.getSelectionStart();
                        int end = ev.getSelectionEnd();

                        // Existing URL spans in the range are removed, so only the new link
                        // remains.
                        URLSpan[] urlSpans = ev.getText().getSpans(start, end, URLSpan.class);
                        for (URLSpan span : urlSpans) {
                            ev.getText().removeSpan(span);
                        }

                        spannableStringBuilder
                                .append(text)
                                .setSpan(new WrappedNativeUrlSpan(url, 0, text.length()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        replaceSelectedText(ev, spannableStringBuilder);
                        // This movement method lets link spans react to taps and long presses.
                        ev.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                    })
                    .setNegativeButton("\u53d6\u6d88", null)
                    .show();
        }
    }

    /**
     * 设置标签
     */
    public void setHashTag() {
        if (this.editingNode == null) {
            return;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();
        if (ev == null) {
            return;
        }

        if (isSelectedText(ev)) {

            String htmlContent = getSelectedHtml(ev);
            // A selection whose HTML starts with an anchor is already functional text, and it is
            // refused with a toast.
            if (htmlContent.startsWith("<a") || htmlContent.startsWith("<p><a")) {
                // 不能在功能性文本上添加
                ToastUtils.showShort("\u65e0\u6cd5\u518d\u529f\u80fd\u6027\u6587\u672c\u4e0a\u6dfb\u52a0");
                return;
            }

            String text = getSelectedText(ev);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            // The tag text becomes "#text " with a trailing space. The span covers the space as
            // well.
            spannableStringBuilder.append("#" + text + " ");

            // The one-argument URLEncoder.encode uses form encoding. Example: "my tag" becomes
            // "my+tag".
            String encodedText = URLEncoder.encode(text);
            String url = "hulunote-tag://" + encodedText;

            spannableStringBuilder
                    .setSpan(new HulunoteUrlSpan(url, 0, spannableStringBuilder.length(), encodedText,false), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            replaceSelectedText(ev, spannableStringBuilder);
            ev.setMovementMethod(LongClickLinkMovementMethod.getInstance());
        }
    }

    /**
     * 设置TODO任务的状态
     */
    public void setTodoJob() {
        if (this.editingNode == null) {
            return;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();
        if (ev == null) {
            return;
        }

        // Two spaces are inserted at the cursor. The first one carries both the icon span and the
        // span that toggles the task state.
        Editable editable = ev.getText();
        int start = ev.getSelectionStart();
        int end = ev.getSelectionStart();

        // 插入任务图标，点击可以切换任务的状态
        LocalIconImageSpan localImageSpan = new LocalIconImageSpan(
                this.ctx,
                R.drawable.todo_0,
                "todo_0.svg",
                ev.getLineHeight()
        );

        editable
                .insert(start, "  ")
                .setSpan(localImageSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        editable.setSpan(new SwitchTodoJobSpan(start, start + 1), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        ev.setMovementMethod(LongClickLinkMovementMethod.getInstance());
    }

    /**
     * 设置图像
     */
    public void setImage() {
        // 打开图片选择
        if (this.editingNode == null) {
            return;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();
        if (ev == null) {
            return;
        }

        // Opens the system picker for images. The result arrives through the callback built by
        // onSelectedImageCallback.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        this.imageResultLauncher.launch(intent);
    }

    /**
     * Builds the picker callback. It copies the chosen image to a temp file, uploads it on a
     * background looper, appends an img tag to the edited nav's HTML, sends it, and deletes the
     * temp file.
     */
    public ActivityResultCallback<ActivityResult> onSelectedImageCallback() {
        return (result) -> {
            // 图片选择成功后
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                Uri uri = intent.getData();
                String imgPath = uri.getPath();
                ContentResolver contentResolver = this.ctx.getContentResolver();

                // The temp file sits in the app's external documents folder, under a random name
                // ending in .png.
                String tmpDir = this.ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) +
                        "/tmp/hulunote/";
                String imgName = java.util.UUID.randomUUID() + ".png";
                String imgFile = tmpDir + imgName;
                File imgDir = new File(tmpDir);
                File imgFilePath = new File(imgFile);

                if (!imgDir.exists()) {
                    imgDir.mkdirs();
                }

                try {
                    imgFilePath.createNewFile();
                    try (InputStream is = contentResolver.openInputStream(uri);
                         FileOutputStream os = new FileOutputStream(imgFilePath)) {

                        // Copies the stream in 1 KB blocks until read returns -1.
                        byte[] buff = new byte[1024];
                        do {
                            int r = is.read(buff);
                            if (r == -1) {
                                break;
                            }

                            os.write(buff, 0, r);
                        } while (true);
                    }

                    // 上传文件，并设置到当前的节点的内容中去
                    ThreadUtils.onThreadLooper(() -> {
                        // editingNode is read once. A node that is no longer being edited cancels
                        // the upload, and the finally block is not reached.
                        LinkedTreeNode<NavDataNode> editingNode = this.editingNode;
                        if (editingNode == null) {
                            return;
                        }

                        try {
                            String apiUrl = this.app.getApi("files_upload_api");
                            Map<String, Object> respMap = HttpUtils.uploadImage(apiUrl, imgFilePath, Collections.singletonMap("X-Functor-Api-Token", this.app.getToken()), Map.class);

                            // The response's data map holds the stored file name. It becomes the
                            // img src.
                            Map<String, String> data = (Map<String, String>) respMap.get("data");
                            String filename = data.get("filename");

                            String newImgName = String.format("<img src=\"%s\">", filename);
                            // The tag is added after a space, at the end of the stored HTML, not
                            // at the cursor.
                            editingNode.getItem().getNav().setContentHtml(editingNode.getItem().getNav().getContentHtml() + " " + newImgName);
                            // Tells outNavEdit to skip one save, so the view's older text does not
                            // overwrite the appended tag.
                            editingNode.getItem().setSettingImage(true);

                            String curNavId = editingNode.getItem().getNav().getId();
                            String newContent = editingNode.getItem().getNav().getContentHtml().replace("\\", "\\\\").replace("\"", "\\\"");

                            ActionUpdateNav otUpdateNav = new ActionUpdateNav();
                            otUpdateNav.setContent(newContent);
                            otUpdateNav.setNavId(curNavId);
                            otUpdateNav.setMensions(new ArrayList<>());
                            otUpdateNav.setCurrentUuid(this.app.getCurrentUuid());

                            SendEditNote sendEditNote = SendEditNote.makeEditNote(
                                    EditNotePayload.makePayload(
                                            this.noteID,
                                            this.app.getDefaultDbId(),
                                            this.model.getVersion(),
                                            UUID.randomUUID().toString(),
                                            otUpdateNav
                                    )
                            );
                            this.app.sendOTMessage(sendEditNote);

                            int nodePos = this.model.getNodePosition(editingNode);
                            this.adapter.notifyItemChanged(nodePos);
                        } catch (Exception e) {
                            Log.e("ImageUpload", e.getMessage());
                            ToastUtils.showShort(e.getMessage());
                        } finally {
                            // The temp file is deleted after any upload outcome.
                            imgFilePath.delete();
                        }
                    });
                } catch (Exception e) {
                    Log.e("ImageUpload: copy file error", e.getMessage());
                    ToastUtils.showShort(e.getMessage());
                }
            }
        };
    }


    /**
     * 双向链接设置
     */
    public void setDoubleLink() {
        if (this.editingNode == null) {
            return;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();
        if (ev == null) {
            return;
        }

        // A selection is wrapped in place. With no selection, a search popup opens at the cursor.
        if (isSelectedText(ev)) {

            String htmlContent = getSelectedHtml(ev);
            if (htmlContent.startsWith("<a") || htmlContent.startsWith("<p><a")) {
                // 不能在功能性文本上添加
                ToastUtils.showShort("\u65e0\u6cd5\u518d\u529f\u80fd\u6027\u6587\u672c\u4e0a\u6dfb\u52a0");
                return;
            }

            String text = getSelectedText(ev);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            // "[[text]]" carries one span over all of it. The encoded text follows the double-link
            // scheme.
            spannableStringBuilder
                    .append("[[").append(text).append("]]");

            String encodedText = URLEncoder.encode(text);
            String url = "hulunote-double-link://" + encodedText;

            spannableStringBuilder
                    .setSpan(new HulunoteUrlSpan(url, 0, spannableStringBuilder.length(), encodedText, true), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            replaceSelectedText(ev, spannableStringBuilder);
            ev.setMovementMethod(LongClickLinkMovementMethod.getInstance());

            // 没有同名笔记时，创建新笔记
            if (!this.app.getNoteListAdapter()
                    .getAllItems()
                    .stream()
                    .filter(item -> item.getTitle().equals(text))
                    .findAny()
                    .isPresent()) {

                this.createNoteAndSendOT(text);
            }

        } else {
            this.setDoubleLinkOnPopup(this.editingNode, ev);
        }
    }

    /**
     * Appends the link at the end of the text, not at the cursor, and creates a note for the title
     * if none exists yet.
     */
    private void setDoubleLinkTextToView(String text, NavEditText ev) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder
                .append("[[").append(text).append("]]");

        String encodedText = URLEncoder.encode(text);
        String url = "hulunote-double-link://" + encodedText;

        spannableStringBuilder
                .setSpan(new HulunoteUrlSpan(url, 0, spannableStringBuilder.length(), encodedText, true), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ev.getText().append(spannableStringBuilder);
        ev.setMovementMethod(LongClickLinkMovementMethod.getInstance());

        if (!this.app.getNoteListAdapter()
                .getAllItems()
                .stream()
                .filter(item -> item.getTitle().equals(text))
                .findAny()
                .isPresent()) {

            this.createNoteAndSendOT(text);
        }
    }

    /**
     * 在光标位置弹出双链输入与搜索框
     */
    private void setDoubleLinkOnPopup(LinkedTreeNode<NavDataNode> editNode, NavEditText ev) {
        // The popup is placed at the cursor. A cursor of -1 counts as 0.
        int edx = editNode.getItem().getBindView().getSelectionStart();
        if (edx < 0) {
            edx = 0;
        }

        Layout editLayout = editNode.getItem().getBindView().getLayout();
        int lineNumber = editLayout.getLineForOffset(edx) + 1;
        int lineHeight = editNode.getItem().getBindView().getLineHeight();
        int lineCount = editNode.getItem().getBindView().getLineCount();

        // Example: 3 lines, cursor on the first, line height 40. lineNumber is 1, so yOffset = -(3
        // - 1) * 40 = -80. A single line gives 0.
        int yOffset = lineCount > 1 ? - ((lineCount - lineNumber) * lineHeight) : 0;
        int xOffset = (int) editLayout.getPrimaryHorizontal(edx);

        PopupSearchViewService.getInstance().showPopup(
                "\u8f93\u5165\u53cc\u94fe\u6216\u641c\u7d22",
                ev,
                xOffset,
                yOffset,
                (String key) -> {
                    // Suggestions are the listed notes whose title contains the typed key.
                    return this.app.getNoteListAdapter()
                            .getAllItems()
                            .stream()
                            .filter((it) -> it.getTitle().contains(key))
                            .map(it -> new Tuple2<String, OnlineNoteModel>(it.getTitle(), it))
                            .collect(Collectors.toList());
                },
                (String selectedText) -> {
                    // Typed free text and a chosen note both append a double link, then focus
                    // returns to the row.
                    this.setDoubleLinkTextToView(selectedText, ev);
                    ev.requestFocus();
                },
                (OnlineNoteModel selectedItem) -> {
                    this.setDoubleLinkTextToView(selectedItem.getTitle(), ev);
                    ev.requestFocus();
                }
                );
    }

    /**
     * @desc 添加子块的引用
     */
    public void setRef() {
        if (this.editingNode == null) {
            return;
        }

        NavEditText ev = this.editingNode.getItem().getBindView();
        if (ev == null) {
            return;
        }

        // A selection does nothing, since the reference popup only inserts at the end.
        if (isSelectedText(ev)) {
            // 不支持选中文本的弹窗操作
            return;
        } else {

            int edx = this.editingNode.getItem().getBindView().getSelectionStart();
            if (edx < 0) {
                edx = 0;
            }

            Layout editLayout = this.editingNode.getItem().getBindView().getLayout();
            int lineNumber = editLayout.getLineForOffset(edx) + 1;
            int lineHeight = this.editingNode.getItem().getBindView().getLineHeight();
            int lineCount = this.editingNode.getItem().getBindView().getLineCount();

            int yOffset = lineCount > 1 ? - ((lineCount - lineNumber) * lineHeight) : 0;
            int xOffset = (int) editLayout.getPrimaryHorizontal(edx);

            // The search runs asynchronously against the repository's nav contents, and the
            // suggestions are the matching navs.
            PopupSearchViewService.getInstance().showPopupAsyncSearch(
                    "\u641c\u7d22\u5757\u5f15\u7528",
                    ev,
                    xOffset,
                    yOffset,
                    (String key) -> {
                        final OnlineNavRepository onlineNavRepository = OnlineNavRepository.getInstance();
                        return onlineNavRepository
                                .searchNavsSync(key)
                                .stream()
                                .map(it -> new Tuple2<String, OnlineNavModel>(it.getContent(), it))
                                .collect(Collectors.toList());
                    },
                    (String selectedText) -> {
                        // Free text is not a valid reference, so a toast is shown and nothing is
                        // inserted.
                        ToastUtils.showShort("\u672a\u9009\u62e9\u5757\u5f15\u7528");
                        ev.requestFocus();
                    },
                    (OnlineNavModel selectedItem) -> {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        spannableStringBuilder.append("\u5f15\u7528\u51c6\u5907\u4e2d");

                        // Appends placeholder text with a reference span to the chosen nav's id.
                        // The view then switches to showing references.
                        String ref = "hulunote-ref://" + selectedItem.getId();
                        HulunoteRefUrlSpan hulunoteRefUrlSpan = new HulunoteRefUrlSpan(ref, 0, spannableStringBuilder.length());
                        spannableStringBuilder.setSpan(hulunoteRefUrlSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ev.getText().append(spannableStringBuilder);
                        ev.setToShowWithRef();
                        ev.requestFocus();
                    }
            );
        }
    }


    /**
     * Creates a note locally and on the server. It gets a new note id, a new root nav id and an
     * empty root nav.
     */
    private void createNoteAndSendOT(String selectedText) {
        String newNoteId = UUID.randomUUID().toString();
        String rootNavId = UUID.randomUUID().toString();

        OnlineNavModel rootNavModel = OnlineNavModel.newEmptyRoot();
        rootNavModel.setId(rootNavId);
        rootNavModel.setNoteId(newNoteId);

        // The empty root nav is stored locally so the new note can be opened from the repository.
        this.navRepo.insertNav(rootNavModel, null);

        OnlineNoteModel noteModel = new OnlineNoteModel();
        noteModel.setTitle(selectedText);
        noteModel.setId(newNoteId);
        noteModel.setDesc("\u7b14\u8bb0");

        // Created and updated times use the device's local time zone, in this fixed format.
        String currentDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        noteModel.setUpdatedAt(currentDateStr);
        noteModel.setCreatedAt(currentDateStr);

        this.app.getNoteListAdapter().getAllItems().add(noteModel);
        this.app.getNoteListAdapter().reloadItemsHard();

        SendCreateNote sendCreateNote = new SendCreateNote();
        sendCreateNote.setNoteId(newNoteId);
        sendCreateNote.setNoteTitle(selectedText);
        sendCreateNote.setDatabaseId(this.app.getDefaultDbId());
        sendCreateNote.setRootNavId(rootNavId);
        sendCreateNote.setNavTree(Collections.emptyList());
        // The create message carries the title, the default database id, the root nav id and an
        // empty nav list.
        this.app.sendOTMessage(sendCreateNote);
    }


    /* -------------------------------------- 多选模式 ----------------------------------------- */

    /**
     * 进入多选模式
     */
    public void intoMultiSelectMode() {
        this.selectionMode = true;
        // Every row rebinds, so the change to selection mode shows on all of them.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * 退出多选模式
     */
    public void outMultiSelectMode() {
        this.selectionMode = false;
        // Leaving the mode drops every selected row.
        this.selectedNavMap.clear();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Keyed by nav id, so a row is added once. Unchecking removes it.
     */
    public void multiSelectNav(LinkedTreeNode<NavDataNode> node, boolean isChecked) {
        if (isChecked) {
            this.selectedNavMap.put(node.getItem().getNav().getId(), node);
        } else {
            this.selectedNavMap.remove(node.getItem().getNav().getId());
        }

        this.selectedNavMap.forEach((k, v) -> {
            System.out.println(v.getItem().getNav().toString());
        });
    }

    public void multiSelectAllNav() {

        // A second call while everything is selected clears the selection and resets the flag. The
        // calls act as a toggle.
        if (this.selectNavModeFlag == NavCoreService.SELECT_NAV_ALL) {
            this.selectedNavMap.clear();

            this.selectNavModeFlag = NavCoreService.SELECT_NAV_NORMAL;
            this.adapter.notifyDataSetChanged();
            return;
        }

        if (this.model.getNavTree().isEmpty()) {
            return;
        }

        // Walks rows in display order through getLogicNext and adds each one, the same walk that
        // the copy uses.
        LinkedTreeNode<NavDataNode> levelNode = this.model.getNavTree().getNodeBy(0);
        while (levelNode != null) {
            this.selectedNavMap.put(levelNode.getItem().getNav().getId(), levelNode);
            levelNode = levelNode.getLogicNext();
        }

        this.selectNavModeFlag = NavCoreService.SELECT_NAV_ALL;
        this.adapter.notifyDataSetChanged();
    }

    public void multiSelectCopy() {
        StringBuilder copyString = new StringBuilder();

        if (this.model.getNavTree().isEmpty() || this.selectedNavMap.isEmpty()) {
            ToastUtils.showShort("\u6ca1\u6709\u9009\u62e9\u8282\u70b9");
            return;
        }

        // Walks the tree in display order, so the copied list follows the outline whatever order
        // rows were picked in.
        LinkedTreeNode<NavDataNode> levelNode = this.model.getNavTree().getNodeBy(0);
        while (levelNode != null) {
            LinkedTreeNode<NavDataNode> node = this.selectedNavMap.get(levelNode.getItem().getNav().getId());
            if (node != null) {
                int level = levelNode.getLevel();
                StringBuilder sb = new StringBuilder();
                // Indented by level minus one tabs. Example: a level-3 row gives two tabs, "\t\t-
                // text", followed by a blank line.
                for (int i = 0; i < level - 1; i++) {
                    sb.append("\t");
                }
                copyString.append(sb).append("- ").append(levelNode.getItem().getNav().getContent()).append("\n\n");
            }

            levelNode = levelNode.getLogicNext();
        }

        ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label marks multi-row copies, which the single-row paste refuses.
        ClipData clipData = ClipData.newPlainText("hulu_multi_copy_nav_content", copyString.toString());

        clipboardManager.setPrimaryClip(clipData);

        ToastUtils.showShort("\u5df2\u590d\u5236markdown\u5230\u526a\u8d34\u677f");
    }


    /* -------------------------------------------- 节点操作 ---------------------------------------------- */

    /**
     * 长按NavEditText的事件，弹出操作菜单
     * @param navNode 当前长按事件的那个节点
     */
    public void longClickNavContent(LinkedTreeNode<NavDataNode> navNode) {
        // 首先判断当前的编辑节点是否和长按的节点是同一个，如果不是同一个，需要先进行编辑节点的转换
        if (this.editingNode != null) {
            // The editing node switches to the long-pressed node only when some other node is
            // being edited. With nothing being edited, no switch happens.
            if (!this.editingNode
                    .getItem()
                    .getNav()
                    .getId()
                    .equals(navNode.getItem().getNav().getId())) {
                this.intoNavEdit(navNode);
            }
        }

        List<PopupMenuItem> popupMenuItems = new ArrayList<PopupMenuItem>();

        NavEditText ev = navNode.getItem().getBindView();
        if (ev == null) {
            return;
        }

        int start = navNode.getItem().getBindView().getSelectionStart();
        int end = navNode.getItem().getBindView().getSelectionEnd();

        // No cursor means there is nowhere to anchor the menu.
        if (start == -1) {
            // 没有光标位置时不弹出
            return;
        }

        // 当选择内容时，需要展示的操作
        PopupMenuItem copyContent = new PopupMenuItem(R.drawable.copy1, "\u590d\u5236\u5185\u5bb9") {

            // Read when the menu is built, so copy uses the selection from the moment of the long
            // press.
            String selectedText = navNode.getItem().getBindView().getText().subSequence(start, end).toString();

            @Override
            public void onPopupClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("hulu_copy_nav_content", selectedText);

                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showShort("\u5df2\u590d\u5236\u5185\u5bb9");
            }

        };

        PopupMenuItem cutContent = new PopupMenuItem(R.drawable.cut, "\u526a\u5207\u5185\u5bb9") {

            String selectedText = navNode.getItem().getBindView().getText().subSequence(start, end).toString();

            @Override
            public void onPopupClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("hulu_cut_nav_content", selectedText);

                clipboardManager.setPrimaryClip(clipData);

                // Cut removes the range that was captured when the menu was built.
                navNode.getItem().getBindView().getText().replace(start, end, "");

                ToastUtils.showShort("\u5df2\u526a\u5207\u5185\u5bb9");
            }

        };

        // 当没有选中内容时，需要展示的操作
        PopupMenuItem pasteContent = new PopupMenuItem(R.drawable.copy1, "\u7c98\u8d34\u5185\u5bb9") {

            @Override
            public void onPopupClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                if (!clipboardManager.hasPrimaryClip()) {
                    ToastUtils.showShort("\u526a\u8d34\u677f\u6ca1\u6709\u590d\u5236\u5185\u5bb9");
                    return;
                }

                ClipData clipData = clipboardManager.getPrimaryClip();
                CharSequence label = clipData.getDescription().getLabel();
                // Content from the multi-row copy is refused here, by its clip label.
                if (label != null && label.toString().equals("hulu_multi_copy_nav_content")) {
                    ToastUtils.showShort("\u6682\u4e0d\u652f\u6301\u591a\u9009\u6a21\u5f0f\u7684\u590d\u5236\u5185\u5bb9");
                    return;
                }

                ClipData.Item clipDataItemAt = clipData.getItemAt(0);

                CharSequence pasteText = clipDataItemAt.getText();

                // The pasted text goes in at the cursor position captured when the menu was built.
                navNode.getItem().getBindView().getText().insert(start, pasteText);
            }

        };

        // 复制块引用
        PopupMenuItem copyNavLink = new PopupMenuItem(R.drawable.copy_link, "\u590d\u5236\u5757\u5f15\u7528") {

            @Override
            public void onPopupClick(View v) {
                String copiedNavId = navNode.getItem().getNav().getId();
                // Only the id is kept, in app. The paste reads it later, from any row.
                app.setCopiedNavId(copiedNavId);
            }

        };

        // 粘贴块引用
        PopupMenuItem pasteNavLink = new PopupMenuItem(R.drawable.copy_link, "\u7c98\u8d34\u5757\u5f15\u7528") {

            @Override
            public void onPopupClick(View v) {
                NavEditText ev = navNode.getItem().getBindView();
                if (ev == null) {
                    return;
                }

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append("\u5f15\u7528\u51c6\u5907\u4e2d");

                // Appends a reference to the copied nav at the end of this row's text.
                String ref = "hulunote-ref://" + app.getCopiedNavId();
                HulunoteRefUrlSpan hulunoteRefUrlSpan = new HulunoteRefUrlSpan(ref, 0, spannableStringBuilder.length());
                spannableStringBuilder.setSpan(hulunoteRefUrlSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ev.getText().append(spannableStringBuilder);
                ev.setToShowWithRef();
            }

        };

        // With a selection the menu offers copy and cut. With a plain cursor it offers paste.
        if (start != end) {
            popupMenuItems.add(copyContent);
            popupMenuItems.add(cutContent);
        } else {
            popupMenuItems.add(pasteContent);
        }

        popupMenuItems.add(copyNavLink);

        // Reference paste is offered only when a nav id was copied and it is not this row's own
        // id.
        if (app.getCopiedNavId() != null && !app.getCopiedNavId().equals(navNode.getItem().getNav().getId())) {
            popupMenuItems.add(pasteNavLink);
        }




        Layout editLayout = navNode.getItem().getBindView().getLayout();
        int lineNumber = editLayout.getLineForOffset(start) + 1;
        int lineHeight = navNode.getItem().getBindView().getLineHeight();
        int lineCount = navNode.getItem().getBindView().getLineCount();

        // Same placement as the double-link popup: relative to the cursor, moved up by the lines
        // below it.
        int yOffset = lineCount > 1 ? - ((lineCount - lineNumber) * lineHeight) : 0;
        int xOffset = (int) editLayout.getPrimaryHorizontal(start);


        PopupViewService.getInstance().showPopup(
                navNode.getItem().getBindView(),
                popupMenuItems,
                xOffset,
                yOffset
        );
    }


    /* --------------------------------------------- 节点树文本转化 ------------------------------------------------- */

    private String node2Markdown(LinkedTreeNode<NavDataNode> levelNode) {

        // The root line has no indent, and its children start one tab in. Example: A with child B
        // (child C) and second child D gives "- A", "\t- B", "\t\t- C", "\t- D", each line
        // followed by a blank line.
        StringBuilder sb = new StringBuilder();

        String content = levelNode.getItem().getNav().getContent();
        sb.append("- ").append(content).append("\n\n");

        if (levelNode.hasChild()) {
            this.node2MarkdownRec(sb, levelNode.getChild(), 1);
        }

        return sb.toString();
    }

    /**
     * Writes a node, then its children one level deeper, then its following siblings at the same
     * level. Starting from a first child covers the whole subtree.
     */
    private void node2MarkdownRec(StringBuilder sb, LinkedTreeNode<NavDataNode> levelNode, int curLevel) {

        String content = levelNode.getItem().getNav().getContent();

        StringBuilder spaceSb = new StringBuilder();
        for (int i = 0; i < curLevel; i++) {
            spaceSb.append("\t");
        }

        sb.append(spaceSb).append("- ").append(content).append("\n\n");

        if (levelNode.hasChild()) {
            this.node2MarkdownRec(sb, levelNode.getChild(), curLevel + 1);
        }

        if (levelNode.getPhysicsNext() != null) {
            this.node2MarkdownRec(sb, levelNode.getPhysicsNext(), curLevel);
        }
    }

    /**
     * Collects ids in pre-order, the node, its children, then its following siblings. Started from
     * a first child, it gathers every descendant.
     */
    private void getAllNavIdsWithChildren(List<String> navIds, LinkedTreeNode<NavDataNode> levelNode) {
        navIds.add(levelNode.getItem().getNav().getId());

        if (levelNode.hasChild()) {
            this.getAllNavIdsWithChildren(navIds, levelNode.getChild());
        }

        if (levelNode.getPhysicsNext() != null) {
            this.getAllNavIdsWithChildren(navIds, levelNode.getPhysicsNext());
        }
    }

    /**
     * 删除节点以及其所有子节点
     */
    private void deleteNavWithChildren(LinkedTreeNode<NavDataNode> navTree) {
        // The id list holds the node and then all of its descendants. The same list goes to the
        // server and to the repository.
        List<String> navIdTree = new ArrayList<>();

        navIdTree.add(navTree.getItem().getNav().getId());

        if (navTree.hasChild()) {
            this.getAllNavIdsWithChildren(navIdTree, navTree.getChild());
        }

        ActionDeleteNav deleteNavMsg = new ActionDeleteNav();
        deleteNavMsg.setNavIds(navIdTree);
        deleteNavMsg.setCurrentUuid(this.app.getCurrentUuid());

        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                EditNotePayload.makePayload(
                        this.noteID,
                        this.app.getDefaultDbId(),
                        this.model.getVersion(),
                        UUID.randomUUID().toString(),
                        deleteNavMsg
                )
        );
        this.app.sendOTMessage(sendEditNote);


        int start = this.model.getNodePosition(navTree);
        // The first row is removed through the tree's removeFirst, all other rows by removeSelf.
        if (start == 0) {
            // 处理首节点删除问题
            this.model.getNavTree().removeFirst();
        } else {
            navTree.removeSelf(false);
        }

        this.navRepo.deleteNavs(navIdTree);

        if (this.model.getNavTree().isEmpty()) {
            this.showEmptyPlaceholderCallback.run();
        }

        // A full refresh, since the removed range depends on the subtree's fold state. No undo
        // entry is pushed for this deletion.
        this.adapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds the breadcrumb for a zoom target, from the outermost ancestor down to the target.
     */
    private void setZoomInStack(LinkedTreeNode<NavDataNode> zoomInNodeTree) {
        if (!this.zoomInStack.isEmpty()) {
            this.zoomInStack.clear();
        }

        // 从最里层向上遍历到根，所以这里需要反转一遍
        LinkedTreeNode<NavDataNode> absoluteRoot = zoomInNodeTree;
        // Walks up through getParent. Example: zooming on C under A then B collects C, B, A, and
        // reversing gives A, B, C.
        while (absoluteRoot != null) {
            OnlineNavModel nav = absoluteRoot.getItem().getNav();
            ZoomInItem zoomInItem = new ZoomInItem(nav.getId(), nav.getContent(), nav.getParentId());

            this.zoomInStack.add(zoomInItem);
            absoluteRoot = absoluteRoot.getParent();
        }
        Collections.reverse(this.zoomInStack);

        // The layout starts with the note title, then one path icon and one short title for each
        // level.
        this.updateZoomInContainerCallback.accept((warpLinearLayout) -> {
            warpLinearLayout.removeAllViews();
            warpLinearLayout.setVisibility(View.VISIBLE);

            TextView noteTitleView = new TextView(warpLinearLayout.getContext());
            noteTitleView.setText(this.noteTitle);
            noteTitleView.setTextSize(18);
            // Tapping the title goes back to the full tree with a new adapter, clears the stack
            // and hides the breadcrumb.
            noteTitleView.setOnClickListener((v) -> {
                // 返回原编辑模型，需要清空缩放的栈
                this.model.returnOriginModel();

                this.adapter = new OnlineNoteNavAdapter(NavCoreService.this);
                this.resetNewAdapterCallback.accept(this.adapter);

                this.zoomInStack.clear();
                this.updateZoomInContainerCallback.accept((layout) -> {
                    layout.removeAllViews();
                    layout.setVisibility(View.INVISIBLE);

                    return false;
                });
            });
            warpLinearLayout.addView(noteTitleView);

            for (ZoomInItem item : this.zoomInStack) {
                TextView shortTitle = new TextView(warpLinearLayout.getContext());

                // Each crumb is at most 100 dp wide and one line long, and ends in an ellipsis.
                int maxWidth = SizeUtils.dp2px(100f);
                shortTitle.setMaxWidth(maxWidth);
                shortTitle.setMaxLines(1);
                shortTitle.setEllipsize(TextUtils.TruncateAt.END);

                // 去除markdown图片数据
                if (item.getContent().contains("![](")) {
                    shortTitle.setText("<\u5305\u542b\u56fe\u7247>");
                } else {
                    shortTitle.setText(item.getContent());
                }
                shortTitle.setTextSize(18);
                shortTitle.setOnClickListener((v) -> {
                    // The search runs in the original tree, because the current model holds only
                    // the zoomed subtree.
                    LinkedTreeNode<NavDataNode> node = this.model.findNodeByIdInOrigin(item.getNavId());
                    if (node != null) {
                        this.zoomInNav(node);
                    }
                });

                ImageView pathView = new ImageView(warpLinearLayout.getContext());
                pathView.setImageResource(R.drawable.path);
                pathView.setColorFilter(ContextCompat.getColor(warpLinearLayout.getContext(), R.color.mediumGrayDark));

                warpLinearLayout.addView(pathView);
                warpLinearLayout.addView(shortTitle);
            }

            return true;
        });
    }

    public void zoomInNav(LinkedTreeNode<NavDataNode> zoomInNodeTree) {
        // The stack is built before the model switches, so the parent links are read from the
        // original tree.
        this.setZoomInStack(zoomInNodeTree);

        this.model.toSubModel(zoomInNodeTree);

        // The sub-model has new positions, so a new adapter is needed.
        this.adapter = new OnlineNoteNavAdapter(this);
        this.resetNewAdapterCallback.accept(this.adapter);
    }

    public void zoomInNavById(String navId) {
        // Looks only in the current model. When zoomed in, ids outside the subtree are not found
        // and nothing happens.
        LinkedTreeNode<NavDataNode> node = this.model.findNodeById(navId);
        if (node != null) {
            this.zoomInNav(node);
        }
    }

    /**
     * Returns true when the caller should run its default back action. It returns false when this
     * method handled the back press by moving up one zoom level.
     */
    public boolean invokeServiceBackLogic(boolean defaultBack) {
        if (defaultBack) {
            return true;
        }

        if (this.zoomInStack.isEmpty()) {
            return true;
        }

        // A single level means going back shows the full tree again.
        if (this.zoomInStack.size() == 1) {
            this.model.returnOriginModel();

            this.adapter = new OnlineNoteNavAdapter(NavCoreService.this);
            this.resetNewAdapterCallback.accept(this.adapter);

            this.zoomInStack.clear();
            this.updateZoomInContainerCallback.accept((layout) -> {
                layout.removeAllViews();
                layout.setVisibility(View.INVISIBLE);

                return false;
            });

            return false;
        }

        // The second-to-last item is the current zoom's parent. Example: stack A, B, C zooms to B,
        // and the stack becomes A, B.
        ZoomInItem item = this.zoomInStack.get(this.zoomInStack.size() - 2);

        LinkedTreeNode<NavDataNode> node = this.model.findNodeByIdInOrigin(item.getNavId());
        this.zoomInNav(node);
        return false;
    }

    /**
     * Builds the bullet's menu: copy or cut the subtree as markdown, and paste markdown as new
     * navs below, offered whenever the clipboard holds a clip.
     */
    public void longClickNavDot(LinkedTreeNode<NavDataNode> navNode) {
        // 首先判断当前的编辑节点是否和长按的节点是同一个，如果不是同一个，需要先进行编辑节点的转换
        if (this.editingNode != null) {
            if (!this.editingNode
                    .getItem()
                    .getNav()
                    .getId()
                    .equals(navNode.getItem().getNav().getId())) {
                this.intoNavEdit(navNode);
            }
        }

        NavEditText ev = navNode.getItem().getBindView();
        if (ev == null) {
            return;
        }

        List<PopupMenuItem> popupMenuItemList = new ArrayList<>(Arrays.asList(
                new PopupMenuItem(R.drawable.copy1, "\u590d\u5236\u8282\u70b9\u4e0e\u5b50\u8282\u70b9") {
                    @Override
                    public void onPopupClick(View v) {
                        String markdownContent = node2Markdown(navNode);

                        ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("hulu_copy_nav_node", markdownContent);
                        clipboardManager.setPrimaryClip(clipData);

                        ToastUtils.showShort("\u5df2\u590d\u5236\u8282\u70b9\u7684markdown");
                    }
                },
                new PopupMenuItem(R.drawable.cut, "\u526a\u5207\u8282\u70b9\u4e0e\u5b50\u8282\u70b9") {
                    @Override
                    public void onPopupClick(View v) {
                        String markdownContent = node2Markdown(navNode);

                        ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("hulu_copy_nav_node", markdownContent);
                        clipboardManager.setPrimaryClip(clipData);

                        ToastUtils.showShort("\u5df2\u590d\u5236\u8282\u70b9\u7684markdown");

                        // Cut copies first, then deletes the node with all of its descendants.
                        deleteNavWithChildren(navNode);
                    }
                }
        ));

        ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip()) {
            ClipData.Item clipDataItemAt = clipboardManager.getPrimaryClip().getItemAt(0);
            // The text is read when the menu is built, not when paste is tapped.
            CharSequence pasteText = clipDataItemAt.getText();

            popupMenuItemList.add(new PopupMenuItem(R.drawable.copy1, "\u7c98\u8d34\u8282\u70b9\u5230\u4e0b\u65b9") {
                @Override
                public void onPopupClick(View v) {
                    OnlineNavModel curNavModel = navNode.getItem().getNav();

                    // The start order is halfway to the next sibling, or the current order + 100
                    // when there is none.
                    double newSameDeepOrder = (navNode.getPhysicsNext() != null
                            ? curNavModel.getSameDeepOrder() + (navNode.getPhysicsNext().getItem().getNav().getSameDeepOrder() - curNavModel.getSameDeepOrder()) / 2.0
                            : curNavModel.getSameDeepOrder() + 100);

                    // The markdown is turned into navs whose top level has navNode's parent.
                    // Deeper lines get their own generated parents.
                    List<OnlineNavModel> onlineNavModels = Markdown2NoteUtils.getInstance()
                            .markdown2Navs(
                                    curNavModel.getAccountId(),
                                    noteID,
                                    navNode.getItem().getNav().getParentId(),
                                    newSameDeepOrder,
                                    pasteText.toString()
                            );

                    // The pasted top-level navs share the gap to the next sibling, so all of them
                    // stay before it.
                    List<OnlineNavModel> topNavModels = onlineNavModels.stream().filter(it -> it.getParentId().equals(curNavModel.getParentId())).collect(Collectors.toList());
                    if (navNode.getPhysicsNext() != null) {
                        // Example: current order 100, next sibling 200, three top-level navs. The
                        // gap is 25, giving 125, 150 and 175. With no next sibling, the orders
                        // from the converter are kept.
                        double gap = (navNode.getPhysicsNext().getItem().getNav().getSameDeepOrder() - curNavModel.getSameDeepOrder()) / (topNavModels.size() + 1);
                        for (int i = 0; i < topNavModels.size(); i++) {
                            topNavModels.get(i).setSameDeepOrder(curNavModel.getSameDeepOrder() + gap * (i + 1));
                        }
                    }

                    // Each pasted top-level nav goes after the one pasted before it.
                    LinkedTreeNode<NavDataNode> prevNode = navNode;
                    for (OnlineNavModel navModel : onlineNavModels) {
                        NavDataNode newNavDataNode = new NavDataNode();
                        newNavDataNode.setNav(navModel);

                        LinkedTreeNode<NavDataNode> parentNode = model.findNodeById(navModel.getParentId());
                        // Navs with navNode's parent go after navNode as its siblings, in their
                        // order. Navs with a known parent are added under it. Navs with any other
                        // parent are skipped and neither sent nor stored.
                        if (navModel.getParentId().equals(curNavModel.getParentId())) {
                            LinkedTreeNode<NavDataNode> newNodeTree = new LinkedTreeNode<>(navNode.getParent(), newNavDataNode);
                            // Each pasted top-level node is opened, so its pasted children show.
                            newNodeTree.openChildren();
                            prevNode.addNextNode(newNodeTree);
                            prevNode = newNodeTree;
                        } else if (parentNode != null) {
                            // A nested nav goes under its parent, which the converter output
                            // placed before it in the list.
                            parentNode.addChild(newNavDataNode, true);
                        } else {
                            continue;
                        }

                        ActionAddNav newOTNav = new ActionAddNav();
                        newOTNav.setNavId(navModel.getId());
                        newOTNav.setParid(navModel.getParentId());
                        newOTNav.setSameDeepOrder(navModel.getSameDeepOrder());
                        newOTNav.setContent(navModel.getContentHtml().replace("\\", "\\\\").replace("\"", "\\\""));
                        newOTNav.setMensions(new ArrayList<>());
                        newOTNav.setCurrentUuid(app.getCurrentUuid());

                        SendEditNote sendEditNote = SendEditNote.makeEditNote(
                                EditNotePayload.makePayload(
                                        noteID,
                                        app.getDefaultDbId(),
                                        model.getVersion(),
                                        UUID.randomUUID().toString(),
                                        newOTNav
                                )
                        );

                        app.sendOTMessage(sendEditNote);
                        // Each pasted nav is sent and then stored, one at a time.
                        navRepo.insertNav(navModel, null);
                    }

                    // A full refresh, since the paste can add rows at several depths.
                    adapter.notifyDataSetChanged();

                }
            });
        }

        PopupViewService.getInstance().showPopup(
                navNode.getItem().getBindView(),
                popupMenuItemList,
                0,
                0
        );
    }

    public void uploadLocalNoteData() {
        List<?> navDataList = this.model.getNavDataList();
        // Map.of builds an immutable map and rejects null values, so a null noteID or nav list
        // throws here, on the calling thread.
        Map<String, Object> reqMap = Map.of(
                "note-id", this.noteID,
                "navs", navDataList
        );

        ThreadUtils.onThreadLooper(() -> {
            try {
                // Jackson serialises the id and the nav list to JSON on the background looper.
                String data = new ObjectMapper().writer().writeValueAsString(reqMap);
                Log.i("Nav_Update_Local_To_Server", data);

                String token = this.app.getToken();
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Functor-Api-Token", token);

                Map<String, Object> r = HttpUtils.post(this.app.getApi("update_local_nav_to_server_api"), data, headers, Map.class);
                String err = (String) r.get("error");

                // A server error shows as red text, success as green. Any exception shows a retry
                // message.
                if (err != null) {
                    ToastUtils.make()
                            .setGravity(Gravity.CENTER, 0, 0)
                            .setTextColor(Color.RED)
                            .show(err);
                } else {
                    ToastUtils.make()
                            .setGravity(Gravity.CENTER, 0, 0)
                            .setTextColor(Color.GREEN)
                            .show("\u540c\u6b65\u6210\u529f");
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.make()
                        .setTextColor(Color.RED)
                        .setGravity(Gravity.CENTER, 0, 0)
                        .show("\u540c\u6b65\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            }
        });
    }

    /* ------------------------------------------ Getter Setter ------------------------------------------- */


    public OnlineNavTreeModel getModel() {
        return model;
    }

    public void setModel(OnlineNavTreeModel model) {
        // Swapping the model does not rebuild the adapter. Callers must follow it with setAdapter,
        // or the positions will not match.
        this.model = model;
    }

    public OnlineNoteNavAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(OnlineNoteNavAdapter adapter) {
        this.adapter = adapter;
    }

    public ActivityResultLauncher<Intent> getImageResultLauncher() {
        return imageResultLauncher;
    }

    public void setImageResultLauncher(ActivityResultLauncher<Intent> imageResultLauncher) {
        // Must be set before setImage or createFirstLevelImage is used.
        this.imageResultLauncher = imageResultLauncher;
    }

    public TextView getTitleEditView() {
        return titleEditView;
    }

    public void setTitleEditView(TextView titleEditView) {
        this.titleEditView = titleEditView;
    }

    public String getNoteID() {
        return noteID;
    }

    public void setNoteID(String noteID) {
        // The reconnect callback stays registered with the id given to the constructor.
        this.noteID = noteID;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public int getSelectNavModeFlag() {
        return selectNavModeFlag;
    }

    public void setSelectNavModeFlag(int selectNavModeFlag) {
        this.selectNavModeFlag = selectNavModeFlag;
    }
}
