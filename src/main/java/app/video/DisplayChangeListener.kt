/*
 * Listens for display changes and, for the display the controller records, recomputes the preview
 * transform from that display's current rotation and the controller's texture and view sizes.
 */
package app.video

import android.hardware.display.DisplayManager
import android.view.TextureView
import java.lang.ref.WeakReference

/**
 * Updates the preview transform when the display the view finder is on turns.
 */
class DisplayChangeListener(
    private val controller: CameraPreview,
    private val viewRef: WeakReference<TextureView>
) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) = Unit

    override fun onDisplayRemoved(displayId: Int) = Unit

    override fun onDisplayChanged(displayId: Int) {
        // The view is held weakly; once it is collected, events are ignored.
        val view = viewRef.get() ?: return
        if (displayId == controller.displayId) {
            // Returns null if the display has been removed in the meantime.
            val display = controller.displayManager.getDisplay(displayId) ?: return
            CameraPreview.updateTransform(controller, view, display.rotation.rotationDegrees, controller.textureSize, controller.viewSize)
        }
    }
}
