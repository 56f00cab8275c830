// Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: no network, no real ads.
package com.google.ads;

/** An ad that a listener hears about. */
public interface Ad {
}
