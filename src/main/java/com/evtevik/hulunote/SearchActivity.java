/*
 * Searches the user's notes and creates a note from the search text. A search merges two sources:
 * nav entries from the repository's keyword search, and dashboard notes held by app whose title
 * contains the keyword. The merged list goes to SearchNoteListAdapter on the UI thread, and
 * whether it is empty decides which create button shows. Creating opens a note whose title equals
 * the text if one exists. Otherwise it makes a note and root nav entry, stores the root, sends a
 * create message, adds the note to the dashboard list and opens the editor.
 */
package com.evtevik.hulunote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.base.BaseActivity;
import com.evtevik.hulunote.adapter.SearchNoteListAdapter;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.db.repository.OnlineNoteRepository;
import com.evtevik.hulunote.service.guides.GuideSearchService;
import com.evtevik.hulunote.service.ot.SendCreateNote;
import com.evtevik.hulunote.shortcuts.ShortcutSearchActivity;
import com.evtevik.hulunote.utils.structure.Tuple2;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class SearchActivity extends BaseActivity {
    private ImageButton backButton;
    private EditText searchInput;
    private Button searchButton;

    private OnlineNavRepository navRepo;
    private OnlineNoteRepository noteRepo;

    private RecyclerView searchResultView;

    /**
     * Assigned in onCreate before super.onCreate, because initData builds the adapter from it and
     * both the search and create paths read the dashboard note list through it.
     */
    GlobalContextApplication app;

    private SearchNoteListAdapter adapter;

    /**
     * Shown, together with createNoteIfNotFoundButton, only when a search finds nothing;
     * createNoteNormalButton takes its place otherwise.
     */
    private ConstraintLayout noDataOrCreateLayout;

    private Button createNoteIfNotFoundButton;

    private Button createNoteNormalButton;

    @Override
    public void onDebouncingClick(View view) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        adapter = new SearchNoteListAdapter(this.app);
        navRepo = OnlineNavRepository.getInstance();
        noteRepo = OnlineNoteRepository.getInstance();
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        this.backButton = findViewById(R.id.search_back_button);
        this.searchInput = findViewById(R.id.search_input);
        this.searchButton = findViewById(R.id.search_button);
        this.searchResultView = findViewById(R.id.search_result_list);
        this.searchResultView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every result row, including the first, gets a 20-pixel gap above it; the other
                // sides are left unchanged.
                outRect.top = 20;
            }
        });
        this.noDataOrCreateLayout = findViewById(R.id.no_data_or_create_note);
        createNoteIfNotFoundButton = noDataOrCreateLayout.findViewById(R.id.create_search_not_found_button);
        createNoteNormalButton = findViewById(R.id.create_search_note_button);
    }

    private void onSearch() {
        // 先在数据库中搜索内容，再在内存中查找标题包含关键字的笔记
        String keyword = searchInput.getText().toString();
        // An empty query does nothing, so the previous results and button states stay on screen.
        if (!keyword.isEmpty()) {
            ThreadUtils.onThreadLooper(() -> {
                var startTime = System.currentTimeMillis();
                System.out.println("testing...开始搜索");
                // 正儿八经数据库搜素
                List<OnlineNavModel> navRet = navRepo.searchNavsSync(keyword);
                // 在内存中找笔记
                List<Tuple2<String, OnlineNoteModel>> contentRet = app.getNoteListAdapter().getAllItems().stream()
                        .filter(it -> it.getTitle().contains(keyword))
                        .map(it -> new Tuple2<>(it.getTitle(), it)).collect(Collectors.toList());
                // 合并结果展示
                List<OnlineNavModel> ret = new ArrayList<>(navRet);
                // Title matches use case-sensitive contains. Each one becomes a bare nav entry
                // holding only the note id and the title as content, appended after the repository
                // results.
                for (var it : contentRet) {
                    var title = it.getFirst();
                    var model = it.getSecond();
                    var entry = new OnlineNavModel();
                    entry.setNoteId(model.getId());
                    entry.setContent(title);
                    ret.add(entry);
                }
                // Views are changed only inside runOnUiThread, after both lookups have finished.
                runOnUiThread(() -> {
                 // display
                            int len = keyword.length();
                            String shown;
                            // Long keywords are shortened for the button label: abcdefg becomes
                            // abcd..., while abcd stays whole.
                            if (len > 4) {
                                shown = keyword.substring(0, 4) + "...";
                            } else {
                                shown = keyword;
                            }
                            // Empty results show the not-found layout with its create button and
                            // hide the normal one; any result reverses this, so exactly one create
                            // button is visible.
                            if (ret.isEmpty()) {
                                createNoteIfNotFoundButton.setText("新建笔记\"" + shown + "\"");
                                noDataOrCreateLayout.setVisibility(View.VISIBLE);
                                createNoteNormalButton.setVisibility(View.INVISIBLE);
                            } else {
                                noDataOrCreateLayout.setVisibility(View.INVISIBLE);
                                createNoteNormalButton.setText("新建笔记\"" + shown + "\"");
                                createNoteNormalButton.setVisibility(View.VISIBLE);
                            }
                            // 数据来
                            adapter.setItems(ret, keyword);
                            // 收键盘, 如果继续焦点来自于输入框
                            // 所以hide的toke是输入框
                            var inputManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden with the search field's window token, because
                            // that field held the focus while typing.
                            inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        }
                );
            });
        }
    }

    @Override
    public void doBusiness() {
        searchResultView.setLayoutManager(new LinearLayoutManager(this));
        searchResultView.setHasFixedSize(true);
        // set the adapter
        searchResultView.setAdapter(adapter);

        // 点击了返回
        backButton.setOnClickListener(v -> {
            onBackPressed();
        });
        // 点击搜索
        searchButton.setOnClickListener(v -> onSearch());

        searchInput.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the key-up of Enter starts a search and is consumed, so one press
                        // searches once; every other key returns false and reaches the field as
                        // usual.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                                onSearch();
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );

        // Both create buttons share one handler. It reads the field again instead of using the
        // searched keyword, so text edited after a search is what gets opened or created.
        this.createNoteIfNotFoundButton.setOnClickListener(v -> createNewNoteAndGo(this, v));

        this.createNoteNormalButton.setOnClickListener(v -> createNewNoteAndGo(this, v));

        (new GuideSearchService(this)).showGuide(searchInput, searchButton, noDataOrCreateLayout);
        // A long press empties this activity's private preferences file and returns true, which
        // consumes the press so no search follows.
        searchButton.setOnLongClickListener(v -> {
            var sharePref = getPreferences(MODE_PRIVATE);
            var editor = sharePref.edit();
            editor.clear();
            editor.apply();
            ToastUtils.showShort("DEBUG:已清理新手引导状态");
            return true;
        });
    }

    private void createNewNoteAndGo(Context ctx, View v) {
        var keyword = this.searchInput.getText().toString();
        // An existing note whose title equals the text exactly takes priority: it is opened by id
        // and title without a root id, and nothing new is created.
        var note = app.getNoteListAdapter().getAllItems().stream().filter(it -> it.getTitle().equals(keyword)).findFirst().orElse(null);
        if (note != null) {
            // Both paths replace the application's nav tree model with an empty one before opening
            // the editor.
            this.app.setNavTreeModel(new OnlineNavTreeModel());
            Intent intent = new Intent(ctx, OnlineNoteActivity.class);
            intent.putExtra("NOTE_ID", note.getId());
            intent.putExtra("NOTE_TITLE", note.getTitle());
            startActivity(intent);
            return;
        }

        // 新建笔记
        var id = UUID.randomUUID().toString();
        // 根目录
        var rootId = UUID.randomUUID().toString();
        var now = new Date();
        var root = OnlineNavModel.newEmptyRoot();
        root.setId(rootId);
        root.setNoteId(id);
        // 保存根目录
        this.navRepo.insertNav(root, null);

        var newNote = new OnlineNoteModel();
        newNote.setTitle(keyword);
        newNote.setId(id);
        newNote.setDesc("笔记");
        // One timestamp, formatted as year-month-day hour:minute:second in the default time zone,
        // serves as both creation and update time.
        String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) ;
        newNote.setUpdatedAt(updateTime);
        newNote.setCreatedAt(updateTime);

            // The create message carries the note id, title, default database id, root nav id and
            // an empty nav tree, and is handed to the application to send.
            SendCreateNote ot = new SendCreateNote();
            ot.setNoteId(id);
            ot.setNoteTitle(keyword);
            ot.setDatabaseId(this.app.getDefaultDbId());
            ot.setRootNavId(rootId);
            ot.setNavTree(Collections.emptyList());
            this.app.sendOTMessage(ot);
            // dashboard 更新
            app.getNoteListAdapter().getAllItems().add(newNote);
            app.getNoteListAdapter().reloadItemsHard();

            this.app.setNavTreeModel(new OnlineNavTreeModel());
            var intent = new Intent(ctx, OnlineNoteActivity.class);
            intent.putExtra("NOTE_ID", id);
            intent.putExtra("NOTE_TITLE", keyword);
            // Only the new-note path passes NOTE_ROOT_ID, since only here is the root id at hand.
            intent.putExtra("NOTE_ROOT_ID", rootId);
            startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // 从后台过来进行再次搜索
        if (!searchInput.getText().toString().isEmpty()) {
            // Any non-empty text triggers the repeat, including text that was typed but never
            // searched.
            this.onSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the main screen reached, this redirects to ShortcutSearchActivity and finishes.
        // super.onCreate still has to run, because Android requires it even for a finishing
        // activity; mErrorAndStop makes it skip initData and the later steps, which need the
        // main screen's note list.
        if (!(this.app = (GlobalContextApplication) this.getApplication()).isAchieveMain()) {
            var intent = new Intent(this, ShortcutSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            mErrorAndStop = true;
        }
        super.onCreate(savedInstanceState);
    }
}
