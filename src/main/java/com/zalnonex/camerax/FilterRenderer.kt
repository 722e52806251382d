/*
 * Runs camera frames through a selectable GL filter and shows the result on a TextureView surface,
 * using a render thread that it starts and stops itself. onSurfaceTextureAvailable stops any
 * earlier thread and starts a new one. That thread sets up EGL, builds the filters from the
 * factory, then loops: update the camera texture, run queued tasks, rebuild the offscreen buffer
 * when the size changed, draw the current filter, swap, pause, and pass the frame to the recorder.
 * Other threads steer the loop through the two atomic flags, the locked task queue and negative
 * size markers written by the surface callbacks. Bitmap renders go through the task queue so they
 * run where the GL context is current.
 */
package com.zalnonex.camerax

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES
import android.opengl.GLES20
import android.opengl.GLES20.GL_RGBA
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE8
import android.opengl.GLES20.GL_UNSIGNED_BYTE
import android.opengl.GLES20.glDeleteTextures
import android.opengl.GLUtils
import android.util.Log
import android.view.TextureView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.video.VideoRecorder
import app.video.filter.ShaderFilter
import glutil.texture.Textures
import gles.pipeline.core.FrameBuffer
import gles.pipeline.core.filter.CameraFilter as GlFilter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

class FilterRenderer(context: Context, createFilters: () -> List<GlFilter>) : TextureView.SurfaceTextureListener,
    DefaultLifecycleObserver {

    /**
     * Called once for each new render thread, so each EGL context gets its own freshly built
     * filters.
     */
    private val filterFactory = createFilters

    var transformMatrix: Matrix = Matrix()

    /**
     * A value of -1 means no external texture exists yet; the loop creates and attaches one on the
     * first frame that has a camera texture, and resets this to -1 when the thread ends.
     */
    private var oesTextureId = -1
    private val filters = mutableListOf<GlFilter>()
    /**
     * The loop runs while running is true; while active is false it sleeps instead of drawing.
     */
    private val running = AtomicBoolean()
    private val active = AtomicBoolean()
    private val pendingTasks = mutableListOf<() -> Unit>()
    /**
     * Each listener receives the new filter list once per render-thread start, right after the
     * filters are built on that thread.
     */
    val frameListeners = mutableListOf<(List<GlFilter>) -> Unit>()
    val auxBuffer = VideoRecorder()

    @JvmField val pendingTransforms = ArrayDeque<ShaderFilter.FaceInfo>(3)
    @JvmField val transformSum = ShaderFilter.FaceInfo().apply { center.set(0f, 0f) }
    @JvmField val noFaceTransform: ShaderFilter.FaceInfo = ShaderFilter.FaceInfo()
    @JvmField var currentTransform = ShaderFilter.FaceInfo()
    @JvmField var lastTimestamp = 0L

    private var renderThread: Thread? = null
    /**
     * Numbers the thread names: Renderthread-0, Renderthread-1 and so on.
     */
    private var threadCount = 0

    private var availableSurface: SurfaceTexture? = null
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private var eglDisplay: EGLDisplay? = null
    private var eglSurface: EGLSurface? = null
    private var eglContext: EGLContext? = null
    private var egl: EGL10? = null

    @JvmField var currentFilter: GlFilter? = null

    /**
     * An out-of-range value is ignored, so the current filter stays as it was; a valid value also
     * resets the chosen filter's frameIndex to 0.
     */
    var currentFilterIndex = 0
        set(value) {
            if (value !in filters.indices) return
            field = value
            currentFilter = filters[value]
            currentFilter?.frameIndex = 0
        }

    var cameraSurfaceTexture: SurfaceTexture? = null

    private var pixelBuffer: ByteBuffer? = null

    /**
     * Used only by renderToBitmap; the loop draws into its own local offscreen buffer instead.
     */
    private var offscreenTexture: FrameBuffer? = null

    /**
     * Stops the thread first: it clears both flags so the loop ends, interrupts it to wake it from
     * its long idle sleep or its frame pause, and joins so the thread's cleanup finishes before
     * the EGL context and surface are destroyed.
     */
    private fun releaseGl() {
        renderThread?.let {
            log { renderThread?.name }
            running.set(false)
            active.set(false)
            it.interrupt()
            try {
                it.join()
            } catch (ignore: InterruptedException) {
            }
            log { renderThread?.name }
            renderThread = null
        }

        offscreenTexture?.release()
        offscreenTexture = null

        GlFilter.releaseProgram()

        if (eglContext != null) {
            egl?.eglDestroyContext(eglDisplay, eglContext)
        }
        if (eglSurface != null) {
            egl?.eglDestroySurface(eglDisplay, eglSurface)
        }
        eglSurface = null
        eglContext = null
        egl = null
        eglSurface = null
    }

    override fun onResume(owner: LifecycleOwner) {
        log { "filter renderer resume $this" }
        // The interrupt wakes a loop that is sleeping while inactive; the loop then continues and
        // checks its flags again.
        active.set(true)
        // todo proper pause/resume
        renderThread?.interrupt()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        log { "filter renderer pause $this"}
        // The loop sees this at the top of its next pass and goes to sleep; a frame already being
        // drawn still finishes.
        active.set(false)
        // todo proper pause/resume
    }

    fun checkGlError(op: String) {
        // Drains up to 100 queued GL errors, logging each one, and stops at the first GL_NO_ERROR.
        for (i in 0..99) {
            val error = GLES20.glGetError()
            if (error != GLES20.GL_NO_ERROR) {
                log { "$op: glError=0x${error.toString(16)} thread ${Thread.currentThread().name}" }
            } else {
                break
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        log { "available $this" }

        // Stops and releases any earlier thread and EGL state before creating a new one, so a
        // repeated callback does not leave two loops drawing.
        releaseGl()

        renderThread = Thread({
            // Requests an ES2-renderable RGBA8888 config with no depth or stencil buffer.
            val configSpec = intArrayOf(
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE
            )

            val eglConfigOut = arrayOfNulls<EGLConfig>(1)
            val numConfig = intArrayOf(0)

            // Stored in the field so releaseGl and eglSwapBuffers can reach it; the local val
            // below shadows the field.
            egl = EGLContext.getEGL() as EGL10
            val egl = egl!!
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)

            if (eglDisplay === EGL10.EGL_NO_DISPLAY) {
                throw RuntimeException("eglGetDisplay failed " + GLUtils.getEGLErrorString(egl.eglGetError()))
            }
            if (!egl.eglInitialize(eglDisplay, IntArray(2))) {
                throw RuntimeException("eglInitialize failed " + GLUtils.getEGLErrorString(egl.eglGetError()))
            }

            if (!egl.eglChooseConfig(eglDisplay, configSpec, eglConfigOut, eglConfigOut.size, numConfig)) {
                throw IllegalArgumentException("eglChooseConfig failed " + GLUtils.getEGLErrorString(egl.eglGetError()))
            }

            // If no config matches, numConfig stays 0, the config is null and the thread ends with
            // an exception.
            val eglConfig = if (numConfig[0] > 0) eglConfigOut[0] else null
            if (eglConfig == null) {
                throw RuntimeException("eglConfig not initialized")
            }

            val eglContextAttrs = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE)
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, eglContextAttrs)
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, availableSurface, null)

            // EGL_BAD_NATIVE_WINDOW is only logged and the thread carries on; any other failure to
            // create the surface, or to make the context current, throws.
            if (eglSurface == null || eglSurface === EGL10.EGL_NO_SURFACE) {
                val error = egl.eglGetError()
                if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                    log { "eglCreateWindowSurface returned EGL10.EGL_BAD_NATIVE_WINDOW" }
                } else {
                    throw RuntimeException("eglCreateWindowSurface failed " + GLUtils.getEGLErrorString(error))
                }
            } else if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw RuntimeException("eglMakeCurrent failed " + GLUtils.getEGLErrorString(egl.eglGetError()))
            }

            checkGlError("initGL")

            // Filters are built here because their GL objects need this thread's current context.
            filters.clear()
            filters += filterFactory()
            checkGlError("createFilters")

            frameListeners.forEach { it.invoke(filters) }
            // Assigning the index to itself reruns the setter, which picks the filter at that
            // index from the new list and resets its frame counter.
            currentFilterIndex = currentFilterIndex

            var offscreen: FrameBuffer? = null

            // Tasks queued before this thread reached this point are dropped.
            synchronized(pendingTasks) {
                pendingTasks.clear()
            }

            // Runs the whole batch while holding the lock, so a runInGLContext call from another
            // thread waits until the batch is done.
            fun renderTasks() {
                synchronized(pendingTasks) {
                    pendingTasks.forEach { it.invoke() }
                    pendingTasks.clear()
                }
            }

            while (running.get()) {
                try {
                    // An inactive loop sleeps for a day; onResume or releaseGl interrupts it, and
                    // continue checks running again.
                    if (!active.get()) Thread.sleep(1000L * 60 * 60 * 24)
                } catch (t: InterruptedException) {
                    continue
                }

                cameraSurfaceTexture?.let { surfaceTexture ->
                    if (oesTextureId == -1) {
                        oesTextureId = Textures.createTexture(GL_TEXTURE_EXTERNAL_OES)
                        surfaceTexture.attachToGLContext(oesTextureId)
                    }
                    // updateTexImage is called while holding the lock on the renderer instance.
                    synchronized(this@FilterRenderer) {
                        surfaceTexture.updateTexImage()
                    }
                }
                renderTasks()

                checkGlError("renderTasks")

                try {
                    // a negative size marks a surface size that has not been applied yet
                    if (viewWidth < 0 && viewHeight < 0) {
                        // For example, a 1080x1920 surface arrives as -1080 and -1920; this pass
                        // restores 1080 and 1920 and drops the old buffer so it is rebuilt at the
                        // new size.
                        viewWidth = -viewWidth
                        viewHeight = -viewHeight
                        offscreen?.release()
                        offscreen = null
                    }
                    if (offscreen == null) {
                        // The buffer uses texture unit 8 and the recorder is resized to match;
                        // afterwards unit 0 is made active again.
                        offscreen = FrameBuffer(viewWidth, viewHeight, GL_TEXTURE8)
                        auxBuffer.resize(viewWidth, viewHeight)
                        GLES20.glActiveTexture(GL_TEXTURE0)
                    }
                } catch (ignored: InterruptedException) {
                    continue
                }

                try {
                    // The recorder's renderer is passed as the back buffer only while it is
                    // recording; otherwise draw gets null.
                    val backbuffer = if (auxBuffer.isRecording()) auxBuffer.renderer else null
                    currentFilter?.draw(oesTextureId, offscreen, backbuffer, viewWidth, viewHeight, transformMatrix)

                    checkGlError("after draw")
                    GLES20.glFlush()

                    egl!!.eglSwapBuffers(eglDisplay, eglSurface)

                    // An interrupt during this pause skips onFrame for this pass.
                    if (running.get()) Thread.sleep(33) // 30 fps
                    auxBuffer.onFrame(availableSurface!!)
                } catch (ignored: InterruptedException) {
                    // view is destroyed or invisible
                }
            }
            // After the loop, the thread releases the recorder and camera texture while its
            // context is still current; a RuntimeException from detaching or releasing the camera
            // texture is ignored.
            auxBuffer.stop()
            auxBuffer.renderer?.release()
            auxBuffer.renderer = null

            try {
                cameraSurfaceTexture?.detachFromGLContext()
                cameraSurfaceTexture?.release()
            } catch (ignored: RuntimeException) {
            }

            cameraSurfaceTexture = null
            glDeleteTextures(1, intArrayOf(oesTextureId), 0)
            oesTextureId = -1

            // Only this loop-local buffer is released here; renderToBitmap's buffer is released in
            // releaseGl.
            offscreen?.release()
        }, "Renderthread-${threadCount++}")

        availableSurface = surface
        // Negative values tell the loop that this size still has to be applied.
        viewWidth = -width
        viewHeight = -height

        // Both flags are set before start() so the new loop begins drawing at once.
        running.set(true)
        active.set(true)
        renderThread!!.start()

        log { "start render thread ${renderThread?.name}"}
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        log { "destroyed $this" }
        releaseGl()
        // Returning true tells the TextureView it may release the SurfaceTexture after this call.
        return true
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture?, width: Int, height: Int) {
        // Stored as negative values so the loop rebuilds its offscreen buffer at the new size on
        // its next pass.
        viewWidth = -width
        viewHeight = -height
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /** Queues [task] to run on the render thread, before its next frame. */
    fun runInGLContext(task: () -> Unit) {
        synchronized(pendingTasks) {
            pendingTasks.add(task)
        }
    }

    /** Makes [filter], one of the renderer's filters, the current one. */
    fun setFilter(filter: GlFilter) {
        // indexOf gives -1 for a filter that is not in the list, and the setter ignores it.
        currentFilterIndex = filters.indexOf(filter)
    }

    /** Renders [filter] into [bitmap] on the render thread, then calls [done] there. */
    fun updateBitmapUsingFilter(bitmap: Bitmap, filter: GlFilter, done: () -> Unit) {
        runInGLContext {
            renderToBitmap(this, bitmap, filter)
            done()
        }
    }

    companion object {
        fun renderToBitmap(renderer: FilterRenderer, bitmap: Bitmap, filter: GlFilter) {
            val width = bitmap.width
            val height = bitmap.height

            // The offscreen buffer is rebuilt whenever its size differs from the bitmap's, and a
            // missing buffer counts as 0x0.
            if ((renderer.offscreenTexture?.width ?: 0) != width || (renderer.offscreenTexture?.height ?: 0) != height) {
                renderer.offscreenTexture?.release()
                renderer.offscreenTexture = FrameBuffer(width, height, GL_TEXTURE8)
            }

            val faceInfo = renderer.currentTransform
            // Only a ShaderFilter receives the current face transform; every filter is drawn from
            // its first frame with no back buffer.
            if (filter is ShaderFilter) {
                filter.faceInfo = faceInfo
            }
            filter.frameIndex = 0
            filter.draw(renderer.oesTextureId, renderer.offscreenTexture, null, width, height, renderer.transformMatrix)

            renderer.checkGlError("renderToBitmap draw")
            GLES20.glFlush()

            // Four bytes per RGBA pixel: a 720x1280 bitmap needs 3,686,400 bytes. The buffer only
            // grows and is reused while it is large enough.
            val byteCount = width * height * 4
            if ((renderer.pixelBuffer?.capacity() ?: -1) < byteCount) {
                val buffer = ByteBuffer.allocateDirect(byteCount)
                buffer.order(ByteOrder.LITTLE_ENDIAN)
                renderer.pixelBuffer = buffer
            }

            val buffer = renderer.pixelBuffer!!
            buffer.rewind()
            // Rewinding before and after the read makes both glReadPixels and copyPixelsFromBuffer
            // start at position 0.
            GLES20.glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, buffer)
            buffer.rewind()
            bitmap.copyPixelsFromBuffer(buffer)
        }
    }
}

/** Debug log of the renderer; [message] is only built when debug logging is on. */
internal inline fun log(message: () -> String?) {
    // A null message is logged as an empty string.
    if (Log.isLoggable("FilterRenderer", Log.DEBUG)) Log.d("FilterRenderer", message() ?: "")
}
