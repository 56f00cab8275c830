// Stand-in for the phone: Robolectric hosts the activity; this class plays the GL thread, the
// screen and the touch panel, which Robolectric lacks. It draws nothing.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorsalor.tech.rope.R;
import com.gartavo.rope.MainActivity;
import com.google.ads.AdView;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * An 800x480 phone. Coordinates given to its touch methods are the game's, with y up as in the
 * code's setBounds calls. Each frame stands for 1/60 s of game time.
 */
public class Phone {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;
    /**
     * Every frame here lasts exactly this long in game time, whatever real time passes. On a
     * device, the wall-clock gap between frames sets each delta instead.
     */
    private static final long FRAME_NANOS = 16_666_667L;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final Object graphics;
    private final GL10 gl = newGl();
    private final View gameView;
    private final Field lastFrameTime;
    private final Method onDrawFrame;
    private long downTime;

    /** Launches MainActivity and brings up its GL surface; the game's create() runs here. */
    public static Phone launch() {
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("libGDX 0.9.9 has desktop natives for x86 only; this machine is " + arch,
                arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x86") || arch.equals("i386"));
        // music loads on the AssetManager's thread, so the media length must be known beforehand
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        return new Phone(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private Phone(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        try {
            graphics = activity.getGraphics();
            gameView = (View) graphics.getClass().getMethod("getView").invoke(graphics);
            lastFrameTime = graphics.getClass().getDeclaredField("lastFrameTime");
            lastFrameTime.setAccessible(true);
            onDrawFrame = graphics.getClass().getMethod("onDrawFrame", GL10.class);
            // onSurfaceCreated reaches EGL, which the host lacks; setupGL is the part it needs
            Method setupGL = graphics.getClass().getDeclaredMethod("setupGL", GL10.class);
            setupGL.setAccessible(true);
            setupGL.invoke(graphics, gl);
            graphics.getClass().getMethod("onSurfaceChanged", GL10.class, int.class, int.class)
                    .invoke(graphics, gl, WIDTH, HEIGHT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** A GL that does nothing but hand out names and answer questions plausibly. */
    private static GL10 newGl() {
        AtomicInteger names = new AtomicInteger();
        // Unlike a driver, glGen calls of every kind share one counter, so within one phone no two
        // objects get the same name. glGetIntegerv writes the same value whatever it is asked.
        return (GL10) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[] {GL11.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGetString")) {
                        switch ((Integer) args[0]) {
                            case GL10.GL_VENDOR: return "Stand-in";
                            case GL10.GL_RENDERER: return "Stand-in renderer";
                            case GL10.GL_VERSION: return "OpenGL ES-CM 1.1";
                            default: return "";
                        }
                    }
                    if (name.startsWith("glGen") || name.equals("glGetIntegerv")) {
                        boolean gen = name.startsWith("glGen");
                        int count = gen ? (Integer) args[0] : 1;
                        Object out = args[1];
                        for (int i = 0; i < count; i++) {
                            int value = gen ? names.incrementAndGet() : 2048;
                            if (out instanceof IntBuffer) {
                                IntBuffer buffer = (IntBuffer) out;
                                buffer.put(buffer.position() + i, value);
                            } else if (out instanceof int[]) {
                                ((int[]) out)[(Integer) args[2] + i] = value;
                            }
                        }
                        return null;
                    }
                    // All other calls change nothing. Int queries such as glGetError give 0,
                    // boolean ones such as glIsEnabled give false, and object results are null, so
                    // no GL error is ever reported.
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    if (type == long.class) return 0L;
                    if (name.equals("hashCode")) return System.identityHashCode(proxy);
                    if (name.equals("equals")) return proxy == args[0];
                    if (name.equals("toString")) return "StandInGL";
                    return null;
                });
    }

    // ------------------------------------------------------------------ time

    /** One frame on the GL thread, then the main thread's queued messages. */
    public void frame() {
        draw();
        idle();
    }

    /** One frame on the GL thread alone, while the main thread is busy. */
    public void draw() {
        try {
            // libGDX takes each delta from the time since lastFrameTime, so dating that field one
            // frame back makes every delta 1/60 s.
            lastFrameTime.setLong(graphics, System.nanoTime() - FRAME_NANOS);
            onDrawFrame.invoke(graphics, gl);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    private void idle() {
        // On a device the main thread runs its queue by itself. Here a Runnable the game posts to
        // it waits until the next idle, which frame and tap both reach.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Plays the given seconds of game time. */
    public void waitSeconds(float seconds) {
        // Game time moves in whole frames: 0.5 s gives 30 frames, and 0.005 s gives none, since
        // 0.3 rounds to 0.
        frames(Math.round(seconds * 60));
    }

    /**
     * Draws frames until the condition holds; the asset manager loads on its own thread, so this
     * may take real time. Fails after the given real seconds. Then one more frame, so that a
     * screen it reached has been drawn before anyone touches it.
     */
    public void frameUntil(BooleanSupplier condition, float realSeconds) {
        drawUntil(condition, realSeconds, true);
        frame();
    }

    /** As frameUntil, while the main thread is busy: messages posted to it wait. */
    public void drawUntil(BooleanSupplier condition, float realSeconds) {
        drawUntil(condition, realSeconds, false);
    }

    private void drawUntil(BooleanSupplier condition, float realSeconds, boolean idle) {
        long end = System.nanoTime() + (long) (realSeconds * 1e9);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("the phone waited " + realSeconds + " s in vain; it shows:\n" + describe());
            }
            draw();
            if (idle) {
                idle();
            }
            Thread.yield();
        }
    }

    /** Launches the app and waits until the main menu shows. */
    public static Phone launchToMainMenu() {
        Phone phone = launch();
        phone.frameUntil(() -> phone.screen() instanceof com.gartavo.rope.screen.MainMenuScreen, 60);
        return phone;
    }

    /** Runs a lifecycle call that waits for the GL thread, drawing frames on another thread meanwhile. */
    private void whileDrawing(Runnable lifecycle) {
        AtomicBoolean done = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!done.get()) {
                // Frames run only while libGDX's pause or destroy flag is up, so onDrawFrame can
                // answer the lifecycle call that waits for it. A device's GL thread would keep
                // drawing throughout.
                if (flag("pause") || flag("destroy")) {
                    draw();
                } else {
                    Thread.yield();
                }
            }
        }, "GLThread");
        glThread.start();
        try {
            lifecycle.run();
        } finally {
            done.set(true);
            try {
                glThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    private boolean flag(String name) {
        try {
            return (Boolean) field(graphics.getClass(), graphics, name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ hands

    public void press(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void drag(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void release(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A tap, then a frame in which a screen it opens is drawn. */
    public void tap(float x, float y) {
        press(x, y);
        frame();
        release(x, y);
        frames(2);
    }

    private void touch(int action, float x, float y) {
        // Only one finger is simulated, in pixels equal to game units because the surface was
        // sized 800x480. Android counts y from the top, so a game y of 135 becomes 345.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, HEIGHT - y, 0);
        gameView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The Back key: to a dialog that shows, else to the game. */
    public void back() {
        Dialog dialog = dialog();
        // The key goes straight to the dialog or the game view, skipping the activity's own key
        // handling, which a device would run first.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                gameView.dispatchKeyEvent(event);
            }
        }
        frames(2);
    }

    /** The home button: the activity pauses and stops. */
    public void home() {
        whileDrawing(() -> controller.pause());
        controller.stop();
    }

    /** Back to the app from the home screen. */
    public void comeBack() {
        controller.restart();
        controller.resume();
        frame();
    }

    /** Clicks the button of the showing dialog whose text is given. */
    public void dialogButton(String text) {
        Dialog dialog = dialog();
        if (dialog == null) {
            throw new AssertionError("no dialog shows");
        }
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = ((AlertDialog) dialog).getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE && text.equals(button.getText().toString())) {
                button.performClick();
                idle();
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    // the phone takes a finishing activity down
                    whileDrawing(() -> controller.pause());
                    controller.stop().destroy();
                }
                return;
            }
        }
        throw new AssertionError("the dialog has no button " + text);
    }

    // ------------------------------------------------------------------ eyes

    public Game game() {
        return (Game) ((AndroidApplication) activity).getApplicationListener();
    }

    public Screen screen() {
        return game().getScreen();
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The banner's container, "pause_admob" or "fail_admob", when one shows; else null. */
    public String banner() {
        for (int id : new int[] {R.id.pause_admob, R.id.fail_admob}) {
            ViewGroup group = activity.findViewById(id);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof AdView && child.getVisibility() == View.VISIBLE) {
                    return activity.getResources().getResourceEntryName(id);
                }
            }
        }
        return null;
    }

    /** How many full-screen ads the ad service has shown. */
    public int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /** How many sounds the game has played. */
    public int soundsPlayed() {
        try {
            Object audio = field(AndroidApplication.class, activity, "audio");
            SoundPool pool = (SoundPool) field(audio.getClass(), audio, "soundPool");
            ShadowSoundPool shadow = org.robolectric.shadow.api.Shadow.extract(pool);
            // Robolectric records each SoundPool play without producing any sound, so this counts
            // plays, not anything heard.
            return ((List<?>) field(ShadowSoundPool.class, shadow, "playedSounds")).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The stages that take input, outermost first. */
    public List<Stage> stages() {
        List<Stage> stages = new ArrayList<>();
        collectStages(Gdx.input.getInputProcessor(), stages);
        return stages;
    }

    private static void collectStages(InputProcessor processor, List<Stage> stages) {
        if (processor instanceof Stage) {
            stages.add((Stage) processor);
        } else if (processor instanceof InputMultiplexer) {
            for (InputProcessor inner : ((InputMultiplexer) processor).getProcessors()) {
                collectStages(inner, stages);
            }
        }
    }

    /** What the visible widgets of the input stages show, one entry each. */
    public List<String> widgets() {
        List<String> lines = new ArrayList<>();
        for (Stage stage : stages()) {
            for (Actor actor : stage.getActors()) {
                describe(actor, lines);
            }
        }
        return lines;
    }

    private static void describe(Actor actor, List<String> lines) {
        if (!actor.isVisible()) {
            return;
        }
        if (actor instanceof CheckBox) {
            CheckBox box = (CheckBox) actor;
            CheckBox.CheckBoxStyle style = box.getStyle();
            lines.add("switch " + region(box.isChecked() ? style.checkboxOn : style.checkboxOff));
        } else if (actor instanceof TextButton) {
            TextButton button = (TextButton) actor;
            String text = button.getText().toString();
            lines.add("button " + region(button.getStyle().up) + (text.isEmpty() ? "" : " \"" + text + "\""));
        } else if (actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Button) {
            com.badlogic.gdx.scenes.scene2d.ui.Button button = (com.badlogic.gdx.scenes.scene2d.ui.Button) actor;
            lines.add("button " + region(button.isDisabled() && button.getStyle().disabled != null
                    ? button.getStyle().disabled : button.getStyle().up));
        } else if (actor instanceof Image) {
            lines.add("image " + region(((Image) actor).getDrawable()));
        } else if (actor instanceof Label) {
            lines.add("label \"" + ((Label) actor).getText() + "\"");
        } else if (actor.getClass().getName().startsWith("com.badlogic")) {
            if (actor instanceof Group) {
                for (Actor child : ((Group) actor).getChildren()) {
                    describe(child, lines);
                }
            }
        } else {
            lines.add(actor.getClass().getSimpleName());
            if (actor instanceof Group) {
                for (Actor child : ((Group) actor).getChildren()) {
                    describe(child, lines);
                }
            }
        }
    }

    private static String region(Drawable drawable) {
        if (drawable instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) drawable).getRegion() instanceof AtlasRegion) {
            return ((AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name;
        }
        return String.valueOf(drawable);
    }

    /** Everything the phone shows now, as text. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        if (activity.isFinishing()) {
            text.append("the app has ended\n");
        } else {
            Screen screen = screen();
            text.append("screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
            String last = null;
            int repeats = 0;
            List<String> lines = widgets();
            lines.add(null);
            for (String line : lines) {
                if (line != null && line.equals(last)) {
                    repeats++;
                    continue;
                }
                if (last != null) {
                    text.append("  ").append(last).append(repeats > 0 ? " x" + (repeats + 1) : "").append('\n');
                }
                last = line;
                repeats = 0;
            }
        }
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            text.append("dialog: ").append(shadowOf((AlertDialog) dialog).getMessage());
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    text.append(" [").append(button.getText()).append(']');
                }
            }
            text.append('\n');
        }
        String banner = banner();
        text.append("ads: banner ").append(banner == null ? "none" : "in " + banner)
                .append(", full-screen ads shown: ").append(interstitialsShown()).append('\n');
        return text.toString();
    }
}
