// Stand-in for com.iflytek.cloud.SpeechSynthesizer of the iFlytek MSC speech SDK (not served from
// a Maven repository). The real synthesizer speaks the text through the loudspeaker; the stand-in
// logs it (tag "SpeechSynthesizer", the message is the text itself) and then completes.
// Callbacks arrive on the main thread whatever thread calls startSpeaking: onSpeakBegin, then
// onCompleted(null). Only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mainHandler.post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    /** The stand-in has no voice to tune, so parameters are accepted and not used. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Returns 0 (success), as the SDK does when speaking starts. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        Log.i("SpeechSynthesizer", text);
        mainHandler.post(listener::onSpeakBegin);
        mainHandler.post(() -> listener.onCompleted(null));
        return 0;
    }
}
