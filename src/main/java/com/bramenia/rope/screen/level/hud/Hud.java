/*
 * Draws the level HUD on its own scene2d Stage and relays player input and game events to the
 * LevelScreen. The HUD holds a boss icon, a boss progress bar, a skill button with a cooldown, a
 * diamond counter and a pause toggle, plus revive, game-over and pause overlays that begin hidden.
 * The owning screen must call act and then draw each frame and route input through
 * getInputProcessor. State flows both ways: the LevelScreen calls gameOver, addDiamond and the
 * pause methods, and the HUD calls back into it for sprint, revive, restart, theme and screen
 * changes.
 */
package com.bramenia.rope.screen.level.hud;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;
import static com.gartavo.rope.constants.Constans.LEVEL_TIME;
import static com.gartavo.rope.constants.Constans.SKILL_COOLDOWN_TIME;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.gartavo.rope.AndroidHelper;
import com.gartavo.rope.GameState;
import com.gartavo.rope.SaveData;
import com.gartavo.rope.level.Theme;
import com.gartavo.rope.screen.LevelScreen;
import com.bramenia.rope.assets.Common;

public class Hud implements Disposable {
	/**
	 * Static debug switch; when true, draw overlays horizontal guide lines on top of the stage.
	 */
	private static boolean lineDebug = false;

	private boolean skillEnable = true;

	private LevelScreen levelScreen;
	private TextureAtlas hudAtlas;
	private Skin skin;

	private BitmapFont scoreFont;
	private BitmapFont diamondFont;
	private BitmapFont bestScoreFont;
	private BitmapFont progressFont;

	private SaveData saveData;
	private Theme theme;

	private Image bossImage;
	private ProgressActor bossProgressActor;
	private Button skillButton;
	/**
	 * Seconds elapsed since the skill button was disabled; it grows only while the button is
	 * disabled and resets to 0 when the button is enabled again.
	 */
	private float skillTime;
	private Image diamondImage;
	private Label diamondLabel;
	private CheckBox pauseCheckBox;
	private ReviveUI reviveUI;
	private GameOverUI gameOverUI;
	private PauseUI pauseUI;

	/**
	 * Diamond total from the save at construction; newDiamondAmount grows during play, and their
	 * difference is the amount earned this run.
	 */
	private int oldDiamondAmount;
	private int newDiamondAmount;

	private Stage stage;
	private ShapeRenderer shapeRenderer;

	public Hud(LevelScreen levelScreen, TextureAtlas hudAtlas, Skin skin,
			BitmapFont scoreFont, BitmapFont diamondFont,
			BitmapFont bestScoreFont, BitmapFont progressFont, SaveData saveData, Theme theme) {
		this.levelScreen = levelScreen;
		this.hudAtlas = hudAtlas;
		this.skin = skin;

		this.scoreFont = scoreFont;
		this.diamondFont = diamondFont;
		this.bestScoreFont = bestScoreFont;
		this.progressFont = progressFont;

		this.saveData = saveData;
		this.theme = theme;
		
		oldDiamondAmount = saveData.getDiamondAmount();
		newDiamondAmount = oldDiamondAmount;

		stage = new Stage();
		// All setBounds coordinates below are in this SCREEN_WIDTH by SCREEN_HEIGHT virtual space,
		// stretched to the real screen because aspect ratio is not kept.
		stage.setViewport(SCREEN_WIDTH, SCREEN_HEIGHT, false);

		shapeRenderer = new ShapeRenderer();

		initHud();
	}
	
	public void changeTheme()
	{
		// Cycles Jungle to Dungeon to Ocean and back to Jungle, swapping the boss icon to match;
		// any other theme is left unchanged but is still passed on below.
		switch (theme) {
			case Jungle:
				theme = Theme.Dungeon;
				bossImage.setDrawable(new TextureRegionDrawable(hudAtlas.findRegion("bossicon2")));
				break;
			case Dungeon:
				theme = Theme.Ocean;
				bossImage.setDrawable(new TextureRegionDrawable(hudAtlas.findRegion("bossicon3")));
				break;
			case Ocean:
				theme = Theme.Jungle;
				bossImage.setDrawable(new TextureRegionDrawable(hudAtlas.findRegion("bossicon1")));
				break;
			default:
				break;
		}
		
		// Runs after the switch, so the level screen always receives the theme the icon now shows.
		levelScreen.changeTheme(theme);
	}

	private void initHud() {
		bossImage = new Image(hudAtlas.findRegion("bossicon1"));
		bossImage.setBounds(5, 410, 70, 70);
		stage.addActor(bossImage);

		// At 1 / LEVEL_TIME per second the bar fills in LEVEL_TIME seconds. It then wraps to 0 and
		// calls changeTheme.
		bossProgressActor = new ProgressActor(this, hudAtlas.findRegion("bosshpbg"),
				hudAtlas.findRegion("bosshpfg"), progressFont, 0, 1 / LEVEL_TIME);
		bossProgressActor.setBounds(75, 425, 200, 40);
		stage.addActor(bossProgressActor);

		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = new TextureRegionDrawable(
				hudAtlas.findRegion("skillup"));
		buttonStyle.down = new TextureRegionDrawable(
				hudAtlas.findRegion("skilldown"));
		buttonStyle.disabled = new TextureRegionDrawable(
				hudAtlas.findRegion("skilldisabled"));

		skillButton = new Button(buttonStyle);
		skillButton.setBounds(655, 50, 100, 100);
		stage.addActor(skillButton);

		skillButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Sprint fires only while the game is running and the cooldown is over, so a tap
				// on the pause screen or the game-over screen does nothing.
				if(levelScreen.gameState == GameState.GameRunning && !skillButton.isDisabled())
				{
					Common.soundManager.play("button1");
					levelScreen.ballSprint();
					// Disabling the button starts the cooldown that act counts down.
					skillButton.setDisabled(true);
				}
			}
		});

		diamondImage = new Image(hudAtlas.findRegion("diamond"));
		diamondImage.setBounds(360, 410, 70, 70);
		stage.addActor(diamondImage);

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = scoreFont;
		diamondLabel = new Label(newDiamondAmount + "", labelStyle);
		diamondLabel.setPosition(425, 425);
		stage.addActor(diamondLabel);

		CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
		checkBoxStyle.font = skin.getFont("default-font");
		checkBoxStyle.checkboxOn = new TextureRegionDrawable(
				hudAtlas.findRegion("play"));
		checkBoxStyle.checkboxOff = new TextureRegionDrawable(
				hudAtlas.findRegion("pause"));
		pauseCheckBox = new CheckBox("", checkBoxStyle);
		pauseCheckBox.setBounds(725, 410, 60, 60);
		stage.addActor(pauseCheckBox);

		// All pause and resume state changes pass through this listener, because pause, gamePause
		// and gameResume only flip the checkbox. In libgdx, setChecked fires a ChangeEvent only
		// when the state actually changes.
		pauseCheckBox.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Common.soundManager.play("button1");
				// Checked means paused: the game state, the progress bar, the overlay and the ads
				// all follow this one flag.
				if (pauseCheckBox.isChecked()) {
					levelScreen.gameState = GameState.GamePaused;
					bossProgressActor.pause();
					pauseUI.setVisible(true);
					Common.androidApp.showAd_am(AndroidHelper.AdMobShowType.PauseAm);
					Common.androidApp.showAd_amF(AndroidHelper.AdMobShowType.PauseAmf);
				} else {
					levelScreen.gameState = GameState.GameRunning;
					bossProgressActor.resume();
					pauseUI.setVisible(false);
					Common.androidApp.hideAd_am(AndroidHelper.AdMobShowType.PauseAm);
				}
			}
		});

		// The overlays are added after the controls, so they draw on top and receive hits first
		// when visible.
		reviveUI = new ReviveUI(this, saveData, hudAtlas, skin);
		reviveUI.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		stage.addActor(reviveUI);
		reviveUI.setVisible(false);

		gameOverUI = new GameOverUI(this, saveData, hudAtlas, skin, diamondFont, bestScoreFont, progressFont);
		gameOverUI.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		stage.addActor(gameOverUI);
		gameOverUI.setVisible(false);

		pauseUI = new PauseUI(this, levelScreen);
		pauseUI.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		stage.addActor(pauseUI);
		pauseUI.setVisible(false);
	}
	
	public void pause()
	{
		pauseCheckBox.setChecked(true);
	}

	public void gamePause() {
		pauseCheckBox.setChecked(true);
	}

	public void gameResume() {
		pauseCheckBox.setChecked(false);
	}

	public void gameOver() {
		// A player holding any revive item gets the revive prompt first; with none, the game-over
		// screen appears at once. In both cases the boss bar stops.
		if (saveData.getRevivePropAmount() > 0) {
			reviveUI.setVisible(true);
		} else {
			showGameOverUI();
		}
		
		bossProgressActor.pause();

	}
	
	public void gameRevive() {
		levelScreen.gameRevive();
		bossProgressActor.resume();
	}
	
	public void gameRestart() {
		levelScreen.gameRestart();
		// Resets only the percent; the bar width and label text catch up on the next act, which
		// runs because resume follows.
		bossProgressActor.setPercent(0);
		bossProgressActor.resume();
	}
	
	public void switchToMainMenuScreen() {
		levelScreen.switchToMainMenuScreen();
	}

	public void showGameOverUI() {
		// Example: the save held 120, the player picked up 15, so new is 135, the screen shows 15
		// and 135 is written back.
		int currentDiamond = newDiamondAmount - oldDiamondAmount;
		float progress = bossProgressActor.getPercent();

		// The earned diamonds are written to the save here, on the path to the game-over screen;
		// the revive branch of gameOver does not save them.
		saveData.setDiamondAmount(newDiamondAmount);
		gameOverUI.show(currentDiamond, progress);
		
		Common.androidApp.showAd_am(AndroidHelper.AdMobShowType.FailAm);
		Common.androidApp.showAd_amF(AndroidHelper.AdMobShowType.FailAmf);
	}

	public void addDiamond(int count) {
		// Only the in-memory count and label change; nothing is saved until showGameOverUI.
		newDiamondAmount += count;
		diamondLabel.setText(newDiamondAmount + "");
	}

	public void act(float delta) {
		// The no-argument Stage.act uses the frame time from libgdx's graphics module rather than
		// delta. The progress bar and the skill cooldown therefore advance on separate clocks.
		stage.act();
		
		if(skillButton.isDisabled())
		{
			skillTime += delta;
			// Any time past the limit is dropped rather than carried over. With a 5 s cooldown and
			// frames summing to 5.02 s, the timer restarts at 0.
			if(skillTime >= SKILL_COOLDOWN_TIME)
			{
				skillTime = 0;
				skillButton.setDisabled(false);
			}
		}
	}

	public void draw(float delta) {
		stage.draw();

		if (lineDebug) {
			// Uses the stage camera so the guide lines share the actors' virtual coordinates.
			shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
			shapeRenderer.setColor(Color.BLUE);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

			shapeRenderer.line(0, 400, SCREEN_WIDTH, 400);// 第一行
			shapeRenderer.line(0, 230, SCREEN_WIDTH, 230);// 第二行
			shapeRenderer.line(0, 95, SCREEN_WIDTH, 95);// 第三行

			shapeRenderer.end();
		}

	}

	public Stage getStage() {
		return stage;
	}

	public InputProcessor getInputProcessor() {
		// The Stage is the input processor; the caller must register it for any HUD button to
		// respond.
		return stage;
	}

	@Override
	public void dispose() {
		// Only objects created here are disposed; the atlas, skin and fonts passed in remain the
		// caller's to dispose.
		stage.dispose();
		shapeRenderer.dispose();
	}
}
