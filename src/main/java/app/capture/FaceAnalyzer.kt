package app.capture

import android.graphics.ImageFormat
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.FaceDetector

/**
 * The camera's face analysis: looks for faces in each analysed frame (its luminance plane) and
 * hands them, with the frame and its rotation in quarter turns, to [listener] (a [FaceOverlayUpdater]).
 */
class FaceAnalyzer(
    private val detector: FaceDetector,
    private val listener: (ImageProxy, Int, List<Face>) -> Unit
) : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy, rotationDegrees: Int) {
        // Degrees become quarter turns, the units Frame.setRotation takes: 0, 90, 180 and 270 map
        // to 0 to 3.
        val rotation = rotationDegrees / 90
        val frame = Frame.Builder()
            .setImageData(image.planes[0].buffer, image.width, image.height, ImageFormat.NV21)
            .setRotation(rotation)
            .build()
        val faces = detector.detect(frame)
        // The SparseArray is copied in key order. With no face the listener gets an empty list.
        listener(image, rotation, List(faces.size()) { faces.valueAt(it) })
    }
}
