/*
 * Builds the main menu and routes taps to the level, shop, help and leaderboard screens. show()
 * first fetches the menu atlas and UI skin from Common.assets, then builds the stage, listens for
 * Back, lays out four image buttons and two toggles, and starts "music1" through
 * Common.musicManager. Each button plays the "button1" click before switching; the shop, help and
 * leaderboard buttons also call Common.androidApp.showAd_amF() after the switch. The toggles flip
 * the shared music and sound managers' enabled state, and hide() disposes the stage while the
 * fetched assets remain in Common.assets.
 */
package com.gartavo.rope.screen;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gartavo.rope.AndroidHelper;
import com.gartavo.rope.RopeGame;
import com.bramenia.rope.assets.Common;

public class MainMenuScreen implements Screen {

	private RopeGame game;
	private Skin uiSkin;

	private Stage stage;
	private TextureAtlas menuAtlas;

	private TextButton playButton1;
	private TextButton playButton2;

	public MainMenuScreen(RopeGame game) {
		super();
		this.game = game;
	}

	@Override
	public void show() {
		// Must run before initUI(), which reads menuAtlas and uiSkin; the skin supplies the
		// checkbox font.
		loadTextureAtlas();

		stage = new Stage(SCREEN_WIDTH, SCREEN_HEIGHT, false);
		// the Back key exits the game
		stage.addListener(new InputListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				if (keycode == Keys.BACK)
					gameExit();
				return super.keyUp(event, keycode);
			}
		});
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);

		initUI();
		Common.musicManager.playMusic("music1", true);
	}

	private void loadTextureAtlas() {
		menuAtlas = Common.assets.getAsset("mainmenu", TextureAtlas.class);
		// getTexture() returns the whole atlas page, so this linear filter applies to every region
		// packed on that page, not just the background.
		Texture bgTexture = menuAtlas.findRegion("mainmenubg").getTexture();
		bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		uiSkin = Common.assets.getAsset("uiskin", Skin.class);
	}

	private void initUI() {

		Image bg = new Image(menuAtlas.findRegion("mainmenubg"));
		bg.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		stage.addActor(bg);

		// The four buttons share x 292 and a 215x90 size and stack flush from the bottom: scores
		// 0-90, help 90-180, shop 180-270, start 270-360.
		Button startButton = createButton("start", "startpressed");
		startButton.setBounds(292, 270, 215, 90);
		stage.addActor(startButton);
		startButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				// Starts game 1; the id goes straight into a new LevelScreen.
				switchToLevelScreen(1);
			}
		});

		Button shopButton = createButton("shop", "shoppressed");
		shopButton.setBounds(292, 180, 215, 90);
		stage.addActor(shopButton);
		shopButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				game.setScreen(new ShopScreen(game));
				// The same order is used for help and scores: click sound, screen switch, then the
				// ad call with AdMobShowType.ElseAmf.
				Common.androidApp.showAd_amF(AndroidHelper.AdMobShowType.ElseAmf);
			}
		});

		Button helpButton = createButton("help", "helppressed");
		helpButton.setBounds(292, 90, 215, 90);
		stage.addActor(helpButton);
		helpButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				game.setScreen(new HelpScreen(game));
				Common.androidApp.showAd_amF(AndroidHelper.AdMobShowType.ElseAmf);
			}
		});

		Button achievementButton = createButton("scores", "scorespressed");
		achievementButton.setBounds(292, 0, 215, 90);
		stage.addActor(achievementButton);
		achievementButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				game.setScreen(new LeaderboardScreen(game));
				Common.androidApp.showAd_amF(AndroidHelper.AdMobShowType.ElseAmf);
			}

		});

		CheckBox musicCheckBox = createCheckBox("", "musicon", "musicoff");
		musicCheckBox.setBounds(660, 90, 80, 80);
		stage.addActor(musicCheckBox);
		// The initial state is set before the listener is attached, so setting it cannot reach
		// switchEnable() and flip the stored setting when the menu opens.
		musicCheckBox.setChecked(Common.musicManager.isEnable());
		musicCheckBox.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The click plays first, under the old sound setting, and only then is music
				// toggled.
				Common.soundManager.play("button1");
				Common.musicManager.switchEnable();
			}
		});

		CheckBox soundCheckBox = createCheckBox("", "soundon", "soundoff");
		soundCheckBox.setBounds(660, 10, 80, 80);
		stage.addActor(soundCheckBox);
		soundCheckBox.setChecked(Common.soundManager.isEnable());
		soundCheckBox.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The order is reversed from the music toggle: sound is switched first, so the
				// click plays under the new setting.
				Common.soundManager.switchEnable();
				Common.soundManager.play("button1");
			}
		});

	}

	private Button createButton(String up, String down) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(menuAtlas.findRegion(up));
		style.down = new TextureRegionDrawable(menuAtlas.findRegion(down));
		Button button = new Button(style);
		return button;
	}

	/**
	 * Callers pass "" so only the on and off images show, but the CheckBox label still needs a
	 * font in its style, taken from the skin's "default-font".
	 */
	private CheckBox createCheckBox(String text, String on, String off) {
		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		style.font = uiSkin.getFont("default-font");
		style.checkboxOn = new TextureRegionDrawable(menuAtlas.findRegion(on));
		style.checkboxOff = new TextureRegionDrawable(menuAtlas.findRegion(off));
		CheckBox checkBox = new CheckBox(text, style);
		return checkBox;
	}

	private void initButton(Skin skin) {
		playButton1 = createTextButton("Paly Game 1", skin);
		playButton1.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				switchToLevelScreen(1);
			}
		});
		playButton1.setPosition((SCREEN_WIDTH - playButton1.getWidth()) / 2, 350);
		stage.addActor(playButton1);

		playButton2 = createTextButton("Parallax Test", skin);
		playButton2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				switchToLevelScreen(2);
			}
		});
		playButton2.setPosition((SCREEN_WIDTH - playButton2.getWidth()) / 2, 250);
		stage.addActor(playButton2);
	}

	private TextButton createTextButton(String text, Skin skin) {
		TextButton button = new TextButton(text, skin);
		return button;
	}

	private void switchToLevelScreen(int gameId) {
		// A fresh LevelScreen is built on each call, so every start gets a new screen instance.
		game.setScreen(new LevelScreen(game, gameId));
	}

	/**
	 * On Android the exit is handed to Common.androidApp; on any other backend Gdx.app.exit() ends
	 * the app.
	 */
	private void gameExit() {
		if (Gdx.app.getType() == Application.ApplicationType.Android)
			Common.androidApp.gameExit();
		else
			Gdx.app.exit();
	}

	@Override
	public void render(float delta) {
		// clears the screen with the given RGBA color (clear)
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act();
		stage.draw();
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
		// Only the stage is disposed; menuAtlas and uiSkin came from Common.assets and are fetched
		// again the next time a menu is shown.
		stage.dispose();
	}

	@Override
	public void dispose() {

	}

}
