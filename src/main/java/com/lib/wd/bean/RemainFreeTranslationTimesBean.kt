/*
 * Carries free-translation quota data; hasFreeTimes is kept as an Int, not a Boolean.
 */
package com.lib.wd.bean

data class RemainFreeTranslationTimesBean(
    /**
     * 剩余单次免费次数
     */
    var freeTimes: Int,

    /**
     * 单次免费翻译描述
     */
    var freeDesc: String,

    /**
     * 是否还有免费翻译次数
     */
    var hasFreeTimes: Int
):BaseBean()
