// A stand-in for Youdao's speech-recognition result (ydasr), in the stream service's JSON shape:
// errorCode and the result's recognised text (context), its translation and the translation's audio.
package com.youdao.ydasr.asrengine.model

class AsrResult {
    var errorCode: String? = null
    var lang: String? = null
    var result: Result? = null

    class Result {
        var context: String? = null
        var tranContent: String? = null
        var speakUrl: String? = null
    }
}
