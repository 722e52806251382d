/*
 * Binds a list of camera filters to carousel items, each showing a live thumbnail rendered with
 * its own filter. Every holder owns an 80x80 ARGB bitmap and a runnable that reposts itself. On
 * each bind the adapter installs a click listener that reports the filter and position through
 * onFilterSelected, and a ThumbnailBinder that asks onUpdateBitmap to render that filter into the
 * holder's bitmap. The runnable re-invokes whichever binder the holder currently has every 700 ms,
 * so rebinding a recycled holder changes which filter its periodic refresh renders.
 */
package app.filters.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnonex.facecam.R;

import gles.pipeline.core.filter.CameraFilter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

// Adapts the effect data to an RecyclerView for display in effects carousel
public final class FilterAdapter extends RecyclerView.Adapter
{
    public FilterAdapter(List<? extends CameraFilter> _filters, Function2<? super CameraFilter, ? super Integer, Unit> filterSelected, Function3<? super Bitmap, ? super CameraFilter, ? super ImageView, Unit> updateBitmap)
    {
        super();

        Intrinsics.checkNotNullParameter( _filters, "filters");
        Intrinsics.checkNotNullParameter( filterSelected, "filterSelected");
        Intrinsics.checkNotNullParameter( updateBitmap, "updateBitmap");

        // The wildcard lists and callbacks are narrowed by unchecked casts; the adapter only reads
        // filters, and it passes exact argument types to the callbacks.
        this.filters = (List<CameraFilter>) _filters;
        this.onFilterSelected = (Function2<CameraFilter, Integer, Unit>) filterSelected;
        onUpdateBitmap = (Function3<Bitmap, CameraFilter, ImageView, Unit>) updateBitmap;
    }


    @Override
    public int getItemCount() { return filters.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Intrinsics.checkNotNullParameter( holder, "holder");

        ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

        CameraFilter filter = this.filters.get( position );

        // A new listener is made on every bind so it captures this position and filter instead of
        // ones from an earlier use of the recycled holder.
        thumbnailHolder.thumbnail.setOnClickListener(
                new FilterClickListener( this, filter, position )
        );

        // Shows the holder's current bitmap straight away; it may still hold another filter's
        // image until the render below finishes.
        thumbnailHolder.thumbnail.setImageBitmap( thumbnailHolder.bitmap );

        // Schedule the rendering of specified filter to the associated image view
        ThumbnailBinder binder = new ThumbnailBinder( this, filter );
        // Kept on the holder so the repeating refresh renders this filter from now on, replacing
        // the binder from any earlier bind.
        thumbnailHolder.binder = binder;
        // And refresh immediately
        binder.invoke( thumbnailHolder );
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Intrinsics.checkNotNullParameter( parent, "parent");

        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from( parent.getContext() ).inflate(
                R.layout.effect_thumbnail, parent, false );

        Intrinsics.checkNotNullExpressionValue( view, "view" );

        return new ThumbnailHolder( view );
    }


    public final List<CameraFilter> filters;
    public final Function2<CameraFilter, Integer, Unit> onFilterSelected;
    public final Function3<Bitmap, CameraFilter, ImageView, Unit> onUpdateBitmap;

    // Bind the specified view holder to the root of an effect carousel item
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder
    {
        public final ImageView thumbnail;

        /**
         * Allocated once per holder and reused as the render target for whatever filter the holder
         * is bound to.
         */
        public final Bitmap bitmap;

        public final Runnable refreshRunnable;

        /**
         * Null until the first onBindViewHolder; replaced on each later bind.
         */
        public Function1<? super ThumbnailHolder, Unit> binder;


        public ThumbnailHolder(View itemView)
        {
            super( itemView );
            // Cache directly in the holder
            Intrinsics.checkNotNullParameter( itemView, "itemView");

            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);

            // Task to refresh the image by scheduling an invalidate
            refreshRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // The binder is read on every run, so the latest bind wins and a holder not
                    // yet bound skips rendering.
                    Function1 binder_ = ThumbnailHolder.this.binder;

                    if( binder_ != null )
                    {
                        binder_.invoke( ThumbnailHolder.this );
                    }

                    // Reposting itself after each run keeps the thumbnail re-rendering about every
                    // 700 ms.
                    itemView.postDelayed( this, 700L );
                }
            };

            // On initial post, begin refresh cycle
            itemView.post( refreshRunnable );
        }
    }
}
