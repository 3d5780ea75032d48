// Stand-in for com.iflytek.cloud.SpeechRecognizer of the iFlytek MSC speech SDK (not served from a
// Maven repository). The real recognizer records the microphone and sends it to the iFlytek
// cloud; here there is neither, and the words heard come from a system property:
//
//   hulunote.speech.heard  What the microphone hears. Each startListening takes the next
//                          utterance: the text up to the first '|' (or all of it), and leaves the
//                          rest in the property (cleared after the last one). For example
//                          "打开提醒功能|10分钟后开始锻炼" is heard by two sessions in turn.
//                          Unset or empty: nothing is heard.
//
// Callbacks arrive on the main thread, as the SDK's do: onBeginOfSpeech, then onResult with the
// text as one iat JSON result (isLast true), then onEndOfSpeech. When nothing is heard:
// onBeginOfSpeech, then onError (10118, the SDK's "no speech" code). Only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    public static final String HEARD_PROPERTY = "hulunote.speech.heard";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainHandler.post(() -> listener.onInit(0));
        }
        return recognizer;
    }

    /** The stand-in has no engine to tune, so parameters are accepted and not used. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        String heard = System.getProperty(HEARD_PROPERTY, "");
        int end = heard.indexOf('|');
        if (end < 0) {
            System.clearProperty(HEARD_PROPERTY);
        } else {
            System.setProperty(HEARD_PROPERTY, heard.substring(end + 1));
            heard = heard.substring(0, end);
        }
        String words = heard.trim();
        Log.i("SpeechRecognizer", "heard: " + words);

        mainHandler.post(listener::onBeginOfSpeech);
        if (words.isEmpty()) {
            mainHandler.post(() -> listener.onError(new SpeechError(10118, "您好像没有说话哦")));
        } else {
            RecognizerResult result = new RecognizerResult(iatJson(words));
            mainHandler.post(() -> listener.onResult(result, true));
            mainHandler.post(listener::onEndOfSpeech);
        }
        return 0;
    }

    /** Recording stops by itself after each utterance; results already heard are still delivered. */
    public void stopListening() {
    }

    /** Drops the callbacks of the session not yet delivered. */
    public void cancel() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static String iatJson(String words) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", words);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
