/*
 * Tests MainActivity's ad rules through the Phone harness. fixRolls swaps the activity's private
 * Random for one whose nextFloat always returns a value the test controls. This lets each
 * interstitial type be checked just above and just below its threshold. The banner test shows that
 * only one banner shows at a time.
 */
package com.gartavo.rope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gartavo.rope.AndroidHelper.AdMobShowType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Random;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Gives MainActivity's odds rolls the values in roll[0] from now on. */
    public static float[] fixRolls(Phone phone) throws ReflectiveOperationException {
        // The value is a one-element array, so the anonymous Random reads whatever the caller
        // writes to roll[0] later. It starts at 0.
        float[] roll = new float[1];
        Field random = MainActivity.class.getDeclaredField("random");
        random.setAccessible(true);
        // Only nextFloat is overridden; other Random methods still draw from an ordinary
        // generator.
        random.set(phone.activity, new Random() {
            @Override
            public float nextFloat() {
                return roll[0];
            }
        });
        return roll;
    }

    @Test
    public void fullScreenAdsFollowTheirOddsAndAlwaysComeOnExit() throws ReflectiveOperationException {
        Phone phone = Phone.launchToMainMenu();
        float[] roll = fixRolls(phone);
        // Each row holds a roll, an ad type and the expected number of new interstitials. Pause
        // shows at 0.1 but not 0.15, fail at 0.2 but not 0.25, and else at 0.3 but not 0.35. Exit
        // shows even at 0.99, and the banner type PauseAm never shows an interstitial.
        Object[][] cases = {
            {0.1f, AdMobShowType.PauseAmf, 1}, {0.15f, AdMobShowType.PauseAmf, 0},
            {0.2f, AdMobShowType.FailAmf, 1}, {0.25f, AdMobShowType.FailAmf, 0},
            {0.3f, AdMobShowType.ElseAmf, 1}, {0.35f, AdMobShowType.ElseAmf, 0},
            {0.99f, AdMobShowType.ExitAmf, 1}, {0f, AdMobShowType.PauseAm, 0}};
        for (Object[] c : cases) {
            roll[0] = (Float) c[0];
            int shown = phone.interstitialsShown();
            phone.activity.showAd_amF((AdMobShowType) c[1]);
            // The count is read only after one frame, so the show is expected to have taken effect
            // by then.
            phone.frame();
            assertEquals(c[1] + " at " + c[0], shown + (Integer) c[2], phone.interstitialsShown());
        }
    }

    @Test
    public void oneBannerShowsAtATimeUntilHidden() {
        Phone phone = Phone.launchToMainMenu();
        phone.activity.showAd_am(AdMobShowType.PauseAm);
        phone.frame();
        assertEquals("pause_admob", phone.banner());
        // A second banner replaces the first rather than stacking.
        phone.activity.showAd_am(AdMobShowType.FailAm);
        phone.frame();
        assertEquals("fail_admob", phone.banner());
        // Hiding with PauseAm clears the banner even though the fail banner is the one showing.
        phone.activity.hideAd_am(AdMobShowType.PauseAm);
        phone.frame();
        assertNull(phone.banner());
    }
}
