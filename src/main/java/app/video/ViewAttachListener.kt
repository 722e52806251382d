package app.video

import android.view.View

/**
 * Listens for display changes only while the view finder is attached.
 */
class ViewAttachListener(private val controller: CameraPreview) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // With a null handler, callbacks come on the looper of the registering thread, here the UI
        // thread.
        controller.displayManager.registerDisplayListener(controller.displayListener, null)
    }

    override fun onViewDetachedFromWindow(view: View) {
        controller.displayManager.unregisterDisplayListener(controller.displayListener)
    }
}
