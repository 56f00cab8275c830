/*
 * Drives the main menu through the Phone harness. Each test launches to the menu, acts with taps
 * at game coordinates and with Back presses, then checks the shown screen, the sound and
 * full-screen-ad counts, the stored settings or the dialog. The counts grow over a whole run, so
 * each check compares against a value read just before the action.
 */
package com.gartavo.rope.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.bramenia.rope.assets.Common;
import com.bramenia.rope.assets.Setting;
import com.gartavo.rope.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainMenuScreenTest {

    @Test
    public void eachButtonOpensItsScreenWithAClick() throws ReflectiveOperationException {
        Phone phone = Phone.launchToMainMenu();
        MainActivityTest.fixRolls(phone)[0] = 0.3f; // the "else" odds just hold
        // Centres are paired by index with the screens below. The first three must add an ad and
        // lead back to the menu on Back. The level comes last because nothing after it checks
        // where Back leads.
        float[][] buttons = {{400, 225}, {400, 135}, {400, 45}, {400, 315}};
        Class<?>[] screens = {ShopScreen.class, HelpScreen.class, LeaderboardScreen.class, LevelScreen.class};
        for (int i = 0; i < buttons.length; i++) {
            int sounds = phone.soundsPlayed();
            int ads = phone.interstitialsShown();
            phone.tap(buttons[i][0], buttons[i][1]);
            assertEquals(screens[i], phone.screen().getClass());
            assertEquals(sounds + 1, phone.soundsPlayed());
            // For i = 3, the level, the ad count must stay where it was.
            assertEquals(i < 3 ? ads + 1 : ads, phone.interstitialsShown());
            phone.back();
            if (i < 3) assertTrue(phone.screen() instanceof MainMenuScreen);
        }
    }

    @Test
    public void theSwitchesFlipMusicAndSoundAndOutliveTheApp() {
        Phone phone = Phone.launchToMainMenu();
        Music music = Common.assets.getAsset("music1", Music.class);
        phone.tap(700, 130);
        assertFalse(music.isPlaying());
        assertTrue(phone.widgets().contains("switch musicoff"));
        phone.tap(700, 130);
        assertTrue(music.isPlaying());
        // Three taps on the music switch leave it off, as the relaunch below expects.
        phone.tap(700, 130);

        phone.tap(700, 50);
        assertTrue(phone.widgets().contains("switch soundoff"));
        int sounds = phone.soundsPlayed();
        // The help button plays a click in the first test; with sound off it must play none.
        phone.tap(400, 135);
        assertEquals(sounds, phone.soundsPlayed());
        assertFalse(new Setting().getMusicEnable());
        assertFalse(new Setting().getSoundEnable());

        // A fresh launch must show both switches off and keep the music still, so both settings
        // persist past the first activity.
        Phone again = Phone.launchToMainMenu();
        assertTrue(again.widgets().contains("switch musicoff"));
        assertTrue(again.widgets().contains("switch soundoff"));
        assertFalse(Common.assets.getAsset("music1", Music.class).isPlaying());
    }

    @Test
    public void backAsksBeforeQuitting() {
        Phone phone = Phone.launchToMainMenu();
        phone.back();
        assertNotNull(phone.dialog());
        // This Back goes to the dialog and must leave it open, or dialogButton would fail for want
        // of a showing dialog.
        phone.back();
        phone.dialogButton("Return");
        assertNull(phone.dialog());
        assertTrue(phone.screen() instanceof MainMenuScreen);

        phone.back();
        int ads = phone.interstitialsShown();
        phone.dialogButton("Quit");
        assertTrue(phone.activity.isFinishing());
        assertEquals(ads + 1, phone.interstitialsShown());
    }
}
