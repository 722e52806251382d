/*
 * Records a GL texture into an H.264 MP4 by running all codec, muxer and EGL work on one
 * HandlerThread. The public methods, called from the render thread, only check the volatile
 * recording flag and post tasks. startRecording posts prepare, which builds the encoder, the muxer
 * and an EGL context sharing the render context. Each frameAvailable posts drawFrame, which drains
 * encoded output, draws the texture into the codec's input surface and stamps its time.
 * updateSharedContext rebuilds the context against a new render context. stopRecording posts
 * release and blocks until the file is finished.
 */
package app.filters.recording.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Records a GL texture to an H.264 .mp4 file. The texture belongs to the render thread's context;
 * the encoder draws it, on its own thread and in a context shared with that one, into the video
 * encoder's input surface once per {@link #frameAvailable}.
 */
public class TextureMovieEncoder {
    private static final String TAG = "TextureMovieEncoder";
    private static final String MIME_TYPE = "video/avc";
    /**
     * EGL config attribute asking for surfaces that can feed a video encoder; passed with value 1
     * in prepare.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Maps the quad's clip-space corners to texture coordinates, e.g. (-1,-1) becomes (0,0) and
     * (1,1) becomes (1,1), so the whole texture fills the frame.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n"
            + "varying vec2 vUv;\n"
            + "void main() {\n"
            + "    vUv = aPosition * 0.5 + 0.5;\n"
            + "    gl_Position = vec4(aPosition, 0.0, 1.0);\n"
            + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vUv;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, vUv);\n"
            + "}\n";

    /** What to record: the file, the video size and bit rate, and the context owning the texture. */
    public static class EncoderConfig {
        final File outputFile;
        final int width;
        final int height;
        final int bitRate;
        final EGLContext eglContext;

        public EncoderConfig(File outputFile, int width, int height, int bitRate, EGLContext sharedEglContext) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.eglContext = sharedEglContext;
        }
    }

    /**
     * Written by the caller thread, and by the encoder thread when prepare fails, so it is
     * volatile.
     */
    private volatile boolean recording;
    /**
     * Set by the caller and read on the encoder thread each time drawFrame binds the texture.
     */
    private volatile int textureId;
    /**
     * Created on the first start and reused by later recordings; every task it runs is serialized
     * on its looper.
     */
    private Handler handler;

    // Encoder thread state
    private EncoderConfig config;
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the codec reports its output format and the muxer gets a track.
     */
    private int track = -1;
    /**
     * Samples are written only after the muxer has started.
     */
    private boolean muxerStarted;
    private Surface inputSurface;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLConfig eglConfig;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private int program;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * 8 floats × 4 bytes = 32 bytes: four 2D corners, in a direct native-order buffer as
     * glVertexAttribPointer needs.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public boolean isRecording() {
        return recording;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /** Starts recording to the config's file; ignored while recording. */
    public void startRecording(EncoderConfig config) {
        if (recording) {
            return;
        }
        if (handler == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // Set before posting, so frames submitted right after this call queue behind prepare on
        // the same FIFO looper.
        recording = true;
        handler.post(() -> prepare(config));
    }

    /** Shares the texture from (a new) render context from now on. */
    public void updateSharedContext(EGLContext sharedContext) {
        if (recording) {
            // Posted only while recording; before prepare has run, makeContext returns at once
            // because codec is still null.
            handler.post(() -> makeContext(sharedContext));
        }
    }

    /** Encodes the texture's current content as the frame at {@code timestampNanos}. */
    public void frameAvailable(long timestampNanos) {
        if (recording) {
            handler.post(() -> drawFrame(timestampNanos));
        }
    }

    /** Stops recording and waits until the file is complete. */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        // Cleared first so no further frames are posted; frames already queued run before release,
        // and any drawFrame after release returns because codec is null.
        recording = false;
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            release();
            done.countDown();
        });
        try {
            // Blocks the caller until release has finished the file; if interrupted, it returns
            // early with the interrupt flag restored.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void prepare(EncoderConfig config) {
        this.config = config;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, config.width, config.height);
            // Surface input means frames arrive through createInputSurface, which must be called
            // after configure and before start, as done below.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
            // Frame rate and key-frame interval (one every 5 s) are required encoder keys; the
            // actual timing comes from the presentation timestamps.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            codec.start();
            // The muxer cannot start until the codec reports its output format inside drain.
            muxer = new MediaMuxer(config.outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            track = -1;
            muxerStarted = false;

            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The version array receives the major number at index 0 and the minor at index 1.
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] attributes = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // At most one config is requested; a count of 0 means no config matched the
            // attributes.
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                throw new RuntimeException("no recordable EGL config");
            }
            eglConfig = configs[0];
            makeContext(config.eglContext);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not start recording " + config.outputFile, e);
            recording = false;
            release();
        }
    }

    private void makeContext(EGLContext sharedContext) {
        if (codec == null) {
            return;
        }
        // Drops the old surface and context but keeps the display for the new ones.
        releaseEgl(false);
        // Sharing sharedContext makes the render thread's textureId valid inside this context.
        context = EGL14.eglCreateContext(display, eglConfig, sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The window surface wraps the codec's input surface, so each eglSwapBuffers hands one
        // frame to the encoder.
        surface = EGL14.eglCreateWindowSurface(display, eglConfig, inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        // A full-screen triangle strip; position(0) rewinds after put so the attribute pointer
        // starts at the first vertex.
        quad.put(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f}).position(0);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private void drawFrame(long timestampNanos) {
        if (codec == null) {
            return;
        }
        // Drains before drawing so encoded output does not back up while new frames are submitted.
        drain(false);
        GLES20.glViewport(0, 0, config.width, config.height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        // The timestamp in nanoseconds must be set before the swap; it reaches the muxer through
        // the output BufferInfo.
        EGLExt.eglPresentationTimeANDROID(display, surface, timestampNanos);
        EGL14.eglSwapBuffers(display, surface);
    }

    /** Moves the encoded output into the file; at the end of the stream, all of it. */
    private void drain(boolean endOfStream) {
        if (endOfStream) {
            codec.signalEndOfInputStream();
        }
        int waits = 0;
        while (true) {
            // Each poll waits at most 10,000 µs; outside end of stream, the first empty poll ends
            // the drain.
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // At the end, wait up to a second for the last buffers.
                if (!endOfStream || ++waits > 100) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Reported once before the first encoded buffer; the track is added and the muxer
                // started from the codec's actual format.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec-config data is already in the format given to addTrack, so its size is
                    // zeroed to skip writing it as a sample.
                    info.size = 0;
                }
                if (data != null && info.size != 0 && muxerStarted) {
                    // Limits the buffer to the valid bytes given by offset and size.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || data == null) {
                    break;
                }
            } else {
                // Any other negative status also ends this drain pass.
                break;
            }
        }
    }

    private void release() {
        try {
            if (codec != null) {
                // drain(true) signals end of input and collects the last buffers before the codec
                // stops.
                drain(true);
                codec.stop();
            }
            // Stopped only if started; with no frame ever encoded, the muxer is released without
            // stop.
            if (muxer != null && muxerStarted) {
                muxer.stop();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not finish recording", e);
        }
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
        // The EGL surface wraps inputSurface, so it is destroyed before inputSurface is released.
        releaseEgl(true);
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    private void releaseEgl(boolean terminate) {
        if (display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // Unbinds the current context first so the surface and context can be destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
            context = EGL14.EGL_NO_CONTEXT;
        }
        // The display is terminated only on the final release; a context rebuild keeps it.
        if (terminate) {
            EGL14.eglTerminate(display);
            display = EGL14.EGL_NO_DISPLAY;
        }
    }
}
