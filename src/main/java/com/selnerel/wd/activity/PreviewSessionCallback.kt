package com.selnerel.wd.activity

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest

/**
 * Issues exactly one capture once the still session is configured. If configuration fails, no
 * capture happens and no result callback fires.
 */
class PreviewSessionCallback(
    private val requestBuilder: CaptureRequest.Builder,
    private val captureCallback: CameraCaptureSession.CaptureCallback) :
    CameraCaptureSession.StateCallback() {

    override fun onConfigured(session: CameraCaptureSession) {
        session.capture(requestBuilder.build(), captureCallback, null)
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
    }
}
