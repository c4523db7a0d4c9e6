/*
 * Two device helpers for the screens: one asks WallpaperManager whether this device and its policy
 * let apps set the wallpaper, and the other builds a share chooser whose text carries this app's
 * package name.
 */
package com.mivorio.dev337735.app684057;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class DeviceChecks
{
    private DeviceChecks()
    {
    }

    /**
     * True when this device, or its user's policy, does not let apps set the wallpaper; the
     * screens then offer no wallpaper items.
     */
    public static boolean isWallpaperDisabled()
    {
        // isSetWallpaperAllowed exists only from API 24, so older devices are taken to allow
        // wallpapers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            return false;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // Either missing wallpaper support or a policy that forbids setting the wallpaper is
        // enough to disable the items.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    /** A chooser that shares a link to this app. */
    public static Intent createShareIntent(Activity activity)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The share_app_text string takes the package name as its format argument.
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getPackageName()));
        // The chooser wraps the send intent in EXTRA_INTENT, which is where DashboardTest reads it
        // back.
        return Intent.createChooser(sendIntent, activity.getString(R.string.share_using));
    }
}
