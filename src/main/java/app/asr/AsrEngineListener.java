package app.asr;

import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

/**
 * What an engine reports: a result, the session's end, an error.
 */
public interface AsrEngineListener {

    void onResult(AsrResult result);

    void onFinish();

    void onError(AsrResultCode code);
}
