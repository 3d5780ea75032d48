// Stand-in for com.iflytek.cloud.WakeuperListener of the iFlytek MSC speech SDK (not served from a
// Maven repository). Same methods as the SDK interface; the stand-in engine calls onResult.
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {
    void onBeginOfSpeech();

    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int isLast, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
