// Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: no network, no real ads.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner. Loading an ad fills it at once with a plain placeholder: a grey bar that says "Ad".
 * Whether it shows is the app's own view visibility.
 */
public class AdView extends TextView implements Ad {

    /**
     * adUnitId is ignored here, while the real AdView requests its ads under that id.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setWidth((int) (adSize.width * density));
        setHeight((int) (adSize.height * density));
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void destroy() {
        setText("");
    }
}
