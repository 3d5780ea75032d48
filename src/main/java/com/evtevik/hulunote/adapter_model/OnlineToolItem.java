/*
 * Contract for a clickable, long-clickable tool button that gets its ImageButton at init and keeps
 * a bound view.
 */
package com.evtevik.hulunote.adapter_model;

import android.view.View;
import android.widget.ImageButton;

public interface OnlineToolItem extends View.OnClickListener, View.OnLongClickListener {
    String getId();

    void OnViewInit(ImageButton view);

    View getBindView();

    void setBindView(View view);
}
