/*
 * Holds only the PlaybackState enum, whose one value is Paused, and the private constructor stops
 * anyone making instances.
 */
package com.mivorio.dev337735.app684057;

/**
 * The playback states that the audio player broadcasts, as InterstitialHelperBase reads them.
 */
public final class AudioPlayerService
{
    public enum PlaybackState
    {
        Paused
    }

    private AudioPlayerService()
    {
    }
}
