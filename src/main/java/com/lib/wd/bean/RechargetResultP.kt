/*
 * Holds a recharge result as an optional string map plus a payInfo string.
 */
package com.lib.wd.bean

/**
 * The result map is nullable, so readers must handle its absence.
 */
data class RechargetResultP(
    var result: Map<String, String>?,
    var payInfo: String
)
