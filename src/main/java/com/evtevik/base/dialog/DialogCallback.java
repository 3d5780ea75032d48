/*
 * Contract for supplying a Dialog built for a given Activity and for styling a Window.
 */
package com.evtevik.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

public interface DialogCallback {
    /**
     * 绑定 Dialog
     */
    Dialog bindDialog(Activity activity);

    /**
     * 设置 Dialog
     */
    void setWindowStyle(Window window);
}
