/*
 * Stand-in for the interstitial ad service, which is not rebuilt here. There is no network, so
 * no ad is ever ready and showAd runs its action at once.
 */
package com.mivorio.dev337735.app684057;

import android.app.Activity;

public final class InterstitialAds extends InterstitialHelperBase
{
    private InterstitialAds()
    {
    }

    @Override
    protected boolean isAdLoaded()
    {
        return false;
    }

    @Override
    protected boolean isAdReady()
    {
        return false;
    }

    @Override
    protected int getState()
    {
        return AdState.DISMISSED;
    }

    @Override
    protected boolean canShowAd(Activity activity)
    {
        return false;
    }

    public static final class Holder
    {
        public static final InterstitialAds INSTANCE = new InterstitialAds();

        private Holder()
        {
        }
    }
}
