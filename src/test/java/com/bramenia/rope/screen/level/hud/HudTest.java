/*
 * Drives the level's HUD through the Phone harness. The tests cover pausing by button, back key or
 * home key, the pause panel's replay and home buttons, the revive offer after a fall, and the
 * game-over tally. Each test writes revive and diamond counts to the save, then taps from the main
 * menu into a seeded level. Ad odds are pinned through MainActivityTest.fixRolls, so interstitial
 * counts are predictable. Private fields are reached by reflection where a test must place props
 * or read the level.
 */
package com.bramenia.rope.screen.level.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.Common;
import com.gartavo.rope.GameState;
import com.gartavo.rope.MainActivityTest;
import com.gartavo.rope.SaveData;
import com.gartavo.rope.level.BossActor;
import com.gartavo.rope.level.core.BallActor;
import com.gartavo.rope.screen.LevelScreen;
import com.gartavo.rope.screen.MainMenuScreen;

import com.gartavo.rope.level.Level;
import com.gartavo.rope.level.PropFactory;
import com.gartavo.rope.level.PropTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class HudTest {
    private static final float PAUSE_X = 755, PAUSE_Y = 440;

    /**
     * The counts are written to the saved preferences before the level starts, so the level reads
     * them. The seed is set just before the tap that starts the level, so the generated course
     * repeats between runs.
     */
    private static Phone level(int revives, int diamonds) {
        Phone phone = Phone.launchToMainMenu();
        new SaveData().setRevivePropAmount(revives);
        new SaveData().setDiamondAmount(diamonds);
        MathUtils.random.setSeed(1); // the first gap comes soon
        phone.tap(400, 315);
        return phone;
    }

    private static LevelScreen screen(Phone phone) {
        return (LevelScreen) phone.screen();
    }

    /**
     * Runs frames until the screen reports GameOver, with 30 as the limit given to frameUntil.
     */
    private static void untilOver(Phone phone) {
        phone.frameUntil(() -> screen(phone).gameState == GameState.GameOver, 30);
    }

    @Test
    public void theSwitchOrBackPausesWithTheBannerAndResumes() throws ReflectiveOperationException {
        Phone phone = level(0, 0);
        LevelScreen screen = screen(phone);
        MainActivityTest.fixRolls(phone)[0] = 0.1f; // the pause odds just hold
        // At a roll of 0.1 the pause interstitial shows; MainActivityTest finds that 0.15 shows
        // none.
        phone.tap(PAUSE_X, PAUSE_Y);
        assertEquals(GameState.GamePaused, screen.gameState);
        assertTrue(phone.widgets().contains("image pausebg"));
        assertEquals("pause_admob", phone.banner());
        assertEquals(1, phone.interstitialsShown());
        // The ball's x is unchanged after a second while paused, so the world is not stepping.
        float x = screen.getBallActor().getX();
        phone.waitSeconds(1);
        assertEquals(x, screen.getBallActor().getX(), 0);

        // Back toggles the pause. From the paused state it resumes and hides the banner, and
        // pressed again while running it pauses and shows the banner again.
        phone.back();
        assertEquals(GameState.GameRunning, screen.gameState);
        assertFalse(phone.widgets().contains("image pausebg"));
        assertNull(phone.banner());

        phone.back();
        assertEquals("pause_admob", phone.banner());
        phone.tap(570, 195); // resume
        assertEquals(GameState.GameRunning, screen.gameState);
        assertNull(phone.banner());
        phone.waitSeconds(0.2f);
        // After resuming, the ball moves again within 0.2 s.
        assertTrue(screen.getBallActor().getX() > x);
    }

    @Test
    public void thePausePanelReplaysOrGoesHome() {
        Phone phone = level(0, 0);
        LevelScreen screen = screen(phone);
        // The first ball is kept so the test can show that replay builds a new ball instead of
        // moving the old one.
        BallActor first = screen.getBallActor();
        phone.waitSeconds(1);
        float x = first.getX();
        phone.back();
        phone.tap(400, 195); // replay
        assertEquals(GameState.GameRunning, screen.gameState);
        assertNotSame(first, screen.getBallActor());
        // The new ball is more than 300 px behind where the old one stood after a second of play,
        // so replay starts from the beginning of the course.
        assertTrue(screen.getBallActor().getX() < x - 300);
        assertNull(phone.banner());

        phone.back();
        // The home button leaves the level for the menu and hides the banner.
        phone.tap(235, 195); // home
        assertTrue(phone.screen() instanceof MainMenuScreen);
        assertNull(phone.banner());
    }

    @Test
    public void theHomeButtonMutesAndPausesAndReturningKeepsThePause() {
        Phone phone = level(0, 0);
        LevelScreen screen = screen(phone);
        // Sending the app to the background pauses the level and turns sound off. Coming back
        // turns sound on but keeps the game paused with the pause panel showing.
        phone.home();
        assertEquals(GameState.GamePaused, screen.gameState);
        assertFalse(Common.soundManager.isEnable());
        phone.comeBack();
        assertTrue(Common.soundManager.isEnable());
        assertEquals(GameState.GamePaused, screen.gameState);
        assertTrue(phone.widgets().contains("image pausebg"));
    }

    @Test
    public void aRevivePropBringsTheBallBackOnGroundAheadAndNoEndsTheGame() {
        Phone phone = level(2, 0);
        LevelScreen screen = screen(phone);
        // With no input, the seeded course drops the ball into its first gap, and the revive panel
        // appears because props are held.
        untilOver(phone);
        assertTrue(phone.widgets().contains("image revivebg"));
        BallActor ball = screen.getBallActor();
        float fellAt = ball.getX();
        // Yes spends one prop, taking the saved count from 2 to 1.
        phone.tap(225, 50); // yes
        assertEquals(GameState.GameRunning, screen.gameState);
        assertEquals(1, new SaveData().getRevivePropAmount());
        assertTrue(ball.getX() > fellAt);
        BossActor boss = null;
        // The boss is found among the ball's siblings in the same group.
        for (Actor actor : ball.getParent().getChildren()) {
            if (actor instanceof BossActor) boss = (BossActor) actor;
        }
        // The revived ball is set down past the boss's right edge and well above the bottom of the
        // screen.
        assertTrue(ball.getX() > boss.getRight());
        assertTrue(ball.getY() > 30);
        assertTrue(ball.getChildren().first().isVisible()); // sprinting

        untilOver(phone);
        // At the second fall, no closes the revive panel and opens game over without spending the
        // remaining prop.
        phone.tap(560, 50); // no
        assertFalse(phone.widgets().contains("image revivebg"));
        assertTrue(phone.widgets().contains("image gameoverbg"));
        assertEquals(1, new SaveData().getRevivePropAmount());
    }

    @Test
    public void gameOverCountsTheScoreAndSavesItWithTheDiamonds() throws ReflectiveOperationException {
        Phone phone = level(0, 30);
        LevelScreen screen = screen(phone);
        BallActor ball = screen.getBallActor();
        // The private level field is read so that a diamond can be placed 60 px ahead of the ball
        // and 35 px below it.
        Field level = LevelScreen.class.getDeclaredField("level");
        level.setAccessible(true);
        ((Level) level.get(screen)).addProp(new PropTemplate(ball.getX() + 60, ball.getY() - 35, 45, 70, 32, 47,
                PropFactory.PropType.Diamond));
        MainActivityTest.fixRolls(phone)[0] = 0.2f; // the fail odds just hold
        // This relies on the HUD stage's actor order: the boss bar is the second actor on the
        // second stage.
        ProgressActor bossBar = (ProgressActor) phone.stages().get(1).getActors().get(1);
        // libGDX's hash maps draw from the seeded random too, so the level further on varies from
        // run to run: the ball drops below the screen once it holds the placed diamond.
        phone.frameUntil(() -> phone.widgets().contains("label \"31\""), 5);
        bossBar.setPercent(0.05f); // as if the boss had run 5% of the way
        // Moving the body below y 0 forces a fall at once instead of waiting for the course.
        ball.getBody().setTransform(ball.getBody().getPosition().x, -1, 0);
        untilOver(phone);
        assertEquals(1, phone.interstitialsShown());
        // The boss bar is read back after game over. Example: 0.057 / 0.01 floors to 5.
        int percent = MathUtils.floor(bossBar.getPercent() / 0.01f);
        SaveData saved = new SaveData();
        assertTrue(phone.widgets().contains("image gameoverbg"));
        assertEquals("fail_admob", phone.banner());
        // The restart button is not offered yet while the tally is still counting.
        assertFalse(phone.widgets().contains("button restart"));
        assertTrue(phone.widgets().contains("label \"1\""));
        // The collected diamond is added to the saved total: 30 + 1 = 31.
        assertEquals(31, saved.getDiamondAmount());
        // The expected score is 100 for the one diamond plus 100 per whole percent of the boss
        // bar. Example: 5 percent gives 100 * (1 + 5) = 600.
        int score = 100 * (1 + percent);
        assertEquals(score, saved.getBestScore());
        // The save starts empty, so the new score is also first in the ranking.
        assertEquals(score, (int) saved.getRankingScores().first());
        // The score label reads null at first. Twelve frames later it shows 100, the diamond's
        // share.
        assertTrue(phone.widgets().contains("label \"null\""));
        phone.frames(12);
        assertTrue(phone.widgets().contains("label \"100\"")); // the diamond counted first

        // After three seconds the full score is shown, and the restart and home buttons appear.
        phone.waitSeconds(3);
        assertTrue(phone.widgets().contains("label \"" + score + "\""));
        assertTrue(phone.widgets().contains("button restart"));
        assertTrue(phone.widgets().contains("button home"));

        // Restart resumes play with the banner hidden, and the next fall shows the fail banner
        // again.
        phone.tap(120, 45); // restart
        assertEquals(GameState.GameRunning, screen.gameState);
        assertNull(phone.banner());
        untilOver(phone);
        assertEquals("fail_admob", phone.banner());
        phone.waitSeconds(3);
        phone.tap(680, 45); // home
        assertTrue(phone.screen() instanceof MainMenuScreen);
    }
}
