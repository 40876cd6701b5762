/*
 * Abstract base for speech-recognition engines: it holds the result listener, and subclasses take
 * in audio chunks through onAudioData.
 */
package app.asr;

import com.youdao.ydasr.AsrParams;

public abstract class AsrEngine {

    public final AsrEngineListener listener;

    public AsrEngine(final AsrEngineListener mAsrEngineListener, final AsrParams params) {
        this.listener = mAsrEngineListener;
    }

    /**
     * 喂数据
     *
     * @param data 音频数据
     */
    public abstract void onAudioData(final byte[] data);
}
