/*
 * Stand-in for the banner ad service, which is not rebuilt here. There is no network, so no
 * banner ever loads and the screen's ad area stays empty; hideBanner hides that area.
 */
package com.mivorio.dev337735.app684057;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class BannerAds
{
    private static LinearLayout adArea;

    private BannerAds()
    {
    }

    public static void initialize()
    {
    }

    /** Takes the screen's ad area, which may be null when the layout has none. */
    public static void attach(Activity activity, LinearLayout layout)
    {
        adArea = layout;
    }

    public static void load(Activity activity, LinearLayout layout, AdConstants.Placement placement)
    {
        attach(activity, layout);
    }

    public static void update()
    {
    }

    public static void hideBanner()
    {
        if (adArea != null)
        {
            adArea.setVisibility(View.GONE);
        }
    }
}
