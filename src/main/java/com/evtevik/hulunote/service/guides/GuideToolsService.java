/*
 * Collects highlight guides for views and shows them one after another, each closed by a tap
 * outside it. addGuide queues a builder with its target and an optional callback. show links each
 * builder to the next through its dismiss listener and then starts the first, so guides appear in
 * the order they were added.
 */
package com.evtevik.hulunote.service.guides;

import android.app.Activity;
import android.view.View;

import com.evtevik.hulunote.utils.structure.Tuple3;

import java.util.ArrayList;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

public class GuideToolsService {
    private Activity activity;
    /**
     * Each entry holds the guide builder, its target view, and a callback run when that guide is
     * dismissed, or null.
     */
    private List<Tuple3<GuideView.Builder, View, Runnable>> guides;

    public GuideToolsService(Activity activity) {
        this.activity = activity;
        this.guides = new ArrayList<>();
    }

    public GuideToolsService addGuide(View target, String title, String description) {
        GuideView.Builder builder = new GuideView.Builder(activity)
                .setTargetView(target)
                .setTitle(title)
                .setContentText(description)
                .setDismissType(DismissType.outside);

        Tuple3<GuideView.Builder, View, Runnable> t3 =
                new Tuple3<>(builder, target, null);

        guides.add(t3);
        return this;
    }

    public GuideToolsService addGuide(View target, String title, String description, Runnable afterGuideShown) {
        GuideView.Builder builder = new GuideView.Builder(activity)
                .setTargetView(target)
                .setTitle(title)
                .setContentText(description)
                .setDismissType(DismissType.outside);

        Tuple3<GuideView.Builder, View, Runnable> t3 =
                new Tuple3<>(builder, target, afterGuideShown);

        guides.add(t3);
        return this;
    }

    /**
     * With nothing queued there is nothing to start.
     */
    public void show() {
        if(guides.isEmpty()) {
            return;
        }

        for(int i = 0; i < guides.size(); i++) {
            int j = i + 1;
            Tuple3<GuideView.Builder, View, Runnable> current = guides.get(i);
            // For three guides A, B, C: dismissing A shows B, dismissing B shows C, and dismissing
            // C only runs C's callback, which gets a listener only when it exists.
            GuideView.Builder pre = current.getFirst();
            if(j < guides.size()) {
                Tuple3<GuideView.Builder, View, Runnable> next = guides.get(j);

                // 关闭当前引导后展示下一个，并执行当前引导的回调
                pre.setGuideListener(l -> {
                    // On dismissal the next guide is shown before the current callback runs. If
                    // the next target view is null, the chain stops here, though the callback
                    // still runs.
                    if(next.getSecond() != null) {
                        next.getFirst().build().show();
                    }

                    if(current.getThird() != null) {
                        current.getThird().run();
                    }
                });
            } else if(current.getThird() != null) {
                // 最后一个引导关闭后也执行其回调
                pre.setGuideListener(l -> current.getThird().run());
            }
        }

        // build() is called only as each guide is shown, so each guide's view is created at that
        // moment.
        guides.get(0).getFirst().build().show();
    }
}
