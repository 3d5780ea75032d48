/*
 * Pans and pinch-zooms an ImageView by editing its image matrix. A first finger snapshots the
 * view's current matrix and touch point, and each move translates a copy of that snapshot by the
 * finger's offset. A second finger switches to zoom, snapshotting the finger distance, midpoint
 * and matrix, and each move scales the snapshot by current over start distance about that
 * midpoint. Lifting any finger ends the gesture; the working matrix is applied after every event
 * and every event is consumed.
 */
package com.evtevik.hulunote.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageViewTouchListener implements View.OnTouchListener {
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * 0 means no gesture, so moves leave the matrix unchanged.
     */
    private int mode = 0;
    private PointF startPoint = new PointF();
    /**
     * Rebuilt from currentMatrix on every move, so offsets and scales do not compound between move
     * events.
     */
    private Matrix matrix = new Matrix();
    private Matrix currentMatrix = new Matrix();
    private ImageView imageView;
    private float startDis;
    private PointF midPoint;

    public ImageViewTouchListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 第一个手指按下事件
                mode = MODE_DRAG;
                currentMatrix.set(imageView.getImageMatrix()); // 保存iv当前的缩放偏移值
                startPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 第二个手指按下事件
                mode = MODE_ZOOM;
                startDis = distance(event);
                // Fingers closer than 10 pixels keep the previous midpoint and matrix snapshot.
                if (startDis > 10) { // 两指之间的距离大于此值时，才记录中点和当前矩阵
                    midPoint = mid(event);
                    currentMatrix.set(imageView.getImageMatrix()); // 保存当前的缩放偏移值
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 单指拖拽
                if (mode == MODE_DRAG) {
                    float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
                    float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
                    matrix.set(currentMatrix); // 在当前的位置基础上移动
                    matrix.postTranslate(dx, dy);
                }

                // 多指缩放
                if (mode == MODE_ZOOM) {
                    float endDis = distance(event); // 结束距离
                    if (endDis > 10) { // 两指之间的距离大于此值再进行缩放
                        // Example: a start distance of 200 px and a current distance of 300 px
                        // give a scale of 1.5 about the saved midpoint.
                        float scale = endDis / startDis; // 得到缩放倍数
                        matrix.set(currentMatrix);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: // 最后一个手指离开
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP: // 其他手指离开
                // After any finger lifts, moves stop changing the matrix until a new first finger
                // goes down, so the remaining finger does not pan.
                mode = 0;
                break;
        }

        // Applied on every event, including down and up, which re-sets the last matrix; it has
        // visible effect only when the view's scale type is MATRIX.
        imageView.setImageMatrix(matrix);
        return true;
    }

    // 计算两指之间的距离
    private float distance(MotionEvent ev) {
        // Uses pointer indices 0 and 1, so only the first two fingers count.
        float x = ev.getX(1) - ev.getX(0);
        float y = ev.getY(1) - ev.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 计算两指的中间点坐标
    private PointF mid(MotionEvent ev) {
        float x = (ev.getX(1) + ev.getX(0)) / 2;
        float y = (ev.getY(1) + ev.getY(0)) / 2;
        return new PointF(x, y);
    }
}
