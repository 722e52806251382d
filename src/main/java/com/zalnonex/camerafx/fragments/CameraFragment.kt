/*
 * Adds a horizontal, snapping strip of effect previews, a video record toggle and filtered photo
 * saving to a capture fragment. When the renderer is ready, an EffectsListener is registered as a
 * frame listener, and the effects it receives are posted to the UI thread through
 * SetupAdapterTask. The record button reads the renderer's recording state, queues a toggle action
 * in the GL context and flips the indicator and icon at once. Photos are read from the view
 * finder, written as JPEG off the main thread, and reported back on the main thread.
 */
package com.zalnonex.camerafx.fragments

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.Analytics
import app.capture.CaptureFragment
import app.filters.FilterCatalog
import app.filters.ui.RecordToggleAction
import app.filters.ui.SetupAdapterTask
import app.events.EventTracker
import gles.pipeline.core.filter.CameraFilter as Effect
import app.video.filter.NamedFilter
import com.zalnonex.camerax.FilterRenderer
import com.zalnonex.facecam.R
import androidx.camera.core.CameraX
import androidx.camera.core.ImageCapture
import androidx.recyclerview.widget.LinearSnapHelper
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraFragment : app.capture.CaptureFragment() {

    override fun setUpCameraUi() {
        super.setUpCameraUi()

        val cameraUiContainer = container.findViewById<ConstraintLayout>(R.id.camera_ui_container)
        effectPreview = cameraUiContainer.findViewById<RecyclerView>(R.id.effect_preview).also {
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            LinearSnapHelper().attachToRecyclerView(it)
        }
        videoButton = cameraUiContainer.findViewById<ImageButton>(R.id.camera_video_button).apply {
            setOnClickListener {
                onClickRecord()
            }
        }
        recordingText = cameraUiContainer.findViewById<TextView>(R.id.recording_text).apply {
            visibility = View.GONE
        }
    }

    /**
     * Does nothing until a renderer exists; record holds the state before the toggle, so true
     * means recording is being stopped.
     */
    private fun onClickRecord() {
        val renderer = renderer ?: return
        val record = renderer.auxBuffer.isRecording
        // tell render to start or stop recording
        val action = RecordToggleAction(renderer, record, this)
        // The UI below changes right away and does not wait for the queued action; if record was
        // false the text shows and the icon switches to the on variant.
        renderer.runInGLContext(action)
        recordingText?.apply {
            visibility = if (!record) View.VISIBLE else View.GONE
        }
        videoButton?.apply {
            setImageResource(if (record) R.drawable.ic_videocam_24dp else R.drawable.ic_videocam_on_24dp)
        }
    }

    override fun onRendererReady(renderer: FilterRenderer) {
        renderer.frameListeners.add(EffectsListener(renderer))
    }

    override fun loadEffects(): List<Effect> {
        return FilterCatalog.filterProvider(requireContext())
    }

    override fun takePhoto() {
        val photoFile = createPhotoFile()

        // Any filter that is not a NamedFilter, or no filter at all, is logged as "unknown".
        val filterName = when (val filter = renderer?.currentFilter) {
            is NamedFilter -> filter.name()
            else -> "unknown"
        }
        Analytics.getTracker().incrementCounter("photo_taken", 0)
        EventTracker.ensureInitialized()
        EventTracker.logger.logEvent("photo_filter", Bundle().apply { putString("label", filterName) })

        // ensureInitialized is called before each use of the logger.
        EventTracker.ensureInitialized()
        val analytics: String = if(lensFacing == CameraX.LensFacing.FRONT) "front" else "back"
        EventTracker.logger.logEvent("photo_taken", Bundle().apply { putString("label", analytics) })

        lifecycleScope.launch(Dispatchers.IO) {
            // The view finder bitmap is read inside the IO coroutine.
            val source : Bitmap = viewFinder.bitmap
            val transform = viewFinder.getTransform(null)
            // The view finder's transform matrix is applied to the whole bitmap, with filtering
            // on, so the saved image matches what is shown.
            val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, transform, true)

            try {
                // use closes the stream even if compress throws; JPEG quality is 95.
                FileOutputStream(photoFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
                }
                withContext(Dispatchers.Main) {
                    onImageSaved()
                    saveCallback.onImageSaved(photoFile)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    saveCallback.onError(ImageCapture.ImageCaptureError.UNKNOWN_ERROR,e.message ?: "error saving file",e)
                }
            }
        }
    }

    /**
     * Uses a folder named after the app under the first external media directory, creating it if
     * needed; falls back to internal filesDir when there is no media directory or the folder still
     * does not exist.
     */
    override fun getOutputDirectory(context: Context): File {
        val appContext = context.applicationContext
        val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
            File(it, appContext.resources.getString(R.string.app_name)).apply { mkdirs() } }
        return if (mediaDir != null && mediaDir.exists()) mediaDir else appContext.filesDir
    }

    /**
     * Stays null until setUpCameraUi finds the views.
     */
    var effectPreview: RecyclerView? = null
    private var videoButton : ImageButton? = null
    private var recordingText : TextView? = null

    inner class EffectsListener(val renderer: FilterRenderer) : ((List<Effect>) -> Unit) {
        /**
         * Gives the posted task access to the enclosing fragment.
         */
        val fragment: CameraFragment get() = this@CameraFragment
        override fun invoke(effects: List<Effect>) {
            // If the fragment has no activity, these effects are dropped.
            activity?.runOnUiThread(SetupAdapterTask(this,effects))
        }
    }

    companion object {
        private val TAG = CameraFragment::class.java.simpleName
    }

    init {
        layoutResId = R.layout.camera_ui_container_fx
    }
}
