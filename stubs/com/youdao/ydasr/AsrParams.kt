// A stand-in for Youdao's speech-recognition parameters (ydasr): the app key, the language pair
// and the audio format that the stream engine puts in its request.
package com.youdao.ydasr

class AsrParams(
    @get:JvmName("getAppKey\$ydasr_release") internal val appKey: String,
    @get:JvmName("getFrom\$ydasr_release") internal val from: String,
    @get:JvmName("getTo\$ydasr_release") internal val to: String,
    @get:JvmName("getFormat\$ydasr_release") internal val format: String = "wav",
    @get:JvmName("getRecordRate\$ydasr_release") internal val recordRate: Int = 16000,
    @get:JvmName("getChannel\$ydasr_release") internal val channel: Int = 1,
    @get:JvmName("getTransPattern\$ydasr_release") internal val transPattern: String = "stream",
)
