/*
 * Shows a revive prompt as a scene2d group: a dim backdrop over the stage, a background image, a
 * yes and a no button, and the revive prop count drawn as text. The count is read from SaveData
 * once at construction and cached in reviveAmount. The yes handler lowers the saved value and the
 * cached one together, so the drawn number tracks the store. Yes asks the hud to revive the game
 * and no asks it for the game-over screen, and both hide the group; show() makes it visible again.
 */
package com.bramenia.rope.screen.level.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gartavo.rope.SaveData;
import com.bramenia.rope.assets.Common;

public class ReviveUI extends Group {

	private SaveData saveData;

	private Image bgImage;

	private Skin skin;

	private Drawable background;

	private TextureAtlas hudAtlas;

	private Button yesButton;

	private Button noButton;

	private Hud hud;

	/**
	 * Cached copy of the revive prop count that is drawn on screen; in this class only the yes
	 * handler changes it after construction.
	 */
	private int reviveAmount;

	public ReviveUI(Hud hud, SaveData saveData, TextureAtlas hudAtlas,
			Skin skin) {
		this.hud = hud;
		this.saveData = saveData;
		this.hudAtlas = hudAtlas;
		this.skin = skin;
		this.reviveAmount = saveData.getRevivePropAmount();
		init();
	}

	private void init() {
		// background
		background = skin.getDrawable("dialogDim");

		bgImage = new Image(hudAtlas.findRegion("revivebg"));
		bgImage.setBounds(153.5f, 0, 493, 480);
		addActor(bgImage);

		// yes button
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(hudAtlas.findRegion("reviveyes"));
		style.down = new TextureRegionDrawable(hudAtlas.findRegion("reviveyespressed"));
		yesButton = new Button(style);
		yesButton.setBounds(145, 15, 160, 70);
		addActor(yesButton);

		// The hud revives the game and the group hides before the saved and cached counts each
		// drop by one. Example: a saved count of 3 becomes 2 in SaveData and on screen after one
		// click.
		yesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				ReviveUI.this.hud.gameRevive();
				ReviveUI.this.setVisible(false);
				ReviveUI.this.saveData.setRevivePropAmount(ReviveUI.this.saveData
						.getRevivePropAmount() - 1);
				ReviveUI.this.reviveAmount = ReviveUI.this.reviveAmount - 1;
			}
		});

		// no button
		style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(hudAtlas.findRegion("reviveno"));
		style.down = new TextureRegionDrawable(hudAtlas.findRegion("revivenopressed"));
		noButton = new Button(style);
		noButton.setBounds(480, 15, 160, 70);
		addActor(noButton);

		// Hides the prompt, then asks the hud for the game-over screen; the revive count is left
		// as it is.
		noButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				ReviveUI.this.setVisible(false);
				ReviveUI.this.hud.showGameOverUI();
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The dim drawable is tinted by the group's colour times parentAlpha, so fading the group
		// also fades the backdrop. The stage origin and far corner are converted into this group's
		// local space and shifted by the group position, then passed as the drawable's position
		// and size.
		if (background != null) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			Stage stage = getStage();
			Vector2 pos = stageToLocalCoordinates(new Vector2(0, 0));
			Vector2 size = stageToLocalCoordinates(new Vector2(
					stage.getWidth(), stage.getHeight()));
			background.draw(batch, pos.x + getX(), pos.y + getY(), size.x
					+ getX(), size.y + getY());
		}
		super.draw(batch, parentAlpha);
		// Drawn after super.draw so the count sits above the children; its position is fixed and
		// does not follow the group's x and y.
		skin.getFont("default-font").draw(batch, reviveAmount + "", 380, 165);
	}

	public void show() {
		this.setVisible(true);
	}

	public void hide() {
		this.setVisible(false);
	}
}
