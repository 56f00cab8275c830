/*
 * Callbacks the game core uses to reach the Android host: prompting for exit, setting up ads,
 * showing in-layout and full-screen ads, and querying whether ad setup is done.
 */
package com.gartavo.rope;

public interface AndroidHelper {
    
    void gameExit();
    
    void initAd_am();
    
    void showAd_am(AdMobShowType amShowType);
    
    void hideAd_am(AdMobShowType amShowType);
    
    void showAd_amF(AdMobShowType amShowType);
    
    boolean initFinish();
    
    //AdMob显示类型
    enum AdMobShowType {
        PauseAm, PauseAmf, FailAm, FailAmf, ElseAmf, ExitAmf,
    }
}
