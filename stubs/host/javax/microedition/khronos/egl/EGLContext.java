// Stand-in, on the host's test classpath ahead of android-all, for the GPU's EGL 1.0 entry point
// javax.microedition.khronos.egl.EGLContext. The real one loads the native EGL, which the host
// lacks, and Robolectric cannot shadow javax classes. Every EGL call succeeds with placeholder
// displays, configs, contexts and surfaces, so a render thread can set up and run its loop; nothing
// is drawn.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (method.getName().equals("eglChooseConfig") && args[2] != null) {
                    ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
                    ((int[]) args[4])[0] = 1;
                }
                if (type == boolean.class) return true;
                if (type == int.class) return EGL10.EGL_SUCCESS;
                if (type == EGLDisplay.class) return new EGLDisplay() {};
                if (type == EGLSurface.class) return new EGLSurface() {};
                // Each call gives a new object, equal to no earlier one; real EGL handles compare
                // by their native handle.
                if (type == EGLContext.class) return new EGLContext() {
                    @Override public GL getGL() { return null; }
                };
                if (type == String.class) return "";
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
