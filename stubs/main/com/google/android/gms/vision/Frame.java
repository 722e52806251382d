// Stand-in for Google Play services Vision's com.google.android.gms.vision.Frame, which no registry
// here serves: an image handed to a detector, with its size and rotation (in quarter turns).
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {
    ByteBuffer imageData;
    int width;
    int height;
    int rotation;

    public static class Builder {
        private final Frame frame = new Frame();

        /**
         * The format is ignored here; the real builder rejects unsupported formats.
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (data.capacity() < width * height) {
                throw new IllegalArgumentException("Invalid image data size.");
            }
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Frame build() { return frame; }
    }
}
