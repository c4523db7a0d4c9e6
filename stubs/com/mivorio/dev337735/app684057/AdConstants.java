/*
 * Stand-in for the ad service's settings, which is not rebuilt here: where a banner is placed.
 */
package com.mivorio.dev337735.app684057;

public final class AdConstants
{
    private AdConstants()
    {
    }

    public enum Placement
    {
        CONTENT
    }
}
