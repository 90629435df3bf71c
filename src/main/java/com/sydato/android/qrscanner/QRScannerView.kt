/*
 * Stacks a camera preview, a dimming viewfinder overlay, a hint label and, when the debug flag is
 * on, a preview of the cropped frame, and turns camera frames into scan results for a Listener.
 * Frames reach ZxingFrameProcessor, which passes one in ten to processFrameWithZXing while
 * scanning is true. That method crops the NV21 data through the current Cropper and decodes it
 * with ZXing. Decoded text is tried first as an identity, then as a link through UriLauncher. A
 * match vibrates, logs a CodeScanned event and reaches the listener on the UI thread.
 */
package com.sydato.android.qrscanner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.home.guide_download.DownloadExtras
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity
import com.sydato.android.identity.util.IdentityScanParser
import com.sydato.android.identity.util.IdentityScanResult
import com.sydato.android.util.DisplayUtil
import com.sydato.util.router.UriLauncher

import io.fotoapparat.a_2 as Fotoapparat
import io.fotoapparat.d.a_2 as CameraConfiguration
import io.fotoapparat.i.b_2 as FlashCapability
import io.fotoapparat.i.g as ScaleType
import io.fotoapparat.j.a_2 as Frame
import io.fotoapparat.m.d as FlashModes
import io.fotoapparat.view.CameraView

import java.io.ByteArrayOutputStream

@SuppressLint("ViewConstructor")
open class QRScannerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Both callbacks are invoked inside runOnUiThread, never on the frame thread.
     */
    interface Listener {
        fun onIdentityScanned(result: IdentityScanResult)
        fun onIntentScanned(intent: Intent)
    }

    /**
     * Rebuilt by refreshCropper on each size or inset change and read for every decoded frame, so
     * onSizeChanged must have run before the first frame is processed.
     */
    private lateinit var cropper: Cropper

    private val cameraView: CameraView
    private val overlayView: ScannerOverlayView
    private val hintText: AppCompatTextView
    private val debugView: ImageView
    private val fotoapparat: Fotoapparat

    private val vibrator: Vibrator
    /**
     * Milliseconds, shared by the one-shot effect and the legacy vibrate call.
     */
    private val vibrateDuration = 50L

    /**
     * Passed to Cropper together with the view's height and width.
     */
    private val cropWidthPercent = .75f
    
    private val scanParser = IdentityScanParser()

    private var configuration: CameraConfiguration

    private val debugKey = "debugScannerFraming"
    /**
     * Read once during construction from debugScannerFraming below; it decides whether the debug
     * preview is added in init and rendered for each decoded frame.
     */
    private val debugFraming = debugScannerFraming

    /**
     * Kept so each new Cropper built by refreshCropper gets the same insets as the overlay.
     */
    private var insetTop: Int = 0
    private var insetBottom: Int = 0

    /**
     * Checked by ZxingFrameProcessor; frames that arrive while this is false are counted but not
     * decoded.
     */
    var scanning = false
    var flashEnabled = false

    var listener: Listener? = null

    val flash: Boolean
        get() = flashEnabled

    /**
     * Returns the overlay's own RectF, which the overlay rewrites in place on each invalidate, so
     * a held reference follows later layout changes.
     */
    val viewfinderFramingRect: RectF
        get() = overlayView.getViewfinderFramingRect()

    /**
     * configuration must exist before Fotoapparat is built because it is passed in. Views are
     * added back to front: preview, overlay, then hint.
     */
    init {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Starts with FlashModes.a(), the same mode toggleFlash picks when switching flashEnabled
        // to false, which matches its initial value.
        configuration = CameraConfiguration(
            flashMode = FlashModes.a(),
            frameProcessor = ZxingFrameProcessor()
        )

        cameraView = createCameraView()
        overlayView = createOverlayView()
        hintText = createHintText()
        debugView = createDebugView()

        addView(cameraView)
        addView(overlayView)
        addView(hintText)

        if (debugFraming) {
            addView(debugView)
        }

        fotoapparat = Fotoapparat(
            context = context,
            view = cameraView,
            scaleType = ScaleType.CenterCrop,
            cameraConfiguration = configuration
        )
    }

    /**
     * The Cropper depends on width and height, so it is rebuilt on every resize.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshCropper()
    }

    fun setInsetTop(inset: Int) {
        insetTop = inset
        overlayView.setInsetTop(inset)
        refreshCropper()
    }

    /**
     * The inset also becomes the hint label's bottom margin, and layoutParams is reassigned so the
     * new margin is laid out.
     */
    fun setInsetBottom(inset: Int) {
        insetBottom = inset
        overlayView.setInsetBottom(inset)
        (hintText.layoutParams as FrameLayout.LayoutParams).let {
            it.bottomMargin = inset
            hintText.layoutParams = it
        }
        refreshCropper()
    }

    private fun refreshCropper() {
        // Height is passed before width; a 1080 by 1920 view gives Cropper(1920, 1080, 0.75f).
        cropper = Cropper(height, width, cropWidthPercent)
        cropper.insetTop = insetTop
        cropper.insetBottom = insetBottom
    }

    /**
     * scanning becomes true only after fotoapparat.a() returns.
     */
    open fun startCamera() {
        fotoapparat.a()
        scanning = true
    }

    /**
     * scanning is cleared first so no further frame is decoded, and the flash is toggled off
     * before fotoapparat.b(), leaving flashEnabled false for the next start.
     */
    fun stopCamera() {
        scanning = false
        if (flash) {
            toggleFlash()
        }
        fotoapparat.b()
    }

    /**
     * The mode is picked from the flag before it flips: with flash on, FlashModes.a() is set and
     * flashEnabled becomes false; with it off, FlashModes.b() and true. The new configuration is
     * then pushed to fotoapparat.
     */
    open fun toggleFlash() {
        configuration = configuration.a(
            flashMode = if (flash) FlashModes.a() else FlashModes.b()
        )
        flashEnabled = !flash
        fotoapparat.a(configuration)
    }

    /**
     * Reports true only when the capabilities are non-null and one listed mode is
     * FlashCapability.e; null capabilities report false.
     */
    fun deviceHasFlash(callback: (Boolean) -> Unit) {
        fotoapparat.c().a {
            callback(it?.let { capabilities ->
                capabilities.a().any { mode ->
                    mode is FlashCapability.e
                }
            } ?: false)
        }
    }

    private fun vibrate() {
        // API 26 and later use a one-shot effect at default amplitude; older versions use the
        // deprecated duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(
                vibrateDuration,
                VibrationEffect.DEFAULT_AMPLITUDE)
            )
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(vibrateDuration)
        }
    }

    private fun createCameraView(): CameraView {
        return CameraView(context).apply {
            layoutParams = createLayoutParams()
        }
    }

    private fun createOverlayView(): ScannerOverlayView {
        return ScannerOverlayView(context).apply {
            layoutParams = createLayoutParams()
        }
    }

    /**
     * A 200 dp square in the bottom end corner with 8 dp margins on a red background.
     */
    private fun createDebugView(): ImageView {
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER

            val width = DisplayUtil.dpToPx(context, 200)
            val margin = DisplayUtil.dpToPx(context, 8)

            layoutParams = FrameLayout.LayoutParams(width, width)
            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(margin, margin, margin, margin)
            (layoutParams as FrameLayout.LayoutParams).gravity = (Gravity.END or Gravity.BOTTOM)

            setBackgroundColor(Color.RED)
        }
    }

    private fun createHintText(): AppCompatTextView {
        val text = AppCompatTextView(
            ContextThemeWrapper(
                context,
                R.style.Text_Scanner
            )
        )
        text.setText(R.string.QR_SCANNER_HINT)
        text.gravity = Gravity.CENTER

        // 16 dp in pixels from display density; at density 2.0 that is 32 px.
        val padding = (resources.displayMetrics.density * 16).toInt()
        text.setPadding(padding, padding, padding, padding)

        text.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        return text
    }

    private fun createLayoutParams() = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )

    private val debugScannerFraming: Boolean
        get() = false

    /**
     * Runs on the frame callback's thread. The bytes are wrapped as NV21 using a().b and a().c as
     * dimensions. ZXing reads only a cropSize square at offsetX, offsetY inside a cropData.width
     * by cropData.height buffer, with no horizontal flip.
     */
    private fun processFrameWithZXing(frame: Frame) {
        val yuvImage = frame.run {
            YuvImage(b(), ImageFormat.NV21, a().b, a().c, null)
        }
        
        val cropData = cropper.crop(frame)

        val yuvSource = yuvImage.run {
            PlanarYUVLuminanceSource(yuvData,
                cropData.width, cropData.height,
                cropData.offsetX, cropData.offsetY,
                cropData.cropSize, cropData.cropSize,
                false)
        }
        // Turns the cropped luminance into black and white for the reader.
        val zxingBinarySource = HybridBinarizer(yuvSource)

        try {
            val binaryBitmap = BinaryBitmap(zxingBinarySource)

            if (debugFraming) {
                renderDebugFrame(frame, cropData)
            }

            // A fresh reader is made for each decoded frame. NotFoundException means no code was
            // found in the square, and the frame is dropped.
            val rResult = MultiFormatReader().decode(binaryBitmap)
            val text = rResult.text

            onScanResult(text)
        } catch (e: NotFoundException) {
            // Ignore, no barcode in image
        }
    }

    /**
     * A parsed identity goes to onIdentityScanned; a ParseException sends the text on to
     * onPossibleGbUrl. A null result without an exception does nothing: no vibration, event or
     * callback. context must be an Activity for the UI-thread hop.
     */
    private fun onScanResult(text: String) {
        try {
            val identity = scanParser.parse(text)
            if (identity != null) {
                vibrate()
                (context as Activity).runOnUiThread{
                    listener?.onIdentityScanned(identity)
                    fireMetricsEvent("connection")
                }
            }
        } catch (e: IdentityScanParser.ParseException) {
            onPossibleGbUrl(text)
        }
    }

    /**
     * UriLauncher turns the text into an Intent. Text it cannot resolve throws
     * LauncherNotFoundException and is dropped without feedback.
     */
    private fun onPossibleGbUrl(text: String) {
        try {
            val intent = UriLauncher.getIntent(text, context)
            val extrasKey = FetchGuideDetailsActivity.downloadExtrasKey
            // When the intent carries download extras, they are rebuilt with download method scan
            // before delivery.
            if (intent.hasExtra(extrasKey)) {
                val extras: DownloadExtras? = intent.getParcelableExtra(extrasKey)
                intent.putExtra(
                    extrasKey,
                    extras!!.buildUpon().downloadMethod("scan").build()
                )
            }

            // We want to track whether the code scanned was a GB URL or an external URL
            if (text.startsWith("http")) {
                fireMetricsEvent("url")
            } else {
                fireMetricsEvent("gburl")
            }

            vibrate()
            // Delivered on the UI thread.
            (context as Activity).runOnUiThread {
                listener?.onIntentScanned(intent)
            }
        } catch (e: UriLauncher.LauncherNotFoundException) {
            // Not a link the app can open, ignore
        }
    }

    /**
     * scan_type is connection, url or gburl depending on which path decoded the code.
     */
    private fun fireMetricsEvent(type: String) {
        AnalyticsTrackerUtil.trackEvent(
            TrackerEventBuilder()
                .setEvent("CodeScanned")
                .addProperty("scan_type", type)
                .build()
        )
    }

    /**
     * Encodes only the crop square as a JPEG at quality 100, decodes it back to a Bitmap, and
     * posts it to the debug view rotated by 360 minus frame.c() degrees.
     */
    private fun renderDebugFrame(frame: Frame, cropData: Cropper.CropData) {
        val yuvImage = frame.run {
            YuvImage(b(), ImageFormat.NV21, a().b, a().c, null)
        }

        val stream = ByteArrayOutputStream()
        yuvImage.run {
            val rect = Rect(cropData.offsetX, cropData.offsetY,
                cropData.offsetX + cropData.cropSize, cropData.offsetY + cropData.cropSize)
            compressToJpeg(rect, 100, stream)
        }
        val streamByteArray = stream.toByteArray()
        val debugBitmap = BitmapFactory.decodeByteArray(streamByteArray, 0, streamByteArray.size)
        post {
            debugView.setImageBitmap(debugBitmap)
            debugView.rotation = (360 - frame.c()).toFloat()
        }
    }

    /**
     * Installed as the configuration's frame processor. The countdown starts at 10, so the 10th,
     * 20th and later multiples of 10 frames are decoded while scanning.
     */
    inner class ZxingFrameProcessor : (Frame) -> Unit{
        var count = 10

        override fun invoke(frame: Frame) {
            // We only scan for barcodes every 10th frame, do some bookkeeping here to make that happen.
            count--
            if (scanning && count == 0) {
                processFrameWithZXing(frame)
            }
            // The reset runs whether or not scanning is on, so the period stays ten frames across
            // toggles.
            if (count <= 0) {
                count = 10
            }
        }
    }
}
