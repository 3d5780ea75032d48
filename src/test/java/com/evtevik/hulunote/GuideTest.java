package com.evtevik.hulunote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** First-run guides: each screen's steps show one after another through GuideView, once. */
public class GuideTest extends AppTestBase {

    @Test
    public void guidesShowOnce() throws Exception {
        OnlineMainActivity main = startSignedIn();
        assertEquals(List.of("用户详情", "搜索笔记", "创建记录"), stepThrough(main));
        main.findViewById(R.id.search_note_button).performClick();
        assertEquals(List.of("输入关键词", "点击进行搜索", "没有结果时"), stepThrough(screen()));
        main.findViewById(R.id.single_tool_r2d2_button).performClick();
        assertEquals(List.of("菜单", "工具栏"), stepThrough(screen()));
        RecyclerView notes = main.findViewById(R.id.note_list);
        waitFor("the notes", () -> notes.getChildCount() > 0);
        notes.getChildAt(0).performClick();
        Activity note = screen();
        waitFor("the note tools guide", () -> guide(note) != null);
        // The chain ends at the first tool not on the toolbar (the rest sit behind "more" on a
        // 320 dp screen).
        assertEquals(List.of("更改笔记标题", "添加笔记或图片", "展开菜单", "反缩进", "缩进", "设置标签", "设置双链",
                "设置块引用", "设置图片"), stepThrough(note));

        // Not again: the main screen started anew, and each screen opened again from it.
        launchApp();
        OnlineMainActivity again = (OnlineMainActivity) screen();
        assertNull(guide(again));
        RecyclerView notesAgain = again.findViewById(R.id.note_list);
        waitFor("the notes again", () -> notesAgain.getChildCount() > 0);
        again.findViewById(R.id.search_note_button).performClick();
        assertNull(guide(screen()));
        again.findViewById(R.id.single_tool_r2d2_button).performClick();
        assertNull(guide(screen()));
        notesAgain.getChildAt(0).performClick();
        Activity noteAgain = screen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(guide(noteAgain));
    }

    /** The next of the app's screens that the app starts (not the system's permission request). */
    private Activity screen() {
        Intent[] started = new Intent[1];
        waitFor("a screen to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        return launch(started[0]);
    }

    /** Dismisses the guide steps one by one, as a touch outside each message box does; answers their titles. */
    private List<String> stepThrough(Activity activity) {
        List<String> titles = new ArrayList<>();
        GuideView g;
        while ((g = guide(activity)) != null) {
            titles.add(((TextView) ((ViewGroup) g.getChildAt(0)).getChildAt(0)).getText().toString());
            g.performClick();
            waitFor("the next step", () -> true);
        }
        return titles;
    }

    private static GuideView guide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v instanceof GuideView) {
                return (GuideView) v;
            }
        }
        return null;
    }
}
