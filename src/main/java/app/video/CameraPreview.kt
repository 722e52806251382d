package app.video

import android.content.Context
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.util.Size
import android.view.Surface
import android.view.TextureView
import com.zalnonex.camerax.FilterRenderer
import androidx.camera.core.CameraX
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import java.lang.ref.WeakReference

class CameraPreview(
    val config: PreviewConfig,
    viewRef: WeakReference<TextureView>,
    val renderer: FilterRenderer
) {


    var rotationDegrees = 0
    val preview: Preview
    var textureSize = Size(0, 0)
    var viewSize = Size(0, 0)




    var displayId: Int = -1
    lateinit var displayManager: DisplayManager
    val displayListener = DisplayChangeListener(this, viewRef)

    var lastRotation: Int? = null

    init {
        val textureView = viewRef.get()
            ?: throw IllegalArgumentException("Invalid reference to view finder used")

        // Requires an attached view; the display is null otherwise.
        displayId = textureView.display.displayId
        lastRotation = textureView.display?.rotation?.rotationDegrees ?: 0

        // Create the preview use case.
        preview = Preview(config)
        // The renderer must be a SurfaceTextureListener to receive the view's texture.
        textureView.surfaceTextureListener = renderer


        // When the preview provides a new output, hand its SurfaceTexture to the renderer.
        preview.setOnPreviewOutputUpdateListener(PreviewSurfaceListener(this, viewRef))

        // Add layout handler so we can update the view transform when its size changes.
        textureView.addOnLayoutChangeListener(PreviewLayoutListener(this))

        // Add the display listener.
        displayManager = textureView.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // A null handler delivers display callbacks on the calling thread's looper.
        displayManager.registerDisplayListener(displayListener, null)
        textureView.addOnAttachStateChangeListener(ViewAttachListener(this))
    }




    companion object {
        // Scales the view so the camera texture keeps its aspect ratio, and sets the renderer's
        // matrix for the output rotation and front camera mirroring.
        fun updateTransform(c: CameraPreview, view: TextureView, newRotation: Int?, newTextureSize: Size, newViewSize: Size) {
            // Sizes start at 0x0, so the first call with valid inputs is never skipped.
            if ((newRotation == c.lastRotation) && (newTextureSize == c.textureSize) && (newViewSize == c.viewSize)) {
                return // Nothing has changed, no need to transform output again
            }

            // Each valid input is stored before the next check, so a later invalid input leaves
            // the earlier ones saved.
            if (newRotation == null) {
                return // Invalid rotation - wait for valid inputs before setting matrix
            } else {
                c.lastRotation = newRotation
            }

            if (newTextureSize.width == 0 || newTextureSize.height == 0) {
                return // Invalid texture dimensions - wait for valid inputs before setting matrix
            } else {
                c.textureSize = newTextureSize
            }

            if (newViewSize.width == 0 || newViewSize.height == 0) {
                return // Invalid view dimensions - wait for valid inputs before setting matrix
            } else {
                c.viewSize = newViewSize
            }

            val matrix = Matrix()

            val centerX: Float = c.viewSize.width / 2f
            val centerY: Float = c.viewSize.height / 2f
            // For example, a 640x480 texture gives a ratio of 0.75.
            val ratio = c.textureSize.height.toFloat() / c.textureSize.width
            val scaleFy: Float
            val scaleFx: Float
            // A 1920x1080 view gives scaleFy = 0.75 * 1920 / 1080 ≈ 1.33. A 1080x1920 view gives
            // the same scaleFx.
            if (c.viewSize.width > c.viewSize.height) {
                scaleFx = 1f
                scaleFy = 1f * ratio * c.viewSize.width / c.viewSize.height
            } else {
                scaleFy = 1f
                scaleFx = 1f * ratio * c.viewSize.height / c.viewSize.width
            }
            // The negative y scale also flips the view vertically about its centre.
            matrix.preScale(scaleFx, -scaleFy, centerX, centerY)
            view.setTransform(matrix)

            // Setup the matrix for the renderer to handle device rotation & camera mirroring.
            val renderMatrix = Matrix()
            // The rotation comes from the preview output, not the display. For example, 90 becomes
            // 270 and 0 becomes 0. The pivot is the centre of the unit square.
            renderMatrix.setRotate(((360 - c.rotationDegrees) % 360).toFloat(), 0.5f, 0.5f)

            // Front camera frames are mirrored horizontally; the identity scale leaves others
            // unchanged.
            if (c.config.lensFacing == CameraX.LensFacing.FRONT) {
                renderMatrix.preScale(-1f, 1f, 0.5f, 0.5f)
            } else {
                renderMatrix.preScale(1f, 1f, 0.5f, 0.5f)
            }

            c.renderer.transformMatrix = renderMatrix
        }
    }
}

/**
 * Maps a [Surface] rotation constant to degrees, or null for an unknown value.
 */
internal val Int.rotationDegrees: Int?
    get() = when (this) {
        // Unknown constants map to null, which updateTransform treats as invalid.
        Surface.ROTATION_0 -> 0
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> null
    }
