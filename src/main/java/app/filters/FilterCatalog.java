/*
 * Exposes a public, replaceable provider that turns an Android Context into the list of camera
 * effect filters. By default it is a bound function reference that forwards each call to
 * FilterFactory.getCameraFxFilters, so any code can swap in another provider by assigning the
 * field.
 */
package app.filters;

import android.content.Context;

import app.video.filter.FilterFactory;

import gles.pipeline.core.filter.CameraFilter;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Holds the provider of the camera effect filters.
 */
public final class FilterCatalog
{
    public static final FilterCatalog INSTANCE = null;
    public static String shareText;
    public static Function1<? super Context, ? extends List<? extends CameraFilter>> filterProvider;


    static
    {
        filterProvider = new CatalogFactory( FilterFactory.INSTANCE );
    }


    // Bound reference to FilterFactory.getCameraFxFilters
    static final class CatalogFactory extends FunctionReferenceImpl implements Function1
    {
        public CatalogFactory(FilterFactory factory)
        {
            // Arity 1 with the factory as the bound receiver; the name and JVM signature only
            // describe the reference, and the actual call goes through invoke below.
            super( 1, factory,
                    FilterFactory.class,
                    "getCameraFxFilters", "getCameraFxFilters(Landroid/content/Context;)Ljava/util/List;",
                    0 );
        }

        @Override
        public List<? extends CameraFilter> invoke(Object c)
        {
            return ((FilterFactory) this.receiver).getCameraFxFilters( (Context) c );
        }
    }
}
