/*
 * On each layout change of the texture view, recomputes the preview transform for the new view
 * size, keeping the stored texture size, then passes the view's current width and height to the
 * renderer.
 */
package app.video

import android.util.Size
import android.view.TextureView
import android.view.View

class PreviewLayoutListener(private val controller: CameraPreview) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val textureView = view as TextureView
        val newSize = Size(right - left, bottom - top)

        // updateTransform sets no matrix while the rotation is null or any size has a zero side,
        // as with textureSize still at its initial 0x0.
        CameraPreview.updateTransform(controller, textureView, textureView.display?.rotation?.rotationDegrees, controller.textureSize, newSize)
        controller.renderer.onSurfaceTextureSizeChanged(null, textureView.width, textureView.height)
    }
}
