/*
 * Entry point for the libGDX rope game. The Android constructor stores the platform helper in the
 * shared Common holder. create() builds settings and assets first, because the music and sound
 * managers take both, and then opens the loading screen. Screen rendering and disposal are left to
 * Game.
 */
package com.gartavo.rope;

import com.badlogic.gdx.Game;
import com.gartavo.rope.screen.LoadingScreen;
import com.bramenia.rope.assets.Assets;
import com.bramenia.rope.assets.Common;
import com.bramenia.rope.assets.MusicManager;
import com.bramenia.rope.assets.Setting;
import com.bramenia.rope.assets.SoundManager;

public class RopeGame extends Game {

    public static final float SCREEN_WIDTH = 800f;

    public static final float SCREEN_HEIGHT = 480f;

    public RopeGame() {}

    public RopeGame(AndroidHelper androidApp) {
        Common.androidApp = androidApp;
    }

    @Override
    public void create() {
        Common.setting = new Setting();
        Common.assets = new Assets();
        Common.musicManager = new MusicManager(Common.setting, Common.assets);
        Common.soundManager = new SoundManager(Common.setting, Common.assets);
        setScreen(new LoadingScreen(this));
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void render() {
        super.render();
    }



}
