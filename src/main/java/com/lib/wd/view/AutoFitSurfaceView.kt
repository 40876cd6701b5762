package com.lib.wd.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import kotlin.math.roundToInt

/**
 * A SurfaceView that measures itself to a set width:height ratio, filling its space and
 * cropping the rest, as a camera preview needs.
 */
class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle) {

    private var aspectRatio = 0f

    /**
     * Sets the ratio from a size such as the camera's preview size. The surface's buffer takes
     * that size too.
     */
    fun setAspectRatio(width: Int, height: Int) {
        aspectRatio = width.toFloat() / height.toFloat()
        holder.setFixedSize(width, height)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (aspectRatio == 0f) {
            setMeasuredDimension(width, height)
            return
        }
        // Preview sizes are landscape; match the view's own orientation.
        val ratio = if (width > height) aspectRatio else 1f / aspectRatio
        if (width < height * ratio) {
            setMeasuredDimension((height * ratio).roundToInt(), height)
        } else {
            setMeasuredDimension(width, (width / ratio).roundToInt())
        }
    }
}
