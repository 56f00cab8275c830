/*
 * Shows a splash screen with a progress bar while the game's assets load, then hands over to the
 * main menu. show() builds a stage from an atlas it loads itself. It then queues atlases, fonts, a
 * skin, music and sounds in Common.assets under string keys, and the other screens later fetch
 * them by the same keys. Each render() call draws the stage and starts ad setup once. It then
 * either advances loading and the bar or, when loading and ad setup both report done, switches to
 * MainMenuScreen, after which hide() disposes the atlas and stage created here.
 */
package com.gartavo.rope.screen;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gartavo.rope.RopeGame;
import com.gartavo.rope.screen.actor.LoadActor;
import com.bramenia.rope.assets.Common;
import com.bramenia.rope.screen.level.hud.ProgressActor;

import java.util.Set;

public class LoadingScreen implements Screen {

	private RopeGame game;
	private TextureAtlas loadingAtlas;
	private Stage stage;
	private ProgressActor progressActor;
	/**
	 * Guards the one-time ad call in render(); each new LoadingScreen instance starts false and
	 * would make that call again.
	 */
	private boolean initAdmob = false;

	public LoadingScreen(RopeGame game) {
		super();
		this.game = game;
	}

	@Override
	public void show() {

		// The stage keeps a fixed SCREEN_WIDTH by SCREEN_HEIGHT coordinate space, so every bounds
		// value set in initUI() is in those units whatever the device resolution.
		stage = new Stage(SCREEN_WIDTH, SCREEN_HEIGHT, false);
		stage.addListener(new InputListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				return super.keyUp(event, keycode);
			}
		});
		// Catching Back keeps the system from closing the app while loading; the stage listener
		// only passes the key to the base class, so Back has no effect on this screen.
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);

		// Loaded directly rather than through Common.assets, so its regions exist on the first
		// frame; this screen owns it and disposes it in hide().
		loadingAtlas = new TextureAtlas(Gdx.files.internal("data/loading.atlas"));
		// Linear min and mag filtering on every page texture smooths the images when the
		// fixed-size stage is scaled to the real screen.
		setFilter(loadingAtlas);

		// Must follow the atlas load, since initUI() looks up regions in it.
		initUI();

		// The loading itself advances later, in render(), through repeated loadingAssets() calls.
		prepareAssets();

	}

	private void setFilter(TextureAtlas atlas) {
		Set<Texture> textures = atlas.getTextures();
		for (Texture texture : textures) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}

	private void initUI() {
		// Actors draw in the order they are added, so the background goes first and the load
		// animation and progress bar sit on top of it.
		Image bgImage = new Image(new TextureRegionDrawable(loadingAtlas.findRegion("bg")));
		bgImage.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		stage.addActor(bgImage);

		LoadActor loadActor = new LoadActor(loadingAtlas);
		loadActor.setBounds(157, 160, 621, 261);
		stage.addActor(loadActor);

		progressActor = new ProgressActor(loadingAtlas.findRegion("progressbg"), loadingAtlas.findRegion("progressfg"),
				null, .0f, .0f);
		progressActor.setBounds(150, 130, 501, 49);
		stage.addActor(progressActor);
	}

	/**
	 * These keys are the lookup names used later with getAsset(): MainMenuScreen reads "mainmenu"
	 * and "uiskin", ShopScreen reads "store", "storediamond" and "storebuy", so renaming a key
	 * here means changing it there too.
	 */
	private void prepareAssets() {
		// textures
		Common.assets.prepareAsset("mainmenu", "data/mainmenu.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("store", "data/store.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("leaderboard", "data/leaderboard.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("help", "data/help.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("hud", "data/hud.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("pause", "data/pause.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("backdrop", "data/backdrop.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("ball", "data/ball.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("boss", "data/boss.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("entity", "data/entity.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("ground", "data/ground.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("props", "data/props.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("bg", "data/bg.atlas", TextureAtlas.class);
		Common.assets.prepareAsset("common", "data/common.atlas", TextureAtlas.class);
		// fonts
		Common.assets.prepareAsset("bestscore", "data/fonts/bestscore.fnt", BitmapFont.class);
		Common.assets.prepareAsset("diamond", "data/fonts/diamond.fnt", BitmapFont.class);
		Common.assets.prepareAsset("leaderboardscore", "data/fonts/leaderboardscore.fnt", BitmapFont.class);
		Common.assets.prepareAsset("progress", "data/fonts/progress.fnt", BitmapFont.class);
		Common.assets.prepareAsset("ranknumber", "data/fonts/ranknumber.fnt", BitmapFont.class);
		Common.assets.prepareAsset("score", "data/fonts/score.fnt", BitmapFont.class);
		Common.assets.prepareAsset("storebuy", "data/fonts/storebuy.fnt", BitmapFont.class);
		Common.assets.prepareAsset("storediamond", "data/fonts/storediamond.fnt", BitmapFont.class);
		// skin
		Common.assets.prepareAsset("uiskin", "data/button/uiskin.json", Skin.class);
		// music and sounds
		Common.assets.prepareAsset("music1", "data/music/music1.mp3", Music.class);
		// "music1" and "button1" are later played by key through Common.musicManager and
		// Common.soundManager in the menu screens.
		Common.assets.prepareAsset("button1", "data/sound/menu_button.wav", Sound.class);

		Common.assets.prepareAsset("harpoonfail", "data/sound/harpoon_fail_1.wav", Sound.class);
		Common.assets.prepareAsset("harpoonshot", "data/sound/harpoon_shot_1.wav", Sound.class);
		Common.assets.prepareAsset("ropebreak", "data/sound/rope_break.wav", Sound.class);
		Common.assets.prepareAsset("takestar", "data/sound/take_star.wav", Sound.class);
		Common.assets.prepareAsset("medal", "data/sound/medal.wav", Sound.class);
		Common.assets.prepareAsset("starscounter", "data/sound/stars_counter.wav", Sound.class);
	}

	private void switchToMainMenu() {
		game.setScreen(new MainMenuScreen(game));
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act();
		stage.draw();

		// ads are initialised once, after the first frame has been drawn
		if (!initAdmob) {
			initAdmob = true;
			Common.androidApp.initAd_am();
		}

		// Both must hold; with && the ad side's initFinish() is only asked once finishLoading()
		// returns true, and the switch sits alone in this branch so no loading step or progress
		// update follows it in that frame.
		if (Common.assets.finishLoading() && Common.androidApp.initFinish()) {
			switchToMainMenu();
		} else {
			// Until then each frame calls loadingAssets() again and copies
			// Common.assets.getProgress() into the bar.
			Common.assets.loadingAssets();
			progressActor.setPercent(Common.assets.getProgress());
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {
		// Only what this screen created is disposed; the queued assets stay in Common.assets for
		// the later screens.
		loadingAtlas.dispose();
		stage.dispose();
	}

	@Override
	public void dispose() {

	}

}
