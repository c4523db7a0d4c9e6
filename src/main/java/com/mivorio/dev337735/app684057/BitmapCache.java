/*
 * Turns asset images into BitmapDrawables for views, answering from an LruCache on the caller's
 * thread when it can. On a miss, get queues a decode on one background thread and returns null.
 * That decode reads the image bounds, picks a power-of-two sample size that fits TextureLimits,
 * decodes the pixels, caches the result and posts the drawable to the given ThumbnailLoader on the
 * main thread. One shared instance, built from the application context, owns the cache and the
 * thread, so every screen sees the same decoded images.
 */
package com.mivorio.dev337735.app684057;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them in a memory cache. Images are decoded
 * within TextureLimits, so that a full photo can be drawn on a hardware canvas.
 */
public final class BitmapCache
{
    /**
     * Created lazily by getInstance and never released, so it lives as long as the process.
     */
    private static BitmapCache instance;

    private final Resources resources;
    private final AssetManager assets;
    /**
     * Keyed by asset path; its capacity and sizeOf both count bytes, so the limit is a byte budget
     * rather than an entry count.
     */
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * A single thread runs the decodes one at a time, in the order get queued them.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Posts results back to the main thread, where views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BitmapCache(Context context)
    {
        resources = context.getResources();
        assets = context.getAssets();
        // An eighth of the heap, counted in bytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
        {
            @Override
            protected int sizeOf(String key, BitmapDrawable value)
            {
                // Must use the same unit as the capacity; a 1000×800 ARGB_8888 bitmap reports
                // 3,200,000 bytes.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so that two threads calling it first cannot build two caches; only the
     * application context's resources and assets are kept, so the instance pins no activity.
     */
    public static synchronized BitmapCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image at once, or null after handing the decode to a background thread;
     * the loader then gets the image on the main thread.
     */
    public BitmapDrawable get(final String assetPath, final ThumbnailLoader loader)
    {
        // A hit also marks the entry as recently used, which delays its eviction.
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null)
        {
            return cached;
        }
        // Nothing tracks decodes in flight, so two misses on the same path before the first decode
        // finishes queue two decodes and call both loaders.
        decoder.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final BitmapDrawable drawable = decode(assetPath);
                // A failed decode is not cached and the loader is never called, so the view keeps
                // whatever it showed.
                if (drawable != null)
                {
                    // Put from the background thread; LruCache synchronizes its own access.
                    cache.put(assetPath, drawable);
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loader.onLoaded(drawable);
                        }
                    });
                }
            }
        });
        // Callers treat null as "wait for the loader", not as a missing image.
        return null;
    }

    private BitmapDrawable decode(String assetPath)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height into outWidth and outHeight, and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            readAsset(assetPath, options);
            // Halves the size until it fits the largest texture the canvas can draw.
            options.inSampleSize = 1;
            // For a 5000×3000 photo and limits of 2048: size 1 gives 5000, size 2 gives 2500, and
            // size 4 gives 1250×750, which fits, so the loop stops at 4.
            while (options.outWidth / options.inSampleSize > TextureLimits.maxWidth
                    || options.outHeight / options.inSampleSize > TextureLimits.maxHeight)
            {
                // Doubling keeps the value a power of two, the step BitmapFactory samples by.
                options.inSampleSize *= 2;
            }
            // The second pass decodes pixels at the chosen sample size; the stream is opened again
            // because the first pass consumed it.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = readAsset(assetPath, options);
            // BitmapFactory returns null for data it cannot decode, and that becomes a null result
            // rather than an exception.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        }
        catch (IOException e)
        {
            // A missing or unreadable asset is logged and treated like an undecodable one.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a fresh stream on every call and always closes it, even when decoding throws.
     */
    private Bitmap readAsset(String assetPath, BitmapFactory.Options options) throws IOException
    {
        InputStream in = assets.open(assetPath);
        try
        {
            return BitmapFactory.decodeStream(in, null, options);
        }
        finally
        {
            in.close();
        }
    }
}
