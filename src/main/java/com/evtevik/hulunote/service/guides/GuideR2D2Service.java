/*
 * Shows the R2D2 screen's walkthrough of its menu and toolbar views, in that order. The guide_r2d2
 * flag in the activity's private preferences gates it and is set before the guides appear.
 */
package com.evtevik.hulunote.service.guides;

import android.content.SharedPreferences;
import android.view.View;

import com.evtevik.hulunote.R2D2Activity;

public class GuideR2D2Service {
    private R2D2Activity activity;

    public GuideR2D2Service(R2D2Activity activity) {
        this.activity = activity;
    }

    public void showGuide(View switcherView, View menuView, View toolBarView) {
        SharedPreferences sp = activity.getPreferences(activity.MODE_PRIVATE);

        // Once the flag is set, later calls return without showing anything.
        if(sp.getBoolean("guide_r2d2", false)) {
            return;
        }

        GuideToolsService service = new GuideToolsService(activity);
        service.addGuide(
                menuView,
                "菜单",
                "弹出R2D2的菜单选项")
                .addGuide(
                        toolBarView,
                        "工具栏",
                        "点击可以弹出更多工具栏，\n可以发送记录图片、拍照记录等");

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("guide_r2d2", true);
        editor.apply();

        service.show();
    }
}
