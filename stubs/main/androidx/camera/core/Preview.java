// Stand-in for CameraX's androidx.camera.core.Preview, which no registry here serves: it passes the
// output that CameraX.bindToLifecycle makes to its listener.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.util.Size;

public final class Preview extends UseCase {
    final PreviewConfig config;
    private OnPreviewOutputUpdateListener listener;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    void publish(PreviewOutput output) {
        if (listener != null) listener.onUpdated(output);
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public abstract static class PreviewOutput {
        public abstract SurfaceTexture getSurfaceTexture();

        public abstract Size getTextureSize();

        public abstract int getRotationDegrees();
    }
}
