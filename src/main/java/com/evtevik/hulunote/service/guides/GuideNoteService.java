/*
 * Shows a one-time walkthrough of the note screen: the title, the view-mode toolbar, then the
 * editing tool buttons. The tool buttons come from the toolbar adapter, which may not have bound
 * any item yet. So showGuide makes the toolbar visible and posts a delayed message, and the
 * handler callback polls the adapter and either retries or builds the guide chain. The
 * guide_note_tools flag is written only once the chain is built, so if polling gives up, a later
 * showGuide can try again.
 */
package com.evtevik.hulunote.service.guides;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.evtevik.hulunote.OnlineNoteActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.adapter.OnlineNoteToolBarAdapter;
import com.evtevik.utilcode.util.HandlerUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class GuideNoteService {
    /**
     * Counts the retries made while the toolbar is still unbound. It is reset on each showGuide.
     */
    private AtomicInteger unGuideTimes = new AtomicInteger(0);
    private OnlineNoteActivity activity;
    private Handler guideHandler;

    private OnlineNoteToolBarAdapter adapter;

    private View titleView;
    private View unEditToolBarView;

    public GuideNoteService(OnlineNoteActivity activity, OnlineNoteToolBarAdapter adapter, View titleView, View unEditToolBarView) {
        this.activity = activity;
        this.adapter = adapter;
        this.titleView = titleView;
        this.unEditToolBarView = unEditToolBarView;
        guideHandler = createGuideHandler();
    }

    /**
     * The first check comes 100 ms after showGuide, followed by up to three retries 300 ms apart.
     * Traced: counts 0, 1 and 2 each schedule another check, and the check that sees 3 stops. The
     * last check therefore lands about 1000 ms after showGuide.
     */
    private Handler createGuideHandler() {
        return HandlerUtil.createOSHandler(() -> {
            if(!this.adapter.hasBindOneItem()) {
                // 尝试3次，否则取消
                if(unGuideTimes.get() == 3) {
                    return;
                }

                unGuideTimes.getAndIncrement();

                // The lambda reads the guideHandler field when it runs, after the constructor has
                // assigned it.
                guideHandler.sendEmptyMessageDelayed(0, 300);
                return;
            }

            showWhenToolBarBinded();
        });
    }

    public void showGuide(View toolBarView) {
         SharedPreferences sp = activity.getPreferences(activity.MODE_PRIVATE);

        if(sp.getBoolean("guide_note_tools", false)) {
            return;
        }

        // Makes the toolbar visible so its adapter can bind the items the guides will target.
        toolBarView.setVisibility(View.VISIBLE);

        // Resets the retry count so each showGuide gets its own three retries.
        unGuideTimes.set(0);
        guideHandler.sendEmptyMessageDelayed(0, 100);

    }

    private void showWhenToolBarBinded() {
        // Looks up each tool button by its tooltip string resource.
        View forwardView = this.adapter.getBindViewOf(activity, R.string.tool_tips_forward_level);
        View backwardView = this.adapter.getBindViewOf(activity, R.string.tool_tips_backward_level);
        View undoView = this.adapter.getBindViewOf(activity, R.string.tool_tips_undo);
        View redoView = this.adapter.getBindViewOf(activity, R.string.tool_tips_redo);
        View boldView = this.adapter.getBindViewOf(activity, R.string.tool_tips_bold);
        View linkView = this.adapter.getBindViewOf(activity, R.string.tool_tips_set_link);
        View tagView = this.adapter.getBindViewOf(activity, R.string.tool_tips_set_tag);
        View refView = this.adapter.getBindViewOf(activity, R.string.tool_tips_set_ref);
        View jobView = this.adapter.getBindViewOf(activity, R.string.tool_tips_set_job);
        View imageView = this.adapter.getBindViewOf(activity, R.string.tool_tips_set_image);
        View doubleLinkView = this.adapter.getBindViewOf(activity, R.string.tool_tips_set_double_link);
        View moreView = this.adapter.getBindViewOf(activity, R.string.tool_tips_tool_more);

        GuideToolsService service = new GuideToolsService(activity);
        // Guides are shown in the order they are added. The view-mode toolbar is hidden once its
        // guide is dismissed, just after the next guide has been shown.
        service.addGuide(
                titleView,
                "更改笔记标题",
                "点击标题进行标题的修改 ")
                .addGuide(unEditToolBarView,
                          "添加笔记或图片",
                          "观看模式时添加笔记节点或图片节点，\n进入编辑状态",
                        () -> {
                            unEditToolBarView.setVisibility(View.GONE);
                        })
                .addGuide(moreView,
                          "展开菜单",
                          "展开显示更多菜单")
                .addGuide(backwardView,
                          "反缩进",
                          "使文本节点降低一级")
                .addGuide(forwardView,
                          "缩进",
                          "使文本节点提升一级")
                .addGuide(tagView,
                          "设置标签",
                          "选中文本设置标签")
                .addGuide(doubleLinkView,
                          "设置双链",
                          "选中文本设置双链")
                .addGuide(refView,
                          "设置块引用",
                          "复制引用后，在文本后面设置块引用")
                .addGuide(imageView,
                          "设置图片",
                "选中图片设置")
                .addGuide(jobView,
                          "设置任务",
                          "添加任务的选框")
                .addGuide(undoView,
                          "撤销",
                          "把编辑后离开节点时的编辑撤销")
                .addGuide(redoView,
                          "重做",
                          "把撤销的编辑重新编辑回去")
                .addGuide(boldView,
                          "黑体",
                          "选中文本设置黑体、\n进入黑体输入状态\n(斜体、删除线同样操作)")
                .addGuide(linkView,
                          "设置网页链接",
                          "设置添加网页的链接");

        // The flag is set before the chain shows, so the walkthrough is not repeated even if it is
        // left partway.
        SharedPreferences sp = activity.getPreferences(activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("guide_note_tools", true);
        editor.apply();

        service.show();
    }
}
