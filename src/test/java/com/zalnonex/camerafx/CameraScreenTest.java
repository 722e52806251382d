/*
 * Drives the app's launcher activity under Robolectric to test the camera screen: the effects
 * carousel, choosing a filter by tapping a thumbnail, the volume-down shutter, the permission
 * request when none was granted, and the preview transform for the front and back lenses. start
 * builds the activity, granting the camera permissions or not, and waits until the CameraFragment
 * exists. When permitted, it also waits until the carousel has laid out enough children; the tests
 * then work on that fragment and its renderer. until and settle are public static so that the
 * other test classes can use them to pump the main looper. close destroys the activity after each
 * test.
 */
package com.zalnonex.camerafx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.KeyEvent;

import androidx.camera.core.CameraX;
import androidx.camera.core.PreviewConfig;
import androidx.recyclerview.widget.RecyclerView;

import app.capture.CameraPermissions;
import app.video.CameraPreview;
import app.video.filter.FilterFactory;

import com.zalnonex.camerafx.fragments.CameraFragment;
import com.zalnonex.camerax.FilterRenderer;
import com.zalnonex.facecam.MainActivity;
import com.zalnonex.facecam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    /**
     * Set by start and cleared by close, so calling close a second time does nothing.
     */
    ActivityController<MainActivity> controller;
    /**
     * The started activity. PhotoGalleryFaceTest reads it through its own instance of this class.
     */
    MainActivity activity;

    /** Closes the app, so that its screen no longer takes broadcasts in later tests. */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of idle plus a 10 ms sleep, so about ten seconds plus the
        // idling time, and stops early once the condition holds. A timeout does not fail here; the
        // caller's assertion that follows reports it.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever was posted while the condition was checked the final time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for three seconds, where a test asserts that something does not happen. */
    public static void settle() throws InterruptedException {
        // Always runs all 300 rounds, about three seconds, whatever happens in between.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the app's launcher activity, with the camera permissions given or not. */
    CameraFragment start(boolean permitted) throws InterruptedException {
        if (permitted) {
            // The permissions are granted before the activity is built, so they are already in
            // place when the screen checks for them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraPermissions.PERMISSIONS);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The CameraFragment is the first child of the fragment in fragment_container, and it may
        // only appear after setup returns, so the test waits for it.
        until(() -> !activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().getFragments().isEmpty());
        CameraFragment fragment = (CameraFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments().get(0);
        if (permitted) {
            // The tests tap the child at index 2, so the carousel must have more than two children
            // laid out before start returns.
            until(() -> fragment.getEffectPreview() != null && fragment.getEffectPreview().getChildCount() > 2);
        }
        return fragment;
    }

    @Test
    public void startOpensTheCameraScreenWithTheEffectsCarousel() throws Exception {
        CameraFragment fragment = start(true);
        assertNotNull(activity.findViewById(R.id.camera_capture_button));
        assertTrue(fragment.viewFinder.isAvailable());
        RecyclerView carousel = fragment.getEffectPreview();
        int effects = FilterFactory.INSTANCE.createFilters(activity).size();
        // The carousel shows one item per filter the factory creates for this activity.
        assertEquals(effects, carousel.getAdapter().getItemCount());
    }

    @Test
    public void tappingAThumbnailMakesItsFilterCurrent() throws Exception {
        CameraFragment fragment = start(true);
        RecyclerView carousel = fragment.getEffectPreview();
        FilterRenderer renderer = fragment.renderer;
        // A fresh screen starts on the filter at index 0.
        assertEquals(0, renderer.getCurrentFilterIndex());
        carousel.getChildAt(2).findViewById(R.id.thumbnail).performClick();
        until(() -> renderer.getCurrentFilterIndex() == 2);
        assertEquals(2, renderer.getCurrentFilterIndex());
        carousel.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        until(() -> renderer.getCurrentFilterIndex() == 1);
        assertEquals(1, renderer.getCurrentFilterIndex());

        // Indices outside the list are dropped.
        renderer.setCurrentFilterIndex(-1);
        renderer.setCurrentFilterIndex(carousel.getAdapter().getItemCount());
        assertEquals(1, renderer.getCurrentFilterIndex());
    }

    @Test
    public void volumeDownFiresTheShutterAndOtherKeysGoOn() throws Exception {
        CameraFragment fragment = start(true);
        // The photo directory is taken from the fragment before the shot.
        File photos = fragment.outputDirectory;
        long now = SystemClock.uptimeMillis();
        // onKeyDown returns true for volume down, meaning the key was consumed, and a single .jpg
        // photo then appears.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 0)));
        until(() -> photos.listFiles() != null && photos.listFiles().length > 0);
        assertEquals(1, photos.listFiles().length);
        assertTrue(photos.listFiles()[0].getName().endsWith(".jpg"));
        // Volume up returns false, which passes the key on, and no second photo is taken.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 0)));
        assertEquals(1, photos.listFiles().length);
    }

    @Test
    public void theCameraWaitsForPermissionAndStaysClosedWhenRefused() throws Exception {
        CameraFragment fragment = start(false);
        // The activity asked for exactly CameraPermissions.PERMISSIONS, and the renderer stays
        // null until they are granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CameraPermissions.PERMISSIONS, request.requestedPermissions);
        assertNull(fragment.renderer);
        // Every requested permission comes back denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // settle runs the full three seconds, so a renderer created late would still be seen.
        settle();
        assertNull(fragment.renderer);
    }

    @Test
    public void previewTransformRotatesAndMirrorsTheFrontCamera() throws Exception {
        CameraFragment fragment = start(true);
        // Front lens, no rotation: x is mirrored about the centre, so (0.25, 0.5) maps to (1 −
        // 0.25, 0.5) = (0.75, 0.5). The back lens leaves the point unchanged.
        float[] front = renderPoint(fragment, CameraX.LensFacing.FRONT, 0, 0.25f, 0.5f);
        assertArrayEquals(new float[] {0.75f, 0.5f}, front, 1e-4f);
        float[] back = renderPoint(fragment, CameraX.LensFacing.BACK, 0, 0.25f, 0.5f);
        assertArrayEquals(new float[] {0.25f, 0.5f}, back, 1e-4f);
        // A frame rotated by 90 degrees is turned back by 270.
        float[] rotated = renderPoint(fragment, CameraX.LensFacing.BACK, 90, 1f, 0.5f);
        assertArrayEquals(new float[] {0.5f, 0f}, rotated, 1e-4f);
    }

    /**
     * Builds a CameraPreview for the given lens over the fragment's view finder and renderer, and
     * sets its rotation. It then calls updateTransform with 640x480 and 480x640 sizes, and maps
     * one point through the matrix the renderer now holds. mapPoints overwrites the array in
     * place, so the same array is returned.
     */
    static float[] renderPoint(CameraFragment fragment, CameraX.LensFacing lens, int rotationDegrees,
            float x, float y) {
        PreviewConfig config = new PreviewConfig.Builder().setLensFacing(lens).build();
        CameraPreview preview = new CameraPreview(config, new WeakReference<>(fragment.viewFinder), fragment.renderer);
        preview.setRotationDegrees(rotationDegrees);
        CameraPreview.Companion.updateTransform(preview, fragment.viewFinder, 0, new Size(640, 480), new Size(480, 640));
        float[] point = {x, y};
        // The transform is read from the renderer, not from the view finder, because that is where
        // updateTransform is expected to leave it.
        Matrix matrix = fragment.renderer.getTransformMatrix();
        matrix.mapPoints(point);
        return point;
    }
}
