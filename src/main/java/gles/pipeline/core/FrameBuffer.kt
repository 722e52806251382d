package gles.pipeline.core

import android.opengl.GLES20
import glutil.texture.Textures

/**
 * An offscreen frame buffer with an RGBA colour texture of [width] x [height]. The texture is
 * bound on [textureUnit] (e.g. GL_TEXTURE8), which is left active. Create and release it on the
 * GL thread.
 */
class FrameBuffer(@JvmField val width: Int, @JvmField val height: Int, @JvmField val textureUnit: Int) {

    @JvmField val textureId: Int
    @JvmField val frameBufferId: Int

    init {
        // Chosen first, so the new texture is bound on textureUnit and not on whichever unit was
        // active.
        GLES20.glActiveTexture(textureUnit)
        textureId = Textures.createTexture(GLES20.GL_TEXTURE_2D)
        // null data allocates storage with undefined contents until something renders into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)

        val ids = IntArray(1)
        GLES20.glGenFramebuffers(1, ids, 0)
        frameBufferId = ids[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureId, 0)
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        // Unbound before the status check, so even a failure leaves the default frame buffer
        // bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException("frame buffer ${width}x$height incomplete: 0x${status.toString(16)}")
        }
    }

    /**
     * Call once, on the GL thread of the context that created these ids.
     */
    fun release() {
        GLES20.glDeleteFramebuffers(1, intArrayOf(frameBufferId), 0)
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }
}
