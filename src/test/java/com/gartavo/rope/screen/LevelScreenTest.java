/*
 * Plays seeded levels through the Phone harness and checks the game's mechanics. These are rope
 * catching and release, building the course ahead while hiding walls and props behind, failed
 * throws, diamonds, both ways to lose, theme cycling and the sprint skill. Helpers find a wall in
 * reach and convert its world position into a screen point for press and release. Private fields
 * are read by reflection. The ball's x and y are compared against actor centres, so distances are
 * measured from the ball's position to each actor's middle.
 */
package com.gartavo.rope.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.assets.Common;
import com.bramenia.rope.screen.level.hud.ProgressActor;
import com.gartavo.rope.GameState;
import com.gartavo.rope.level.ArcWallActor;
import com.gartavo.rope.level.Backdrop;
import com.gartavo.rope.level.BossActor;
import com.gartavo.rope.level.DiamondActor;
import com.gartavo.rope.level.Level;
import com.gartavo.rope.level.PropFactory;
import com.gartavo.rope.level.PropTemplate;
import com.gartavo.rope.level.Wall;
import com.gartavo.rope.level.core.BallActor;
import com.gartavo.rope.level.core.RopeActor;
import com.gartavo.rope.level.parallax.ParallaxBackdrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {

    /** Starts the level on a generator seeded as given, so that its walls and gaps are the same each run. */
    private static Phone level(long seed) {
        Phone phone = Phone.launchToMainMenu();
        MathUtils.random.setSeed(seed);
        phone.tap(400, 315);
        return phone;
    }

    private static LevelScreen screen(Phone phone) {
        return (LevelScreen) phone.screen();
    }

    /** A visible wall ahead of the ball within the rope's reach, or null. Arc walls are left out: their middle is empty. */
    private static Actor wallAhead(LevelScreen screen) {
        BallActor ball = screen.getBallActor();
        for (Actor wall : screen.getWallGroup().getChildren()) {
            // The test uses the centre of the wall.
            float x = wall.getX() + wall.getWidth() / 2, y = wall.getY() + wall.getHeight() / 2;
            // The wall must be more than 50 px ahead of the ball and within 380 px of it. The
            // first match in child order is returned, not the nearest one.
            if (wall.isVisible() && !(wall instanceof ArcWallActor) && x > ball.getX() + 50
                    && Math.hypot(x - ball.getX(), y - ball.getY()) < 380) {
                return wall;
            }
        }
        return null;
    }

    /** Where the middle of the actor shows on the screen: the camera follows the ball in x. */
    private static float[] onScreen(LevelScreen screen, Actor actor) {
        // Adding 400 puts the ball at screen x 400. Example: a wall centred 150 px ahead of the
        // ball shows at x 550, and y is passed on unchanged.
        return new float[] {actor.getX() + actor.getWidth() / 2 - screen.getBallActor().getX() + 400,
                actor.getY() + actor.getHeight() / 2};
    }

    private static float distance(BallActor ball, Actor actor) {
        return (float) Math.hypot(actor.getX() + actor.getWidth() / 2 - ball.getX(), actor.getY() + actor.getHeight() / 2 - ball.getY());
    }

    /**
     * Counts invisible children, which the tests treat as freed.
     */
    private static int hidden(Group group) {
        int count = 0;
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) count++;
        }
        return count;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aRopeCatchesAWallAndSwingsTheBallOnWhileTheLevelBuildsAheadAndFreesBehind() {
        Phone phone = level(1);
        LevelScreen screen = screen(phone);
        BallActor ball = screen.getBallActor();
        int sounds = phone.soundsPlayed();
        // Frames run until a wall comes into reach, with 10 as the limit.
        phone.frameUntil(() -> wallAhead(screen) != null, 10);
        Actor wall = wallAhead(screen);
        float[] point = onScreen(screen, wall);
        phone.press(point[0], point[1]);
        phone.frame();
        assertTrue(ball.hasRope());
        // Throwing the rope plays exactly one sound.
        assertEquals(sounds + 1, phone.soundsPlayed());
        float start = distance(ball, wall);
        phone.waitSeconds(1);
        assertTrue(distance(ball, wall) < start - 100); // the held rope pulls the ball in
        Vector2 drawnAt = ball.localToStageCoordinates(new Vector2());
        assertEquals(ball.getX(), drawnAt.x, 0.01f); // drawn where its body is
        assertEquals(ball.getY(), drawnAt.y, 0.01f);
        // Releasing the press drops the rope at the next frame.
        phone.release(point[0], point[1]);
        phone.frame();
        assertFalse(ball.hasRope());

        // the level goes on ahead of the ball and behind it is freed
        for (int i = 0; i < 20 && screen.gameState == GameState.GameRunning; i++) {
            Actor next = wallAhead(screen);
            if (next != null && ball.getY() < 150) {
                point = onScreen(screen, next);
                phone.press(point[0], point[1]);
                phone.waitSeconds(0.5f);
                phone.release(point[0], point[1]);
            }
            phone.waitSeconds(0.3f);
        }
        // Finds the right edge of the furthest visible ground piece.
        float groundEnd = 0;
        for (Actor ground : screen.getGroundGroup().getChildren()) {
            if (ground.isVisible()) groundEnd = Math.max(groundEnd, ground.getRight());
        }
        assertTrue(ball.getX() > 2000);
        // Ground must reach at least 400 px past the ball, so the course is built ahead of it.
        assertTrue(groundEnd > ball.getX() + 400);
        // At least one wall or prop behind the ball has been hidden.
        assertTrue(hidden(screen.getWallGroup()) + hidden(screen.getPropGroup()) > 0);
    }

    @Test
    public void aRopeThatLosesItsLastNodeKeepsOnlyLiveParts() throws ReflectiveOperationException {
        // The physics world is taken from a running level so the rope is created in it.
        World world = (World) field(screen(level(1)), "world");
        RopeActor rope = RopeActor.create(world, new Vector2(4, 2), new Vector2(5, 2), 0.3f, false);
        int segments = rope.getSegmentsCount();
        // Removing the last node drops one segment. The new last node must still be a body in the
        // world.
        rope.removeLastNode();
        assertEquals(segments - 1, rope.getSegmentsCount());
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);
        assertTrue(bodies.contains(rope.getLastNode(), true));
        // The rope's bodies are destroyed so they do not stay in the world.
        rope.destroyPhysics();
    }

    @Test
    public void theBackdropsScrollByFractionsAndTileLeftOfTheirStart() throws ReflectiveOperationException {
        // Launching reaches the menu, so the backdrop atlas is loaded.
        Phone.launchToMainMenu();
        TextureRegion sky = Common.assets.getAsset("backdrop", TextureAtlas.class).findRegion("sky");
        ParallaxBackdrop parallax = new ParallaxBackdrop(sky, 1, 1);
        parallax.updateCamera(300, 240, 0); // the view's left edge at -100
        // The view's left edge is below 0, so tiling starts one tile left of the start, at index
        // -1.
        assertEquals(-1, field(parallax, "minIndex"));
        Backdrop backdrop = new Backdrop(sky, 0.5f);
        // The first call sets the starting camera. The second moves it by 1.5, and at factor 0.5
        // the layer shifts by -1.5 * 0.5 = -0.75.
        backdrop.setScrollCamera(0, 0);
        backdrop.setScrollCamera(1.5f, 0);
        assertEquals(-0.75f, (float) field(backdrop, "x1"), 0);
    }

    @Test
    public void aThrowAtEmptySkyFailsWithTheCross() {
        Phone phone = level(1);
        BallActor ball = screen(phone).getBallActor();
        int sounds = phone.soundsPlayed();
        phone.press(40, 60); // back towards the boss: nothing to catch
        phone.frame();
        assertFalse(ball.hasRope());
        // A throw that catches nothing still plays the throw sound once.
        assertEquals(sounds + 1, phone.soundsPlayed());
        // The cross shows while the press is held and goes on release.
        assertTrue(phone.widgets().contains("RopeCrossActor"));
        phone.release(40, 60);
        phone.frame();
        assertFalse(phone.widgets().contains("RopeCrossActor"));
    }

    @Test
    public void aDiamondCountsOnceAndFadesAway() throws ReflectiveOperationException {
        Phone phone = level(1);
        LevelScreen screen = screen(phone);
        BallActor ball = screen.getBallActor();
        ((Level) field(screen, "level")).addProp(new PropTemplate(ball.getX() + 60, ball.getY() - 35, 45, 70, 32, 47,
                PropFactory.PropType.Diamond));
        // peek returns the last child added, which is the new diamond.
        DiamondActor diamond = (DiamondActor) screen.getPropGroup().getChildren().peek();
        int sounds = phone.soundsPlayed();
        phone.waitSeconds(0.4f);
        // Within 0.4 s the ball has passed the diamond, played one sound and counted it.
        assertTrue(ball.getX() > diamond.getRight());
        assertEquals(sounds + 1, phone.soundsPlayed());
        assertTrue(phone.widgets().contains("label \"1\""));
        // A second later the diamond has faded out and the count is still 1, so it was counted
        // once.
        phone.waitSeconds(1);
        assertFalse(diamond.isVisible());
        assertTrue(phone.widgets().contains("label \"1\""));
    }

    @Test
    public void theBossOrAFallEndsTheGame() {
        Phone phone = level(1);
        LevelScreen screen = screen(phone);
        // Without input the ball falls below the screen.
        phone.frameUntil(() -> screen.gameState == GameState.GameOver, 30);
        assertTrue(screen.getBallActor().getY() < 0);

        phone = level(1);
        LevelScreen second = screen(phone);
        phone.frameUntil(() -> wallAhead(second) != null, 10);
        float[] wall = onScreen(second, wallAhead(second));
        phone.press(wall[0], wall[1]); // hang on the wall until the boss comes
        phone.frameUntil(() -> second.gameState == GameState.GameOver, 30);
        // Game over comes while the ball hangs high, so the boss, not a fall, ended it.
        assertTrue(second.getBallActor().getY() > 100);
        assertTrue(phone.widgets().contains("image gameoverbg"));
    }

    @Test
    public void aFullBossBarCyclesTheTheme() throws ReflectiveOperationException {
        Phone phone = level(1);
        LevelScreen screen = screen(phone);
        ProgressActor bossBar = null;
        // The boss bar is found on the HUD stage; if there were several, the last one would be
        // used.
        for (Actor actor : phone.stages().get(1).getActors()) {
            if (actor instanceof ProgressActor) bossBar = (ProgressActor) actor;
        }
        BossActor boss = null;
        for (Actor actor : screen.getBallActor().getParent().getChildren()) {
            if (actor instanceof BossActor) boss = (BossActor) actor;
        }
        // The icons and boss heights expected after each full bar, for themes 2, 3 and 1 in turn.
        String[] icons = {"bossicon2", "bossicon3", "bossicon1"};
        float[] bossHeights = {800, 480, 1000};
        for (int theme = 0; theme < 3; theme++) {
            // Setting the bar almost full and running two frames lets it complete and restart
            // below 1%.
            bossBar.setPercent(0.9999f);
            phone.frames(2);
            assertTrue(bossBar.getPercent() < 0.01f);
            assertTrue(phone.widgets().contains("image " + icons[theme]));
            assertEquals(bossHeights[theme], boss.getHeight(), 0);
            // The suffix is (theme + 1) % 3 + 1. Example: theme 0 gives 2, theme 1 gives 3, and
            // theme 2 gives 1, which matches the icon order.
            String suffix = String.valueOf((theme + 1) % 3 + 1);
            for (Actor wall : screen.getWallGroup().getChildren()) {
                // Every wall's region name must end with the new theme's suffix.
                assertTrue(((AtlasRegion) ((Wall) wall).region).name.endsWith(suffix));
            }
            Actor ground = screen.getGroundGroup().getChildren().first();
            assertEquals("ground_middle" + suffix, ((AtlasRegion) field(ground, "groundMiddleRegion")).name);
        }
    }

    @Test
    public void theSprintLastsTheSkillLevelsTimeThenTheButtonRestsFiveSeconds() {
        Phone phone = level(1);
        LevelScreen screen = screen(phone);
        BallActor ball = screen.getBallActor();
        Actor effect = ball.getChildren().first();
        // (705, 100) is the skill button.
        phone.tap(705, 100);
        assertTrue(effect.isVisible());
        // During the sprint the body moves at x velocity 6.5 with gravity switched off.
        assertEquals(6.5f, ball.getBody().getLinearVelocity().x, 0.01f);
        assertEquals(0f, ball.getBody().getGravityScale(), 0f);
        assertTrue(phone.widgets().contains("button skilldisabled"));
        phone.waitSeconds(1);
        // One second later the sprint has ended, the trail is hidden and gravity is restored.
        assertFalse(effect.isVisible());
        assertEquals(1f, ball.getBody().getGravityScale(), 0f);
        // Counted from the tap, the button is still disabled at 4.7 s and is back to skillup at
        // 5.0 s.
        phone.waitSeconds(3.7f);
        assertTrue(phone.widgets().contains("button skilldisabled"));
        phone.waitSeconds(0.3f);
        assertTrue(phone.widgets().contains("button skillup"));
    }
}
