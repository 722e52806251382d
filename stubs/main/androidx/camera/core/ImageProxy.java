// Stand-in for CameraX's androidx.camera.core.ImageProxy, which no registry here serves: the size
// of an analysed camera image.
package androidx.camera.core;

public interface ImageProxy {
    int getWidth();

    int getHeight();
}
