/*
 * Runs a camera2 preview on a surface view and turns either a still capture or a gallery pick into
 * JPEG bytes, which are sent with the chosen language pair to the photo page. The chain starts
 * when the surface is created. Permissions are checked, the preview size is fitted and the first
 * listed camera is opened. Its open callback then builds a preview request and a session that
 * repeats it. A still capture opens a new session holding both the image reader and the preview
 * surface, restarts the preview and takes one shot; its result comes back through a delayed
 * callback that decodes the reader's image. The camera device, session and request builder are
 * shared mutable fields, cleared when the surface is destroyed or the activity stops, so flash and
 * repeat requests do nothing until a new session exists.
 */
package com.selnerel.wd.activity

import android.Manifest
import android.annotation.SuppressLint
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
import android.os.Build
import android.provider.MediaStore
import android.util.SparseIntArray
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import dialog.LanguagePickerDialog

import com.ansen.shape.AnsenImageView
import com.ansen.shape.AnsenTextView
import com.selnerel.wd.R
import com.selnerel.wd.model.ImgTranslateModel
import com.selnerel.wd.presenter.ImgTranslatePresenter
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.LanguageBean
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import com.lib.wd.util.getJpegOutputSize
import com.lib.wd.util.getPreviewOutputSize
import com.lib.wd.util.log.KLog
import com.lib.wd.view.AutoFitSurfaceView

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

import app.analytics.AnalyticsManager

import vt.ImgTranslateView

import translate.Language

class ImgTranslateActivity : BaseMvpActivity<ImgTranslateModel, ImgTranslateView, ImgTranslatePresenter>(),
    ImgTranslateView {

    /**
     * CameraManager是系统服务，可以使用它检测和打开摄像头
     */
    private var cameraManager: CameraManager? = null;

    // 打开摄像头需要用到CameraDevice实例
    private var cameraDevice: CameraDevice? = null;
    // 捕捉预览会话
    private var captureSession: CameraCaptureSession? = null;

    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    val pickRequestCode = 1001;

    /**
     * Replaced on each still capture and holding at most one image, which imageToBitmap reads
     * after the delayed capture callback.
     */
    private lateinit var imageReader: ImageReader

    /**
     * Set by openCamera to the first id the camera manager lists; configurePreviewSize and
     * startStillCapture read that camera's characteristics.
     */
    private var cameraId: String = ""


    /**
     * Source tag from the launching intent, sent to analytics and passed on to the photo page.
     */
    private var fromSource = ""
    /**
     * Current language pair; the exchange button swaps the two and the picker dialog replaces one
     * side.
     */
    private var fromLanguage = Language.CHINESE
    private var toLanguage = Language.ENGLISH
    /**
     * Choices for the two pickers, filled in initListeners; the target list leaves out the first
     * entry of Language.languages.
     */
    private val fromLanguages = mutableListOf<Language>()
    private val toLanguages = mutableListOf<Language>()


    /**
     * Torch state, carried into every preview request built by createPreviewSession and flipped by
     * toggleFlashlight.
     */
    private var flashOn = false

    /**
     * All three must already be granted before checkPermissions lets configurePreviewSize run.
     */
    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private val permissionRequestCode = 0x16

    /**
     * Builder for the repeating preview request, targeting only the preview surface; it is reused
     * when the flash changes and when a still-capture session restarts the preview.
     */
    private var requestBuilder: CaptureRequest.Builder? = null

    companion object {
        /**
         * Launches the screen with a source tag under fromKey, which initListeners reads back.
         */
        fun start(context: Context, from: String) {
            val intent = Intent(context, ImgTranslateActivity::class.java)
            intent.putExtra(fromKey, from)
            context.startActivity(intent)
        }

        val fromKey: String = "from_content"
    }

    override fun onRemainTimesFetched() {
    }

    override fun onFreeTimesUpdated(it: Int) {
    }

    override fun getContentLayoutId(): Int = R.layout.activity_img_translate

    override fun createPresenter(): ImgTranslatePresenter {
        return ImgTranslatePresenter(this)
    }

    @SuppressLint("MissingPermission")
    private fun openCamera() {
        // 获取CameraManager
        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager

        cameraId = cameraManager!!.cameraIdList[0].toString()
        // 获取要使用的摄像头往CameraManager.open()传入
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // 请求权限
            ensureCameraPermission()
        } else {
            KLog.d("devlog", "openCamera")
            // 打开摄像头
            cameraManager?.openCamera(cameraId, cameraStateCallback, null)
        }
    }

    /**
     * Opens the preview only when every permission is already held; otherwise the system dialog is
     * shown and the chain continues from onRequestPermissionsResult.
     */
    private fun ensureCameraPermission() {
        if (checkPermissions(cameraPermissions, permissionRequestCode)) {
            KLog.d("devlog", "requestPermission")
            // 配置相机预览的尺寸
            configurePreviewSize()
        }
    }

    /**
     * On success the device is stored and the preview is built; on disconnect or error the stored
     * device is closed and cleared, leaving the screen without a preview.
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
     * Builds the preview request on the surface view's surface and applies the current flash
     * state. Only if that surface is valid does it ask the device for a session, which arrives in
     * onConfigured, where it is stored and starts repeating the request. A failed configuration
     * leaves captureSession null, so no preview runs.
     */
    private fun createPreviewSession() {
        val previewSurface =
            findViewById<AutoFitSurfaceView>(R.id.surface_view).holder.surface
        requestBuilder =
            cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)?.apply {
                addTarget(previewSurface)
            }

        // A new builder starts from the template's settings, so the torch state must be written
        // here or a torch left on would be lost with each new preview.
        applyFlashMode()// 应用闪光灯模式
        if (previewSurface.isValid) {
            cameraDevice?.createCaptureSession(
                listOf(previewSurface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        startRepeatingRequest()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                    }
                },
                null
            )
        }
    }

    /**
     * Wires the buttons: confirm takes a still picture, the photo icon opens the gallery, and the
     * language rows open pickers of type 1 for the source and type 2 for the target.
     */
    override fun afterInit() {
        super.afterInit()
        findViewById<AnsenTextView>(R.id.tv_confirm).setOnClickListener {
            //拍照
            startStillCapture()
        }

        findViewById<AnsenImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_photo).setOnClickListener {
            pickImageFromGallery()
        }

        findViewById<ImageView>(R.id.iv_flashlight).setOnClickListener {
            toggleFlashlight()
        }

        findViewById<RelativeLayout>(R.id.rl_from).setOnClickListener {
            showLanguagePicker(1)
        }

        findViewById<RelativeLayout>(R.id.rl_to).setOnClickListener {
            showLanguagePicker(2)
        }

        // Only the selected values are swapped; the picker lists stay as they are.
        findViewById<RelativeLayout>(R.id.rl_exchange).setOnClickListener {
            val temp = fromLanguage
            fromLanguage = toLanguage
            toLanguage = temp
            updateLanguageLabels()
        }

    }

    /**
     * Copies the matching list into the dialog. The selected bean's own type, not this argument,
     * decides which side is updated, and both labels are then refreshed.
     */
    private fun showLanguagePicker(type: Int) {
        val langs = ArrayList<Language>()
        if (type == 1) {
            langs.addAll(fromLanguages)
        } else {
            langs.addAll(toLanguages)
        }
        val languageTextSelectDialog = LanguagePickerDialog(langs)
        languageTextSelectDialog.setPickType(type)
        languageTextSelectDialog.setOnLanguageSelected {
            val languageBean = it as LanguageBean
            if (languageBean.type == 1) {
                fromLanguage = languageBean.language
            } else {
                toLanguage = languageBean.language
            }
            updateLanguageLabels()
        }
        languageTextSelectDialog.show(
            supportFragmentManager, "language_text"
        )
    }

    /**
     * Returns without flipping the state when no preview is running, so flashOn keeps matching the
     * last request sent. Otherwise the new flash mode is submitted by replacing the repeating
     * request, and any failure shows a toast and closes the screen.
     */
    private fun toggleFlashlight() {
        try {
            if (captureSession == null || requestBuilder == null) {
                return
            }
            flashOn = !flashOn
            applyFlashMode()
            captureSession?.setRepeatingRequest(requestBuilder?.build()!!, null, null)
        } catch (e: Exception) {
            ToastUtil.showToast("系统异常")
            finish()
        }
    }

    /**
     * Only writes FLASH_MODE into the current builder; nothing reaches the camera until a request
     * built from it is submitted.
     */
    private fun applyFlashMode() {
        try {
            if (flashOn) {
                requestBuilder?.set(
                    CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_TORCH
                )
            } else {
                requestBuilder?.set(
                    CaptureRequest.FLASH_MODE,
                    CaptureRequest.FLASH_MODE_OFF
                )
            }
        } catch (e: Exception) {
            ToastUtil.showToast("系统异常")
            finish()
        }

    }

    /**
     * Surface creation starts the permission and camera chain; destruction closes the session and
     * the device, so the next created surface goes through the whole chain again.
     */
    override fun initViews() {
        findViewById<AutoFitSurfaceView>(R.id.surface_view).holder.addCallback(object :
            SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // 打开摄像头
                KLog.d("devlog", "surfaceCreated")
                ensureCameraPermission()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                KLog.d("devlog", "surfaceChanged")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                KLog.d("devlog", "surfaceDestroyed")
                captureSession?.close()
                captureSession = null
                cameraDevice?.close()
                cameraDevice = null
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun startRepeatingRequest() {
        try {
            if (requestBuilder == null || captureSession == null) {
                return
            }
            requestBuilder?.set(
                CaptureRequest.CONTROL_MODE,
                CameraMetadata.CONTROL_MODE_AUTO
            )
            captureSession?.setRepeatingRequest(requestBuilder?.build()!!, null, null)
        } catch (e: Exception) {
            ToastUtil.showToast("系统异常")
            finish()
        }
    }

    /**
     * Opens the camera and fits the surface view to the preview size chosen
     * for the camera's characteristics.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun configurePreviewSize() {
        // openCamera also sets cameraManager and cameraId, which the characteristics lookup below
        // needs; the open itself finishes later, in cameraStateCallback.
        openCamera()
        val characteristics = cameraManager?.getCameraCharacteristics(cameraId)
        if (characteristics != null) {
            val previewSize = getPreviewOutputSize(
                findViewById<AutoFitSurfaceView>(R.id.surface_view).display,
                characteristics,
                SurfaceHolder::class.java
            )
            // We fit the aspect ratio of the surface view to the size of preview we picked.
            findViewById<AutoFitSurfaceView>(R.id.surface_view).setAspectRatio(
                previewSize.width,
                previewSize.height
            )
        }
    }

    /**
     * Decodes the latest JPEG image of [imageReader] into a bitmap.
     *
     * @return Retrieved image, or null if it could not be read.
     */
    private fun imageToBitmap(result: TotalCaptureResult?): Bitmap? {
        var image: Image? = null
        // Reads the image the reader currently holds. Any exception while reading or decoding,
        // such as no image being available, yields null, and the finally block closes the image so
        // the one-slot reader can accept another.
        return try {

            image = imageReader.acquireLatestImage()
            // 得到输出图片的 ByteBuffer
            val buffer: ByteBuffer = image.planes[0].buffer

            // 将 ByteBuffer 转换为 ByteArray
            val bytes = ByteArray(buffer.capacity())
            // The whole first plane is copied because a JPEG image carries its compressed bytes in
            // a single plane.
            buffer.get(bytes)

            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            image?.close()
        }
    }

    /**
     * Base values by display rotation; SparseIntArray.get returns 0 for a rotation not listed.
     */
    private val jpegOrientations = SparseIntArray().apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }

    private fun getJpegOrientation(rotation: Int): Int {
        // Adds 270 and wraps at 360: ROTATION_0 maps 90 to 0, ROTATION_90 maps 0 to 270,
        // ROTATION_180 maps 270 to 180 and ROTATION_270 maps 180 to 90.
        return (jpegOrientations.get(rotation) + 270) % 360
    }

    /**
     * Stops at once when the camera manager is not set yet. The still request targets only the
     * reader, while the session also holds the preview surface so the preview can keep running
     * inside it.
     */
    private fun startStillCapture() {

        // The reader takes the camera's JPEG size that best fits the surface view's current pixel
        // size and holds one image; the last reader is closed.
        val jpegSize = getJpegOutputSize(
            cameraManager?.getCameraCharacteristics(cameraId) ?: return,
            findViewById<AutoFitSurfaceView>(R.id.surface_view).width,
            findViewById<AutoFitSurfaceView>(R.id.surface_view).height
        )
        if (::imageReader.isInitialized) imageReader.close()
        imageReader = ImageReader.newInstance(jpegSize.width, jpegSize.height, ImageFormat.JPEG, 1)
        val outputSurfaces = ArrayList<Surface>()
        outputSurfaces.add(imageReader.surface)
        outputSurfaces.add(findViewById<AutoFitSurfaceView>(R.id.surface_view).holder.surface)

        val captureBuilder =
            cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
        captureBuilder?.addTarget(imageReader.surface)

        captureBuilder?.set(
            CaptureRequest.CONTROL_MODE,
            CaptureRequest.CONTROL_MODE_AUTO
        )
        // 设置输出图片方向
        val rotation = windowManager.defaultDisplay.rotation
        captureBuilder?.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(rotation))
        // This callback waits before calling processCapturedImage, which then pulls the JPEG from
        // imageReader.
        val stillCaptureCallback = CaptureResultCallback(this)

        captureBuilder?.let {
            // Creating a new session on the device replaces the preview session, so the preview
            // and the flash move to it. If cameraDevice is null, no builder exists and nothing is
            // captured.
            cameraDevice?.createCaptureSession(
                outputSurfaces,
                PreviewSessionCallback(it, stillCaptureCallback) { session ->
                    captureSession = session
                    // Restarts the preview request on the new session before
                    // PreviewSessionCallback issues the single still capture.
                    startRepeatingRequest()
                },
                null
            )
        }
    }

    /**
     * Decodes the captured JPEG and rotates it by 90 degrees, so a 4000x3000 bitmap becomes
     * 3000x4000. It then re-encodes the result and opens the photo page; nothing happens if
     * decoding gave null.
     */
    internal fun processCapturedImage(result: TotalCaptureResult?) {
        val bitmap = imageToBitmap(result) ?: return
        val matrix = Matrix()
        matrix.setRotate(90F) // 旋转90度
        val rotatedBitmap = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )

        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 10 gives a much smaller byte array than the gallery path, which encodes at 100.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 10, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()

        navigateToPhotoPage(byteArray, fromLanguage, toLanguage, fromSource)
    }

    /**
     * For a non-VIP user one free use is consumed when any remain, for example 3 becomes 2, and
     * the label is then refreshed. With 0 or no fetched count nothing is consumed, and navigation
     * happens in every case.
     */
    private fun navigateToPhotoPage(
        byteArray: ByteArray, fromLanguage: Language, toLanguage: Language, fromSource: String
    ) {
        if(!UserData.isVip()){
            if((presenter.remainTimes?.freeTimes ?: 0) > 0){
                presenter.updateFreeTimes(presenter.remainTimes?.freeTimes!! - 1)
            }
            updateFreeTimesView()
        }
        presenter.jumper.gotoPhotoActivity(byteArray, fromLanguage, toLanguage, fromSource)
    }

    /**
     * Collects the permissions not yet granted. If any are missing it requests the whole camera
     * set and returns false, so the caller waits for onRequestPermissionsResult.
     */
    private fun checkPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        val leakPermissions: MutableList<String> = ArrayList()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this, permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                leakPermissions.add(permission)
            }
        }
        return if (leakPermissions.size > 0) {
            ActivityCompat.requestPermissions(this, cameraPermissions, requestCode)
            false
        } else {
            true
        }
    }

    private fun updateLanguageLabels() {
        findViewById<TextView>(R.id.tv_from).text = fromLanguage.getName()
        findViewById<TextView>(R.id.tv_to).text = toLanguage.getName()
    }

    /**
     * The free-use label is visible only for a non-VIP user with a positive count, for example 2
     * shows the count text; INVISIBLE keeps its layout space.
     */
    override fun updateFreeTimesView() {
        if (UserData.isVip()) {
            findViewById<TextView>(R.id.tv_free).visibility = View.INVISIBLE
        } else {
            val remainTimesBean = presenter.remainTimes
            if ((remainTimesBean?.freeTimes ?: 0) > 0) {
                findViewById<TextView>(R.id.tv_free).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_free).text =
                    "(今日免费次数${remainTimesBean?.freeTimes}次)"
            } else {
                findViewById<TextView>(R.id.tv_free).visibility = View.INVISIBLE
            }
        }
    }

    private fun pickImageFromGallery() {
        val intent = Intent(
            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // The picked image comes back in onActivityResult under pickRequestCode.
        startActivityForResult(intent, pickRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick, another request code or a null bitmap from Util.compressBitmap leaves
        // the screen as it is. Otherwise the bitmap is encoded at quality 100 and sent through the
        // same navigation as a capture.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            val bitmap = Util.compressBitmap(this, data?.data) ?: return
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val picData = stream.toByteArray()

            navigateToPhotoPage(picData, fromLanguage, toLanguage, fromSource)
        }
    }

    override fun initListeners() {
        // Falls back to "menu_photo_tra" when the intent carries no tag, and that value is what
        // analytics records.
        fromSource = intent.getStringExtra(fromKey) ?: "menu_photo_tra"

        AnalyticsManager.getInstance().trackEvent("tr_usage", fromSource)

        fromLanguages.addAll(Language.languages)
        toLanguages.addAll(Language.languages)
        // The first entry of Language.languages is left out of the target choices; this throws if
        // that list is empty.
        toLanguages.removeAt(0)

        if (!UserData.isVip()) {
            // Only non-VIP users fetch their remaining free uses, which updateFreeTimesView and
            // navigateToPhotoPage read from the presenter.
            presenter.fetchRemainTimes()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, and 0 is PackageManager.PERMISSION_GRANTED. A denial
        // leaves the screen without a preview until the surface is created again and the request
        // repeats.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == 0) {
            KLog.d("devlog", "onRequestPermissionsResult")
            // 配置相机预览的尺寸
            configurePreviewSize()
        }
    }

    /**
     * Releases the camera and forgets the session and builder; a preview only returns through the
     * surface-created chain.
     */
    override fun onStop() {
        super.onStop()
        cameraDevice?.close()
        cameraDevice = null
        captureSession?.close()
        captureSession = null
        requestBuilder = null
    }

}
