/*
 * Handles completion of a still capture by posting, on a new Handler, a call that passes the
 * capture result to the activity's processCapturedImage 500 milliseconds later.
 */
package com.selnerel.wd.activity

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Handler

class CaptureResultCallback(private val activity: ImgTranslateActivity) :
    CameraCaptureSession.CaptureCallback() {

    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
        // Delay for 500 milliseconds before processing the captured image
        Handler().postDelayed({
            activity.processCapturedImage(result)
        }, 500)
    }
}
