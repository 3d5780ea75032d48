package com.evtevik.hulunote.span;

import android.text.Editable;
import android.text.style.URLSpan;
import android.view.View;

import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter_model.PopupMenuItem;
import com.evtevik.hulunote.service.PopupViewService;
import com.evtevik.hulunote.view.NavEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordinary web link in a nav. A tap opens the URL (URLSpan's own click); a long press offers to
 * remove the link and keep its text.
 */
public class WrappedNativeUrlSpan extends URLSpan implements LongClickableSpan {

    private int inViewStart;

    /**
     * Only the start is kept, to place the popup; removal finds the span itself.
     */
    public WrappedNativeUrlSpan(String url, int inViewStart, int inViewEnd) {
        super(url);
        this.inViewStart = inViewStart;
    }

    @Override
    public void onLongClick(View widget) {
        NavEditText view = (NavEditText) widget;
        List<PopupMenuItem> items = new ArrayList<>();

        items.add(new PopupMenuItem(R.drawable.delete6, "移除链接") {
            @Override
            public void onPopupClick(View v) {
                Editable text = view.getText();

                // Only the span goes; the text stays where it is now, whatever was typed before it.
                if (text != null) {
                    text.removeSpan(WrappedNativeUrlSpan.this);
                }
            }
        });

        // The popup x offset grows 20 per character of start offset, as for the sibling spans.
        PopupViewService.getInstance().showPopup(view, items, inViewStart * 20, 0);
    }
}
