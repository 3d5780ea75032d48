package com.evtevik.utilcode.util;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.RawRes;

public final class Mp3PlayerUtils {

    private Mp3PlayerUtils() {
    }

    /**
     * Plays the raw resource on the main thread; onComplete runs there when it has ended, and the
     * player is released afterwards.
     */
    public static void playWithOnComplete(Context context, @RawRes int resId, MediaPlayer.OnCompletionListener onComplete) {
        ThreadUtils.runOnUiThread(() -> {
            MediaPlayer player = MediaPlayer.create(context, resId);
            player.setOnCompletionListener(mp -> {
                onComplete.onCompletion(mp);
                mp.release();
            });
            player.start();
        });
    }
}
