package com.mivorio.dev337735.app684057;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.squareup.otto.Bus;

public class MivorioApplication extends AirBopApplication
{
    private static Resources appResources;
    private static Context appContext;

    private Bus bus;

    public MivorioApplication()
    {

    }

    public static Resources getAppResources()
    {
        return appResources;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Initialize the shared event bus.
        bus = new Bus();

        // Kept static so code without a Context, such as FileAssetProvider's error messages, can
        // read resources. Stays null until onCreate runs.
        appResources = getResources();
        appContext = getApplicationContext();

        // Make sure that the shared analytics instance exists
        Analytics analytics = Analytics.Holder.INSTANCE;

        // Init banner ads
        BannerAds.initialize();

        // Make sure that the shared interstitial ads instance exists
        InterstitialAds interstitialAds = InterstitialAds.Holder.INSTANCE;

    }
}
