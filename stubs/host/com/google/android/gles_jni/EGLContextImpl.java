// Stand-in, on the host's test classpath ahead of android-all, for EGL's context handle
// com.google.android.gles_jni.EGLContextImpl. The real one makes a GL object whose native set-up
// the host lacks, and EGL10's EGL_NO_CONTEXT constant is one of these; this one holds just the
// handle.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        // Gives null, where the real class returns the GL object it made with the context.
        return null;
    }
}
