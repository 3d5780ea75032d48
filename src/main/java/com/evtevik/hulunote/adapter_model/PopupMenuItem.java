/*
 * Base for one entry of a popup menu, holding its icon id, icon visibility, label and optional
 * icon scales. A click runs the subclass action first, then the shared callback from
 * PopupViewService, then the afterPopupDismiss hook.
 */
package com.evtevik.hulunote.adapter_model;

import android.view.View;

import com.evtevik.hulunote.service.PopupViewService;

public abstract class PopupMenuItem implements View.OnClickListener {
    private int iconId;
    private boolean iconVisible;
    private String text;
    private Float scaleX;
    private Float scaleY;

    public PopupMenuItem(int iconId, String text) {
        this.iconId = iconId;
        this.iconVisible = true;
        this.text = text;
    }

    /**
     * Scales the icon. The other constructors leave both scales null, and the icon keeps its size.
     */
    public PopupMenuItem(int iconId, String text, Float scaleX, Float scaleY) {
        this(iconId, text);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Text-only entry: the icon id is set to -1 and the icon is hidden.
     */
    public PopupMenuItem(String text) {
        this.iconId = -1;
        this.iconVisible = false;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // The order is fixed: the item's own action, then the service-wide after-click callback,
        // then the per-item hook. getAfterItemClickFunc() is called with no null check, so a
        // callback must be set on the service before any item is clicked.
        onPopupClick(v);
        PopupViewService.getInstance().getAfterItemClickFunc().run();
        afterPopupDismiss(v);
    }

    public abstract void onPopupClick(View v);

    /**
     * No-op by default, so subclasses override it only when they need work after the popup
     * callback has run.
     */
    public void afterPopupDismiss(View v) {

    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Float getScaleX() {
        return scaleX;
    }

    public Float getScaleY() {
        return scaleY;
    }
}
