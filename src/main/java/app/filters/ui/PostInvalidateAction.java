/*
 * Callback handed to the renderer with each thumbnail render request. When invoked, it reaches the
 * fragment's activity through the updater's owner and posts an InvalidateRunnable for the
 * thumbnail's view onto the UI thread.
 */
package app.filters.ui;

import android.app.Activity;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Invalidates the thumbnail view on the UI thread once its bitmap has been rendered.
 */
public final class PostInvalidateAction extends Lambda<Unit> implements Function0<Unit>
{
    public PostInvalidateAction(SetupAdapterTask.ThumbnailUpdater holder, ImageView imageView)
    {
        super( 0 );
        this.holder =  holder;
        this.imageView = imageView;
    }


    @Override
    public Unit invoke()
    {
        Activity activity = this.holder.getOwner().getFragment().getActivity();

        // getActivity returns null while the fragment is detached; the invalidate is then skipped
        // rather than posted.
        if( activity != null )
        {
            activity.runOnUiThread( new InvalidateRunnable( this ) );
        }

        return Unit.INSTANCE;
    }


    public final SetupAdapterTask.ThumbnailUpdater holder;
    public final ImageView imageView;
}
