// Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: no network, no real ads.
package com.google.ads;

/** A request for one ad. The stand-in needs nothing in it. */
public class AdRequest {

    /** Why an ad did not arrive. */
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }
}
