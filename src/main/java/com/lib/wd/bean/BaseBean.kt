package com.lib.wd.bean

/**
 * Common reply fields of the backend; errorCode 0 means success.
 */
open class BaseBean {
    var errorCode: Int = 0
    var errorMsg: String? = null
}
