/*
 * Click handler created on each bind that reports a fixed filter and its adapter position to the
 * adapter's onFilterSelected callback.
 */
package app.filters.ui;

import android.view.View;

import gles.pipeline.core.filter.CameraFilter;

/**
 * Forwards a click on a thumbnail to the adapter's selection callback.
 */
public
final
class FilterClickListener implements View.OnClickListener
{
    public FilterClickListener(FilterAdapter _adapter, CameraFilter _filter, int _position)
    {
        adapter = _adapter;
        filter = _filter;
        position = _position;
    }


    @Override
    public final void onClick(View it)
    {
        // The position captured at bind time is passed on unchanged.
        this.adapter.onFilterSelected.invoke( this.filter, this.position );
    }


    public final FilterAdapter adapter;
    public final CameraFilter filter;
    public final int position;
}
