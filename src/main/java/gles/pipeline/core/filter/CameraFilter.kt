package gles.pipeline.core.filter

import android.graphics.Matrix
import android.opengl.GLES11Ext
import android.opengl.GLES20
import gles.pipeline.core.FrameBuffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A camera filter: draws the camera's OES texture through a fragment shader.
 *
 * [fragmentShader] is appended to [HEADER], so it can use `vUv` (0..1 over the output, y = 0 at
 * the top of the shown picture), `camera(uv)` (the camera colour at that point, after the
 * renderer's rotation/mirroring matrix) and `uFrame` (frames drawn since the filter was selected).
 *
 * The object holds no GL state; the program is built on the first draw on the GL thread and
 * shared by all filters with the same shader until [releaseProgram].
 */
open class CameraFilter @JvmOverloads constructor(private val fragmentShader: String = PASSTHROUGH) {

    /** Frames drawn since selection; reset to 0 to restart an animated filter. */
    @JvmField var frameIndex: Int = 0

    /**
     * The transform in column-major order, for uTexMatrix.
     */
    private val texMatrix = FloatArray(9)
    private val matrixValues = FloatArray(9)

    /** Sets the uniforms a subclass adds; [program] is in use. */
    protected open fun setUniforms(program: Int) {}

    /**
     * Draws the camera texture [oesTextureId] through this filter to the current surface, sized
     * [width] x [height]. With [offscreen] the filter renders once into it and the result is copied
     * to the surface and to [backbuffer]; without it the filter renders to each target. [transform]
     * maps output coordinates (unit square) to camera texture coordinates.
     */
    fun draw(oesTextureId: Int, offscreen: FrameBuffer?, backbuffer: FrameBuffer?, width: Int, height: Int, transform: Matrix) {
        // android.graphics.Matrix is row-major, GL wants column-major
        transform.getValues(matrixValues)
        // Transposes: element (row 0, col 2), the x translation, moves from index 2 to index 6.
        for (row in 0..2) for (col in 0..2) texMatrix[col * 3 + row] = matrixValues[row * 3 + col]

        // Keyed by the full source, so filters with the same shader text share one program.
        val program = program(HEADER + fragmentShader)
        if (offscreen != null) {
            render(program, oesTextureId, offscreen.frameBufferId, offscreen.width, offscreen.height)
            // The offscreen buffer may differ in size from the surface, and the copy stretches it
            // to width x height.
            copy(offscreen, 0, width, height)
            if (backbuffer != null) copy(offscreen, backbuffer.frameBufferId, backbuffer.width, backbuffer.height)
        } else {
            render(program, oesTextureId, 0, width, height)
            // Without offscreen the shader runs twice, and both runs see the same uFrame.
            if (backbuffer != null) render(program, oesTextureId, backbuffer.frameBufferId, backbuffer.width, backbuffer.height)
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        // Counted once per draw, not per target.
        frameIndex++
    }

    private fun render(program: Int, oesTextureId: Int, target: Int, width: Int, height: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target)
        GLES20.glViewport(0, 0, width, height)
        GLES20.glUseProgram(program)
        // Camera on unit 0, matching uCamera = 0 below. copy uses the frame buffer's own unit,
        // then switches back to unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uCamera"), 0)
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0)
        // Sent as a float, which stops counting by ones at 16777216.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uFrame"), frameIndex.toFloat())
        // Called after the base uniforms, with the program in use, so a subclass can add its own.
        setUniforms(program)
        drawQuad(program)
    }

    companion object {
        /**
         * Maps quad positions -1..1 to vUv 0..1: -1 gives 0 and 1 gives 1.
         */
        private const val VERTEX_SHADER = """
attribute vec2 aPosition;
varying vec2 vUv;
void main() {
    vUv = aPosition * 0.5 + 0.5;
    gl_Position = vec4(aPosition, 0.0, 1.0);
}
"""

        /**
         * In GLSL ES, #extension must come before any other code, so HEADER leads and filters only
         * append.
         */
        const val HEADER = """#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vUv;
uniform samplerExternalOES uCamera;
uniform mat3 uTexMatrix;
uniform float uFrame;
vec4 camera(vec2 uv) {
    return texture2D(uCamera, (uTexMatrix * vec3(uv, 1.0)).xy);
}
"""

        const val PASSTHROUGH = """
void main() {
    gl_FragColor = camera(vUv);
}
"""

        /**
         * Samples a plain 2D frame buffer texture, so no external extension is needed.
         */
        private const val COPY_SHADER = """precision mediump float;
varying vec2 vUv;
uniform sampler2D uTexture;
void main() {
    gl_FragColor = texture2D(uTexture, vUv);
}
"""

        // Full-screen quad as a triangle strip
        private val quad: FloatBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().apply { put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)).position(0) }

        // Linked programs by fragment source; valid in the GL context that built them
        private val programs = HashMap<String, Int>()

        /** Deletes the shared programs; the next draw builds them again (in a new context). */
        @JvmStatic
        fun releaseProgram() {
            // The map must be cleared as well: these ids are not valid in a new context.
            programs.values.forEach { GLES20.glDeleteProgram(it) }
            programs.clear()
        }

        /**
         * The block runs only on a miss. A failed compile or link throws before storing, so the
         * next draw tries again.
         */
        private fun program(fragmentSource: String): Int = programs.getOrPut(fragmentSource) {
            val program = GLES20.glCreateProgram()
            val vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER)
            val fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
            GLES20.glAttachShader(program, vertex)
            GLES20.glAttachShader(program, fragment)
            GLES20.glLinkProgram(program)
            // The program keeps the shaders it needs
            GLES20.glDeleteShader(vertex)
            GLES20.glDeleteShader(fragment)
            val status = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
            if (status[0] == 0) {
                val info = GLES20.glGetProgramInfoLog(program)
                GLES20.glDeleteProgram(program)
                throw RuntimeException("link failed: $info")
            }
            program
        }

        private fun compile(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                val info = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                throw RuntimeException("shader compile failed: $info\n$source")
            }
            return shader
        }

        private fun drawQuad(program: Int) {
            // Both programs link VERTEX_SHADER, so aPosition exists in each.
            val position = GLES20.glGetAttribLocation(program, "aPosition")
            GLES20.glEnableVertexAttribArray(position)
            // Stride 0 means tightly packed pairs. GL reads from the buffer's position, which
            // stays 0 after the put.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(position)
        }

        // Copies the colour texture of [source] to the frame buffer [target] (0 = the surface)
        private fun copy(source: FrameBuffer, target: Int, width: Int, height: Int) {
            val program = program(COPY_SHADER)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target)
            GLES20.glViewport(0, 0, width, height)
            GLES20.glUseProgram(program)
            // The uniform takes a unit index, not the enum: GL_TEXTURE8 gives 8.
            GLES20.glActiveTexture(source.textureUnit)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, source.textureId)
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), source.textureUnit - GLES20.GL_TEXTURE0)
            drawQuad(program)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        }
    }
}
