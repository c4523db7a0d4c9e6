/*
 * A photo page fragment: newInstance stores the path, title, caption and caption state in the
 * arguments, and onCreateView builds the view from them and requests the image from BitmapCache.
 * The view's tag carries the requested asset path until the image is set, which is how
 * ThumbnailLoader tells a decode that is still wanted from a stale one. setCaptionsVisible writes
 * the state back into the arguments first, so a view rebuilt later starts with the current caption
 * visibility.
 */
package com.mivorio.dev337735.app684057;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * One page of a photo screen: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Package-private, and null between onDestroyView and the next onCreateView.
     */
    PhotoView photoView;
    private View captionPanel;
    /**
     * Not kept in the arguments, so it is lost when the fragment is recreated and is fetched again
     * in onCreateView.
     */
    private BitmapCache bitmapCache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, BitmapCache bitmapCache)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        photoView = (PhotoView) view.findViewById(R.id.photo);
        captionPanel = view.findViewById(R.id.caption_panel);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captionPanel.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        // A long press on the photo then opens the activity's context menu for this view.
        registerForContextMenu(photoView);

        // A page restored by the pager after recreation was not handed a cache.
        if (bitmapCache == null)
        {
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        // Tagged before the request, so a decode that finishes later finds the tag still matching
        // this path.
        photoView.setTag(assetPath);
        // Returns at once on a cache hit; on a miss the loader sets the image later on the main
        // thread.
        BitmapDrawable drawable = bitmapCache.get(assetPath, new ThumbnailLoader(photoView, assetPath));
        if (drawable != null)
        {
            photoView.setImageDrawable(drawable);
            // Cleared, as the loader does, so no loader for this path later overwrites the image.
            photoView.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropped so the fragment holds no destroyed views; setCaptionsVisible then only updates
        // the arguments.
        photoView = null;
        captionPanel = null;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionsVisible(boolean visible, boolean animate)
    {
        // Saved first, so even with no view the next onCreateView shows the new state.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionPanel == null)
        {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate)
        {
            // Fades in from transparent when shown and out from opaque when hidden, over 300 ms.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            captionPanel.startAnimation(fade);
        }
    }
}
