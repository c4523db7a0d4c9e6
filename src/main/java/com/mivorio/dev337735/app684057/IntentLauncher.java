/*
 * Routes a screen start through the shared interstitial ad helper: the startActivity call is
 * wrapped in a Runnable handed to showAd, so the screen opens when that helper runs it.
 */
package com.mivorio.dev337735.app684057;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen once the interstitial ad, if one is shown, is done.
 */
public final class IntentLauncher
{
    private IntentLauncher()
    {
    }

    public static void start(final Activity activity, final Intent intent)
    {
        InterstitialAds.Holder.INSTANCE.showAd(new Runnable()
        {
            @Override
            public void run()
            {
                activity.startActivity(intent);
            }
        });
    }
}
