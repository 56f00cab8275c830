/*
 * Checks shop purchases and role selection against SaveData. Each test launches to the menu and
 * seeds the balance, skill level or owned roles before the shop opens. It then taps at fixed game
 * coordinates and reads back SaveData, the listed widgets and, for a started level, the ball
 * region. The balances imply the prices: role2 150, role3 200, role4 250, a revive prop 20, and
 * skill levels 50, 100 and 200.
 */
package com.gartavo.rope.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.gartavo.rope.SaveData;
import com.gartavo.rope.level.core.BallActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ShopScreenTest {
    // centres of the role images and buy buttons, and of the revive and skill buy buttons
    private static final float[] ROLE_X = {170, 315, 495, 640};
    private static final float ROLE_Y = 335, BUY_Y = 237;

    /**
     * The balance is saved after launch but before the shop opens, so the shop shows it, as the
     * check for the label 420 expects.
     */
    private static Phone shopWith(int diamonds) {
        Phone phone = Phone.launchToMainMenu();
        new SaveData().setDiamondAmount(diamonds);
        phone.tap(400, 225);
        return phone;
    }

    /**
     * Counts the buy buttons shown. At the start three unowned roles, the revive prop and the
     * skill give 5, and each item with nothing left to buy drops one.
     */
    private static long buyButtons(Phone phone) {
        return phone.widgets().stream().filter(line -> line.startsWith("button buy")).count();
    }

    private static String ballRegion(Phone phone) throws ReflectiveOperationException {
        phone.tap(150, 45);  // back to the menu
        phone.tap(400, 315); // start
        // Reads the private field so the test sees the region the started level's ball draws, not
        // merely the saved choice.
        Field region = BallActor.class.getDeclaredField("ballRegion");
        region.setAccessible(true);
        return ((AtlasRegion) region.get(((LevelScreen) phone.screen()).getBallActor())).name;
    }

    @Test
    public void buyingARoleARevivePropAndASkillLevelSpendsTheBalanceAndNoMore() throws ReflectiveOperationException {
        Phone phone = shopWith(420);
        assertTrue(phone.widgets().contains("label \"420\""));
        assertEquals(5, buyButtons(phone));

        phone.tap(ROLE_X[1], BUY_Y);
        phone.tap(325, 37);
        phone.tap(473, 37);

        SaveData saved = new SaveData();
        // 420 - 150 - 20 - 50 leaves 200, the balance the label is checked for next.
        assertEquals(420 - 150 - 20 - 50, saved.getDiamondAmount());
        assertTrue(phone.widgets().contains("label \"200\""));
        assertTrue(saved.isOwn("role2"));
        assertEquals("role2", saved.getSelectedRole());
        assertEquals(1, saved.getRevivePropAmount());
        assertEquals(1, saved.getSkillLevel());
        assertTrue(phone.widgets().contains("image sprintskill2"));
        assertEquals(4, buyButtons(phone)); // none left under role2

        // Of the 200 left, the second skill level takes 100. The two later taps each cost more
        // than the 100 remaining and change nothing.
        phone.tap(473, 37);            // the next skill level, 100 of the 200 left
        phone.tap(473, 37);            // 200 > 100
        phone.tap(ROLE_X[2], BUY_Y);   // 200 > 100
        assertEquals(100, saved.getDiamondAmount());
        assertEquals(2, saved.getSkillLevel());
        assertFalse(saved.isOwn("role3"));

        assertEquals("ball2", ballRegion(phone));
    }

    @Test
    public void aPriceAboveTheBalanceBuysNothingAndTheTopSkillLevelEndsTheUpgrades() {
        Phone phone = Phone.launchToMainMenu();
        SaveData saved = new SaveData();
        saved.setDiamondAmount(210);
        saved.setSkillLevel(2);
        phone.tap(400, 225);

        phone.tap(ROLE_X[3], BUY_Y);   // 250 > 210
        phone.tap(ROLE_X[3], ROLE_Y);  // not owned
        assertEquals(210, saved.getDiamondAmount());
        assertFalse(saved.isOwn("role4"));
        assertEquals("role1", saved.getSelectedRole());

        // 210 - 200 leaves 10. At level 3 the skill's buy button goes, leaving three role buttons
        // and the revive prop's.
        phone.tap(473, 37);            // 200 for the last level
        assertEquals(3, saved.getSkillLevel());
        assertEquals(10, saved.getDiamondAmount());
        assertTrue(phone.widgets().contains("image sprintskill3"));
        assertEquals(4, buyButtons(phone)); // none left under the skill
    }

    @Test
    public void tappingAnOwnedRoleSelectsItForTheLevel() throws ReflectiveOperationException {
        Phone phone = Phone.launchToMainMenu();
        new SaveData().setOwn("role3", true);
        phone.tap(400, 225);
        phone.tap(ROLE_X[2], ROLE_Y);
        assertEquals("role3", new SaveData().getSelectedRole());
        // Tapping role1 after role3 shows that each tap replaces the selection.
        phone.tap(ROLE_X[0], ROLE_Y);
        assertEquals("role1", new SaveData().getSelectedRole());
        phone.tap(ROLE_X[2], ROLE_Y);
        assertEquals("ball3", ballRegion(phone));
    }
}
