/*
 * Toggles video recording of the renderer's auxiliary buffer. When recording is set it stops the
 * recorder and, if an output file was set, launches SaveRecordingAction on the main dispatcher
 * within the fragment's lifecycle scope. Otherwise it names a timestamped .mp4 in the fragment's
 * output directory, scales the frame buffer size down, and starts the texture encoder with the
 * current EGL context.
 */
package app.filters.ui;

import android.opengl.EGL14;
import android.opengl.EGLContext;

import app.filters.recording.encoder.TextureMovieEncoder;
import app.video.VideoRecorder;

import com.zalnonex.camerafx.fragments.CameraFragment;
import com.zalnonex.camerax.FilterRenderer;

import androidx.lifecycle.LifecycleOwnerKt;

import gles.pipeline.core.FrameBuffer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Stops the running recording and saves it when {@code recording} is set, otherwise starts a new one.
 */
public final class RecordToggleAction extends Lambda<Unit> implements Function0<Unit>
{
    public RecordToggleAction(FilterRenderer _renderer, boolean _recording, CameraFragment _fragment)
    {
        super( 0 );

        renderer = _renderer;
        recording = _recording;
        fragment = _fragment;
    }


    @Override
    public Unit invoke()
    {
        if( recording )
        {
            VideoRecorder videoRecorder = renderer.getAuxBuffer();

            // Read before stop so the path of the finished recording is still at hand for saving.
            final File fil_ = videoRecorder.getOutputFile();
            videoRecorder.stop();
            if( fil_ != null )
            {
                // lifecycleScope ties the save coroutine to the fragment, so it is cancelled if
                // the fragment's lifecycle is destroyed.
                BuildersKt.launch(
                        LifecycleOwnerKt.getLifecycleScope( fragment ),
                        Dispatchers.getMain(),
                        CoroutineStart.DEFAULT,
                        new SaveRecordingAction( fil_, null, this )
                );
            }
        }
        else
        {
            VideoRecorder videoRecorder = renderer.getAuxBuffer();

            // Locale.US keeps the digits ASCII whatever the device locale; millisecond precision
            // keeps names from back-to-back recordings apart.
            String name = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss-SSS", Locale.US )
                    .format( System.currentTimeMillis() ) + ".mp4";
            File file = new File( fragment.getOutputDirectory(), name );
            // A start request while the recorder is already recording does nothing.
            if( !videoRecorder.isRecording() )
            {
                FrameBuffer bufferRenderer = videoRecorder.getRenderer();
                if( bufferRenderer == null ) { throw new IllegalStateException("buffer not initialized"); }

                // Limit the longer side to 720 pixels, keeping both sides a multiple of 4
                double factor = Math.min( 1.0, 720d / (double) Math.max( bufferRenderer.width,
                        bufferRenderer.height) );

                // Example: a 1080x1920 buffer gives factor 720/1920 = 0.375, so width 405 is
                // masked to 404 and height stays 720; a 640x480 buffer keeps factor 1.0 and is not
                // upscaled.
                int width_ = (int) (factor * bufferRenderer.width) & ~3;
                int height_ = (int) (factor * bufferRenderer.height) & ~3;

                // Start time and output file are set before the encoder starts, so the recorder
                // describes the new file.
                videoRecorder.setStartTime( System.currentTimeMillis() );
                videoRecorder.setOutputFile( file );

                TextureMovieEncoder encoder = videoRecorder.getEncoder();
                // The encoder reads frames from the frame buffer's texture, so its id is set
                // before recording starts.
                encoder.setTextureId( bufferRenderer.textureId );

                // eglGetCurrentContext returns the calling thread's context, so this branch has to
                // run on the thread whose context owns the texture for the encoder to share it.
                EGLContext context = EGL14.eglGetCurrentContext();
                encoder.startRecording(
                        new TextureMovieEncoder.EncoderConfig( file, width_, height_, 1000000, context ) );

                EGLContext sharedContext = EGL14.eglGetCurrentContext();
                encoder.updateSharedContext( sharedContext );
            }
        }

        return Unit.INSTANCE;
    }


    public final FilterRenderer renderer;
    public final boolean recording;
    public final CameraFragment fragment;
}
