// Stand-in for Google Play services Vision's com.google.android.gms.vision.face.FaceDetector, which
// no registry here serves (its detector is native). There is no camera picture to look at: the
// faces in front of the camera are given to it by show(...) (the phone's `face` command, or a
// test), and detect reports them for every frame until others are shown.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    private static volatile Face[] shown = new Face[0];

    /** Puts these faces in front of the camera, replacing earlier ones; none for no face. */
    public static void show(Face... faces) {
        shown = faces.clone();
    }

    private FaceDetector() {
    }

    public SparseArray<Face> detect(Frame frame) {
        Face[] faces = shown;
        SparseArray<Face> detected = new SparseArray<>();
        for (int i = 0; i < faces.length; i++) {
            detected.append(i, faces[i]);
        }
        return detected;
    }

    /**
     * Does nothing here; the real detector frees its native resources.
     */
    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public FaceDetector build() { return new FaceDetector(); }
    }
}
