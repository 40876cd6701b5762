// A stand-in for Youdao's streamed speech-translation client (ydasr): records the microphone and
// streams it through AsrWebSocketEngine; results, the end and errors reach its listener on the
// main thread.
package com.youdao.ydasr;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

import java.util.Arrays;

import app.asr.AsrEngineListener;
import app.asr.AsrWebSocketEngine;
import websocket.WebSocket;

public final class AsrManager {

    public interface AsrListener {
        void onResult(AsrResult result);

        void onError(AsrResultCode code);

        void onFinish();
    }

    private final Context context;
    private final AsrParams params;
    private final AsrListener asrListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    public AsrWebSocketEngine engine;
    private volatile AudioRecord recorder;

    public AsrManager(Context context, AsrParams params, AsrListener asrListener) {
        this.context = context;
        this.params = params;
        this.asrListener = asrListener;
    }

    public void startRecognize() {
        AsrWebSocketEngine e = new AsrWebSocketEngine(context, new EngineListener(), params);
        engine = e;
        try {
            e.connect();
        } catch (Exception ex) {
            e.listener.onError(AsrResultCode.INTERNAL_CONNECT_FAILED);
            return;
        }
        e.webSocket = new WebSocket(e.url, e.socketListener);
        int rate = params.getRecordRate$ydasr_release();
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        recorder = r;
        r.startRecording();
        new Thread(() -> {
            byte[] buffer = new byte[size];
            int n;
            while (recorder == r && (n = r.read(buffer, 0, size)) > 0) {
                e.onAudioData(Arrays.copyOf(buffer, n));
            }
        }).start();
    }

    public void stopRecognize() {
        AsrWebSocketEngine e = engine;
        if (e != null && e.webSocket != null) {
            e.webSocket.close(e.socketListener);
            e.listener.onFinish();
        }
    }

    private void stopRecording() {
        AudioRecord r = recorder;
        recorder = null;
        if (r != null) {
            r.stop();
            r.release();
        }
    }

    /** The engine's listener: passes each report on to the AsrListener on the main thread. */
    public final class EngineListener implements AsrEngineListener {
        @Override
        public void onResult(AsrResult result) {
            main.post(() -> asrListener.onResult(result));
        }

        @Override
        public void onFinish() {
            stopRecording();
            main.post(asrListener::onFinish);
        }

        @Override
        public void onError(AsrResultCode code) {
            stopRecording();
            main.post(() -> asrListener.onError(code));
        }
    }
}
