package app.asr;

import com.youdao.ydasr.asrengine.model.AsrResult;
import com.youdao.ydasr.asrengine.model.AsrResultCode;

/**
 * What an engine reports: a result (ct), the session's end (ij), an error (do__4).
 */
public interface AsrEngineListener {

    void ct(AsrResult result);

    void ij();

    void do__4(AsrResultCode code);
}
