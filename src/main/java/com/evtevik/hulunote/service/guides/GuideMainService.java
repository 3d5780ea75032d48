/*
 * Runs a three-step walkthrough on the main screen that highlights the user, search and create
 * views in that order. The guide_main flag in the activity's private preferences is checked, then
 * set before the guides show. The walkthrough is therefore not repeated, even if it is closed
 * partway.
 */
package com.evtevik.hulunote.service.guides;

import android.content.SharedPreferences;
import android.view.View;

import com.evtevik.hulunote.OnlineMainActivity;

public class GuideMainService {
    private OnlineMainActivity activity;

    public GuideMainService(OnlineMainActivity activity) {
        this.activity = activity;
    }

    public void showGuide(View userView, View searchView, View createView) {
        SharedPreferences sp = activity.getPreferences(activity.MODE_PRIVATE);

        if(sp.getBoolean("guide_main", false)) {
            return;
        }

        GuideToolsService service = new GuideToolsService(activity);
        service.addGuide(
                userView,
                "用户详情",
                "点击可以查看用户信息哦")
        .addGuide(
                searchView,
                "搜索笔记",
                "点击可以查找创作瞬间哦~")
        .addGuide(
                createView,
                "创建记录",
                "点击可以新建笔记\n长按可以快捷记录\n开始创作吧");

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("guide_main", true);
        editor.apply();

        service.show();
    }
}
