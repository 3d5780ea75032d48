/*
 * Shortcut entry that shows the online main screen when the app has already reached it, else
 * restarts as ShortcutQuickInputActivity in a fresh task; it records the quick-input shortcut id.
 */
package com.evtevik.hulunote.shortcuts;

import android.content.Intent;

import com.evtevik.hulunote.OnlineMainActivity;

public class MShortcutQuickInputActivity extends OnlineMainActivity {

    @Override
    protected void beforeCreate() {
        if (!app.isAchieveMain()) {
            Intent intent = new Intent(this, ShortcutQuickInputActivity.class);
            // Clearing the task means the entrance screen starts alone, with no earlier screens
            // beneath it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        app.setShortcutId("shortcut_quick_input");
    }

    @Override
    protected void doUserGuide() {
        return;
    }
}
