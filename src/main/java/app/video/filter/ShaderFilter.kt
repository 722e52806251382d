package app.video.filter

import android.graphics.PointF
import android.opengl.GLES20
import gles.pipeline.core.filter.CameraFilter

/**
 * A filter that follows the detected face. Its shader may use `uFaceCenter` and `uFaceSize`
 * (from [faceInfo], in the same 0..1 space as `vUv`); with no face the size is 0.
 */
open class ShaderFilter(fragmentShader: String) : CameraFilter(FACE_UNIFORMS + fragmentShader) {

    /** The face to follow, replaced by the face tracker. */
    @JvmField var faceInfo: FaceInfo = FaceInfo()

    override fun setUniforms(program: Int) {
        // Read once, so both uniforms come from one FaceInfo even if the tracker swaps it in
        // between.
        val face = faceInfo
        // A shader that never uses a uniform gets location -1, and GL ignores setting it.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uFaceCenter"), face.center.x, face.center.y)
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uFaceSize"), face.size.x, face.size.y)
    }

    /** Face centre and size relative to the picture (0..1); the default is no face, centred. */
    class FaceInfo(@JvmField var center: PointF = PointF(0.5f, 0.5f), @JvmField var size: PointF = PointF())

    companion object {
        /**
         * The final source is HEADER, then this, then the subclass shader.
         */
        const val FACE_UNIFORMS = """
uniform vec2 uFaceCenter;
uniform vec2 uFaceSize;
"""
    }
}
