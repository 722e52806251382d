// Stand-in for CameraX's androidx.camera.core.ImageAnalysis, which no registry here serves. Once
// bound (CameraX.bindToLifecycle), the camera hands its analyzer a frame of the configured size
// about 30 times a second on the camera's analysis thread, until unbound. The frames' pixels
// are blank (there is no camera) and unrotated.
package androidx.camera.core;

import android.util.Size;

import java.nio.ByteBuffer;

public final class ImageAnalysis extends UseCase {
    private final ImageAnalysisConfig config;
    private volatile Analyzer analyzer;
    private Thread camera;

    public ImageAnalysis(ImageAnalysisConfig config) {
        this.config = config;
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    synchronized void start() {
        Size size = config.getTargetResolution();
        ByteBuffer luminance = ByteBuffer.allocateDirect(size.getWidth() * size.getHeight());
        ImageProxy image = new ImageProxy() {
            @Override public int getWidth() { return size.getWidth(); }
            @Override public int getHeight() { return size.getHeight(); }
            // One luminance plane only; CameraX's YUV_420_888 frames have three planes.
            @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[] {() -> luminance}; }
        };
        camera = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Analyzer current = analyzer;
                    if (current != null) {
                        current.analyze(image, 0);
                    }
                    Thread.sleep(33);
                }
            } catch (InterruptedException e) {
                // Unbound.
            }
        }, "ImageAnalysis");
        camera.setDaemon(true);
        camera.start();
    }

    synchronized void stop() {
        if (camera != null) {
            camera.interrupt();
            camera = null;
        }
    }

    public interface Analyzer {
        void analyze(ImageProxy image, int rotationDegrees);
    }
}
