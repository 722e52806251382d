package app.video

import android.view.TextureView
import android.view.ViewGroup
import androidx.camera.core.Preview
import java.lang.ref.WeakReference

/**
 * Moves the view to the front of its parent's children and hands each new preview output to the renderer.
 */
class PreviewSurfaceListener(
    private val controller: CameraPreview,
    private val viewRef: WeakReference<TextureView>
) : Preview.OnPreviewOutputUpdateListener {
    override fun onUpdated(output: Preview.PreviewOutput) {
        // If the view has been garbage collected, this output is ignored.
        val textureView = viewRef.get() ?: return

        // Throws if the view has no parent or its parent is not a ViewGroup.
        val parent = textureView.parent as ViewGroup
        parent.removeView(textureView)
        // Re-adding at index 0 makes the view its parent's first child.
        parent.addView(textureView, 0)

        controller.renderer.cameraSurfaceTexture = output.surfaceTexture
        controller.rotationDegrees = output.rotationDegrees
        // Passes the stored view size, so only the rotation and texture size can differ.
        CameraPreview.updateTransform(controller, textureView, textureView.display?.rotation?.rotationDegrees, output.textureSize, controller.viewSize)
    }
}
