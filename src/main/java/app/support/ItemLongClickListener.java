package app.support;

import android.view.View;

import cmn.HorizontalListView;

/**
 * Forwards a long click on an item view to the list's item long-click listener; without one the
 * long click is not consumed.
 */
public class ItemLongClickListener extends ItemClickListener implements View.OnLongClickListener {
    public ItemLongClickListener(HorizontalListView.ItemContainer parent, View view, int position, long itemId) {
        super(parent, view, position, itemId);
    }

    @Override
    public boolean onLongClick(View view) {
        HorizontalListView.OnItemLongClickListener listener = parent.getOuter().onItemLongClickListener;
        // Hands on the item view this listener was made for, not the view argument. The listener's
        // answer decides whether the long click is consumed.
        return listener != null && listener.onItemLongClick(parent, this.view, position, itemId);
    }
}
