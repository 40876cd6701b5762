/*
 * Runs a camera preview with a torch toggle, takes one still photo or accepts a gallery image, and
 * hands the JPEG bytes to the presenter's jumper along with a classification URL. When the surface
 * is created, permissions are checked, the first camera is opened, and a repeating preview is
 * started on the surface. A capture replaces the session with one that also feeds an ImageReader,
 * restarts the preview, and fires a single still request. After a delay, the image is decoded,
 * rotated, recompressed and sent. The builder, session and device are shared fields that onStop
 * and surface destruction close and clear.
 */
package com.ixletra.wd.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.provider.MediaStore
import android.util.SparseIntArray
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.analytics.AnalyticsManager
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.ScanResultBean
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import com.lib.wd.util.getJpegOutputSize
import com.lib.wd.util.getPreviewOutputSize
import com.lib.wd.util.log.KLog
import com.ixletra.wd.R
import com.ixletra.wd.model.ScanModel
import com.ixletra.wd.presenter.ScanPresenter

import kotlinx.android.synthetic.main.activity_scan.*

import mvp.ScanView

import java.io.ByteArrayOutputStream

open class ScanAnimalActivity : BaseMvpActivity<ScanModel, ScanView, ScanPresenter>(), ScanView {

    private val pickRequestCode = 1001

    /**
     * Appended as the last path segment of the classification URL, so a subclass that overrides it
     * changes only the endpoint and keeps all camera handling.
     */
    open val classifier = "animal"

    companion object {
        /**
         * Key for the caller's source string; initViews reads it into from, and it becomes an
         * empty string if absent.
         */
        private val EXTRA_FROM = "from_string"

        fun start(context: Context, from: String) {
            val intent = Intent(context, ScanAnimalActivity::class.java)
            intent.putExtra(getExtraKey(), from)
            context.startActivity(intent)
        }

        fun getExtraKey(): String {
            return EXTRA_FROM
        }

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun initListeners() {
        // VIP users skip loading the free-use count entirely, and updateFreeTimes hides the label
        // for them.
        if (!UserData.isVip()) {
            getPresenter().loadRemainFreeTimes(6)
        }
    }

    /**
     * Shows the remaining count only for non-VIP users with a positive count, for example 3; a
     * missing count or one of 0 or less hides the label.
     */
    override fun updateFreeTimes() {
        if (UserData.isVip()) {
            tv_free.visibility = View.INVISIBLE
            return
        }
        val freeTimes = getPresenter().getRemainFreeTimes()
        if (freeTimes == null || freeTimes.freeTimes <= 0) {
            tv_free.visibility = View.INVISIBLE
        } else {
            tv_free.visibility = View.VISIBLE
            tv_free.text = "(今日免费次数${freeTimes.freeTimes}次)"
        }
    }

    override fun afterInit() {
        super.afterInit()
        tv_confirm.setOnClickListener {
            captureImage()
        }
        iv_close.setOnClickListener {
            finish()
        }
        iv_photo.setOnClickListener {
            pickImage()
        }
        iv_flashlight.setOnClickListener {
            toggleFlash()
        }
    }

    private var flashOn = false  //闪光灯状态

    /**
     * Does nothing until both the preview builder and session exist, so flashOn cannot drift from
     * what the camera shows. The repeating request is re-sent because applyFlashMode only edits
     * the builder. Any camera error closes the screen.
     */
    fun toggleFlash() {
        try {
            if (captureSession != null && requestBuilder != null) {
                flashOn = !flashOn
                applyFlashMode()
                captureSession?.setRepeatingRequest(requestBuilder!!.build(), null, null)
            }
        } catch (ex: Exception) {
            ToastUtil.showToast("系统异常")
            finish()
        }
    }

    private fun pickImage() {
        // 激活系统图库，选择一张图片
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // 开启一个带有返回值的Activity，请求码为pickRequestCode
        startActivityForResult(intent, pickRequestCode)
    }

    /**
     * A null result from Util.compressBitmap ends the method without a scan. Otherwise the picked
     * image is re-encoded at full JPEG quality, unlike camera shots, which use quality 10.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            val bitmap = Util.compressBitmap(this, data?.data) ?: return
            val bos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            val picByteArray: ByteArray = bos.toByteArray()
            sendScanRequest(picByteArray, from)
        }
    }

    private fun sendScanRequest(it: ByteArray, from: String) {
        // The count drops by one only while it is positive, so 1 becomes 0 and the label then
        // hides; the request is sent either way.
        if (!UserData.isVip()) {//非vip免费次数-1
            val freeTimes = getPresenter().getRemainFreeTimes()
            if (freeTimes != null && freeTimes.freeTimes > 0) {
                getPresenter().saveRemainFreeTimes(getPresenter().getRemainFreeTimes()?.freeTimes!! - 1)
            }
            updateFreeTimes()
        }
        // The URL is the channel's configured host followed by the image-classify path and
        // classifier, for example ending in "/v1/animal".
        getPresenter().getJumper().gotoScanContent(
            it, from,
            AnalyticsManager.getInstance().channelConfig.baiduApiHost + "rest/2.0/image-classify/v1/" + classifier
        )
    }


    override fun initViews() {
        from = intent.getStringExtra(getExtraKey()) ?: ""
        // The camera lifecycle follows the surface. Creation starts the permission check and
        // camera opening, and destruction closes the session before the device, so nothing renders
        // into a dead surface.
        surface_view.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(
                holder: SurfaceHolder, format: Int, width: Int,
                height: Int
            ) {
               KLog.d("demouser", "surfaceChanged")
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                KLog.d("demouser","surfaceCreated")
                requestCameraPermission()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                KLog.d("demouser","surfaceDestroyed")
                captureSession?.close()
                captureSession = null
                cameraDevice?.close()
                cameraDevice = null
            }
        })
    }

    override fun createPresenter(): ScanPresenter {
        return ScanPresenter(this)
    }

    /**
     * Holds the preview request, which is reused by toggleFlash and startRepeatingPreview and
     * rebuilt whenever a preview session is created.
     */
    var requestBuilder: CaptureRequest.Builder? = null
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Created only in captureImage, then read by acquireBitmap after a capture completes.
     */
    lateinit var imageReader: ImageReader
    private var cameraManager: CameraManager? = null
    /**
     * Stays empty until initCamera stores the first camera id; configureSurfaceSize reads
     * characteristics only after that call.
     */
    private var cameraId: String = ""

    var from: String = ""

    /**
     * All three are requested together, but onRequestPermissionsResult only checks the first
     * result, the camera one.
     */
    private val permissions = arrayOf<String>(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private val permissionRequestCode = 22


    /**
     * On open, the device is stored and the preview is built at once. On disconnect or error, the
     * device is closed and nulled, so later calls made through ?. do nothing.
     */
    private val cameraStateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            cameraDevice = camera
            createPreviewSession()

        }

        override fun onDisconnected(camera: CameraDevice) {
            cameraDevice?.close()
            cameraDevice = null
        }

        override fun onError(camera: CameraDevice, error: Int) {
            cameraDevice?.close()
            cameraDevice = null
        }
    }

    /**
     * initCamera must run first because it sets cameraId. Opening is asynchronous, so the view's
     * aspect ratio is set from getPreviewOutputSize before the camera reports back.
     */
    private fun configureSurfaceSize(){
        initCamera()
        val characteristics = cameraManager?.getCameraCharacteristics(cameraId)
        characteristics?.let {
            val previewSize =
                getPreviewOutputSize(surface_view.display, it, SurfaceHolder::class.java)
            surface_view.setAspectRatio(
                previewSize.width,
                previewSize.height
            )
        }
    }
    /**
     * Proceeds only when every permission is already granted; otherwise the system dialog is shown
     * and onRequestPermissionsResult resumes the flow.
     */
    private fun requestCameraPermission() {
        if (checkAndRequestPermissions(permissions, permissionRequestCode)) {
            KLog.d("demouser", "requestPermission")
            configureSurfaceSize()
        }
    }

    /**
     * The flash mode is applied before the session starts so a torch turned on earlier survives a
     * reopen. No session is created while the surface is invalid.
     */
    private fun createPreviewSession() {
        requestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        requestBuilder?.addTarget(
            surface_view.holder.surface
        )
        applyFlashMode()
        if (surface_view.holder.surface.isValid) {
            cameraDevice?.createCaptureSession(
                listOf(surface_view.holder.surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        startRepeatingPreview()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                    }
                },
                null
            )
        }
    }

    /**
     * Sets automatic 3A control on the shared builder and repeats it on the current session; it
     * does nothing if either is null.
     */
    private fun startRepeatingPreview() {
        try {
            requestBuilder?.let {
                if (captureSession != null) {
                    it.set(
                        CaptureRequest.CONTROL_MODE,
                        CameraMetadata.CONTROL_MODE_AUTO
                    )
                    captureSession?.setRepeatingRequest(it.build(), null, null)
                }
            }
        } catch (e: Exception) {
            ToastUtil.showToast("系统异常")
            finish()
        }
    }


    /**
     * Writes only the builder; the change reaches the camera when the caller next sends the
     * repeating request.
     */
    private fun applyFlashMode() {
        try {
            if (flashOn) {
                requestBuilder?.let {
                    it.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)//闪光灯状态
                }
            } else {
                requestBuilder?.let {
                    it.set(
                        CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_OFF
                    )//闪光灯状态
                }
            }
        } catch (ex: Exception) {
            ToastUtil.showToast("系统异常")
            finish()
        }
    }

    /**
     * bitmap从imagereader中拿
     */
    private fun acquireBitmap(result: TotalCaptureResult):Bitmap?{
        // A JPEG image has a single plane holding the compressed bytes, so the whole buffer is
        // copied and decoded. The finally block closes the image on failure, and any error yields
        // null.
        var image: Image? = null
        try {
            image = imageReader.acquireLatestImage()
            val buffer = image.planes[0].buffer
            val data = ByteArray(buffer.capacity())
            buffer[data]
            var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            image.close()
            image = null
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            image?.close()
        }
        return null
    }

    //处理拍摄成功的照片
    private fun processCapturedImage(result: TotalCaptureResult) {
        // Rotating 90 degrees swaps the dimensions, so 4000x3000 becomes 3000x4000, and quality 10
        // makes the upload much smaller than a gallery pick.
        var bitmap = acquireBitmap(result)
        bitmap?:return
        var matrix = Matrix()
        matrix.setRotate(90f);
        var newBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.width,bitmap
            .height,matrix,true)
        val bos = ByteArrayOutputStream()
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos)
        val picByteArray: ByteArray = bos.toByteArray()
        sendScanRequest(picByteArray, from)
    }

    /**
     * Maps display rotation through the table and adds 270: ROTATION_0 gives (90+270)%360=0,
     * ROTATION_90 gives 270, ROTATION_180 gives 180, and ROTATION_270 gives (180+270)%360=90.
     */
    private fun getJpegOrientation(rotation: Int): Int {
        return (orientations.get(rotation) + 270) % 360
    }

    private fun captureImage() {
        // A fresh reader with room for one image is made on every capture, in the camera's JPEG
        // size that best fits the view, and the last one is closed. acquireLatestImage can then
        // only return this shot.
        val jpegSize = getJpegOutputSize(cameraManager?.getCameraCharacteristics(cameraId) ?: return,
            surface_view.width, surface_view.height)
        if (::imageReader.isInitialized) imageReader.close()
        imageReader = ImageReader.newInstance(jpegSize.width, jpegSize.height, ImageFormat.JPEG, 1)
        var surfaceList = mutableListOf<Surface>().apply {
            add(imageReader.surface)
            add(surface_view.holder.surface)
        }
        // The still request targets only the reader, while the preview surface stays in the
        // session so the repeating preview keeps drawing.
        val capturerequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
        capturerequestBuilder?.addTarget(
            imageReader.surface
        )
        capturerequestBuilder?.set(
            CaptureRequest.CONTROL_MODE,
            CameraMetadata.CONTROL_MODE_AUTO
        )
        val rotation = windowManager.defaultDisplay.rotation
        capturerequestBuilder?.set(
            CaptureRequest.JPEG_ORIENTATION,
            getJpegOrientation(rotation)
        )
        val captureCallback: CameraCaptureSession.CaptureCallback =
            object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession, request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    // Processing waits 500 ms on a handler of the callback's thread looper before
                    // reading the reader's latest image.
                    Handler().postDelayed({
                        processCapturedImage(result)
                    }, 500)
                }
            }
        // Without a device there is no builder, so no session is made and the tap does nothing.
        if (capturerequestBuilder != null) {
            cameraDevice?.createCaptureSession(surfaceList, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    // This session replaced the preview's, so the preview and the flash run on it.
                    captureSession = session
                    startRepeatingPreview()
                    // 当CaptureSession配置完成后，开始发送捕获图片的请求
                    session.capture(capturerequestBuilder.build(), captureCallback, null)
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                }
            }, null)
        }
    }


    /**
     * Always uses the first id in cameraIdList. Permission is checked again because openCamera
     * throws without it, and the result arrives asynchronously in cameraStateCallback.
     */
    private fun initCamera() {
        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        cameraId = cameraManager!!.cameraIdList[0].toString()
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestCameraPermission()
        }else{
            KLog.d("demouser","openCamera")
            cameraManager?.openCamera(cameraId, cameraStateCallback, null)
        }
    }

    /**
     * Maps display rotation constants to degrees; getJpegOrientation adds 270 to these.
     */
    var orientations = SparseIntArray()

    init {
        orientations.append(Surface.ROTATION_0, 90)
        orientations.append(Surface.ROTATION_90, 0)
        orientations.append(Surface.ROTATION_180, 270)
        orientations.append(Surface.ROTATION_270, 180)
    }
    /**
     * 检查并请求相机权限
     */
    private fun checkAndRequestPermissions(permissions: Array<out String>, requestCode: Int): Boolean {
        // Returns true only when nothing is denied; otherwise it starts a request and returns
        // false, leaving the rest of the flow to onRequestPermissionsResult.
        var pers = false
        var deniedPermissions = mutableListOf<String>()
        for (i in permissions) {
            val checkSelfPermission = ContextCompat.checkSelfPermission(this, i)
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(i)
            }
        }
        if (deniedPermissions.size > 0) {
            ActivityCompat.requestPermissions(this, this.permissions, requestCode)
        } else {
            pers = true
        }
        return pers
    }

    /**
     * Clearing the builder as well means toggleFlash stays inert until a new preview session
     * rebuilds it.
     */
    override fun onStop() {
        super.onStop()
        cameraDevice?.close()
        cameraDevice = null
        captureSession?.close()
        captureSession = null
        requestBuilder = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted camera permission, the first entry, resumes setup by sizing the surface
        // and opening the camera.
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                KLog.d("demouser","onRequestPermissionsResult")
                configureSurfaceSize()
            }
        }
    }

    /**
     * These view callbacks have no effect here; scan results leave through the jumper in
     * sendScanRequest.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onScanResult(data: ScanResultBean) {

    }

    override fun onDataError() {

    }
}
