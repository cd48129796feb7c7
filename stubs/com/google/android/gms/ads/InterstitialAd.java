// Stand-in for the ad SDK's InterstitialAd (not served by any registry here): it serves no ad,
// so every load is reported to the listener as failed and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Fails at once in this stub; the SDK loads in the background and may call onAdLoaded.
     */
    public void loadAd(AdRequest adRequest) {
        if (mAdListener != null) {
            mAdListener.onAdFailedToLoad(3); // the SDK's code for "no ad to serve"
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
