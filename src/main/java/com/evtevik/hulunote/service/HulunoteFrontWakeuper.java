package com.evtevik.hulunote.service;

import android.os.Bundle;
import android.util.Log;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.view.WaveViewDialog;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;

/**
 * 前台语音唤醒监听器。
 * The wake word starts a voice session (BackgroundAudioService) over the current screen, with the
 * wave dialog shown while it runs. Wake-up listening is paused meanwhile; when the session ends the
 * dialog closes and front wake-up listening starts again.
 */
public class HulunoteFrontWakeuper implements WakeuperListener {

    private final GlobalContextApplication app;
    private final BackgroundAudioService audioService;
    private WaveViewDialog waveViewDialog;

    public HulunoteFrontWakeuper(GlobalContextApplication app) {
        this.app = app;
        this.audioService = new BackgroundAudioService(app);
        // Set once: the speak service keeps the first afterStopFunc it is given.
        audioService.setAfterStopFunc(() -> {
            if (waveViewDialog != null) {
                waveViewDialog.dismiss();
                waveViewDialog = null;
            }
            app.startWakeuper(GlobalContextApplication.WAKEUP_TYPE_FRONT);
        });
    }

    @Override
    public void onResult(WakeuperResult result) {
        Log.i("WAKEUP", "前台语音唤醒: " + result.getResultString());

        // 唤醒和录音共用麦克风，先停止唤醒
        app.stopWakeuper();

        waveViewDialog = new WaveViewDialog.Builder(app.getCurrentActivity()).create();
        waveViewDialog.show();
        audioService.startAudio();
    }

    @Override
    public void onError(SpeechError error) {
        Log.e("WAKEUP", "语音唤醒出错", error);
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
    }

    @Override
    public void onVolumeChanged(int volume) {
    }
}
