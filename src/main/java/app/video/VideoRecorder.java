package app.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import app.filters.recording.encoder.TextureMovieEncoder;

import gles.pipeline.core.FrameBuffer;

import java.io.File;

/**
 * The renderer's recording side: a frame buffer the size of the view that the filter also draws
 * into while recording, and the encoder that turns that buffer into the video file. Used on the
 * render thread.
 */
public class VideoRecorder {
    private final TextureMovieEncoder encoder = new TextureMovieEncoder();
    private FrameBuffer renderer;
    private File outputFile;
    private long startTime;

    public boolean isRecording() {
        return encoder.isRecording();
    }

    /** (Re)creates the frame buffer at the view's size; a running recording follows the new one. */
    public void resize(int width, int height) {
        if (renderer != null) {
            // Frees the old buffer's GL objects before a new one takes its place.
            renderer.release();
        }
        renderer = new FrameBuffer(width, height, GLES20.GL_TEXTURE9);
        if (isRecording()) {
            // A running recording is pointed at the new texture; otherwise it would keep reading
            // the released one.
            encoder.setTextureId(renderer.textureId);
        }
    }

    /** Called after each frame is drawn: hands the frame to the encoder while recording. */
    public void onFrame(SurfaceTexture surface) {
        if (isRecording()) {
            // Elapsed ms times 1,000,000 gives the frame time in nanoseconds, e.g. 40 ms gives
            // 40,000,000.
            encoder.frameAvailable((System.currentTimeMillis() - startTime) * 1000000L);
        }
    }

    /** Stops a running recording; the file is complete when this returns. */
    public void stop() {
        encoder.stopRecording();
    }

    public FrameBuffer getRenderer() {
        return renderer;
    }

    public void setRenderer(FrameBuffer renderer) {
        this.renderer = renderer;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Must come from System.currentTimeMillis() at the start of recording, since onFrame subtracts
     * it from that clock.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public TextureMovieEncoder getEncoder() {
        return encoder;
    }
}
