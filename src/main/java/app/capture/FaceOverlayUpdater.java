/*
 * Turns each face-detection result into a smoothed face position and size for the fragment's
 * active shader filter. Each call gets a camera frame, its rotation and the detected faces. It
 * uses only the first face, mirrors it for the front lens, scales it to the upright frame size and
 * averages it over the last three detections kept on the renderer. When no face is found, it holds
 * the previous result for 500 ms and then switches to the renderer's noFaceTransform.
 */
package app.capture;

import android.graphics.PointF;
import android.util.Size;

import app.video.filter.ShaderFilter;

import com.zalnonex.camerax.FilterRenderer;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.vision.face.Face;

import gles.pipeline.core.filter.CameraFilter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class FaceOverlayUpdater extends Lambda<Unit> implements Function3<ImageProxy, Integer, List<? extends Face>, Unit> {

    public final CaptureFragment fragment;

    public FaceOverlayUpdater(CaptureFragment fragment) {
        // Passes the arity, three arguments, to the Kotlin Lambda base.
        super(3);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(ImageProxy image, Integer rotation, List<? extends Face> faces) {

        PointF topLeft;
        PointF center;
        int quarterTurns = rotation.intValue();
        // Odd rotation values swap width and height so the size matches the upright frame:
        // rotation 1 on a 640x480 image gives 480x640, while rotation 2 keeps 640x480.
        Size size = quarterTurns % 2 == 0 ? new Size(image.getWidth(), image.getHeight()) : new Size(image.getHeight(), image.getWidth());
        CaptureFragment fragment = this.fragment;
        FilterRenderer renderer = fragment.renderer;
        // instanceof is false for a null renderer, so frames that arrive before a renderer exists
        // are skipped.
        if (renderer instanceof FilterRenderer) {
            boolean frontFacing = fragment.lensFacing == CameraX.LensFacing.FRONT;
            CameraFilter filter = renderer.currentFilter;
            if (filter != null) {
                ShaderFilter.FaceInfo smoothed;
                if (!faces.isEmpty()) {
                    Face face = faces.get(0);
                    // Adding half of the size to the top-left corner gives the center.
                    topLeft = face.getPosition();
                    float x = topLeft.x;
                    float two = (float) 2;
                    center = new PointF(x + (face.getWidth() / two), topLeft.y + (face.getHeight() / two));
                    if (frontFacing) {
                        // Mirrors x for the front lens: with width 480, a center at x 100 becomes
                        // 380.
                        center.x = ((float) size.getWidth()) - center.x;
                    }
                    // Face position and size relative to the preview size.
                    ShaderFilter.FaceInfo latest = new ShaderFilter.FaceInfo();
                    latest.center = new PointF(center.x / ((float) size.getWidth()), center.y / ((float) size.getHeight()));
                    latest.size = new PointF(face.getWidth() / ((float) size.getWidth()), face.getHeight() / ((float) size.getHeight()));
                    // Keep a running sum over the last three detections.
                    if (renderer.pendingTransforms.size() >= 3) {
                        ShaderFilter.FaceInfo oldest = renderer.pendingTransforms.removeFirst();
                        PointF sumCenter = renderer.transformSum.center;
                        PointF oldestCenter = oldest.center;
                        sumCenter.offset(-oldestCenter.x, -oldestCenter.y);
                        PointF sumSize = renderer.transformSum.size;
                        PointF oldestSize = oldest.size;
                        sumSize.offset(-oldestSize.x, -oldestSize.y);
                    }
                    renderer.pendingTransforms.add(latest);
                    PointF sumCenter = renderer.transformSum.center;
                    PointF latestCenter = latest.center;
                    sumCenter.offset(latestCenter.x, latestCenter.y);
                    PointF sumSize = renderer.transformSum.size;
                    PointF latestSize = latest.size;
                    sumSize.offset(latestSize.x, latestSize.y);
                    smoothed = new ShaderFilter.FaceInfo();
                    // Averages whatever is queued: 1/1 on the first detection, 1/2 on the second,
                    // 1/3 from then on.
                    float scale = 1.0f / ((float) renderer.pendingTransforms.size());
                    smoothed.center.set(renderer.transformSum.center.x * scale, renderer.transformSum.center.y * scale);
                    smoothed.size.set(renderer.transformSum.size.x * scale, renderer.transformSum.size.y * scale);
                    renderer.currentTransform = smoothed;
                    renderer.lastTimestamp = System.currentTimeMillis();
                } else if (renderer.lastTimestamp > System.currentTimeMillis() - ((long) 500)) {
                    smoothed = renderer.currentTransform;
                } else {
                    smoothed = renderer.noFaceTransform;
                }
                renderer.currentTransform = smoothed;
                // Only a ShaderFilter receives the face data; the renderer's currentTransform is
                // updated either way.
                if (filter instanceof ShaderFilter) {
                    ShaderFilter shaderFilter = (ShaderFilter) filter;
                    shaderFilter.faceInfo = smoothed;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
