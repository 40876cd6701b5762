package com.selnerel.wd.activity

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest

/**
 * Issues exactly one capture once the still session is configured, after handing the session to
 * [whenConfigured]. If configuration fails, no capture happens and no result callback fires.
 */
class PreviewSessionCallback(
    private val requestBuilder: CaptureRequest.Builder,
    private val captureCallback: CameraCaptureSession.CaptureCallback,
    private val whenConfigured: (CameraCaptureSession) -> Unit = {}) :
    CameraCaptureSession.StateCallback() {

    override fun onConfigured(session: CameraCaptureSession) {
        whenConfigured(session)
        session.capture(requestBuilder.build(), captureCallback, null)
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
    }
}
