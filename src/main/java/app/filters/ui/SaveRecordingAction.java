package app.filters.ui;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CoroutineScope;

/**
 * Launched on the main thread once a recording has stopped: makes the finished video known to the
 * media store, so galleries show it, and shows it in the gallery button.
 */
public final class SaveRecordingAction extends Lambda<Object> implements Function2<CoroutineScope, Continuation<? super Unit>, Object>
{
    public SaveRecordingAction(File _file, Continuation<?> _completion, RecordToggleAction _parent)
    {
        // Arity 2, matching the scope and continuation arguments of invoke.
        super( 2 );
        file = _file;
        parent = _parent;
    }


    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation)
    {
        // Without a context the fragment is gone; the file stays where it was written.
        Context context = parent.fragment.getContext();
        if( context != null )
        {
            // Without a callback, nothing is told when the scan finishes.
            MediaScannerConnection.scanFile( context, new String[] { file.getAbsolutePath() },
                    new String[] { "video/mp4" }, null );
            // The file is only used for the thumbnail once it has been handed to the scanner.
            parent.fragment.setGalleryThumbnail( file );
        }
        return Unit.INSTANCE;
    }


    public final File file;
    public final RecordToggleAction parent;
}
