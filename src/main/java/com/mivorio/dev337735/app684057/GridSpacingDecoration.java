/*
 * An item decoration that pads every grid cell by the same 1 dp on all four sides, so neighbouring
 * cells end up 2 dp apart and the outer cells 1 dp from the edge.
 */
package com.mivorio.dev337735.app684057;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a 1 dp gap on each side of every grid cell.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public GridSpacingDecoration(Context context)
    {
        // Converted to pixels once, at the display density in effect at construction; at density
        // 2.0 it is 2 px, and the cast drops fractions, so at 0.75 it is 0.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
