/*
 * Wires an activity's floating tool buttons. The tool button slides a fan of feature buttons in or
 * out. Of the fan, one button creates and opens a new empty note, four switch which notes the list
 * adapter shows, and one toggles the app's read-only mode. initOnView looks the buttons up by id
 * and attaches every listener, so it must run after the activity's layout is set. Creating a note
 * stores a root navigation entry, lists the note, sends a create message to the sync channel and
 * opens the note activity.
 */
package com.evtevik.hulunote.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.OnlineNoteActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter.OnlineNoteListAdapter;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.service.ot.SendCreateNote;
import com.evtevik.utilcode.util.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

public class MultiFeatureButtonService {

    private GlobalContextApplication app;
    private AppCompatActivity activity;

    /**
     * The button fields are null until initOnView finds them by id.
     */
    private FloatingActionButton toolNoteButton;
    private FloatingActionButton addNoteButton;
    private FloatingActionButton allNoteButton;
    private FloatingActionButton dailyNoteButton;
    private FloatingActionButton wechatNoteButton;
    private FloatingActionButton commonNoteButton;
    private FloatingActionButton canEditNoteButton;

    private OnlineNoteListAdapter noteListAdapter;
    private OnlineNavRepository navRepo;

    public MultiFeatureButtonService(GlobalContextApplication app,
                                     AppCompatActivity activity,
                                     OnlineNoteListAdapter noteListAdapter,
                                     OnlineNavRepository navRepo) {
        this.activity = activity;
        this.app = app;
        this.noteListAdapter = noteListAdapter;
        this.navRepo = navRepo;
    }

    public void initOnView() {
        final Context ctx = activity;

        toolNoteButton = (FloatingActionButton) activity.findViewById(R.id.tool_note_button);
        addNoteButton = (FloatingActionButton) activity.findViewById(R.id.tool_add_note_button);
        allNoteButton = (FloatingActionButton) activity.findViewById(R.id.switch_all_note_button);
        dailyNoteButton = (FloatingActionButton) activity.findViewById(R.id.switch_daily_note_button);
        wechatNoteButton = (FloatingActionButton) activity.findViewById(R.id.switch_wxchat_note_button);
        commonNoteButton = (FloatingActionButton) activity.findViewById(R.id.switch_common_note_button);
        canEditNoteButton = (FloatingActionButton) activity.findViewById(R.id.tool_can_edit_button);
        // Whether the fan is open is judged only by the add button's visibility. If it is visible,
        // every hide animation plays; otherwise every show animation plays.
        toolNoteButton.setOnClickListener(v -> {
            // Argument order is from-X, to-X, from-Y, to-Y. Here the button slides in from 1.5 of
            // its own widths to the right, and is made visible as the animation starts.
            TranslateAnimation animAddNote = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            animAddNote.setRepeatMode(TranslateAnimation.REVERSE);
            animAddNote.setDuration(500);
            animAddNote.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    addNoteButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Enters diagonally, from 1.5 widths to the right and 1.5 heights below its place.
            TranslateAnimation animCanEditNote = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0);
            animCanEditNote.setRepeatMode(TranslateAnimation.REVERSE);
            animCanEditNote.setDuration(500);
            animCanEditNote.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    canEditNoteButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Offsets are in each button's own heights, so farther buttons travel farther: 1.5 for
            // all, 3 for daily, 4 for wechat and 5 for common.
            TranslateAnimation animAllNote = createFeatureButtonShowAnimation(allNoteButton, 1.5f);
            TranslateAnimation animDailyNote = createFeatureButtonShowAnimation(dailyNoteButton, 3f);
            TranslateAnimation animWechatNote = createFeatureButtonShowAnimation(wechatNoteButton, 4f);
            TranslateAnimation animCommonNote = createFeatureButtonShowAnimation(commonNoteButton, 5f);

            // Each hide animation runs its show path in reverse. The button is set invisible when
            // it ends, because a view animation moves only the drawing and would otherwise leave
            // the button showing in place.
            TranslateAnimation animDismissAddNote = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            animDismissAddNote.setRepeatMode(TranslateAnimation.REVERSE);
            animDismissAddNote.setDuration(500);
            animDismissAddNote.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    addNoteButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            TranslateAnimation animDismissCanEditNote = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.5f);
            animDismissCanEditNote.setRepeatMode(TranslateAnimation.REVERSE);
            animDismissCanEditNote.setDuration(500);
            animDismissCanEditNote.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    canEditNoteButton.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            TranslateAnimation animDismissAllNote = createFeatureButtonHideAnimation(allNoteButton, 1.5f);
            TranslateAnimation animDismissDailyNote = createFeatureButtonHideAnimation(dailyNoteButton, 3f);
            TranslateAnimation animDismissWechatNote = createFeatureButtonHideAnimation(wechatNoteButton, 4f);
            TranslateAnimation animDismissCommonNote = createFeatureButtonHideAnimation(commonNoteButton, 5f);

            if (addNoteButton.getVisibility() == View.VISIBLE) {
                addNoteButton.startAnimation(animDismissAddNote);
                allNoteButton.startAnimation(animDismissAllNote);
                canEditNoteButton.startAnimation(animDismissCanEditNote);
                dailyNoteButton.startAnimation(animDismissDailyNote);
                wechatNoteButton.startAnimation(animDismissWechatNote);
                commonNoteButton.startAnimation(animDismissCommonNote);
            } else {
                addNoteButton.startAnimation(animAddNote);
                allNoteButton.startAnimation(animAllNote);
                canEditNoteButton.startAnimation(animCanEditNote);
                dailyNoteButton.startAnimation(animDailyNote);
                wechatNoteButton.startAnimation(animWechatNote);
                commonNoteButton.startAnimation(animCommonNote);
            }
        });
        // Returning false leaves the long click unconsumed, so the view's default long-press
        // handling still runs after the tooltip text is set.
        toolNoteButton.setOnLongClickListener(v -> {
            v.setTooltipText("展开功能");
            return false;
        });
        addNoteButton.setOnClickListener(v -> {
            addNoteCore();
        });
        addNoteButton.setOnLongClickListener(v -> {
            v.setTooltipText(ctx.getText(R.string.tool_tips_tool_add_note));
            return false;
        });

        // List states 0 to 3 are paired with the all, daily, wechat and common buttons.
        initSwitchButton(allNoteButton, 0, R.string.tool_tips_tool_all);
        initSwitchButton(dailyNoteButton, 1, R.string.tool_tips_tool_daily);
        initSwitchButton(wechatNoteButton, 2, R.string.tool_tips_tool_wechat);
        initSwitchButton(commonNoteButton, 3, R.string.tool_tips_tool_common);

        // Flips the app-wide read-only flag. After each tap the icon is the one named for the
        // other mode: read_only while editable, edit1 while read-only.
        canEditNoteButton.setOnClickListener(v -> {
            if (app.isNoteReadOnlyMode()) {
                app.setNoteReadOnlyMode(false);
                canEditNoteButton.setImageDrawable(ctx.getDrawable(R.drawable.read_only));
                ToastUtils.showShort("开启笔记可编辑模式");
            } else {
                app.setNoteReadOnlyMode(true);
                canEditNoteButton.setImageDrawable(ctx.getDrawable(R.drawable.edit1));
                ToastUtils.showShort("笔记只读模式");
            }
        });
    }

    /**
     * A tap sets the given list state on the adapter and then reloads it hard. A long click only
     * sets the tooltip.
     */
    private void initSwitchButton(FloatingActionButton button, int listState, int toolTips) {
        button.setOnClickListener(v -> {
            noteListAdapter.setListState(listState);
            noteListAdapter.reloadItemsHard();
        });
        button.setOnLongClickListener(v -> {
            v.setTooltipText(activity.getText(toolTips));
            return false;
        });
    }

    /**
     * The offset is used as the end position. The view moves down from its place by that many of
     * its own heights and is made invisible when the animation ends.
     */
    private TranslateAnimation createFeatureButtonHideAnimation(View view, float fromYDelta) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromYDelta);
        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return translateAnimation;
    }

    /**
     * Moves the view up from that many of its own heights below its place, making it visible as
     * the animation starts.
     */
    private TranslateAnimation createFeatureButtonShowAnimation(View view, float fromYDelta) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return translateAnimation;
    }

    /**
     * Creates a note with the default timestamp title.
     */
    public void addNoteCore() {
        addNoteCore(null);
    }

    /**
     * Each call makes fresh random UUIDs for the note and its root nav, so repeated calls never
     * reuse an id. A non-null noteTitle replaces the default title, which is the prefix plus the
     * time as MM/dd/yyyy,HH:mm:ss.
     */
    public void addNoteCore(String noteTitle) {
        Date now = new Date();

        // Uses the device's default locale and time zone, like the second format below.
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("MM/dd/yyyy,HH:mm:ss");

        String noteId = UUID.randomUUID().toString();

        String title = "新的笔记" + simpleDateFormat.format(now);

        if (noteTitle != null) {
            title = noteTitle;
        }

        String rootId = UUID.randomUUID().toString();

        // The root entry is tied to the note only through setNoteId. It is stored locally before
        // the note is listed or sent.
        OnlineNavModel newRoot = OnlineNavModel.newEmptyRoot();
        newRoot.setId(rootId);
        newRoot.setNoteId(noteId);
        navRepo.insertNav(newRoot, null);

        // In this method the note model goes only into the adapter's list. The root nav is the
        // only thing written to a repository.
        OnlineNoteModel newNote = new OnlineNoteModel();
        newNote.setTitle(title);
        newNote.setId(noteId);
        newNote.setDesc("笔记");
        // Created and updated times share one yyyy-MM-dd HH:mm:ss string from the same instant as
        // the title.
        String nowDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        newNote.setUpdatedAt(nowDateStr);
        newNote.setCreatedAt(nowDateStr);

        noteListAdapter.getAllItems().add(newNote);
        noteListAdapter.reloadItemsHard();

        SendCreateNote sendCreateNote = new SendCreateNote();
        sendCreateNote.setNoteId(noteId);
        sendCreateNote.setNoteTitle(title);
        sendCreateNote.setDatabaseId(app.getDefaultDbId());
        sendCreateNote.setRootNavId(rootId);
        // The tree is empty because the new note holds only its root.
        sendCreateNote.setNavTree(Collections.emptyList());

        app.sendOTMessage(sendCreateNote);

        // Replaces the app's shared nav tree with an empty one before the note activity starts.
        app.setNavTreeModel(new OnlineNavTreeModel());

        Intent intent = new Intent(activity, OnlineNoteActivity.class);
        // The note activity receives the note id, title and root id under these extra keys.
        intent.putExtra("NOTE_ID", noteId);
        intent.putExtra("NOTE_TITLE", title);
        intent.putExtra("NOTE_ROOT_ID", rootId);

        activity.startActivity(intent);
    }

}
