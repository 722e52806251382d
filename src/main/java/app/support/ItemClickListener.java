package app.support;

import android.view.View;

import cmn.HorizontalListView;

/**
 * Forwards a click on an item view to the list's item click listener, if one is set.
 * 
 */
public class ItemClickListener implements View.OnClickListener {
    /**
     * Holder of the list whose click listener this forwards to.
     */
    public final HorizontalListView.ItemContainer parent;

    public final View view;

    public final int position;

    public final long itemId;

    public ItemClickListener(HorizontalListView.ItemContainer parent, View view, int position, long itemId) {
        this.parent = parent;
        this.view = view;
        this.position = position;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view) {
        // The listener is read on each click, so one set after binding still receives it.
        HorizontalListView.OnItemClickListener listener = parent.getOuter().onItemClickListener;
        if (listener != null) {
            // Reports the bound item view and position, not the view passed in as clicked.
            listener.onItemClick(parent, this.view, position, itemId);
        }
    }
}
