package app.capture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageAnalysisConfig
import androidx.camera.core.ImageCapture
import androidx.camera.core.PreviewConfig
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import com.google.android.gms.vision.face.FaceDetector
import app.ui.cutout.ButtonPressReset
import app.ui.cutout.CutoutInsetsListener
import app.ui.cutout.CutoutPaddingListener
import app.video.CameraPreview
import com.zalnonex.camerax.FilterRenderer
import com.zalnonex.facecam.R
import gles.pipeline.core.filter.CameraFilter
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The camera screen's base: the view finder, the camera preview drawn through a [FilterRenderer],
 * the shutter (also fired by volume-down, which the activity passes on as the local broadcast
 * [KEY_EVENT_ACTION]) and the camera permissions, asked for before the camera is opened.
 * Subclasses give the controls layout ([layoutResId]), the effects and the photo. The gallery
 * button shows the newest photo or video and opens the gallery; a face analysis of the camera's
 * frames moves the effects with the face ([FaceOverlayUpdater]).
 */
abstract class CaptureFragment : Fragment() {

    /** The controls layout, inflated into [container] as `camera_ui_container`. */
    var layoutResId: Int = 0

    lateinit var container: ConstraintLayout
    lateinit var viewFinder: TextureView
    lateinit var outputDirectory: File

    @JvmField var renderer: FilterRenderer? = null
    @JvmField var lensFacing: CameraX.LensFacing = CameraX.LensFacing.FRONT
    private var cameraPreview: CameraPreview? = null
    private var faceDetector: FaceDetector? = null

    /** Told where each photo went: the gallery button shows it; a failure only logs. */
    val saveCallback = object : ImageCapture.OnImageSavedListener {
        override fun onImageSaved(file: File) {
            Log.d(TAG, "Photo saved: ${file.absolutePath}")
            setGalleryThumbnail(file)
        }

        override fun onError(error: ImageCapture.ImageCaptureError, message: String, cause: Throwable?) {
            Log.e(TAG, "Photo failed: $message", cause)
        }
    }

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires. Posting
     * waits for the view finder's layout, whose width and height set the target resolution.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        // Refused: the camera stays closed.
        if (results.values.all { it }) viewFinder.post { startCamera() }
    }

    private val keyEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without the extra reads as KEYCODE_UNKNOWN and does nothing.
            if (intent.getIntExtra(KEY_EVENT_EXTRA, KeyEvent.KEYCODE_UNKNOWN) == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Shows the shutter pressed for a moment, as if tapped.
                val shutter = container.findViewById<ImageButton>(R.id.camera_capture_button) ?: return
                // performClick runs takePhoto. ButtonPressReset runs on the shutter 50 ms later.
                shutter.performClick()
                shutter.isPressed = true
                shutter.invalidate()
                shutter.postDelayed(ButtonPressReset(shutter), 50L)
            }
        }
    }

    abstract fun loadEffects(): List<CameraFilter>

    open fun onRendererReady(renderer: FilterRenderer) {}

    abstract fun takePhoto()

    /**
     * The gallery and the thumbnail read this same directory, so an override changes both.
     */
    open fun getOutputDirectory(context: Context): File = context.filesDir

    open fun onImageSaved() {}

    /** Brings the controls in line with the state; nothing here depends on it yet. */
    open fun refreshUi() {}

    /**
     * Fields run from largest to smallest unit and are zero-padded, so name order is time order.
     * Locale.US keeps ASCII digits.
     */
    fun createPhotoFile(): File =
        File(outputDirectory, SimpleDateFormat(FILENAME, Locale.US).format(System.currentTimeMillis()) + ".jpg")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_camera, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root of fragment_camera must be a ConstraintLayout, or this cast throws.
        container = view as ConstraintLayout
        // The controls keep clear of the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Cutout insets exist only from API 28; older devices keep the plain layout.
            container.setOnApplyWindowInsetsListener(CutoutInsetsListener(CutoutPaddingListener(container)))
        }
        viewFinder = container.findViewById(R.id.view_finder)
        outputDirectory = getOutputDirectory(requireContext())
        // Registered here and unregistered in onDestroyView, so volume-down fires the shutter only
        // while the view lives.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(keyEventReceiver, IntentFilter(KEY_EVENT_ACTION))

        // Needs container and outputDirectory, so it must stay after both are set.
        setUpCameraUi()

        val missing = CameraPermissions.PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        // Every permission in CameraPermissions.PERMISSIONS must be granted. Otherwise only the
        // missing ones are asked for.
        if (missing.isEmpty()) viewFinder.post { startCamera() } else permissionRequest.launch(missing.toTypedArray())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding releases the camera. The detector is nulled so the next startCamera builds a
        // new one.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(keyEventReceiver)
        CameraX.unbindAll()
        faceDetector?.release()
        faceDetector = null
    }

    /**
     * Inflates the controls ([layoutResId]) into [container], replacing earlier ones, and wires the
     * shutter and the gallery button, which shows the newest photo or video.
     */
    open fun setUpCameraUi() {
        // Removing the old controls first lets this run again without stacking layouts.
        container.findViewById<View>(R.id.camera_ui_container)?.let { container.removeView(it) }
        View.inflate(requireContext(), layoutResId, container)
        // The controls layout must contain camera_capture_button and photo_view_button, or these
        // calls throw.
        container.findViewById<ImageButton>(R.id.camera_capture_button).setOnClickListener { takePhoto() }
        container.findViewById<ImageButton>(R.id.photo_view_button).setOnClickListener {
            Navigation.findNavController(requireActivity(), R.id.fragment_container).navigate(R.id.gallery_fragment,
                Bundle().apply { putString(GalleryFragment.ROOT_DIRECTORY, outputDirectory.absolutePath) })
        }
        // listFiles gives null for a missing or unreadable directory, and then no thumbnail is
        // set. maxOrNull compares paths, and the names are timestamps, so it picks the newest.
        outputDirectory.listFiles { file -> GalleryFragment.extension(file) in MediaTypes.MEDIA_EXTENSIONS }
            ?.maxOrNull()?.let { setGalleryThumbnail(it) }
    }

    /** Shows [file] in the gallery button. */
    fun setGalleryThumbnail(file: File) {
        // A controls layout without the button gets no thumbnail.
        val thumbnail = container.findViewById<ImageButton>(R.id.photo_view_button) ?: return
        thumbnail.post(ThumbnailLoader(this, thumbnail, file))
    }

    private fun startCamera() {
        // The view may be gone when the permission answer comes back.
        if (view == null || !viewFinder.isAttachedToWindow) return
        // Unbinding first keeps a second call from binding the same use cases twice.
        CameraX.unbindAll()
        // Both target resolutions are the view finder's size, which is zero if it has not been
        // laid out.
        val config = PreviewConfig.Builder()
            .setLensFacing(lensFacing)
            .setTargetResolution(Size(viewFinder.width, viewFinder.height))
            .build()
        val renderer = FilterRenderer(requireContext()) { loadEffects() }
        this.renderer = renderer
        // Subclasses see the renderer before the camera is bound.
        onRendererReady(renderer)
        // The renderer follows the view's lifecycle, not the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(renderer)
        val preview = CameraPreview(config, WeakReference(viewFinder), renderer)
        cameraPreview = preview
        // Each analysed frame's faces go to FaceOverlayUpdater, which moves the effect with the face.
        val detector = faceDetector ?: FaceDetector.Builder(requireContext()).build().also { faceDetector = it }
        val analysis = ImageAnalysis(ImageAnalysisConfig.Builder()
            .setLensFacing(lensFacing)
            .setTargetResolution(Size(viewFinder.width, viewFinder.height))
            .build())
        analysis.setAnalyzer(FaceAnalyzer(detector, FaceOverlayUpdater(this)))
        // Bound to the view's lifecycle, so the camera stops when the view is destroyed.
        CameraX.bindToLifecycle(viewLifecycleOwner, preview.preview, analysis)
    }

    companion object {
        private const val TAG = "CaptureFragment"
        private const val FILENAME = "yyyy-MM-dd-HH-mm-ss-SSS"
        /**
         * The activity must send volume keys under this action and extra, with the key code as an
         * int.
         */
        const val KEY_EVENT_ACTION = "key_event_action"
        const val KEY_EVENT_EXTRA = "key_event_extra"
    }
}
