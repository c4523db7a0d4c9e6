/*
 * Exercises four app helpers under Robolectric with native graphics: a Glide load of a bundled
 * JPEG, photo decoding under shrunken texture limits, the interstitial call with a banner
 * attached, and the audio broadcast receiver together with the parcelling of AudioItem. The tests
 * share global state: TextureLimits, the BitmapCache singleton and InterstitialHelperBase's static
 * fields. Each test that changes that state puts it back, in a finally block or at its end. Work
 * that finishes off the main thread is awaited by idling the main looper in a bounded poll loop.
 */
package com.mivorio.dev337735.app684057;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The helpers the screens rest on: Glide's module, the photo decoder, the interstitial and its
 * audio receiver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest
{
    @Test
    public void glideStartsWithTheAppsModuleAndDecodesPhotosInFullColour() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // One-element arrays let the anonymous target hand its result back to the test; the wait
        // loop below stops as soon as either slot is set.
        final Bitmap[] loaded = new Bitmap[1];
        final Exception[] failed = new Exception[1];

        // A JPEG has no alpha, so Glide's own default would decode it as RGB_565. Read as a stream
        // only: closing the asset's file descriptor needs java.io opened to Robolectric.
        Glide.with(app).using(new StreamStringLoader(app)).load("file:///android_asset/Gallery107645/gallery_684057_337735_107645/photo1.jpg").asBitmap()
                .into(new SimpleTarget<Bitmap>(48, 64)
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation)
                    {
                        loaded[0] = resource;
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)
                    {
                        failed[0] = e;
                    }
                });
        // Polls at most 1000 times, 10 ms apart, which is about ten seconds. Each pass idles the
        // main looper so that Glide's posted callbacks can run.
        for (int i = 0; i < 1000 && loaded[0] == null && failed[0] == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNull(failed[0]);
        assertNotNull(loaded[0]);
        // ARGB_8888 rather than the RGB_565 named above shows that the app's module changed the
        // decode format.
        assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
    }

    @Test
    public void photosAreDecodedWithinTheTextureLimits() throws Exception
    {
        // Clearing the singleton by reflection makes the photo below decode again under the small
        // limits, rather than come from a cache an earlier test filled.
        Field cache = BitmapCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        // At 300x300 the 480x640 photo can't be decoded at full size, so the decoder must
        // downsample.
        TextureLimits.maxWidth = 300;
        TextureLimits.maxHeight = 300;
        try
        {
            PhotoViewPager pager = PhotoScreenTest.openPhoto("Gallery107645", 0).get().findViewById(R.id.pager);
            // Decoding is asynchronous: this waits up to 200 rounds of 10 ms for the drawable to
            // appear.
            for (int i = 0; i < 200 && pager.getCurrentImageView().getDrawable() == null; i++)
            {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // 480x640 halves to 240x320, still too tall, then to 120x160.
            assertEquals(160, pager.getCurrentImageView().getDrawable().getIntrinsicHeight());
        }
        finally
        {
            // Restores 2048, the same value ViewsTest resets to. It clears the cache again so that
            // the downsampled bitmaps are not served to later tests.
            TextureLimits.maxWidth = 2048;
            TextureLimits.maxHeight = 2048;
            cache.set(null, null);
        }
    }

    @Test
    public void interstitialRunsTheActionOnceAndHidesTheBanner()
    {
        Activity activity = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        LinearLayout adArea = activity.findViewById(R.id.contentAdLayout);
        BannerAds.attach(activity, adArea);
        final int[] runs = new int[1];

        // The test expects showAd to return false, to run the action exactly once, and to leave
        // the banner area attached above GONE.
        boolean adShown = InterstitialAds.Holder.INSTANCE.showAd(() -> runs[0]++);

        assertFalse(adShown);
        assertEquals(1, runs[0]);
        assertEquals(View.GONE, adArea.getVisibility());
    }

    @Test
    public void audioReceiverTakesOnlyThePausedBroadcastThatTheFlagAwaits()
    {
        Context app = RuntimeEnvironment.getApplication();
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        Intent paused = new Intent("").putExtra("", AudioPlayerService.PlaybackState.Paused.name());
        // Sets the flag so that the receiver is waiting for a paused broadcast.
        InterstitialHelperBase.awaitingAudioItem = true;

        // A broadcast with a different action is ignored even though its extra says Paused, so the
        // flag stays set.
        receiver.onReceive(app, new Intent("other").putExtra("", "Paused"));
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        receiver.onReceive(app, paused);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        // Once the flag is cleared, another paused broadcast must not replace currentAudioItem:
        // the same instance is expected afterwards.
        AudioItem recorded = audioItem();
        InterstitialHelperBase.currentAudioItem = recorded;
        receiver.onReceive(app, paused);

        assertSame(recorded, InterstitialHelperBase.currentAudioItem);
        // Resets static state that other tests see.
        InterstitialHelperBase.currentAudioItem = null;
    }

    @Test
    public void audioItemCrossesProcessesInAnIntent()
    {
        Parcel parcel = Parcel.obtain();
        new Intent("").putExtra("", audioItem()).writeToParcel(parcel, 0);
        // Rewinds so that the Intent is read from the start of what was just written.
        parcel.setDataPosition(0);

        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Without the app's class loader the extras bundle can't resolve AudioItem when it
        // unparcels it.
        received.setExtrasClassLoader(AudioItem.class.getClassLoader());
        parcel.recycle();

        assertTrue(received.getParcelableExtra("") instanceof AudioItem);
    }

    /**
     * Builds an instance by reading an empty parcel. The tests need only some AudioItem, not
     * particular field values.
     */
    private static AudioItem audioItem()
    {
        Parcel empty = Parcel.obtain();
        AudioItem item = AudioItem.CREATOR.createFromParcel(empty);
        empty.recycle();
        return item;
    }
}
