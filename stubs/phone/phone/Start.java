// The README's start: launches the app on the stand-in phone and plays the steps given in
// -Dsteps="..." (separated by ";"), printing what the phone shows after each. Run it with
// mvn test -Dtest=Start -Dsteps="tap 400 315; wait 3".
package phone;

import com.gartavo.rope.screen.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void play() {
        Phone phone = Phone.launch();
        System.out.println("> start\n" + phone.describe());
        phone.frameUntil(() -> phone.screen() instanceof MainMenuScreen, 60);
        System.out.println("> loaded\n" + phone.describe());
        String steps = System.getProperty("phone.steps", "");
        for (String step : steps.split(";")) {
            String[] words = step.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            switch (words[0]) {
                case "tap": phone.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                case "press": phone.press(Float.parseFloat(words[1]), Float.parseFloat(words[2])); phone.frame(); break;
                case "drag": phone.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2])); phone.frame(); break;
                case "release": phone.release(Float.parseFloat(words[1]), Float.parseFloat(words[2])); phone.frame(); break;
                case "back": phone.back(); break;
                case "wait": phone.waitSeconds(Float.parseFloat(words[1])); break;
                case "home": phone.home(); break;
                case "return": phone.comeBack(); break;
                case "dialog": phone.dialogButton(words[1]); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println("> " + step.trim() + "\n" + phone.describe());
        }
    }
}
