/*
 * The callback side of BitmapCache's tag check: a loader remembers the view and the path it asked
 * for, and onLoaded sets the image only while the view's tag still equals that path.
 */
package com.mivorio.dev337735.app684057;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives an image decoded by BitmapCache and shows it, unless the view has since been bound
 * to another asset.
 */
public final class ThumbnailLoader
{
    private final ImageView view;
    private final String assetPath;

    public ThumbnailLoader(ImageView view, String assetPath)
    {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onLoaded(BitmapDrawable drawable)
    {
        // A view rebound to another path, or already given its image and untagged, makes this a
        // no-op, because a null tag never matches.
        if (assetPath.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
