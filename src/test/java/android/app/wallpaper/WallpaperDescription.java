package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which android-all 15
 * lacks, so WallpaperManager cannot initialize on SDK 35 without it. Nothing calls it.
 */
public final class WallpaperDescription
{
}
