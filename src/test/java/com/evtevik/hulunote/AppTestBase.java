package com.evtevik.hulunote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtevik.hulunote.db.modal.UserBasicModel;
import com.evtevik.hulunote.db.repository.UserBasicRepository;
import com.evtevik.utilcode.util.HttpUtils;
import com.evtevik.utilcode.util.ThreadUtils;
import com.evtevik.utilcode.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import hulunote.server.HulunoteServer;

/**
 * Base of the app's Robolectric tests: the server stand-in runs in-process on the port that the app's
 * URL strings name, and the app's singletons start afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HulunoteServer server;
    protected GlobalContextApplication app;

    @Before
    public void startServer() throws Exception {
        app = (GlobalContextApplication) RuntimeEnvironment.getApplication();
        // The server listens where the app's URL strings point.
        System.setProperty("hulunote.port", String.valueOf(new URL(app.getApi("get_user_state_api")).getPort()));
        server = HulunoteServer.start();
    }

    @After
    public void resetApp() throws Exception {
        server.stop();
        // The next test's Application.onCreate builds these again for its own context.
        for (String c : new String[]{"com.evtevik.hulunote.db.AppDatabase",
                "com.evtevik.hulunote.db.repository.OnlineActionStackRepository",
                "com.evtevik.hulunote.db.repository.OnlineNavRepository",
                "com.evtevik.hulunote.db.repository.OnlineNoteRepository",
                "com.evtevik.hulunote.db.repository.R2D2ChatItemRepository",
                "com.evtevik.hulunote.db.repository.UserBasicRepository",
                "com.evtevik.hulunote.CrashHandler",
                "com.evtevik.hulunote.service.PopupSearchViewService",
                "com.evtevik.hulunote.service.PopupViewService",
                "com.evtevik.hulunote.utils.NavRefReplaceUtils",
                "com.evtevik.hulunote.utils.TagsColorUtils"}) {
            Field f = Class.forName(c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Lets the main looper run (and its clock move) until the condition holds, for 20 s at most. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the app starts, and starts it as Android would. */
    protected Activity next() {
        return launch(nextIntent());
    }

    /** Waits for the next activity that the app starts; permission requests (no component) are passed over. */
    protected Intent nextIntent() {
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        return started[0];
    }

    protected Activity launch(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app from the launcher, as Android does. */
    protected Activity launchApp() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(intent);
    }

    /** Signs the seed account in through the login API and stores it, as the login screens do. */
    protected UserBasicModel signIn() throws Exception {
        Map<String, Object> result = HttpUtils.post(app.getApi("common_login_api"),
                "{\"username\":\"hulu\",\"password\":\"hulu1234\"}", Collections.emptyMap(), Map.class);
        UserBasicModel user = UserBasicModel.createFromApiResult(result);
        Map<String, Object> state = HttpUtils.post(app.getApi("get_user_state_api"), "{}",
                Collections.singletonMap("X-Functor-Api-Token", user.getToken()), Map.class);
        user.setHuluseed(((Integer) state.get("hulu-seed")).longValue());
        user.setState((String) state.get("type"));
        boolean[] stored = new boolean[1];
        UserBasicRepository.getInstance().replace(user, r -> stored[0] = true);
        waitFor("the user to be stored", () -> stored[0]);
        agreed();
        return user;
    }

    /** The first-run agreements were accepted on an earlier start. */
    protected void agreed() {
        app.getSharedPreferences(EntranceActivity.class.getSimpleName(), Context.MODE_PRIVATE)
                .edit().putBoolean("entrance_protocol", true).commit();
    }

    /** Starts the app signed in, and returns the main screen once its first sync is in the local cache. */
    protected OnlineMainActivity startSignedIn() throws Exception {
        signIn();
        launchApp();
        OnlineMainActivity main = (OnlineMainActivity) next();
        synced();
        return main;
    }

    /**
     * Waits until the main screen's sync is in the local cache: the navs fetched, the loading locks
     * free, and the database thread past the writes queued before.
     */
    protected void synced() {
        waitFor("the navs fetched", () -> app.getSharedPreference().getLong("backend_ts", 0) != 0);
        boolean[] written = new boolean[1];
        new Thread(() -> {
            app.waitForCacheAndLoading();
            ThreadUtils.executeByDb(new Utils.Task<Void>(v -> written[0] = true) {
                @Override
                public Void doInBackground() {
                    return null;
                }
            });
        }).start();
        waitFor("the navs in the local cache", () -> written[0]);
    }

    /** The first text view under v that shows this text, or null. */
    protected static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
