package com.lib.wd.bean

/**
 * One entry of the image classifier's result list.
 */
data class BotanyBean(
    var name: String,// 名称
    var score: Double,// 置信度
    var baike_info: BaikeInfo?// 百科信息
) {
    data class BaikeInfo(
        var baike_url: String?,
        var image_url: String?,
        var description: String?
    )
}
