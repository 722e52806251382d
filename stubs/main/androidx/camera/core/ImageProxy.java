// Stand-in for CameraX's androidx.camera.core.ImageProxy, which no registry here serves: the size
// of an analysed camera image and its planes' pixels.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy {
    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
