// Stand-in for the device's hardware video encoder, fed through MediaCodec's input surface, which
// the host lacks (createInputSurface and signalEndOfInputStream are native). Robolectric's
// ShadowMediaCodec does the codec's part: the output format change first, then each queued input
// buffer as one output buffer. Here each swap of the EGL14 window surface made from the input
// surface queues one frame at the time eglPresentationTimeANDROID gave it; nothing is encoded (the
// pixels stay blank), so the frame's 8 bytes (little-endian) are that time. signalEndOfInputStream
// queues the end of the stream. Robolectric's MediaMuxer writes each sample's bytes to the file.
package phone;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(MediaCodec.class)
public class VideoEncoderShadow extends ShadowMediaCodec {
    /** The codec behind each input surface and each EGL surface made from one. */
    private static final Map<Object, VideoEncoderShadow> CODECS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final AtomicLong SURFACES = new AtomicLong(1000);
    private long timeUs;

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(false));
        CODECS.put(surface, this);
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queue(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    private void queue(int flags) {
        int index = native_dequeueInputBuffer(0);
        if (index < 0) {
            return; // every buffer is still with the app: the frame is dropped
        }
        ByteBuffer buffer = getBuffer(true, index);
        if (flags == 0) {
            buffer.putLong(timeUs);
        }
        native_queueInputBuffer(index, 0, buffer.position(), timeUs, flags);
    }

    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                int[] attributes, int offset) {
            VideoEncoderShadow codec = CODECS.get(window);
            if (codec == null) {
                return ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            }
            // A handle of its own: Robolectric gives every surface the same one.
            EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class,
                    ClassParameter.from(long.class, SURFACES.incrementAndGet()));
            CODECS.put(surface, codec);
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            VideoEncoderShadow codec = CODECS.get(surface);
            if (codec != null) {
                codec.queue(0);
            }
            return ShadowEGL14.eglSwapBuffers(display, surface);
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanos) {
            VideoEncoderShadow codec = CODECS.get(surface);
            if (codec != null) {
                codec.timeUs = nanos / 1000;
            }
            // Only surfaces made from an input surface record the time and return true here; EGL
            // on a device sets the time on any valid surface and returns true.
            return codec != null;
        }
    }
}
