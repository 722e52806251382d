/*
 * A horizontally scrolling list that keeps adapter views only for items on screen. The inner
 * container measures item 0 once and takes its width to be the item count times that item width.
 * Every scroll re-lays out the container. Off-screen views are removed, one of them is reused for
 * a newly visible item, and each item is placed at its index times the item width. The adapter's
 * data-set observer resets the container so the next layout rebuilds it from scratch.
 */
package cmn;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

import app.support.ItemClickListener;
import app.support.ItemLongClickListener;

public class HorizontalListView extends HorizontalScrollView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The framework will not save or restore this view's state, such as its scroll position.
        setSaveEnabled(false);

        itemContainer = new ItemContainer(getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(itemContainer, -1, -2);
    }

    public ListAdapter adapter;

    public ItemContainer itemContainer;

    /**
     * Left scroll offset in pixels, which the container reads to work out which items are visible.
     */
    public int scrollPosition;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollPosition = l;

        // Trigger item wiring/unwiring after the ScrollView has scrolled.
        itemContainer.post(itemContainer.scrollRunnable);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // The new adapter must be non-null, since it is registered unconditionally.
        this.adapter.registerDataSetObserver(dataSetObserver);

        // The reset also makes the item size get measured again from the new adapter.
        ItemContainer.reset(itemContainer);
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            ItemContainer.reset(itemContainer);
        }

        @Override
        public void onInvalidated() {
            // After invalidation, reset leaves childViews null, and onLayout returns early while
            // adapter is null. The observer leaves the old adapter, which may be set again.
            adapter.unregisterDataSetObserver(this);
            adapter = null;
            onItemClickListener = null;

            ItemContainer.reset(itemContainer);
        }
    };

    public class ItemContainer extends ViewGroup {

        public View recycledView;
        public int childWidth, childHeight;
        public View[] childViews;

        /**
         * Clears all state so that the next measure reads item 0 again and the next layout adds
         * views afresh. childViews gets one empty slot per adapter item, or is null when there is
         * no adapter.
         */
        public static void reset(ItemContainer container) {
            ListAdapter adapter = container.getOuter().adapter;
            container.childViews = (adapter == null) ? null : new View[adapter.getCount()];
            container.recycledView = null;
            container.childWidth = container.childHeight = 0;
            container.removeAllViewsInLayout();
            container.requestLayout();
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            if (getOuter().adapter == null) {
                return;
            }

            int firstVis, lastVis;
            if (childWidth == 0) {
                // Avoid division by zero.
                firstVis = lastVis = -1;
            } else {
                // Example: childWidth 100, scroll 250 and width 300 give items 2 to 5, where item
                // 5 spans 500 to 600 and is partly on screen from 550.
                firstVis = getOuter().scrollPosition / childWidth;
                lastVis = (getOuter().scrollPosition + getOuter().getWidth()) / childWidth;
            }

            // Wipe invisible views and keep one recyclable View.
            for (int i = 0; i < childViews.length; i++) {
                // With no width yet, firstVis and lastVis are -1, so every existing view counts as
                // off screen. When several views are removed, only the last one is kept for reuse.
                if ((i < firstVis || i > lastVis) && childViews[i] != null) {
                    removeView(childViews[i]);
                    recycledView = childViews[i];
                    childViews[i] = null;
                }
            }

            // Recycle views, add new views and lay out all views.
            for (int idx = 0; idx < childViews.length; idx++) {
                if (idx >= firstVis && idx <= lastVis && childViews[idx] == null) {
                    // Only the first new view in a pass gets the recycled view; later ones in the
                    // same pass get null.
                    View child = getOuter().adapter.getView(idx, recycledView, this);
                    recycledView = null;
                    final long itemId = getOuter().adapter.getItemId(idx);
                    child.setOnClickListener(new ItemClickListener(this, child, idx, itemId));
                    child.setOnLongClickListener(new ItemLongClickListener(this, child, idx, itemId));
                    addView(child);
                    // Every child is forced to the size measured from item 0.
                    child.measure(
                            MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                    );
                    childViews[idx] = child;
                }
            }
            for (int idx = 0; idx < childViews.length; idx++) {
                View child = childViews[idx];
                if (child != null) {
                    // Items sit side by side at their index times childWidth, all aligned to the
                    // top.
                    child.layout(idx * childWidth, 0, (idx + 1) * childWidth, childHeight);
                }
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The incoming specs are ignored: width is the count times the item width, and height
            // is the item height.
            int cnt = (getOuter().adapter == null) ? 0 : getOuter().adapter.getCount();

            if (cnt == 0) {
                childWidth = childHeight = 0;
            } else {
                // The size is measured once after each reset, from a fresh view for item 0 with no
                // parent and no limits.
                if (childWidth == 0 && childHeight == 0) {
                    View view = getOuter().adapter.getView(0, null, null);
                    int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    view.measure(measureSpec, measureSpec);
                    childWidth = view.getMeasuredWidth();
                    childHeight = view.getMeasuredHeight();
                }
            }

            setMeasuredDimension(childWidth * cnt, childHeight);
        }

        public ItemContainer(Context context) {
            super(context);
        }

        public HorizontalListView getOuter() {
            return HorizontalListView.this;
        }

        public final Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Dropping any queued copies of itself means several scroll events posted before
                // it runs end in a single layout request.
                removeCallbacks(this);
                requestLayout();
            }
        };

    }


    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View clickedView, int id, long data);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewGroup parent, View clickedView, int id, long data);
    }

}
