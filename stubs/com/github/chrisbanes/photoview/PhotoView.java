/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry here serves: a
 * plain ImageView that shows the photo whole, without pinch zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Lacks the library's zoom attacher and its scale, tap and matrix methods.
 */
public class PhotoView extends ImageView
{
    public PhotoView(Context context)
    {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
