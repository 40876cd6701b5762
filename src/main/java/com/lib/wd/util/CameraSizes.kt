package com.lib.wd.util

import android.graphics.ImageFormat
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
    val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
    return largestFitting(map.getOutputSizes(targetClass), point.x, point.y)
}

/**
 * The largest JPEG output size of the camera that fits within [width] x [height] (a view's size),
 * whichever way round, or the smallest when none fits: a still capture's reader must take a size
 * that the camera gives.
 */
fun getJpegOutputSize(characteristics: CameraCharacteristics, width: Int, height: Int): Size {
    val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
    return largestFitting(map.getOutputSizes(ImageFormat.JPEG), width, height)
}

private fun largestFitting(outputSizes: Array<Size>, width: Int, height: Int): Size {
    val longSide = maxOf(width, height)
    val shortSide = minOf(width, height)
    val sizes = outputSizes.sortedByDescending { it.width.toLong() * it.height }
    return sizes.firstOrNull {
        maxOf(it.width, it.height) <= longSide && minOf(it.width, it.height) <= shortSide
    } ?: sizes.last()
}
