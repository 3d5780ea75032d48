/*
 * Renders views to bitmaps. drawViewBitmap draws one laid-out view at its current size.
 * shotRecyclerView builds a single tall image of the whole list, including items off screen, with
 * an optional head view above and tail view below. It binds each item into a fresh holder,
 * measures and snapshots it, and sums the heights. It then paints head, items and tail top to
 * bottom on one canvas.
 */
package com.evtevik.hulunote.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.LruCache;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtevik.hulunote.adapter.OnlineNoteNavAdapter;

public class DrawBitmapUtils {
    public static Bitmap drawViewBitmap(@NonNull View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap shotRecyclerView(@NonNull RecyclerView view, View head, View tail) {
        // The adapter must be an OnlineNoteNavAdapter; with no adapter the method returns null.
        OnlineNoteNavAdapter adapter =  (OnlineNoteNavAdapter) view.getAdapter();
        if (adapter == null) {
            return null;
        }
        final int itemCount = adapter.getItemCount();
        Paint paint = new Paint();
        // Without a sizeOf override LruCache counts entries, so a 256 MB heap allows 262144 / 8 =
        // 32768 snapshots; any evicted snapshot is skipped when drawing.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        LruCache<String, Bitmap> viewCaches = new LruCache<>(cacheSize);
        int fullHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            OnlineNoteNavAdapter.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            // Width is fixed to the list's width and height left unbounded, so each item takes its
            // natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.itemView.measure(widthSpec, heightSpec);
            holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
                    holder.itemView.getMeasuredHeight());
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            Bitmap viewBitmap = holder.itemView.getDrawingCache();
            if (viewBitmap != null) {
                viewCaches.put(String.valueOf(i), viewBitmap);
            }

            fullHeight += holder.itemView.getMeasuredHeight();
        }
        // Head and tail heights come from their last measure pass, so both views must already be
        // measured.
        if (head != null) {
            fullHeight += head.getMeasuredHeight();
        }
        if (tail != null) {
            fullHeight += tail.getMeasuredHeight();
        }
        Bitmap bigBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), fullHeight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigBitmap);
        // Only a plain colour background is copied; any other background gets a white fill.
        if (view.getBackground() instanceof ColorDrawable) {
            bigCanvas.drawColor(((ColorDrawable) view.getBackground()).getColor());
        } else {
            bigCanvas.drawColor(Color.WHITE);
        }

        int top = 0;
        if (head != null) {
            head.setDrawingCacheEnabled(true);
            Bitmap headCache = head.getDrawingCache();
            bigCanvas.drawBitmap(headCache, 0F, top, paint);
            top += headCache.getHeight();
            head.setDrawingCacheEnabled(false);
        }
        for (int i = 0; i < itemCount; i++) {
            Bitmap bitmap = viewCaches.get(String.valueOf(i));
            if (bitmap != null) {
                // Each item's offset is the sum of the heights above it: head 100 with items 200
                // and 150 draws items at 100 and 300.
                bigCanvas.drawBitmap(bitmap, 0F, top, paint);
                top += bitmap.getHeight();
                bitmap.recycle();
            }
        }
        if (tail != null) {
            tail.setDrawingCacheEnabled(true);
            Bitmap tailBitmap = tail.getDrawingCache();
            bigCanvas.drawBitmap(tailBitmap, 0F, top, paint);
            tail.setDrawingCacheEnabled(false);
        }
        return bigBitmap;
    }
}
