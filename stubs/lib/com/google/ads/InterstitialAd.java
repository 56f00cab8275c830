// Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: no network, no real ads.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

/**
 * A full-screen ad. A load answers at once with a blank ad; showing it only writes a log line
 * (tag "InterstitialAd"), so a run can see that it was shown.
 */
public class InterstitialAd implements Ad {
    private final String adUnitId;
    private AdListener adListener;
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        ready = true;
        if (adListener != null) {
            adListener.onReceiveAd(this);
        }
    }

    /**
     * Unlike the real SDK, show never calls the listener's onPresentScreen or onDismissScreen.
     */
    public void show() {
        if (ready) {
            ready = false;
            Log.i("InterstitialAd", "shown " + adUnitId);
        }
    }
}
