/*
 * Opens the help screen from the menu and pages through it with the arrow buttons, checking the
 * exact widget list on each page. At the first and last pages the missing arrow ignores taps. The
 * back button returns to the main menu.
 */
package com.gartavo.rope.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    @Test
    public void theArrowsPageThroughThreePagesAndStopAtTheEnds() {
        Phone phone = Phone.launchToMainMenu();
        phone.tap(400, 135);
        // The widget lists per page: the first page has no left arrow, and the last has no right
        // arrow.
        String[][] pages = {
            {"image helpbg", "image helpinfo1", "button right", "button helpback"},
            {"image helpbg", "image helpinfo2", "button left", "button right", "button helpback"},
            {"image helpbg", "image helpinfo3", "button left", "button helpback"}};
        assertEquals(Arrays.asList(pages[0]), phone.widgets());
        // (720, 425) is the right arrow and (80, 425) the left.
        phone.tap(720, 425);
        assertEquals(Arrays.asList(pages[1]), phone.widgets());
        phone.tap(720, 425);
        assertEquals(Arrays.asList(pages[2]), phone.widgets());
        phone.tap(720, 425); // the hidden arrow takes no tap
        assertEquals(Arrays.asList(pages[2]), phone.widgets());
        phone.tap(80, 425);
        phone.tap(80, 425);
        assertEquals(Arrays.asList(pages[0]), phone.widgets());
        // A left tap on the first page leaves it unchanged.
        phone.tap(80, 425);
        assertEquals(Arrays.asList(pages[0]), phone.widgets());

        phone.tap(690, 50);
        assertTrue(phone.screen() instanceof MainMenuScreen);
    }
}
