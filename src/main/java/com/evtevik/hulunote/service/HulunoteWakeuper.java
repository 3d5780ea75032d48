package com.evtevik.hulunote.service;

import android.os.Bundle;
import android.util.Log;

import com.evtevik.hulunote.GlobalContextApplication;
import com.evtevik.hulunote.utils.NotificationUtils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;

/**
 * 后台语音唤醒监听器。
 * With "setting_wake_background_audio" on, the wake word starts a voice session in the background
 * (BackgroundAudioService); wake-up listening is paused meanwhile and restarted when the session
 * ends. Otherwise the app is marked as woken by voice and a full-screen notification brings it to
 * the front, where onFrontend opens R2D2 if "setting_audio_wakeup_to_put" is on.
 */
public class HulunoteWakeuper implements WakeuperListener {

    private final GlobalContextApplication app;
    private final BackgroundAudioService audioService;

    public HulunoteWakeuper(GlobalContextApplication app) {
        this.app = app;
        this.audioService = new BackgroundAudioService(app);
        audioService.setAfterStopFunc(() -> app.startWakeuper(GlobalContextApplication.WAKEUP_TYPE_BACKGROUND));
    }

    @Override
    public void onResult(WakeuperResult result) {
        Log.i("WAKEUP", "后台语音唤醒: " + result.getResultString());

        if (app.getSharedPreference().getBoolean("setting_wake_background_audio", false)) {
            // 唤醒和录音共用麦克风，先停止唤醒
            app.stopWakeuper();
            audioService.startAudio();
        } else {
            app.setStateFlag(GlobalContextApplication.VOICE_WAKEUP);
            new NotificationUtils().sendNotificationFullScreen(app, "语音唤醒", "已听到唤醒词，点击进入", "setting_audio_wakeup");
        }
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
