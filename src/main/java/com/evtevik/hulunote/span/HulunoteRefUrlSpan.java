package com.evtevik.hulunote.span;

import android.app.Activity;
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
import com.evtevik.hulunote.db.modal.OnlineNavTreeModel;
import com.evtevik.hulunote.db.repository.OnlineNavRepository;
import com.evtevik.hulunote.service.PopupViewService;
import com.evtevik.hulunote.view.NavEditText;

import java.util.ArrayList;
import java.util.List;

public class HulunoteRefUrlSpan extends URLSpan implements LongClickableSpan {

    /**
     * Start offset when the span was made; only used to place the popup horizontally.
     */
    private int inViewStart;

    private int inViewEnd;

    /**
     * Constructs a {@link android.text.style.URLSpan} from a url string.
     *
     * @param url url
     */
    public HulunoteRefUrlSpan(String url, int inViewStart, int inViewEnd) {
        super(url);
        this.inViewStart = inViewStart;
        this.inViewEnd = inViewEnd;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#ef8551"));
    }

    @Override
    public void onClick(View widget) {
        String navId = getURL().replace("hulunote-ref://", "");
        GlobalContextApplication app = GlobalContextApplication.getInstance();
        String currentInNoteId = app.getCurrentInNoteId();
        OnlineNavRepository.getInstance().getNavById(navId, model -> {
            String noteId = model.getNoteId();

            if (noteId.equals(currentInNoteId)) {
                Activity a = app.getCurrentActivity();

                if (a instanceof OnlineNoteActivity) {
                    ((OnlineNoteActivity) a).getService().zoomInNavById(navId);
                }
            } else {
                // The title comes from the loaded note list; if no note there has the id, the
                // placeholder title is used.
                String noteTitle = app.getNoteListAdapter().getAllItems().stream()
                        .filter(m -> m.getId().equals(noteId))
                        .map(m -> m.getTitle())
                        .findFirst().orElse("<引用笔记>");

                // Replaces the shared nav tree model before the note screen starts.
                app.setNavTreeModel(new OnlineNavTreeModel());
                // 保存路由给笔记用
                app.putLastZoomInNavId(noteId, navId);
                Intent intent = new Intent(widget.getContext(), OnlineNoteActivity.class);
                intent.putExtra("NOTE_ID", noteId);
                intent.putExtra("NOTE_TITLE", noteTitle);
                widget.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onLongClick(View widget) {
        NavEditText view = (NavEditText) widget;
        List<PopupMenuItem> items = new ArrayList<>();

        items.add(new PopupMenuItem(R.drawable.delete6, "删除块引用") {
            @Override
            public void onPopupClick(View v) {
                Editable text = view.getText();

                // Removes exactly the reference: the span's range as it is now.
                if (text != null) {
                    // self content replace
                    text.replace(text.getSpanStart(HulunoteRefUrlSpan.this), text.getSpanEnd(HulunoteRefUrlSpan.this), "");
                }
            }
        });

        // The horizontal offset is the start from construction times 20; for example, start 5
        // gives 100.
        PopupViewService.getInstance().showPopup(view, items, inViewStart * 20, 0);
    }
}
