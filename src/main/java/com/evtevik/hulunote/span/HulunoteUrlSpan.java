/*
 * Orange, non-underlined link span for a note title, either a bidirectional link or a tag. A tap
 * opens the first note in the loaded list whose title matches. If none matches, it builds the note
 * locally, adds it to the list and sends a create-note OT message with a new root nav id. It then
 * stores an empty root nav and opens the new note with that root id. A long press offers one
 * removal: a double link loses two characters from each end, a tag loses its first character, and
 * link spans over the remaining text are removed.
 */
package com.evtevik.hulunote.span;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.OnlineNoteActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter_model.PopupMenuItem;
import com.evtevik.hulunote.db.modal.OnlineNavModel;
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.modal.OnlineNoteModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.service.PopupViewService;
import com.evtevik.hulunote.service.ot.SendCreateNote;
import com.evtevik.hulunote.view.NavEditText;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class HulunoteUrlSpan extends URLSpan implements LongClickableSpan {

    /**
     * Decoded from URL encoding in the constructor; taps match notes by exact equality with it.
     */
    private String noteTitle;

    /**
     * Offset at construction; it only sets the popup position, while edits use the span's current
     * range.
     */
    private int inViewStart;

    private int inViewEnd;

    /**
     * Chooses which long-press action is offered; it can be changed after construction.
     */
    private boolean isDoubleLink;

    /**
     * Constructs a {@link android.text.style.URLSpan} from a url string.
     *
     * @param url url
     */
    public HulunoteUrlSpan(String url, int inViewStart, int inViewEnd, String noteTitle, boolean isDoubleLink) {
        super(url);
        this.inViewStart = inViewStart;
        this.inViewEnd = inViewEnd;
        // URLDecoder.decode turns percent escapes and plus signs back into characters, for example
        // My%20Note or My+Note becomes My Note.
        this.noteTitle = URLDecoder.decode(noteTitle);
        this.isDoubleLink = isDoubleLink;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#FF7E43"));
        // 关闭掉默认的蓝色下划线
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        NavEditText view = (NavEditText) widget;
        GlobalContextApplication app = GlobalContextApplication.getInstance();
        // Collects every note with exactly this title; when there are several, only the first is
        // used.
        List<OnlineNoteModel> noteModels = app.getNoteListAdapter().getAllItems().stream()
                .filter(m -> m.getTitle().equals(noteTitle))
                .collect(Collectors.toList());

        if (noteModels.isEmpty()) {
            // 如果没有就创建一个
            String newNoteId = UUID.randomUUID().toString();
            String newNavId = UUID.randomUUID().toString();
            OnlineNoteModel noteModel = new OnlineNoteModel();
            noteModel.setTitle(noteTitle);
            noteModel.setId(newNoteId);
            noteModel.setDesc("笔记");
            // A day-only string in yyyy-MM-dd form, taken in the default time zone.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            noteModel.setUpdatedAt(today);
            noteModel.setCreatedAt(today);

            // Adds the note to the adapter's item list, then forces a full reload.
            app.getNoteListAdapter().getAllItems().add(noteModel);
            app.getNoteListAdapter().reloadItemsHard();

            SendCreateNote sendCreateNote = new SendCreateNote();
            sendCreateNote.setNoteId(newNoteId);
            sendCreateNote.setNoteTitle(noteTitle);
            sendCreateNote.setDatabaseId(app.getDefaultDbId());
            sendCreateNote.setRootNavId(newNavId);
            // The new note is announced with an empty nav tree; only its root id is given.
            sendCreateNote.setNavTree(Collections.emptyList());
            app.sendOTMessage(sendCreateNote);

            OnlineNavModel newRootNavModel = OnlineNavModel.newEmptyRoot();
            newRootNavModel.setNoteId(newNoteId);
            newRootNavModel.setId(newNavId);
            OnlineNavRepository.getInstance().insertNav(newRootNavModel, null);

            app.setNavTreeModel(new OnlineNavTreeModel());

            // 打开笔记
            Intent intent = new Intent(view.getContext(), OnlineNoteActivity.class);
            intent.putExtra("NOTE_ID", newNoteId);
            intent.putExtra("NOTE_TITLE", noteTitle);
            // Only the new-note path passes the root id.
            intent.putExtra("NOTE_ROOT_ID", newNavId);
            view.getContext().startActivity(intent);
        } else {
            // The note is opened by the first match's id; the title extra is the span's own title,
            // which equals the match's title.
            OnlineNoteModel topNoteModel = noteModels.get(0);
            String noteId = topNoteModel.getId();

            app.setNavTreeModel(new OnlineNavTreeModel());
            Intent intent = new Intent(view.getContext(), OnlineNoteActivity.class);
            intent.putExtra("NOTE_ID", noteId);
            intent.putExtra("NOTE_TITLE", noteTitle);
            view.getContext().startActivity(intent);
        }
    }

    @Override
    public void onLongClick(View widget) {
        NavEditText view = (NavEditText) widget;
        List<PopupMenuItem> items = new ArrayList<>();

        if (isDoubleLink) {
            items.add(new PopupMenuItem(R.drawable.delete6, "移除双向链接") {
                @Override
                public void onPopupClick(View v) {
                    Editable text = view.getText();

                    // Keeps the inner text by dropping two characters on each side of the span's
                    // range as it is now; e.g. offsets 10..17 hold 7 characters and leave the
                    // middle 3. Link spans over the new range are then removed.
                    if (text != null) {
                        // The range is read now because typing before the span shifts it; the
                        // fields with the same names are not used here.
                        int inViewStart = text.getSpanStart(HulunoteUrlSpan.this), inViewEnd = text.getSpanEnd(HulunoteUrlSpan.this);
                        // self content replace
                        String cnt = text.subSequence(inViewStart, inViewEnd).toString();
                        cnt = cnt.substring(2, cnt.length() - 2);
                        text.replace(inViewStart, inViewEnd, cnt);
                        // remove self cur span.
                        HulunoteUrlSpan[] urlSpans = text
                                .getSpans(inViewStart, inViewStart + cnt.length(), HulunoteUrlSpan.class);

                        for (HulunoteUrlSpan s : urlSpans) {
                            text.removeSpan(s);
                        }
                    }

                }
            });
        } else {
            items.add(new PopupMenuItem(R.drawable.delete6, "移除标签") {
                @Override
                public void onPopupClick(View v) {
                    Editable text = view.getText();

                    if (text != null) {
                        int inViewStart = text.getSpanStart(HulunoteUrlSpan.this), inViewEnd = text.getSpanEnd(HulunoteUrlSpan.this);
                        // A tag loses only its leading character; for example, a 5-character range
                        // keeps its last 4.
                        String replaceCnt = text.subSequence(inViewStart, inViewEnd).toString().substring(1);
                        text.replace(inViewStart, inViewEnd, replaceCnt);
                        // Spans are looked up over the shrunk range, so a link right after it
                        // keeps its span.
                        HulunoteUrlSpan[] urlSpans = text
                                .getSpans(inViewStart, inViewStart + replaceCnt.length(), HulunoteUrlSpan.class);

                        // Every link span in that range is cleared, not just this one.
                        for (HulunoteUrlSpan s : urlSpans) {
                            text.removeSpan(s);
                        }
                    }

                }
            });
        }


        // The horizontal offset is the start from construction times 20, for example 6 gives 120;
        // the span's current range is not used.
        PopupViewService.getInstance().showPopup(view, items, inViewStart * 20, 0);
    }

    public boolean isDoubleLink() {
        return isDoubleLink;
    }

    /**
     * Changing this switches which removal the next long press offers.
     */
    public void setDoubleLink(boolean doubleLink) {
        isDoubleLink = doubleLink;
    }
}
