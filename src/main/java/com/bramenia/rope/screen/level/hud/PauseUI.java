/*
 * Builds the pause overlay as a scene2d Group: a dimmed backdrop, a background image, home, replay
 * and resume buttons, and music and sound toggles. It loads its own skin and atlas through the
 * shared asset manager and talks to the LevelScreen directly, not through the HUD. The Hud creates
 * it hidden and shows or hides it when its pause checkbox changes. The home and replay buttons
 * also hide it themselves.
 */
package com.bramenia.rope.screen.level.hud;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gartavo.rope.AndroidHelper;
import com.gartavo.rope.screen.LevelScreen;
import com.bramenia.rope.assets.Common;

public class PauseUI extends Group {
	/**
	 * Dimming drawable painted over the whole stage behind the children; it is skipped if the skin
	 * lookup returns null.
	 */
	private Drawable background;

	private Hud hud;

	private Skin skin;
	private TextureAtlas pauseAtlas;

	LevelScreen levelScreen;

	public PauseUI(Hud hud, LevelScreen levelScreen) {
		this.hud = hud;
		this.levelScreen = levelScreen;

		// Uses the shared asset lookup rather than the skin passed to the Hud, so the "uiskin" and
		// "pause" assets must be loaded before this is built.
		skin = Common.assets.getAsset("uiskin", Skin.class);
		pauseAtlas = Common.assets.getAsset("pause", TextureAtlas.class);

		init();
	}

	private void init() {
		background = skin.getDrawable("dialogDim");
		
		Image imageBG = new Image(new TextureRegionDrawable(pauseAtlas.findRegion("pausebg")));
		imageBG.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		addActor(imageBG);
		
		Button homeButton = createButton("homeup", "homedown");
		homeButton.setBounds(165, 160, 140, 70);
		addActor(homeButton);
		homeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				// Hidden before switching screens, and the pause ad is hidden after; the Hud's
				// pause checkbox is left as it is.
				PauseUI.this.setVisible(false);
				PauseUI.this.levelScreen.switchToMainMenuScreen();
				Common.androidApp.hideAd_am(AndroidHelper.AdMobShowType.PauseAm);
			}
		});

		Button replayButton = createButton("replayup", "replaydown");
		replayButton.setBounds(330, 160, 140, 70);
		addActor(replayButton);
		replayButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				// Restarts first, then hides the overlay.
				PauseUI.this.levelScreen.gameRestart();
				PauseUI.this.setVisible(false);
				Common.androidApp.hideAd_am(AndroidHelper.AdMobShowType.PauseAm);
			}
		});

		Button resumeButton = createButton("resumeup", "resumedown");
		resumeButton.setBounds(500, 160, 140, 70);
		addActor(resumeButton);
		resumeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				// Only notifies the level screen; this listener neither hides the overlay nor
				// touches the ad.
				PauseUI.this.levelScreen.gameResume();
			}
		});
		
		final CheckBox musicCheckBox = createCheckBox("", "musicon", "musicoff");
		musicCheckBox.setBounds(275, 255, 90, 90);
		addActor(musicCheckBox);
		// The initial state is set before the listener is added, so matching the current setting
		// does not fire switchEnable and flip it.
		musicCheckBox.setChecked(Common.musicManager.isEnable());
		musicCheckBox.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Common.soundManager.play("button1");
				Common.musicManager.switchEnable();
			}});
		
		final CheckBox soundCheckBox = createCheckBox("", "soundon", "soundoff");
		soundCheckBox.setBounds(445, 255, 90, 90);
		addActor(soundCheckBox);
		soundCheckBox.setChecked(Common.soundManager.isEnable());
		soundCheckBox.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Unlike the music toggle, the sound setting changes before play is called.
				Common.soundManager.switchEnable();
				Common.soundManager.play("button1");
			}});

	}

	private Button createButton(String up, String down) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(pauseAtlas.findRegion(up));
		style.down = new TextureRegionDrawable(pauseAtlas.findRegion(down));
		Button button = new Button(style);
		return button;
	}
	
	private CheckBox createCheckBox(String text, String on, String off)
	{
		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		style.font = skin.getFont("default-font");
		style.checkboxOn = new TextureRegionDrawable(pauseAtlas.findRegion(on));
		style.checkboxOff = new TextureRegionDrawable(pauseAtlas.findRegion(off));
		CheckBox checkBox = new CheckBox(text, style);
		return checkBox;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

		if (background != null) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			Stage stage = getStage();
			// Converts the stage corners into this group's space. With the group at (0,0) and
			// full-screen bounds, they map to (0,0) and (SCREEN_WIDTH, SCREEN_HEIGHT), so the dim
			// covers the screen.
			Vector2 bottomLeft = stageToLocalCoordinates(new Vector2(0, 0));
			Vector2 topRight = stageToLocalCoordinates(new Vector2(
					stage.getWidth(), stage.getHeight()));
			background.draw(batch, bottomLeft.x + getX(), bottomLeft.y + getY(),
					topRight.x + getX(), topRight.y + getY());
		}

		// Children draw after the dim so they appear above it.
		super.draw(batch, parentAlpha);
	}
}
