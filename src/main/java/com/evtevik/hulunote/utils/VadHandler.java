/*
 * Records 16 kHz mono 16-bit PCM from the microphone through the IdealRecorder singleton and
 * forwards its events to a caller-supplied OnRecordListener. The Builder wires an anonymous
 * StatusListener into the recorder. That listener gathers every ten data callbacks into one array
 * for onDataBatch and stops the recorder once onDataBatch has returned false VAD_EOS times.
 * Builder setters change the shared handler in place and create returns that same instance, so
 * configure it before calling start.
 */
package com.evtevik.hulunote.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import java.util.ArrayList;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;
import tech.oom.vadlibrary.Vad;

// 通过VAD和IdealRecorder录音
public class VadHandler {
    protected IdealRecorder recorder;
    protected Vad vad;
    protected StatusListener listener;
    protected OnRecordListener recordListener;
    /**
     * Number of onDataBatch calls that must return false before recording stops. The false results
     * need not be consecutive, because the counter is reset only when recording starts.
     */
    protected int VAD_EOS = 2; // End of streaming: 静音超过2次之后

    protected VadHandler() {
    }

    public interface OnRecordListener {
        public void onVoiceVolume(int volume);

        // 每10次数据回调调用一次，返回false累计VAD_EOS(eos标志)次则停止录音
        // 第一个参数为语音数据
        public boolean onDataBatch(short[] data);

        public void onRecordError(int code, String errorMsg);

        public void onStartRecording();
        public void onStopRecording();
    }

    public void start() {
        this.recorder.start();
    }
    public void stop() {
        this.recorder.stop();
    }

    public static class Builder{
        /**
         * Built in the constructor and handed out by create. The listener reads its recordListener
         * and VAD_EOS at each callback, so setters still take effect after create.
         */
        private VadHandler result;

        protected StatusListener createStatusListener(){
            return new StatusListener() {
                protected int recordTimes = 0;
                protected int eosTimes = 0;
                protected ArrayList<Short> batchData = new ArrayList<>();

                private void init() {
                    this.recordTimes = 0;
                    this.eosTimes = 0;
                    this.batchData.clear();
                }

                @Override
                public void onStartRecording() {
                    // Resets the counters and the buffer so that a partial batch or end-of-speech
                    // count from a previous recording does not carry over.
                    this.init();
                    if(Builder.this.result.recordListener != null) {
                        Builder.this.result.recordListener.onStartRecording();
                    }
                }

                @Override
                public void onStopRecording() {
                    if(Builder.this.result.recordListener != null) {
                        Builder.this.result.recordListener.onStopRecording();
                    }
                }

                @Override
                public void onVoiceVolume(int volume) {
                    if(Builder.this.result.recordListener != null) {
                        Builder.this.result.recordListener.onVoiceVolume(volume);
                    }
                }

                @Override
                public void onRecordError(int code, String errorMsg) {
                    if(Builder.this.result.recordListener != null) {
                        Builder.this.result.recordListener.onRecordError(code, errorMsg);
                    }
                }

                @Override
                public void onRecordData(short[] data, int length) {
                    // Skips empty reads and callbacks whose array is not exactly filled, so a
                    // partly filled buffer never enters a batch.
                    if (length == 0 || data.length != length) {
                        return;
                    }

                    this.recordTimes += 1;
                    for (short datum : data) {
                        this.batchData.add(datum);
                    }

                    // Example: with callbacks of 1024 samples each, the 10th, 20th and later tenth
                    // callbacks deliver 10240 samples, and the other calls only accumulate.
                    // Batches are still built and discarded when no listener is set.
                    if (this.recordTimes % 10 == 0) {
                        short batchDataArr[] = new short[this.batchData.size()];
                        for (int i = 0; i < this.batchData.size(); i++) {
                            batchDataArr[i] = this.batchData.get(i);
                        }
                        this.batchData.clear();
                        if(Builder.this.result.recordListener != null) {
                            if(!Builder.this.result.recordListener.onDataBatch(batchDataArr)){
                                this.eosTimes += 1;
                                // The check uses ==, so false results after the stop do not call
                                // stop again.
                                if(this.eosTimes == Builder.this.result.VAD_EOS){
                                    Builder.this.result.recorder.stop();
                                }
                            }
                        }
                    }
                }
            };
        }

        public Builder(Context ctx) {
            this.result = new VadHandler();
            this.result.vad = new Vad();
            this.result.listener = this.createStatusListener();

            // init must run before the recorder is configured. Every handler shares this
            // singleton, so a second Builder calls init and the setters again on the same
            // recorder.
            IdealRecorder.getInstance().init(ctx);
            this.result.recorder = IdealRecorder.getInstance();

            this.result.recorder.setRecordConfig(new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            this.result.recorder.setStatusListener(this.result.listener);
            // Default cap of 60 seconds, which setMaxRecordSecond can override.
            this.result.recorder.setMaxRecordTime(60 * 1000L);
        }

        public Builder setMaxRecordSecond(int sec){
            // sec * 1000L is computed as a long, so large second counts do not overflow int.
            this.result.recorder.setMaxRecordTime(sec * 1000L);
            return this;
        }

        public Builder setOnRecordListener(OnRecordListener listener){
            this.result.recordListener = listener;
            return this;
        }

        public Builder setEOSSeconds(int sec){
            // The value is stored as is and compared against the count of false onDataBatch
            // results.
            this.result.VAD_EOS = sec;
            return this;
        }

        public VadHandler create(){
            return this.result;
        }
    }
}
