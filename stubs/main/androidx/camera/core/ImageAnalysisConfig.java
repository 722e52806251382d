// Stand-in for CameraX's androidx.camera.core.ImageAnalysisConfig, which no registry here serves:
// the size of the analysed frames (the stand-in camera shows the same on either lens).
package androidx.camera.core;

import android.util.Size;

public final class ImageAnalysisConfig {
    private final Size targetResolution;

    ImageAnalysisConfig(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public Size getTargetResolution() { return targetResolution; }

    public static final class Builder {
        private Size targetResolution = new Size(640, 480);

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public ImageAnalysisConfig build() { return new ImageAnalysisConfig(targetResolution); }
    }
}
