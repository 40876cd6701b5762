/*
 * Holds a scan result with a log id, BotanyBean entries and error details.
 */
package com.lib.wd.bean

data class ScanResultBean (
    var log_id: Long,
    var result: MutableList<BotanyBean>,// 扫描数据结果
    var error_code: Int,// 错误代码
    var error_msg: String
)
