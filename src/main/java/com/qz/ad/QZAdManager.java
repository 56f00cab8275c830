/*
 * Shows AdMob banner and interstitial ads with the legacy Google Ads SDK on an Android activity.
 * initAd_am must run first, since it stores the activity and creates the banner view that the
 * other banner methods use.
 */
package com.qz.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class QZAdManager {

    private Activity activity;
    private AdView adView;

	private static final String ADMOB_ID = "YOUR_ADMOB_ID";

	public void initAd_am(Activity ac){
		activity = ac;
		adView = new AdView(activity,AdSize.BANNER,ADMOB_ID);
	}

	/**
	 * Attaches the banner to the given layout and requests an ad to fill it.
	 */
	public void showAd_am(ViewGroup layout, ViewGroup.MarginLayoutParams adParams) {
		layout.addView(adView,adParams);
		// hideAd_am leaves the view invisible; a banner shown again must be made visible.
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(new AdRequest());
		
	}
	
	public void hideAd_am(){
		adView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * After this the banner view is gone, so initAd_am must be called again before showing or
	 * hiding a banner.
	 */
	public void destroyAd_am() {
		adView.destroy();
		adView = null;
    }
    
    protected InterstitialAd interstitial;

    /**
     * Builds a new interstitial on every call and shows it as soon as an ad arrives; failures and
     * other events are ignored.
     */
    public void showAd_amF(){
        interstitial = new InterstitialAd(activity, ADMOB_ID);
		AdRequest adRequest = new AdRequest();
		interstitial.setAdListener(new AdListener() {
            
            @Override
            public void onReceiveAd(Ad ad) {
                ((InterstitialAd) ad).show();
            }
            
            @Override
            public void onPresentScreen(Ad ad) {
            }
            
            @Override
            public void onLeaveApplication(Ad ad) {
            }
            
            @Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
            }
            
            @Override
            public void onDismissScreen(Ad ad) {
            }
        });
		interstitial.loadAd(adRequest);
    }
}
