package com.mivorio.dev337735.app684057;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper: through a "set as" chooser (ACTION_ATTACH_DATA) when an app
 * takes it, else through the system wallpaper picker.
 */
public final class WallpaperHelper
{
    private WallpaperHelper()
    {
    }

    /** True when an app takes images through ACTION_ATTACH_DATA. */
    public static boolean usesChooser()
    {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True when the system wallpaper picker is there. */
    public static boolean hasFallback()
    {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity)
    {
        // Starts without checking; call hasFallback first, since an intent that resolves to no
        // activity makes startActivity throw ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent)
    {
        return intent.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }
}
