/*
 * Shows and edits one online note as a list of nav rows, and passes almost every edit, sync and
 * navigation decision to a NavCoreService. initData reads the note id, title and root id from the
 * launch bundle and takes the nav tree model from the application. It then builds the service and
 * gives it callbacks that swap the list adapter, show or hide the loading dialog, toolbars and
 * empty placeholder, scroll, close the keyboard and redraw the zoom bar. initView then finds the
 * views, and doBusiness wires clicks and a popup menu for share, backlinks, markdown import,
 * export and copy, upload and delete. onResume and onStop send the enter-note and leave-note
 * messages for this note id.
 */
package com.evtevik.hulunote;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.adapter.AntiDoubleLinkAdapter;
import com.evtevik.hulunote.adapter.OnlineNoteNavAdapter;
import com.evtevik.hulunote.adapter.OnlineNoteToolBarAdapter;
import com.evtevik.hulunote.adapter_model.PopupMenuItem;
import com.evtevik.hulunote.db.modal.AntiDoubleLinkItem;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.hulunote.service.ImportExportService;
import com.evtevik.hulunote.service.NavCoreMessageHandler;
import com.evtevik.hulunote.service.NavCoreService;
import com.evtevik.hulunote.service.PopupViewService;
import com.evtevik.hulunote.service.WsPingEventHandler;
import com.evtevik.hulunote.service.guides.GuideNoteService;
import com.evtevik.hulunote.service.ot.SendGetInNote;
import com.evtevik.hulunote.service.ot.SendGetOutNote;
import com.evtevik.hulunote.utils.DrawBitmapUtils;
import com.evtevik.hulunote.utils.Note2MarkdownUtils;
import com.evtevik.hulunote.view.CustomInputDialog;
import com.evtevik.hulunote.view.NiceImageView;
import com.evtevik.hulunote.view.ProgressDialog;
import com.evtevik.hulunote.view.WarpLinearLayout;
import com.evtevik.utilcode.util.HandlerUtil;
import com.evtevik.utilcode.util.SizeUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineNoteActivity extends BaseActivity {

    /**
     * noteId, noteTitle and noteRootId come from the launch bundle in initData; noteTitle is also
     * used for the share file name, the backlink search, the markdown export and the daily-title
     * check.
     */
    private String noteId, noteTitle, noteRootId;
    protected ImageView onlineStateDot;
    private TextView noteTitleView;
    private ConstraintLayout header;
    private ImageButton backButton;
    private NiceImageView menuButton;
    private ConstraintLayout titleContainer;
    private WarpLinearLayout zoomInContainer;
    private TextView emptyPlaceholder;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView noteMainView, noteToolBar;
    private LinearLayoutManager noteMainLayoutManager;
    private Button selectAllButton, selectOutButton, selectCopyButton;
    private ImageButton unEditToolAddNav, unEditToolAddImage;
    private ConstraintLayout rootView, tailView, hiddenTitle, navSelectToolBar;
    private ConstraintLayout antiDoubleLinkView;
    private ScrollView antiDoubleLinkScroll;
    /**
     * Backlink rows for this note, created on first use and cleared and refilled each time the
     * backlinks panel opens; the adapter built in initAntiDoubleLink keeps a reference to this
     * same list.
     */
    private List<AntiDoubleLinkItem> antiDoubleLinkItems;
    private ActivityResultLauncher<Intent> imageResultLauncher;

    private View noteToolBarInclude, noteUnEditToolBarInclude;

    /**
     * Built only in initData and only when the application holds a nav tree model; if initData
     * returns early, this stays null.
     */
    private NavCoreService service;

    private OnlineNoteToolBarAdapter toolBarAdapter;

    private AntiDoubleLinkAdapter antiDoubleLinkAdapter;

    private ProgressDialog loadingDialog;

    /**
     * Screenshot of the note list made on the first share; every later share in this activity
     * instance reuses it instead of taking a new shot.
     */
    Bitmap shareBitmap = null;

    private GlobalContextApplication app;
    /**
     * Recreated on every onResume with the service and the current uuid, then registered on the
     * application as the receiver of incoming note messages.
     */
    private NavCoreMessageHandler OTHandler;


    protected ImportExportService importExportService;

    protected ActivityResultCallback<ActivityResult> markdownImportCallback;

    protected ActivityResultLauncher<Intent> markdownPickerLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_online_note;
    }

    @Override
    public void initData(Bundle bundle) {
        app = (GlobalContextApplication) getApplication();

        // read args
        noteId = bundle.getString("NOTE_ID");
        noteTitle = bundle.getString("NOTE_TITLE");
        noteRootId = bundle.getString("NOTE_ROOT_ID");
        loadingDialog = new ProgressDialog.Builder(this).create();

        Optional<OnlineNavTreeModel> navTreeModel = app.getNavTreeModel();

        // With no model on the application, a red centred toast is shown, the inherited
        // mErrorAndStop flag is set, and the method returns before service, the toolbar adapter
        // and both launchers are created.
        if (!(navTreeModel.isPresent())) {
            ToastUtils.make()
                    .setTextColor(Color.RED)
                    .setGravity(Gravity.CENTER, 0, 0)
                    .show("加载模型出错，请重新进入");
            mErrorAndStop = true;
            return;
        }

        OnlineNavTreeModel model = navTreeModel.get();

        this.service = new NavCoreService(this, app, noteId, noteTitle, noteRootId, model);
        // The first callback routes a service-requested exit to onBackPressedService on the UI
        // thread. The others are method references into this activity, most of which post their
        // work to the UI thread themselves.
        this.service.initCallbacks(
                (errToExit)-> ThreadUtils.runOnUiThread(()-> onBackPressedService(errToExit))
                , this::resetNewAdapter, this::showLoadingBar, this::hideLoadingBar, this::showToolBar, this::hideToolBar, this::showEmptyPlaceholder, this::hideEmptyPlaceholder, this::getCurrentFocusView, this::closeSoftInputWindow, this::scrollToPosition, this::updateZoomInContainer);

        // Loads the local tree on a background looper so the UI thread is not blocked; the toolbar
        // adapter and launchers below are set up while this runs.
        ThreadUtils.onThreadLooper(()-> this.service.initLocalDataTree());
        toolBarAdapter = new OnlineNoteToolBarAdapter(app, this, this.service);
        imageResultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this.service.onSelectedImageCallback());

        this.service.setImageResultLauncher(imageResultLauncher);
        this.importExportService = new ImportExportService(app, this, ()->loadingDialog.show(), ()->loadingDialog.dismiss());
        markdownImportCallback = importExportService.initMarkdownImportCallback();
        markdownPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), markdownImportCallback);

    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        rootView = findViewById(R.id.online_note_text_editor);

        header = findViewById(R.id.online_note_header);
        titleContainer=findViewById(R.id.inner_note_title_container);
        zoomInContainer=findViewById(R.id.inner_note_zoom_container);

        onlineStateDot = findViewById(R.id.hulunote_note_online_state);
        backButton = header.findViewById(R.id.inner_note_back_button);
        menuButton = header.findViewById(R.id.inner_note_menu_button);
        noteTitleView = header.findViewById(R.id.inner_note_title);
        noteTitleView.setText(noteTitle);
        service.setTitleEditView(noteTitleView);

        emptyPlaceholder = findViewById(R.id.note_empty_placeholder);
        swipeRefreshLayout = findViewById(R.id.note_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.hulunote_orange);

        noteMainView = findViewById(R.id.online_note_main_view); // nav
        // A top offset of -1 shifts each row up by one pixel, so neighbouring nav rows overlap by
        // one pixel.
        noteMainView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = -1;
            }
        });

        noteMainLayoutManager = new LinearLayoutManager(this);
        noteMainView.setLayoutManager(noteMainLayoutManager);
        noteMainView.setHasFixedSize(true);

        antiDoubleLinkView = findViewById(R.id.online_note_anti_doublelink);
        antiDoubleLinkScroll = findViewById(R.id.online_note_anti_doublelink_scroll);

        noteToolBarInclude = findViewById(R.id.note_tool_bar_include);
        // The editing toolbar starts hidden; showToolBar and hideToolBar switch between it and the
        // uneditable toolbar.
        noteToolBarInclude.setVisibility(View.GONE); // default

        noteToolBar = findViewById(R.id.online_tool_bar);

        noteToolBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        noteToolBar.setHasFixedSize(true);
        noteToolBar.setAdapter(toolBarAdapter);

        noteUnEditToolBarInclude = findViewById(R.id.note_tool_unedit_bar);
        unEditToolAddNav = findViewById(R.id.unedit_tool_add_nav);
        unEditToolAddImage = findViewById(R.id.unedit_tool_add_image);

        navSelectToolBar = findViewById(R.id.note_select_too_bar);
        selectAllButton = findViewById(R.id.online_note_select_all);
        selectCopyButton = findViewById(R.id.online_note_select_copy);
        selectOutButton = findViewById(R.id.online_note_select_out);

        tailView = findViewById(R.id.online_note_tail_view);
        hiddenTitle = findViewById(R.id.note_hidden_title);

    }

    /**
     * Opens the backlinks panel. It searches navs for the text "[[title]]" on a background looper,
     * copies the results into antiDoubleLinkItems, and then builds the list, count and close
     * button on the UI thread.
     */
    private void initAntiDoubleLink() {

        // The uneditable toolbar is hidden while the backlinks panel is shown.
        if(noteUnEditToolBarInclude.getVisibility()==View.VISIBLE)
            noteUnEditToolBarInclude.setVisibility(View.GONE);

        OnlineNavRepository navRepo = OnlineNavRepository.getInstance();
        // The return value is discarded; only the navs repository is used for the search.
        OnlineNoteRepository.getInstance();
        String titleLink = "[[" + noteTitle + "]]";

        Activity activity = this;

        ThreadUtils.onThreadLooper(() -> {

            List<AntiDoubleLinkItem> items = AntiDoubleLinkItem.ofSync(navRepo.searchNavsSync(titleLink));

            if(antiDoubleLinkItems==null){
                antiDoubleLinkItems=new ArrayList<>();
            }
            antiDoubleLinkItems.clear();
            antiDoubleLinkItems.addAll(items);

            ThreadUtils.runOnUiThread(()->{

                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                float density = metrics.density;

                // cap the backlink list at 45% of the screen height
                ConstraintLayout.LayoutParams params=(ConstraintLayout.LayoutParams) antiDoubleLinkScroll.getLayoutParams();
                // Example: with a screen 2400 pixels tall, the scroll view can grow to at most
                // (int)(2400 * 0.45) = 1080 pixels, after which it scrolls.
                params.matchConstraintMaxHeight = (int)(height*0.45);
                antiDoubleLinkScroll.setLayoutParams(params);

                antiDoubleLinkView.setVisibility(View.VISIBLE);
                RecyclerView antiDoubleLinkList = antiDoubleLinkView.findViewById(R.id.online_note_anti_doublelink_items);
                // A new adapter and layout manager are attached each time the panel opens. The
                // adapter wraps the shared antiDoubleLinkItems list that was just refilled.
                antiDoubleLinkAdapter = new AntiDoubleLinkAdapter(app, antiDoubleLinkItems);
                antiDoubleLinkList.setLayoutManager(new LinearLayoutManager(activity));
                antiDoubleLinkList.setHasFixedSize(true);
                antiDoubleLinkList.setAdapter(antiDoubleLinkAdapter);
                antiDoubleLinkList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        // Each backlink row gets 32 pixels of space above it and on its left.
                        outRect.top = 32;
                        outRect.left = 32;
                    }
                });

                TextView refCount = antiDoubleLinkView.findViewById(R.id.online_note_anti_doublelink_count);
                // The count shows the size of this search's results, which is also the size of the
                // list handed to the adapter.
                refCount.setText("" + items.size());

                ImageView btn = antiDoubleLinkView.findViewById(R.id.online_note_anti_doublelink_close);
                btn.setOnClickListener(v -> {
                    antiDoubleLinkView.setVisibility(View.GONE);
                });
            });
        });
    }

    @Override
    public void doBusiness() {

        app.setLastInNoteId(noteId);
        backButton.setOnClickListener(v -> {
            // The first visible row index is saved before leaving, so the service can store where
            // the user was in the note.
            service.saveLastViewNavPosition(noteMainLayoutManager.findFirstVisibleItemPosition());
            service.onGetOutNote();//不论客户端对断开连接结果是否承认，优先进行离开操作
            this.onBackPressedService(false);  //尝试断开连接
        });

        // The hidden title and the tail text are kept invisible in normal use and are shown only
        // so they appear in the shared screenshot.
        hiddenTitle.setVisibility(View.INVISIBLE);

        TextView hiddenTitleText = findViewById(R.id.note_hidden_title_text);
        hiddenTitleText.setText(this.noteTitle);

        TextView tailText = findViewById(R.id.online_note_tail_text);
        tailText.setText("hulnote by " + app.getUserName());

        tailView.setVisibility(View.INVISIBLE);

        OnlineNoteActivity ctx = this;

        menuButton.setOnClickListener(v -> {

            PopupViewService.getInstance().showPopup(menuButton, Arrays.asList(new PopupMenuItem(R.drawable.share2, "分享笔记") {
                        @Override
                        public void onPopupClick(View v) {
                            // Both views are made visible before the shot so shotRecyclerView can
                            // draw them above and below the list.
                            hiddenTitle.setVisibility(View.VISIBLE);
                            tailView.setVisibility(View.VISIBLE);

                            if (shareBitmap == null) {
                                shareBitmap = DrawBitmapUtils.shotRecyclerView(noteMainView, hiddenTitle, tailView);
                            }

                            // Example: a title "a b/c|d" becomes "a_b_c_d", giving the file name
                            // "a_b_c_d_share.jpg" in the app-specific documents folder under
                            // tmp/hulunote.
                            String stripTitle = noteTitle.replace("|", "_").replace("/", "_").replace(" ", "_");
                            String shareFilePath = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/tmp/hulunote/";
                            String shareFileName = stripTitle + "_share.jpg";

                            String imagePath = shareFilePath + shareFileName;

                            File file = new File(shareFilePath);
                            // mkdirs creates tmp/hulunote and any missing parent folders, so the
                            // file can be opened for writing below.
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            File f = new File(imagePath);

                            try {
                                FileOutputStream fOut = new FileOutputStream(f);
                                // Writes the bitmap as JPEG at quality 100. The file's name and
                                // full path are then passed to NoteShareImageActivity as extras.
                                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                fOut.flush();
                                fOut.close();

                                Intent shareIntent = new Intent(ctx, NoteShareImageActivity.class);
                                shareIntent.putExtra("note_share_file_name", shareFileName);
                                shareIntent.putExtra("note_share_file_path", imagePath);

                                ctx.startActivity(shareIntent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new PopupMenuItem(R.drawable.ref1, "反链引用", 0.9f, 0.9f) {
                        @Override
                        public void onPopupClick(View v) {
                            initAntiDoubleLink();
                        }
                    },
                        new PopupMenuItem(R.drawable.s_import1, "导入markdown") {
                            @Override
                            public void onPopupClick(View v) {

                                Intent intent = new Intent();
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/markdown"});
                                intent.setAction(Intent.ACTION_GET_CONTENT);

                                markdownPickerLauncher.launch(intent);

                            }
                        },
                        new PopupMenuItem(R.drawable.export1, "导出markdown") {
                            @Override
                            public void onPopupClick(View v) {

                                // The dialog is shown on the UI thread, the export runs on the
                                // background looper, and the dismissal is posted back to the UI
                                // thread.
                                loadingDialog.show();
                                ThreadUtils.onThreadLooper(() -> {
                                    importExportService.note2Markdown(noteTitle, service.getModel());
                                    OnlineNoteActivity currActivity = OnlineNoteActivity.this;
                                    OnlineNoteActivity.this.runOnUiThread(() -> {
                                        currActivity.loadingDialog.dismiss();
                                    });

                                });

                            }
                        },
                        new PopupMenuItem(R.drawable.copy1, "复制makrdown") {
                            @Override
                            public void onPopupClick(View v) {

                                loadingDialog.show();
                                ThreadUtils.onThreadLooper(() -> {

                                    // Turns the service's current model into markdown text and
                                    // puts it on the system clipboard as plain text.
                                    Note2MarkdownUtils note2Markdown = new Note2MarkdownUtils(noteTitle, service.getModel());
                                    String markdownText = note2Markdown.note2Markdown();

                                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("hulu_copy_note", markdownText);
                                    clipboard.setPrimaryClip(clip);

                                    OnlineNoteActivity currActivity = OnlineNoteActivity.this;
                                    OnlineNoteActivity.this.runOnUiThread(() -> {
                                        currActivity.loadingDialog.dismiss();
                                    });
                                    ToastUtils.showShort("已复制笔记的markdown到剪贴板");

                                });

                            }
                        },
                        new PopupMenuItem(R.drawable.s_refresh2, "同步到线上") {
                            @Override
                            public void onPopupClick(View v) {
                                new CustomInputDialog.Builder(ctx)
                                        .setTitle("同步本地笔记到线上")
                                        .setInputGone()
                                        .setMessage("注意！当您发现本地笔记和线上不同步时，并且无法通过刷新同步时，再使用本功能。\n执行操作将会覆盖本地到线上。")
                                        .setCancelBtn("取消", (view, text) -> {
                                        })
                                        .setConfirmBtn("同步", (view, text) -> {
                                            // Runs only after the user confirms in the dialog;
                                            // cancel does nothing.
                                            service.uploadLocalNoteData();
                                        })
                                        .create().show();
                            }
                        },
                        new PopupMenuItem(R.drawable.delete4, "删除笔记") {
                            @Override
                            public void onPopupClick(View v) {
                                new CustomInputDialog.Builder(ctx)
                                        .setTitle("删除笔记")
                                        .setInputGone()
                                        .setMessage("确定要删除笔记「" + noteTitle + "」吗?")
                                        .setCancelBtn("取消", (view, text) -> {
                                        })
                                        .setConfirmBtn("确认", (view, text) -> {
                                            // Deleting needs an online connection. Offline, a
                                            // toast is shown and the screen stays open.
                                            if (!app.isAlive()) {
                                                ToastUtils.showShort("离线状态，暂时无法删除笔记");
                                                return;
                                            }
                                            // The delete itself is not done here. This records a
                                            // resume action key built from noteId on the
                                            // application and then goes back.
                                            app.setResumeActionKey("resume_action_delete_note_" + noteId);
                                            OnlineNoteActivity.this.onBackPressed();
                                        })
                                        .create().show();
                            }
                        }

                ), 0, 0);
        });

        noteTitleView.setOnClickListener(v -> {
            // A title made of exactly four digits, a dash, two digits, a dash and two digits is
            // treated as a daily note and can't be renamed. Because matches() needs the whole
            // title to fit, a title with any extra character is editable.
            Matcher dailyTitleMatcher = Pattern.compile("(\\d){4}-(\\d){2}-(\\d){2}").matcher(noteTitle);
            if (dailyTitleMatcher.matches()) {
                ToastUtils.make()
                        .setGravity(Gravity.CENTER, 0, 0)
                        .setDurationIsLong(false)
                        .show("每日笔记的标题不可修改哦~");

                return;
            }

            new CustomInputDialog.Builder(v.getContext())
                    .setTitle("编辑标题")
                    .setInput(noteTitleView.getText().toString())
                    .setMessageGone()
                    .setCancelBtn("取消", (view, text) -> {
                    })
                    .setConfirmBtn("保存", (view, text) -> {
                        String titleContent = text.getText().toString();
                        // An empty title is rejected with a toast, and the old title stays in
                        // place.
                        if (titleContent.isEmpty()) {
                            ToastUtils.showShort("标题为空，不设置");
                            return;
                        }

                        this.service.updateNoteTitle(noteTitleView, titleContent);

                    })
                    .create().show();
        });

        // Tapping the empty area of the root layout, or the empty placeholder, creates the first
        // nav row.
        rootView.setOnClickListener(v -> {
            createFirstNavNode();
        });

        emptyPlaceholder.setOnClickListener(v -> {
            createFirstNavNode();
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // When offline, the spinner is stopped at once and no reload is requested.
            if (!app.isAlive()) {
                ToastUtils.make()
                        .setGravity(Gravity.CENTER, 0, 0)
                        .setDurationIsLong(false)
                        .show("离线状态，无法更新");
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            service.initOnlineDataTree();
            // The spinner is stopped right after initOnlineDataTree returns.
            swipeRefreshLayout.setRefreshing(false);
        });

        unEditToolAddNav.setOnClickListener(v -> {
            service.createFirstLevelNav();
        });

        unEditToolAddImage.setOnClickListener(v -> {
            service.createFirstLevelImage();
        });

        selectAllButton.setOnClickListener(v -> {
            service.multiSelectAllNav();
        });

        selectCopyButton.setOnClickListener(v -> {
            service.multiSelectCopy();
        });

        selectOutButton.setOnClickListener(v -> {
            // Leaving multi-select also hides the select toolbar here, because the service's
            // callbacks don't cover that toolbar.
            service.outMultiSelectMode();
            navSelectToolBar.setVisibility(View.GONE);
        });

        GuideNoteService guideNoteService = new GuideNoteService(this, toolBarAdapter, noteTitleView, noteUnEditToolBarInclude);
        guideNoteService.showGuide(noteToolBarInclude);

        // A long press on the menu button clears every entry in this activity's private
        // preferences and confirms with a short toast.
        menuButton.setOnLongClickListener(v -> {
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
            ToastUtils.showShort("DEBUG:已清理新手引导状态");
            return true;
        });
    }

    public void refreshData() {
        // Asks the service to rebuild its local data.
        this.service.rebuildLocalData();
    }

    @Override
    public void onDebouncingClick(View v) {
    }

    /**
     * Creates a nav row through the service and switches the screen from the placeholder to the
     * list.
     */
    private void createFirstNavNode() {
        service.createFirstNewNav();
        emptyPlaceholder.setVisibility(View.INVISIBLE);
        noteMainView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Removes the entry whose id equals noteId from the application's note list, if one exists,
     * and reloads that list on the UI thread. It then goes back after a 1000 ms delay. Only the
     * first matching entry is removed because the loop stops at it.
     */
    private void onNoteModelInitError() {

        int del = -1;
        for (int i = 0; i < app.getNoteListAdapter().getItems().size(); i++) {
            OnlineNoteModel model = app.getNoteListAdapter().getItems().get(i);
            if (model.getId().equals(noteId)) {
                del = i;
                break;
            }
        }

        if (del != -1) {
            app.getNoteListAdapter().getItems().remove(del);
            runOnUiThread(() -> {
                app.getNoteListAdapter().reloadItemsHard();
            });
        }

        runOnUiThread(() -> {
            Activity activity = this;
            Handler handler = HandlerUtil.createOSHandler(() -> activity.onBackPressed());
            handler.sendEmptyMessageDelayed(0, 1000);
        });
    }

    /**
     * Goes back after a 500 ms delay, posted from the UI thread.
     */
    private void backPressedOnUiThread() {
        runOnUiThread(() -> {
            Activity activity = this;
            Handler handler = HandlerUtil.createOSHandler(() -> activity.onBackPressed());
            handler.sendEmptyMessageDelayed(0, 500);
        });
    }

    private void scrollToPosition(int position) {
        noteMainView.scrollToPosition(position);
    }

    private void closeSoftInputWindow() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the window token of the content root, so the keyboard is hidden whichever view has
        // focus.
        manager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }

    private View getCurrentFocusView() {
        return this.getCurrentFocus();
    }

    /**
     * The service calls this with a new adapter whenever it rebuilds the list; the swap is posted
     * to the UI thread because it can be called from a background thread.
     */
    private void resetNewAdapter(OnlineNoteNavAdapter newAdapter) {
        runOnUiThread(() -> {
            noteMainView.setAdapter(newAdapter);
        });
    }

    private void showLoadingBar() {
        runOnUiThread(()-> loadingDialog.show());
    }
    private void hideLoadingBar() {
        runOnUiThread(()-> loadingDialog.dismiss());
    }

    /**
     * Shows the placeholder, hides the list and the refresh layout, and switches to the uneditable
     * toolbar.
     */
    protected void showEmptyPlaceholder() {
        runOnUiThread(() -> {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            noteMainView.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            hideToolBar();
        });
    }
    protected void hideEmptyPlaceholder(){
        runOnUiThread(() -> {
            emptyPlaceholder.setVisibility(View.INVISIBLE);
            noteMainView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The editing toolbar is taller, so the bottom padding of the refresh layout grows to 113 dp
     * to keep the last rows above it. For example, at density 3 that is 339 pixels, against 210
     * pixels for the 70 dp used by hideToolBar.
     */
    private void showToolBar() {
        runOnUiThread(()->{
            // The Runnable passed to createOSHandler is run by the sendEmptyMessage call, so the
            // visibility changes happen in a handler message.
            HandlerUtil.createOSHandler(()->{
                noteToolBarInclude.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setPadding(0, 0, 0, SizeUtils.dp2px(113));
                noteUnEditToolBarInclude.setVisibility(View.GONE);
            }).sendEmptyMessage(0);
        });
    }
    private void hideToolBar(){
        runOnUiThread(()->{
            HandlerUtil.createOSHandler(()->{
                noteToolBarInclude.setVisibility(View.GONE);
                swipeRefreshLayout.setPadding(0, 0, 0, SizeUtils.dp2px(70));
                noteUnEditToolBarInclude.setVisibility(View.VISIBLE);
            }).sendEmptyMessage(0);
        });
    }

    /**
     * The service's function updates the zoom container and returns whether a zoom level is
     * active. When it returns true, the title and menu are hidden so the zoom path takes their
     * place.
     */
    private void updateZoomInContainer(Function<WarpLinearLayout,Boolean> pop){
        runOnUiThread(()->{
            boolean zoomStatus = pop.apply(zoomInContainer);
            if(zoomStatus){
                titleContainer.setVisibility(View.INVISIBLE);
                menuButton.setVisibility(View.INVISIBLE);
            }else{
                titleContainer.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The service decides whether the screen may close; errorToExit marks an exit caused by an
     * error. Only when it agrees is the leave-note message sent and the default back handling run.
     */
    public void onBackPressedService(boolean errorToExit){
        boolean canExit = service.invokeServiceBackLogic(errorToExit);
        if(canExit){
            app.sendOTMessage(new SendGetOutNote(noteId)); // 离开笔记
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new handler is made on every resume so incoming note messages reach the current
        // service.
        OTHandler = new NavCoreMessageHandler(service, app.getCurrentUuid());

        app.setOtMessageHandler(OTHandler); // 接收消息

        // Paired with the leave-note message in onStop, so each time the screen becomes visible
        // again the note is entered again.
        app.sendOTMessage(new SendGetInNote(noteId)); // 进入笔记

        app.setCurrentInNoteId(noteId);

        // Hides the share-only views again, since sharing makes them visible before opening the
        // share screen.
        this.hiddenTitle.setVisibility(View.INVISIBLE);
        this.tailView.setVisibility(View.INVISIBLE);

        // 0: online, 1: exception, 2: offline
        app.setPingEventHandler((code)->{
            runOnUiThread(()->{
                switch (code){
                    case WsPingEventHandler.ONLINE:{
                        onlineStateDot.setColorFilter(Color.parseColor("#95de64"));
                        break;
                    }
                    case WsPingEventHandler.PENDING:{
                        onlineStateDot.setColorFilter(Color.parseColor("#FF7E43"));
                        break;
                    }
                    case WsPingEventHandler.OFFLINE:{
                        onlineStateDot.setColorFilter(Color.parseColor("#ED5565"));
                        break;
                    }
                }
            });
        });

    }

    @Override
    protected void onStop() {
        super.onStop();

        app.sendOTMessage(new SendGetOutNote(noteId)); // 离开笔记

        // The current note id is cleared only if it still names this note, so an id already set by
        // another note screen is kept.
        if(app.getCurrentInNoteId()!=null && app.getCurrentInNoteId().equals(this.noteId))
            app.setCurrentInNoteId(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("CLIENT", "清理笔记状态:"+this.noteTitle);
        // Clears the nav tree model stored on the application; a new instance of this screen needs
        // the model to be set again, or initData stops with the error toast.
        app.clearNavTreeModel();
    }

    /**
     * Returns null when initData stopped early because no model was present.
     */
    public NavCoreService getService(){
        return this.service;
    }
}
