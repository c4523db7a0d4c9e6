/*
 * Adds two things to a ViewPager: a lookup of the current page's PhotoView through its adapter,
 * and touch interception that returns false instead of letting IllegalArgumentException escape.
 */
package com.mivorio.dev337735.app684057;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {
    /**
     * This weak reference is filled lazily by getCurrentImageView.
     */
    WeakReference<PhotoView> imageViewRef = null;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView getCurrentImageView() {
        // The lookup runs only while nothing is cached. Once a view is cached, later calls return
        // it, or null if it has been collected.
        if (imageViewRef == null) {
            // The adapter's items must be PhotoViewerFragment instances. If the fragment's
            // photoView is still null, nothing is cached and the next call tries again.
            PhotoViewerFragment fragment = ((PhotoViewerFragment)getAdapter().instantiateItem(this, getCurrentItem()));
            if (fragment.photoView != null)
                imageViewRef = new WeakReference<PhotoView>(fragment.photoView);
        }
        return imageViewRef == null ? null : imageViewRef.get();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}
