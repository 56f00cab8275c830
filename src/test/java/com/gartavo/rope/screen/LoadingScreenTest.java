/*
 * Follows start-up from the loading screen to the main menu. The test watches the loading bar on
 * the first stage, which must never move back and must show a value between 0 and 1 at least once.
 * Once every asset has loaded, the ads' init finishes only on the next frame, and the frame after
 * that switches to the menu with music playing.
 */
package com.gartavo.rope.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.Common;
import com.bramenia.rope.screen.level.hud.ProgressActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {

    @Test
    public void theBarRisesAndTheMenuWaitsForLoadingAndAds() {
        Phone phone = Phone.launch();
        ProgressActor bar = null;
        for (Actor actor : phone.stages().get(0).getActors()) {
            if (actor instanceof ProgressActor) bar = (ProgressActor) actor;
        }
        final ProgressActor loadingBar = bar;
        // One-element arrays let the lambda keep state between calls.
        float[] last = {-1};
        boolean[] partly = {false};
        // the main thread is held, so the ads' init waits while every asset loads
        phone.drawUntil(() -> {
            assertTrue(loadingBar.getPercent() >= last[0]);
            last[0] = loadingBar.getPercent();
            partly[0] |= last[0] > 0 && last[0] < 1;
            // Drawing stops once Common.assets.finishLoading() returns true, with 60 as the limit.
            return Common.assets.finishLoading();
        }, 60);
        assertTrue(partly[0]);
        // One more draw shows the bar full. The ads' init has not finished yet, so the loading
        // screen stays.
        phone.draw();
        assertEquals(1f, loadingBar.getPercent(), 0f);
        assertFalse(Common.androidApp.initFinish());
        assertTrue(phone.screen() instanceof LoadingScreen);

        // The first frame finishes the init, and the second moves to the menu, where music1 is
        // playing.
        phone.frame();
        assertTrue(Common.androidApp.initFinish());
        phone.frame();
        assertTrue(phone.screen() instanceof MainMenuScreen);
        assertTrue(Common.assets.getAsset("music1", Music.class).isPlaying());
    }
}
