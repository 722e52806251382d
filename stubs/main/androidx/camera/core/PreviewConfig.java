// Stand-in for CameraX's androidx.camera.core.PreviewConfig, which no registry here serves: the
// lens and the size asked for.
package androidx.camera.core;

import android.util.Size;

/**
 * Carries the lens and target size set through its Builder, which uses the back lens and 640x480
 * when they are unset.
 */
public final class PreviewConfig {
    private final CameraX.LensFacing lensFacing;
    private final Size targetResolution;

    PreviewConfig(CameraX.LensFacing lensFacing, Size targetResolution) {
        this.lensFacing = lensFacing;
        this.targetResolution = targetResolution;
    }

    public CameraX.LensFacing getLensFacing() { return lensFacing; }

    public Size getTargetResolution() { return targetResolution; }

    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
        private Size targetResolution = new Size(640, 480);

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public PreviewConfig build() { return new PreviewConfig(lensFacing, targetResolution); }
    }
}
