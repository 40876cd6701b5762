package com.lib.wd.util

import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import android.view.Display

/**
 * The largest output size of [targetClass] that fits within the display's size, whichever way
 * round. Falls back to the smallest output size when none fits.
 */
fun <T> getPreviewOutputSize(
    display: Display,
    characteristics: CameraCharacteristics,
    targetClass: Class<T>
): Size {
    val point = Point()
    @Suppress("DEPRECATION")
    display.getRealSize(point)
    val longSide = maxOf(point.x, point.y)
    val shortSide = minOf(point.x, point.y)
    val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
    val sizes = map.getOutputSizes(targetClass).sortedByDescending { it.width.toLong() * it.height }
    return sizes.firstOrNull {
        maxOf(it.width, it.height) <= longSide && minOf(it.width, it.height) <= shortSide
    } ?: sizes.last()
}
