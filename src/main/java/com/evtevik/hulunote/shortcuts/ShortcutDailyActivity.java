/*
 * Entrance screen that tags the launch with the daily shortcut id in its pre-jump hook.
 */
package com.evtevik.hulunote.shortcuts;

import com.evtevik.hulunote.EntranceActivity;

public class ShortcutDailyActivity extends EntranceActivity {

    @Override
    protected void initOkBeforeJump() {
        app.setShortcutId("shortcut_daily");
    }
}
