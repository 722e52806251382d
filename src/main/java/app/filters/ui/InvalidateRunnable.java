/*
 * Invalidates the parent action's image view so it redraws the freshly rendered bitmap.
 */
package app.filters.ui;

public
final
class InvalidateRunnable implements Runnable
{
    public InvalidateRunnable(PostInvalidateAction _parent)
    {
        parent = _parent;
    }


    @Override
    public final void run()
    {
        this.parent.imageView.invalidate();
    }


    public final PostInvalidateAction parent;
}
