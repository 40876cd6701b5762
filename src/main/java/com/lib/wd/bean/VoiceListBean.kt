/*
 * Pairs an Int type with a nullable Youdao Translate result.
 */
package com.lib.wd.bean

import com.youdao.sdk.ydtranslate.Translate

data class VoiceListBean(
    var type: Int,
    var Translate: Translate?,// 有道翻译结果
) : BaseBean()
