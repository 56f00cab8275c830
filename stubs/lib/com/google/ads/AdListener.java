// Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: no network, no real ads.
package com.google.ads;

/** Told what happens to an ad once it is asked for. */
public interface AdListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
