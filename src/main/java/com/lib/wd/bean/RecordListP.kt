/*
 * Holds one page of RecordBean items with its page position.
 */
package com.lib.wd.bean

data class RecordListP (
    var content: MutableList<RecordBean>,// 列表数据
    var pageNumber: Int,// 当前页
    var totalPages: Int,// 总页数
) : BaseBean()
