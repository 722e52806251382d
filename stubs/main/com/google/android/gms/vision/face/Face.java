// Stand-in for Google Play services Vision's com.google.android.gms.vision.face.Face, which no
// registry here serves: a detected face's box in the analysed image.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Face {
    private final PointF center;
    private final float width;
    private final float height;

    public Face(PointF center, float width, float height) {
        this.center = center;
        this.width = width;
        this.height = height;
    }

    /** The top-left corner of the face box. */
    public PointF getPosition() {
        return new PointF(center.x - width / 2f, center.y - height / 2f);
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }
}
