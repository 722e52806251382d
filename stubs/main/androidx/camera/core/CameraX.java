// Stand-in for CameraX's androidx.camera.core.CameraX (camera-core 1.0.0-alpha), which no registry
// here serves. There is no camera: binding a Preview hands it, on the main thread, a SurfaceTexture
// of the size its config asks for, as the camera would once opened; a bound ImageAnalysis gets
// frames until unbindAll.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class CameraX {
    public enum LensFacing { FRONT, BACK }

    private static final List<ImageAnalysis> analyses = new ArrayList<>();

    /**
     * The owner is ignored: analysis runs until unbindAll, not with the owner's lifecycle as in
     * CameraX.
     */
    public static void bindToLifecycle(LifecycleOwner owner, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) {
                Preview preview = (Preview) useCase;
                Size size = preview.config.getTargetResolution();
                SurfaceTexture texture = new SurfaceTexture(false);
                texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Preview.PreviewOutput output = new Preview.PreviewOutput() {
                    @Override public SurfaceTexture getSurfaceTexture() { return texture; }
                    @Override public Size getTextureSize() { return size; }
                    @Override public int getRotationDegrees() { return 0; }
                };
                new Handler(Looper.getMainLooper()).post(() -> preview.publish(output));
            } else if (useCase instanceof ImageAnalysis) {
                analyses.add((ImageAnalysis) useCase);
                ((ImageAnalysis) useCase).start();
            }
        }
    }

    public static void unbindAll() {
        for (ImageAnalysis analysis : analyses) {
            analysis.stop();
        }
        analyses.clear();
    }
}
