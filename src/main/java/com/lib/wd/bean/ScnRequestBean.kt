/*
 * Holds scan request fields: an image string, a url and baike_num.
 */
package com.lib.wd.bean

data class ScnRequestBean (
    var image: String,// 图片
    var url: String,
    var baike_num: Int,
)
