/*
 * Extension properties that let any Activity reach activity_scan's views by id; each read calls
 * findViewById again, with nothing cached, and the result is given the stated view type.
 */
package kotlinx.android.synthetic.main.activity_scan

import android.app.Activity
import android.widget.TextView
import com.ixletra.wd.R
import com.lib.wd.view.AutoFitSurfaceView

/** The views of activity_scan, looked up by their ids. */
val Activity.tv_free: TextView get() = findViewById(R.id.tv_free)
val Activity.tv_confirm: TextView get() = findViewById(R.id.tv_confirm)
val Activity.iv_close: TextView get() = findViewById(R.id.iv_close)
val Activity.iv_photo: TextView get() = findViewById(R.id.iv_photo)
val Activity.iv_flashlight: TextView get() = findViewById(R.id.iv_flashlight)
val Activity.surface_view: AutoFitSurfaceView get() = findViewById(R.id.surface_view)
