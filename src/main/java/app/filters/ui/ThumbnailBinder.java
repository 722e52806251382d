/*
 * Renders a fixed filter into a thumbnail holder's bitmap and image view, used by the adapter both
 * on bind and on each periodic refresh of the holder.
 */
package app.filters.ui;

import gles.pipeline.core.filter.CameraFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Renders the adapter's filter into the bitmap and image of a thumbnail holder.
 */
public
final
class ThumbnailBinder extends Lambda<Unit> implements Function1<FilterAdapter.ThumbnailHolder, Unit>
{
    public ThumbnailBinder(FilterAdapter _adapter, CameraFilter _filter)
    {
        super(1);
        adapter = _adapter;
        filter = _filter;
    }


    @Override
    public Unit invoke(FilterAdapter.ThumbnailHolder it)
    {
        Intrinsics.checkNotNullParameter( it, "it" );

        // Delegates to the adapter's update callback, so the same holder bitmap is re-rendered
        // each time rather than a new one being allocated.
        this.adapter.onUpdateBitmap
                .invoke( it.bitmap, this.filter, it.thumbnail );

        return Unit.INSTANCE;
    }


    public final FilterAdapter adapter;
    public final CameraFilter filter;
}
