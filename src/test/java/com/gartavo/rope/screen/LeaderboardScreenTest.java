/*
 * Checks the leaderboard screen's layout for saved scores and for an empty save. Scores are
 * written through SaveData before the screen opens. The full widget list is compared in order, and
 * both the close button and the back key lead back to the menu.
 */
package com.gartavo.rope.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartavo.rope.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardScreenTest {

    @Test
    public void savedScoresShowHighestFirstWithCrowns() {
        Phone phone = Phone.launchToMainMenu();
        SaveData saveData = new SaveData();
        // Added out of order; the screen must show them sorted.
        for (int score : new int[] {300, 1200, 500, 700}) {
            saveData.addRankingScore(score);
        }
        phone.tap(400, 45);
        // The top three ranks are crown buttons numbered 1 to 3, and the fourth is a plain label.
        // Each score label carries a leading pad of spaces.
        assertEquals(Arrays.asList("image bg", "button closeup",
                "button crown1 \"1\"", "label \"       1200\"",
                "button crown2 \"2\"", "label \"       700\"",
                "button crown3 \"3\"", "label \"       500\"",
                "label \"4\"", "label \"       300\""), phone.widgets());
        phone.tap(770, 445);
        assertTrue(phone.screen() instanceof MainMenuScreen);
    }

    @Test
    public void withoutScoresItShowsNull() {
        Phone phone = Phone.launchToMainMenu();
        phone.tap(400, 45);
        // With no saved scores, a single NULL label stands in for the list.
        assertEquals(Arrays.asList("image bg", "button closeup", "label \"NULL\""), phone.widgets());
        phone.back();
        assertTrue(phone.screen() instanceof MainMenuScreen);
    }
}
