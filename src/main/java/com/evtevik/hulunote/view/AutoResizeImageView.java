/*
 * Shows a bitmap and, when drawing it throws because it is too large for the canvas, shows a
 * centered toast and queues a job that scales the last bitmap set to 70% of its size and sets it
 * again on the UI thread. Each new draw that still fails shrinks the image by another 70% step, so
 * the image keeps getting smaller until a draw succeeds.
 */
package com.evtevik.hulunote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatImageView;

import com.evtevik.utilcode.util.HandlerUtil;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.ToastUtils;

public class AutoResizeImageView extends AppCompatImageView {
    /**
     * Only setImageBitmap updates this, so the shrink step works from the bitmap most recently
     * passed there.
     */
    private Bitmap mBitmap;
    public static final String TAG = "AutoResizeImageView";
    /**
     * Counts shrink attempts for the log message only; it is never reset.
     */
    private int times = 0;

    public AutoResizeImageView(Context context) {
        super(context);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Stored after super, so a scaled bitmap set by resizeSmallerBitmap becomes the source of
        // the next shrink and sizes compound.
        this.mBitmap = bm;
    }

    private void resizeSmallerBitmap() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // Example: 4000x3000 becomes 2800x2100; the int cast truncates, so a width of 1001 becomes
        // 700.
        Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap, (int) (width * 0.7), (int) (height * 0.7), true);
        ThreadUtils.runOnUiThread(() -> {
            setImageBitmap(bitmap);
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Catching Throwable keeps a failed draw from crashing the view; the message check below
        // separates the too-large case from other failures.
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            //如果出现render out of range,重新给view的render置换bitmap,使用createScaledBitmap压缩图片
            if (e.getMessage() != null
                    && e.getMessage().contains("Canvas: trying to draw too large")) {
                Log.i(TAG, "图片太大，进行异步缩小图片:" + (++times));
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(true).show("图片太大无法显示，正在压缩中");
                // Scaling is queued through a handler instead of running inside onDraw, and its
                // result comes back through runOnUiThread before it is set.
                Handler handler = HandlerUtil.createOSHandler(() -> {
                    resizeSmallerBitmap();
                });
                handler.sendEmptyMessage(0);
            } else {
                // Any other draw failure is only logged and reported with a red toast; no retry is
                // made.
                e.printStackTrace();
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setTextColor(Color.RED).setDurationIsLong(true).show("图片显示失败");
            }
        }
    }
}
