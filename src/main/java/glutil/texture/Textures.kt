package glutil.texture

import android.opengl.GLES20

/**
 * Texture helpers for the GL thread.
 */
object Textures {

    /**
     * Creates a texture, binds it to [target] on the active unit and sets linear filtering with
     * edges clamped, as camera (GL_TEXTURE_EXTERNAL_OES) and frame buffer textures need.
     */
    @JvmStatic
    fun createTexture(target: Int): Int {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        // The glTexParameteri calls below act on whatever texture is bound to target, so the bind
        // has to come first.
        GLES20.glBindTexture(target, ids[0])
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return ids[0]
    }
}
