/*
 * Texture limits kept as mutable statics: BitmapCache reads them at each decode, so raising them
 * only affects images decoded afterwards.
 */
package com.mivorio.dev337735.app684057;

/**
 * The largest bitmap a canvas can draw, read by MaxTextureSizeView and
 * MaxTextureSizeLinearLayout from a hardware canvas; until then 2048, which every device draws.
 */
public final class TextureLimits
{
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;

    private TextureLimits()
    {
    }
}
