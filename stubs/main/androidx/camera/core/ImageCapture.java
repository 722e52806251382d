// Stand-in for CameraX's androidx.camera.core.ImageCapture, which no registry here serves: only its
// error kinds and the saved-image listener, as photos are taken from the preview.
package androidx.camera.core;

import java.io.File;

public final class ImageCapture {
    public enum ImageCaptureError { UNKNOWN_ERROR, FILE_IO_ERROR, CAPTURE_FAILED, CAMERA_CLOSED, INVALID_CAMERA }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(ImageCaptureError error, String message, Throwable cause);
    }
}
