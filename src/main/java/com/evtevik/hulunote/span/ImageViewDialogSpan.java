package com.evtevik.hulunote.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.evtevik.hulunote.R;

/**
 * Set over an image of a nav. A tap shows the image in a dialog. Being no URLSpan, it is not
 * written to the nav's HTML.
 */
public class ImageViewDialogSpan extends ClickableSpan {

    private ImageSpan imageSpan;

    /**
     * start and end are the image's range; the span reads the image from imageSpan at tap time, so
     * an image downloaded after the span was made is shown too.
     */
    public ImageViewDialogSpan(ImageSpan imageSpan, int start, int end) {
        this.imageSpan = imageSpan;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        View layout = LayoutInflater.from(context).inflate(R.layout.image_view_dialog, null, false);
        ImageView viewer = layout.findViewById(R.id.image_view_viewer);

        // A copy of the image now shown, since a drawable draws in one view at a time.
        Drawable image = imageSpan.getDrawable().getCurrent();
        Drawable.ConstantState state = image.getConstantState();
        viewer.setImageDrawable(state == null ? image : state.newDrawable(context.getResources()));

        AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
