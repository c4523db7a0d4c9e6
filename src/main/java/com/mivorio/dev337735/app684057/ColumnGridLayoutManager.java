/*
 * Grid layout manager that adjusts its column count to the width of the RecyclerView it is
 * attached to. On attach it recomputes the span count. If the view has no width yet, a one-shot
 * global layout listener repeats the calculation after layout. setSpanCount mirrors each count
 * into the spanCount field, which seeds the next calculation. The RecyclerView is held weakly and
 * dropped on detach.
 */
package com.mivorio.dev337735.app684057;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    protected WeakReference<RecyclerView> recyclerView;
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
        this.recyclerView = new WeakReference<>(null);
    }

    /**
     * Returns spanCount unchanged unless the view is attached, laid out, and column adjusting is
     * enabled. The search only tries spanCount through spanCount + 8, so it keeps or raises the
     * count but never lowers it.
     */
    protected final int calculateSpanCount(int spanCount)
    {
        RecyclerView rv = recyclerView.get();
        if (rv != null)
        {
            // Width 0 means not laid out yet; the listener recomputes later and the current count
            // is returned for now.
            if (rv.getWidth() == 0)
            {
                rv.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(rv));
            }
            else
            {
                Context context = rv.getContext();

                if (ScreenUtils.isColumnAdjustEnabled(context))
                {
                    // Pick the span count whose column width comes closest to the target column width
                    int width = rv.getWidth();
                    int targetWidth = ScreenUtils.getDisplayWidth(context) / spanCount;
                    int minDiffWidth = Integer.MAX_VALUE;
                    int bestSpanCount = spanCount;
                    int lastDiff = Integer.MAX_VALUE;
                    // Stops once the difference starts growing. Example: target 1200/3 = 400 and
                    // view width 2000 give column widths 666, 500, 400 and 333 for 3 to 6 columns.
                    // Since 333 is worse than 400, 5 is returned.
                    for (int i = 0; i < 9; i++)
                    {
                        int sCount = spanCount + i;
                        int spanWidth = width / sCount;
                        int diff = Math.abs(spanWidth - targetWidth);
                        if (diff < minDiffWidth)
                        {
                            minDiffWidth = diff;
                            bestSpanCount = sCount;
                        }
                        else if (diff > lastDiff)
                            break;

                        lastDiff = diff;
                    }

                    return bestSpanCount;
                }
            }
        }
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);
        this.recyclerView = new WeakReference<>(view);
        // Starts from the field, which holds the last count set, so a reattach begins from the
        // previously adjusted value.
        setSpanCount(calculateSpanCount(this.spanCount));

    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public LayoutListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            // Removed first so the listener runs only once; before Jelly Bean only the older
            // method name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // The cast fails if the view's layout manager is not a GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(calculateSpanCount(spanCount));
        }
    }
}
