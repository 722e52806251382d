/*
 * Drives MainActivity's camera screen through video recording. startCameraScreen grants the
 * permissions and waits for CameraFragment and its renderer's recorder. record taps the video
 * button on and off, checking the label, the icon and the saved file, and sampleTimes reads a file
 * back as little-endian longs. One test records twice and then checks the gallery button's Glide
 * request, the gallery's order and a video page after its view is recreated. The other calls
 * RecordToggleAction directly on its error paths.
 */
package app.filters.ui;

import static com.zalnonex.camerafx.CameraScreenTest.settle;
import static com.zalnonex.camerafx.CameraScreenTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.capture.CameraPermissions;
import app.capture.GalleryFragment;
import app.capture.VideoFragment;
import app.video.VideoRecorder;

import com.zalnonex.camerafx.fragments.CameraFragment;
import com.zalnonex.camerax.FilterRenderer;
import com.zalnonex.facecam.MainActivity;
import com.zalnonex.facecam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    MainActivity activity;
    CameraFragment fragment;

    void startCameraScreen() throws InterruptedException {
        // Granted before the activity is built, so the permissions are in place when setup creates
        // the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraPermissions.PERMISSIONS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The camera screen is a child of the fragment in fragment_container and is added later,
        // so the test waits before taking the first child.
        until(() -> !activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().getFragments().isEmpty());
        fragment = (CameraFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments().get(0);
        // Recording needs the renderer and its aux buffer's renderer; the second test shows the
        // failure when the latter is missing.
        until(() -> fragment.renderer != null && fragment.renderer.getAuxBuffer().getRenderer() != null);
    }

    File[] videos() {
        // listFiles returns null when the directory is missing or unreadable; that counts as no
        // videos.
        File[] files = fragment.outputDirectory.listFiles((dir, name) -> name.endsWith(".mp4"));
        return files == null ? new File[0] : files;
    }

    /** Taps record, then stop once more than {@code bytes} of samples are written, and waits for the file to be saved. */
    File record(long bytes) throws InterruptedException {
        VideoRecorder recorder = fragment.renderer.getAuxBuffer();
        View label = activity.findViewById(R.id.recording_text);
        ImageButton button = activity.findViewById(R.id.camera_video_button);
        // The count from before lets the end check require exactly one new file.
        int before = videos().length;
        button.performClick();
        until(recorder::isRecording);
        assertTrue(recorder.isRecording());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(R.drawable.ic_videocam_on_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
        File file = recorder.getOutputFile();
        // Recording goes on until the file passes the given size, so a later call given the first
        // file's length makes a longer video.
        until(() -> file.length() > bytes);
        button.performClick();
        // Saved once the file is complete: it goes to the media store.
        until(() -> ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        assertFalse(recorder.isRecording());
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(R.drawable.ic_videocam_24dp, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(before + 1, videos().length);
        return file;
    }

    /** The samples' times: the muxer writes each sample's bytes, and the encoder's stand-in makes them its frame's time. */
    static long[] sampleTimes(File video) throws IOException {
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(video.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Each sample is one 8-byte long, so the length must divide by 8 (24 bytes give three
        // times); the loop requires a non-negative first time and strictly rising times.
        assertEquals(0, bytes.remaining() % 8);
        long[] times = new long[bytes.remaining() / 8];
        for (int i = 0; i < times.length; i++) {
            times[i] = bytes.getLong();
            assertTrue(Arrays.toString(times), i == 0 ? times[i] >= 0 : times[i] > times[i - 1]);
        }
        return times;
    }

    @Test
    public void recordTwiceMakesTwoVideos() throws Exception {
        startCameraScreen();
        File first = record(0);
        assertTrue(first.getName().endsWith(".mp4"));
        Thread.sleep(5);
        // Passing the first file's length makes this recording larger, so it holds more samples.
        File second = record(first.length());
        assertNotEquals(first.getName(), second.getName());
        assertEquals(2, videos().length);
        // Each holds a sample per frame drawn, each frame at its own time; the longer one more.
        assertTrue(sampleTimes(first).length > 0);
        assertTrue(sampleTimes(second).length > sampleTimes(first).length);

        // The gallery button shows the newest, the second video: Glide's request on it loads that file.
        View button = activity.findViewById(R.id.photo_view_button);
        // Glide keeps its current request on the view under this tag; the test matches the
        // request's text for the second file as model.
        int request = com.bumptech.glide.R.id.glide_custom_view_target_tag;
        until(() -> String.valueOf(button.getTag(request)).contains("[model=" + second + ","));
        assertTrue(String.valueOf(button.getTag(request)), String.valueOf(button.getTag(request)).contains("[model=" + second + ","));

        // The gallery lists both, the newest first.
        button.performClick();
        until(() -> activity.findViewById(R.id.photo_view_pager) != null);
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The gallery is the primary navigation fragment in the host's child manager; mediaList
        // must list the newer file first.
        GalleryFragment gallery = (GalleryFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(Arrays.asList(second, first), gallery.mediaList);

        // The older video's page, shown and then paged away from, stays still when its view comes back.
        ViewPager pager = activity.findViewById(R.id.photo_view_pager);
        // Paging to the older video and back makes its page shown and then left; the detach and
        // attach below rebuild its view, after which it must not be playing.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        VideoFragment page = (VideoFragment) gallery.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoFragment && first.equals(((VideoFragment) f).videoFile)).findFirst().get();
        gallery.getChildFragmentManager().beginTransaction().detach(page).commitNow();
        gallery.getChildFragmentManager().beginTransaction().attach(page).commitNow();
        assertFalse(page.videoView.isPlaying());
    }

    @Test
    public void stopWithoutRecordingOrStartWithoutBufferTakesTheErrorPath() throws Exception {
        startCameraScreen();
        FilterRenderer renderer = fragment.renderer;
        // Stopping when nothing is recorded saves nothing.
        new RecordToggleAction(renderer, true, fragment).invoke();
        settle();
        assertEquals(0, videos().length);
        // Starting before the renderer made the recorder's buffer fails as the code says.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The start runs in the GL context with the aux buffer's renderer cleared; the
        // IllegalStateException is caught there and handed back to the test thread, and the lambda
        // returns kotlin.Unit for the Kotlin function type.
        renderer.runInGLContext(() -> {
            renderer.getAuxBuffer().setRenderer(null);
            try {
                new RecordToggleAction(renderer, false, fragment).invoke();
            } catch (IllegalStateException e) {
                failure.set(e);
            }
            return kotlin.Unit.INSTANCE;
        });
        until(() -> failure.get() != null);
        assertEquals("buffer not initialized", failure.get().getMessage());
        assertFalse(renderer.getAuxBuffer().isRecording());
    }
}
