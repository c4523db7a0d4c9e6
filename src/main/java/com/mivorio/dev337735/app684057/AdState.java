/*
 * Plain int codes for an interstitial ad's state, each value distinct; the private constructor
 * keeps the class from being instantiated.
 */
package com.mivorio.dev337735.app684057;

/**
 * States of an interstitial ad, as InterstitialHelperBase reads them.
 */
public final class AdState
{
    public static final int LOADING = 0;
    public static final int SHOWING = 1;
    public static final int SHOWN = 2;
    public static final int DISMISSED = 3;

    private AdState()
    {
    }
}
