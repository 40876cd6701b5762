/*
 * Wraps the list of refund orders held in userOrder.
 */
package com.lib.wd.bean

data class RefundP (
    var userOrder: MutableList<RefundBean>
) : BaseBean()
