// Stand-in for com.iflytek.cloud.VoiceWakeuper of the iFlytek MSC speech SDK (not served from a
// Maven repository). The real engine listens to the microphone for the wake word; here the wake
// word comes from a system property:
//
//   hulunote.wakeup.heard  Set (non-empty) = the wake word is heard. While listening, the engine
//                          checks it on the main thread: at once after startListening, then every
//                          500 ms. When set, the engine clears it and calls the listener's
//                          onResult with {"sst":"wakeup","id":0,"score":1500,"keyword":<value>}.
//                          It keeps listening afterwards (keep_alive), until stopListening.
//
// Only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceWakeuper {

    public static final String HEARD_PROPERTY = "hulunote.wakeup.heard";
    private static final long POLL_MILLIS = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WakeuperListener listener;

    private VoiceWakeuper() {
    }

    public static VoiceWakeuper createWakeuper(Context context, InitListener listener) {
        VoiceWakeuper wakeuper = new VoiceWakeuper();
        if (listener != null) {
            wakeuper.mainHandler.post(() -> listener.onInit(0));
        }
        return wakeuper;
    }

    /** The stand-in has no engine to tune, so parameters are accepted and not used. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(WakeuperListener listener) {
        mainHandler.removeCallbacksAndMessages(null);
        this.listener = listener;
        mainHandler.post(this::listen);
        return 0;
    }

    public void stopListening() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public boolean destroy() {
        stopListening();
        return true;
    }

    private void listen() {
        // Scheduled first, so a stopListening from inside onResult cancels it.
        mainHandler.postDelayed(this::listen, POLL_MILLIS);

        String keyword = System.getProperty(HEARD_PROPERTY, "");
        if (keyword.isEmpty()) {
            return;
        }
        System.clearProperty(HEARD_PROPERTY);
        Log.i("VoiceWakeuper", "wake word heard: " + keyword);
        try {
            listener.onResult(new WakeuperResult(new JSONObject().put("sst", "wakeup").put("id", 0)
                    .put("score", 1500).put("keyword", keyword).toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
