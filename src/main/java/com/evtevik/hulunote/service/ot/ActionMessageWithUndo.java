/*
 * Adds an undo-msg slot shared by the nav actions. It is typed as ActionMessage, so Jackson
 * resolves its kind through the same subtype list.
 */
package com.evtevik.hulunote.service.ot;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class ActionMessageWithUndo implements ActionMessage {

    @JsonProperty("undo-msg")
    protected ActionMessage undoMsg;

    public ActionMessage getUndoMsg() {
        return undoMsg;
    }

    public void setUndoMsg(ActionMessage undoMsg) {
        this.undoMsg = undoMsg;
    }
}
