/*
 * Decides when a caller's follow-up action runs around an interstitial ad, using ad state and
 * readiness that subclasses supply. showAd stores the action and runs it at once if the ad is
 * still loading, not ready, or already showing. Otherwise the action waits until onAdDismissed or
 * onAdSkipped runs it. Each of these paths also hides the banner. A static receiver shares static
 * fields with the rest of the class and keeps one audio item from a paused-playback broadcast
 * while awaitingAudioItem is set.
 */
package com.mivorio.dev337735.app684057;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean ready = true;
    static boolean awaitingAudioItem;
    static AudioItem currentAudioItem;
    static AudioServiceReceiver audioReceiver;
    static Context appContext;
    private Runnable pendingAction;

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateText = intent.getStringExtra("");
                // Enum.valueOf throws if the state extra is missing or is not a PlaybackState
                // constant name.
                AudioPlayerService.PlaybackState state = AudioPlayerService.PlaybackState.valueOf(stateText);
                switch (state) {
                    case Paused:
                        // The flag is cleared after the first capture, so only one paused
                        // broadcast per request stores an item.
                        if (awaitingAudioItem) {
                            currentAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;
                }
            }
        }
    }

    protected abstract boolean isAdLoaded();

    protected abstract boolean isAdReady();

    protected void onAdShown(Activity activity) {}

    /**
     * The action is cleared after it runs, so it runs at most once and later calls do nothing.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * The action runs only in the SHOWN or DISMISSED states, but the banner is hidden in every
     * state.
     */
    protected final void onAdDismissed(){
        if (getState() == AdState.SHOWN || getState() == AdState.DISMISSED)
            runPendingAction();
        BannerAds.hideBanner();
    }

    /**
     * A skip runs the action only in the DISMISSED state.
     */
    protected final void onAdSkipped(){
        if (getState() == AdState.DISMISSED)
            runPendingAction();
        BannerAds.hideBanner();
    }

    protected abstract int getState();

    protected abstract boolean canShowAd(Activity activity);

    /**
     * For example, in the LOADING state the action runs at once, and the second check then finds
     * nothing pending. When the ad is ready and not SHOWING, the action is held for the dismiss
     * callback.
     */
    public final boolean showAd(Runnable action) {
        pendingAction = action;
        if (getState() == AdState.LOADING) {
            runPendingAction();
            BannerAds.hideBanner();
        }
        boolean adIsReady = isAdReady();
        if (!adIsReady || getState() == AdState.SHOWING) {
            runPendingAction();
            BannerAds.hideBanner();
        }
        return adIsReady;
    }
}
