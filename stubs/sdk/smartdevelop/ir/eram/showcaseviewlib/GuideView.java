// Stand-in for smartdevelop.ir.eram.showcaseviewlib.GuideView of the showcase GuideView library
// (not served from a Maven repository). show() lays a dimmed overlay over the activity's window
// with a message box (title above content text) just below the target view, or just above it when
// the target is in the lower half. A touch outside the message box (DismissType.outside) removes
// the overlay and calls the GuideListener with the target view. Only the members the app calls.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    private final View targetView;
    private final GuideListener guideListener;
    private final LinearLayout messageView;

    private GuideView(Context context, View targetView, String title, String contentText,
                      GuideListener guideListener) {
        super(context);
        this.targetView = targetView;
        this.guideListener = guideListener;
        setBackgroundColor(0x99000000);
        setOnClickListener(v -> dismiss());

        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        messageView = new LinearLayout(context);
        messageView.setOrientation(LinearLayout.VERTICAL);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setPadding(padding, padding, padding, padding);
        // Touches on the message box itself are taken here and don't dismiss the guide.
        messageView.setClickable(true);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView.addView(titleView);

        TextView contentView = new TextView(context);
        contentView.setText(contentText);
        contentView.setTextColor(Color.DKGRAY);
        messageView.addView(contentView);
    }

    public void show() {
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (location[1] + targetView.getHeight() / 2 <= decorView.getHeight() / 2) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = location[1] + targetView.getHeight();
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = decorView.getHeight() - location[1];
        }
        addView(messageView, params);
        decorView.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (guideListener != null) {
            guideListener.onDismiss(targetView);
        }
    }

    public static class Builder {

        private final Context context;
        private View targetView;
        private String title;
        private String contentText;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            this.targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /** Only DismissType.outside exists, which is what the view does. */
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, targetView, title, contentText, guideListener);
        }
    }
}
