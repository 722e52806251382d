/*
 * Installs the effect carousel adapter on the fragment's RecyclerView and supplies its two
 * callbacks as inner classes bound to this task's owner. Selecting a thumbnail makes the renderer
 * use that filter, restarts its frames, refreshes the UI and scrolls the carousel to it. Thumbnail
 * updates go to the renderer, which renders the filter into the bitmap and then runs a
 * PostInvalidateAction to redraw the view on the UI thread.
 */
package app.filters.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnonex.camerafx.fragments.CameraFragment.EffectsListener;

import gles.pipeline.core.filter.CameraFilter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Installs the effect carousel adapter for the given filters.
 */
public
final
class SetupAdapterTask implements Runnable
{
    public SetupAdapterTask(EffectsListener _owner, List<CameraFilter> _filters)
    {
        owner = _owner;
        filters = _filters;
    }


    @Override
    public final void run()
    {
        owner.getFragment().refreshUi();

        RecyclerView effectPreview = owner.getFragment().getEffectPreview();

        // With no preview view the adapter is simply not installed.
        if( effectPreview != null )
        {
            // Create a new adapter for the RecyclerView
            effectPreview.setAdapter( new FilterAdapter(
                    filters,
                    new FilterSelectHandler(),
                    new ThumbnailUpdater()
            ) );
        }
    }


    public final EffectsListener owner;
    public final List<CameraFilter> filters;


    private
    final
    class FilterSelectHandler extends Lambda<Unit> implements Function2<CameraFilter, Integer, Unit>
    {
        public FilterSelectHandler() { super(2); }


        @Override
        public Unit invoke(CameraFilter filter, Integer selected)
        {
            // The boxed adapter position is unboxed here; a null position would throw before the
            // filter check.
            int index = selected.intValue();

            Intrinsics.checkNotNullParameter( filter, "filter" );

            // Notify renderer of new active filter as well
            owner.getRenderer().setFilter(filter);

            // Reset filter state
            filter.frameIndex = 0;

            // The UI is refreshed after the renderer switches filters so it reflects the new
            // selection.
            owner.getFragment().refreshUi();

            // Move carousel to selected item
            RecyclerView effectPreview = owner.getFragment().getEffectPreview();

            if( effectPreview != null )
            {
                effectPreview.smoothScrollToPosition( index );
            }

            return Unit.INSTANCE;
        }
    }


    final
    class ThumbnailUpdater extends Lambda<Unit> implements Function3<Bitmap, CameraFilter, ImageView, Unit>
    {
        public ThumbnailUpdater() { super(3); }


        /**
         * Lets PostInvalidateAction reach the fragment, and through it the activity, of the task
         * that built this updater.
         */
        EffectsListener getOwner() { return owner; }

        // On-demand rendering of a filter to a thumbnail
        @Override
        public Unit invoke(Bitmap bitmap, CameraFilter filter, ImageView view)
        {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            Intrinsics.checkNotNullParameter(filter, "filter");
            Intrinsics.checkNotNullParameter(view, "view");

            // Schedule the work in rendering thread
            owner.getRenderer()
                    .updateBitmapUsingFilter(bitmap, filter, new PostInvalidateAction( this, view ) );

            return Unit.INSTANCE;
        }
    }
}
