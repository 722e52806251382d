/*
 * Tests photo capture, the gallery and face-driven effects, using CameraScreenTest's start and
 * until. The capture tests press the capture button, then check the saved JPEG's size against the
 * view finder's transformed frame, the gallery button's thumbnail, the logged photo events, and a
 * save that fails. The gallery test writes files into the output directory and pages through them.
 * The face tests either feed faces through FaceDetector.show or call a FaceOverlayUpdater directly
 * on a fragment built without an activity. They then read the current ShaderFilter's faceInfo,
 * which holds the average of the last three detections, scaled to the frame and mirrored in x for
 * the front lens. close clears the faces and destroys the screen after each test.
 */
package com.zalnonex.camerafx;

import static com.zalnonex.camerafx.CameraScreenTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageProxy;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.capture.FaceOverlayUpdater;
import app.capture.GalleryFragment;
import app.capture.ImageFragment;
import app.capture.VideoFragment;
import app.events.EventTracker;
import app.video.filter.FilterFactory;
import app.video.filter.NamedFilter;
import app.video.filter.ShaderFilter;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.zalnonex.camerafx.fragments.CameraFragment;
import com.zalnonex.camerax.FilterRenderer;
import com.zalnonex.facecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryFaceTest {
    final CameraScreenTest screen = new CameraScreenTest();

    @After
    public void close() {
        // show with no faces clears whatever a face test set, so the next test starts with no
        // face.
        FaceDetector.show();
        screen.close();
    }

    /**
     * Returns the message of every ShadowLog entry under tag, in logged order.
     */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static File[] photos(File directory) {
        // Only .jpg names are kept. listFiles returns null when the directory is missing or is not
        // a directory, and that case becomes an empty array so callers can use length inside
        // until.
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void aPhotoWithAnEffectIsSavedLoggedAndShownOnTheGalleryButton() throws Exception {
        CameraFragment fragment = screen.start(true);
        FilterRenderer renderer = fragment.renderer;
        File directory = fragment.outputDirectory;
        ImageButton gallery = screen.activity.findViewById(R.id.photo_view_button);
        // Before any photo is taken, the gallery button shows no bitmap.
        assertFalse(gallery.getDrawable() instanceof BitmapDrawable);

        // The effect a thumbnail's tap makes current (CameraScreenTest taps them).
        renderer.setCurrentFilterIndex(2);
        until(() -> renderer.getCurrentFilterIndex() == 2);
        // The effect's name is expected as the label of the photo_filter event.
        String effect = ((NamedFilter) renderer.currentFilter).name();
        screen.activity.findViewById(R.id.camera_capture_button).performClick();
        // The wait needs both the saved file and the thumbnail on the gallery button.
        until(() -> photos(directory).length == 1 && gallery.getDrawable() instanceof BitmapDrawable);

        // The photo is the preview as shown: the view finder's frame through its transform.
        RectF preview = new RectF(0, 0, fragment.viewFinder.getWidth(), fragment.viewFinder.getHeight());
        // getTransform(null) returns a new copy of the view finder's transform, and mapRect turns
        // the frame into the bounding box of its transformed form. For example, a 480x640 frame
        // stretched 1.5 times in x maps to a 720x640 box, so the JPEG must be 720 by 640.
        fragment.viewFinder.getTransform(null).mapRect(preview);
        File[] files = photos(directory);
        assertEquals(1, files.length);
        Bitmap photo = BitmapFactory.decodeFile(files[0].getPath());
        assertNotNull(files[0].getName(), photo);
        assertEquals(Math.round(preview.width()), photo.getWidth());
        assertEquals(Math.round(preview.height()), photo.getHeight());
        assertTrue(gallery.getDrawable() instanceof BitmapDrawable);
        // Once the thumbnail is in, the button's padding must equal the stroke_small dimension.
        int padding = (int) screen.activity.getResources().getDimension(R.dimen.stroke_small);
        assertEquals(padding, gallery.getPaddingLeft());

        List<String> events = new ArrayList<>(logged(EventTracker.TAG));
        // Only the photo_ events are kept. There must be exactly two: first photo_filter labelled
        // with the effect, then photo_taken labelled front.
        events.removeIf(event -> !event.startsWith("photo_"));
        assertEquals(events.toString(), 2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("photo_filter") && events.get(0).contains("label=" + effect));
        assertTrue(events.get(1), events.get(1).startsWith("photo_taken") && events.get(1).contains("label=front"));
    }

    @Test
    public void aSaveThatFailsReachesTheErrorCallbackAndTheAppGoesOn() throws Exception {
        CameraFragment fragment = screen.start(true);
        File directory = fragment.outputDirectory;
        // A file where the directory should be: nothing can be written below it.
        File blocked = new File(directory, "blocked");
        assertTrue(blocked.createNewFile());
        // The fragment's outputDirectory is read when the shot is taken, so pointing it at a plain
        // file makes only this save fail.
        fragment.outputDirectory = blocked;
        screen.activity.findViewById(R.id.camera_capture_button).performClick();
        // The failure shows only as a log line starting "Photo failed" under the CaptureFragment
        // tag; the activity must not be finishing afterwards.
        until(() -> logged("CaptureFragment").stream().anyMatch(m -> m.startsWith("Photo failed")));
        assertTrue(logged("CaptureFragment").stream().anyMatch(m -> m.startsWith("Photo failed")));
        assertFalse(screen.activity.isFinishing());

        // With the directory restored, the next shot is saved, so the failure left capture usable.
        fragment.outputDirectory = directory;
        screen.activity.findViewById(R.id.camera_capture_button).performClick();
        until(() -> photos(directory).length == 1);
        assertEquals(1, photos(directory).length);
    }

    /**
     * Writes a real 8x8 JPEG when photo is true; otherwise it leaves the file empty. Only the file
     * name matters for the video and .txt entries.
     */
    static void write(File file, boolean photo) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            if (photo) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @Test
    public void theGalleryPagesThroughPhotosAndVideosNewestFirstAndBackReturns() throws Exception {
        CameraFragment camera = screen.start(true);
        File directory = camera.outputDirectory;
        // The names start with dates. The expected list runs newest, video, oldest, which is the
        // reverse of those dates, and the .txt file must be left out.
        File oldest = new File(directory, "2020-01-01-10-00-00-000.jpg");
        File video = new File(directory, "2021-01-01-10-00-00-000.mp4");
        File newest = new File(directory, "2022-01-01-10-00-00-000.jpg");
        write(oldest, true);
        write(video, false);
        write(newest, true);
        write(new File(directory, "2023-01-01-10-00-00-000.txt"), false);

        screen.activity.findViewById(R.id.photo_view_button).performClick();
        until(() -> screen.activity.findViewById(R.id.photo_view_pager) != null);
        Fragment host = screen.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The GalleryFragment is the primary navigation fragment of the container fragment's child
        // manager.
        GalleryFragment gallery = (GalleryFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(Arrays.asList(newest, video, oldest), gallery.mediaList);

        ViewPager pager = screen.activity.findViewById(R.id.photo_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Moving to each page and idling the looper creates its fragment, so instantiateItem
            // hands back the fragment for that position.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            pages.add((Fragment) pager.getAdapter().instantiateItem(pager, i));
        }
        assertTrue(pages.get(0) instanceof ImageFragment);
        assertTrue(pages.get(1) instanceof VideoFragment);
        assertTrue(pages.get(2) instanceof ImageFragment);
        // Image pages get the path in their "file_name" argument, while the video page holds the
        // File itself in videoFile.
        assertEquals(newest.getPath(), pages.get(0).getArguments().getString("file_name"));
        assertEquals(video, ((VideoFragment) pages.get(1)).videoFile);
        assertEquals(oldest.getPath(), pages.get(2).getArguments().getString("file_name"));
        // The image page's root view is the ImageView. Its drawable arrives later, so the test
        // waits for it.
        ImageView photo = (ImageView) pages.get(2).getView();
        until(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());

        // Back leaves the gallery for the camera screen without finishing the activity.
        screen.activity.onBackPressed();
        until(() -> screen.activity.findViewById(R.id.camera_capture_button) != null);
        assertNotNull(screen.activity.findViewById(R.id.camera_capture_button));
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void aFaceOnTheFrameMovesTheEffectAndNoFaceFallsBackAfterTheTimeout() throws Exception {
        CameraFragment fragment = screen.start(true);
        FilterRenderer renderer = fragment.renderer;
        ShaderFilter filter = (ShaderFilter) renderer.currentFilter;
        float width = fragment.viewFinder.getWidth();
        float height = fragment.viewFinder.getHeight();
        // The face is centred at a quarter of the width and half the height, and is a fifth of the
        // width by a tenth of the height. Scaled to the frame this gives centre (0.25, 0.5) and
        // size (0.2, 0.1), and the front lens turns the x of 0.25 into 0.75.
        FaceDetector.show(new Face(new PointF(width / 4, height / 2), width / 5, height / 10));
        until(() -> Math.abs(filter.faceInfo.size.x - 0.2f) < 1e-4f && Math.abs(filter.faceInfo.center.x - 0.75f) < 1e-4f);
        // Three frames with the same face average to it; the front lens mirrors x.
        assertArrayEquals(new float[] {0.75f, 0.5f}, new float[] {filter.faceInfo.center.x, filter.faceInfo.center.y}, 1e-4f);
        assertArrayEquals(new float[] {0.2f, 0.1f}, new float[] {filter.faceInfo.size.x, filter.faceInfo.size.y}, 1e-4f);

        FaceDetector.show();
        // Start of the timing: System.nanoTime, divided by 1,000,000 below, gives the milliseconds
        // until the filter falls back.
        long gone = System.nanoTime();
        // Once no face is seen, faceInfo must become the renderer's noFaceTransform object itself,
        // no sooner than 400 ms after the faces were cleared.
        until(() -> filter.faceInfo == renderer.noFaceTransform);
        long fallback = (System.nanoTime() - gone) / 1000000;
        assertSame(renderer.noFaceTransform, filter.faceInfo);
        assertTrue("fell back after " + fallback + " ms", fallback >= 400);
    }

    /** A face of 40x20 centred at (x, 100) on a 400x200 frame, or on a 200x400 frame turned a quarter. */
    static float[] detect(FaceOverlayUpdater updater, float x, int quarterTurns) {
        ImageProxy image = new ImageProxy() {
            // Only the frame size matters to the updater here. With quarterTurns 0 the frame is
            // 400x200, so x = 40 gives 40/400 = 0.1, y = 100 gives 100/200 = 0.5, and the size
            // 40x20 gives 0.1 by 0.1.
            @Override public int getWidth() { return quarterTurns == 0 ? 400 : 200; }
            @Override public int getHeight() { return quarterTurns == 0 ? 200 : 400; }
            @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }
        };
        updater.invoke(image, quarterTurns, Collections.singletonList(new Face(new PointF(x, 100), 40, 20)));
        // The updater writes the result into the faceInfo of the fragment renderer's current
        // filter, so it is read back from there.
        ShaderFilter.FaceInfo face = ((ShaderFilter) updater.fragment.renderer.currentFilter).faceInfo;
        return new float[] {face.center.x, face.center.y, face.size.x, face.size.y};
    }

    /**
     * Builds a CameraFragment that is never attached, gives it a FilterRenderer over the factory's
     * filters with the first one current, and sets its lens, so the updater can run without an
     * activity or camera.
     */
    static FaceOverlayUpdater updater(CameraX.LensFacing lens) {
        List<gles.pipeline.core.filter.CameraFilter> filters =
                FilterFactory.INSTANCE.createFilters(RuntimeEnvironment.getApplication());
        CameraFragment fragment = new CameraFragment();
        fragment.renderer = new FilterRenderer(RuntimeEnvironment.getApplication(), () -> filters);
        fragment.renderer.currentFilter = filters.get(0);
        fragment.lensFacing = lens;
        return new FaceOverlayUpdater(fragment);
    }

    @Test
    public void theFaceIsTheAverageOfTheLastThreeDetections() {
        FaceOverlayUpdater back = updater(CameraX.LensFacing.BACK);
        // A running average: x = 40 gives 0.1; then x = 80 gives 0.2, and (0.1 + 0.2) / 2 = 0.15;
        // then x = 120 gives 0.3, and (0.1 + 0.2 + 0.3) / 3 = 0.2.
        assertArrayEquals(new float[] {0.1f, 0.5f, 0.1f, 0.1f}, detect(back, 40, 0), 1e-4f);
        assertArrayEquals(new float[] {0.15f, 0.5f, 0.1f, 0.1f}, detect(back, 80, 0), 1e-4f);
        assertArrayEquals(new float[] {0.2f, 0.5f, 0.1f, 0.1f}, detect(back, 120, 0), 1e-4f);
        // The fourth drops the first: (0.2 + 0.3 + 0.4) / 3.
        assertArrayEquals(new float[] {0.3f, 0.5f, 0.1f, 0.1f}, detect(back, 160, 0), 1e-4f);
        // A 200x400 frame turned a quarter is 400 wide and 200 high.
        assertArrayEquals(new float[] {0.1f, 0.5f, 0.1f, 0.1f}, detect(updater(CameraX.LensFacing.BACK), 40, 1), 1e-4f);
    }
}
