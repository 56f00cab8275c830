/*
 * Runs the store where the player spends diamonds on four characters, a revive item and skill
 * upgrades. show() builds the stage, reads the saved diamond balance through a new SaveData,
 * fetches the store atlas and two fonts from Common.assets, and lays out the tiles. The Goods,
 * Revive and Skills tiles are given this screen, whose public getDiamondAmount(), buyRole() and
 * selectRole() keep diamondAmount, the on-screen label and SaveData in step. Back, by key or by
 * button, returns to a new MainMenuScreen.
 */
package com.gartavo.rope.screen;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gartavo.rope.RopeGame;
import com.gartavo.rope.SaveData;
import com.gartavo.rope.constants.Constans;
import com.gartavo.rope.screen.actor.Goods;
import com.gartavo.rope.screen.actor.Revive;
import com.gartavo.rope.screen.actor.Skills;
import com.bramenia.rope.assets.Common;

public class ShopScreen implements Screen {

	private TextureAtlas storeAtlas;
	private Stage stage;
	/**
	 * Shows diamondAmount; buyRole() rewrites its text after each purchase.
	 */
	Label diamondLabel;
	private BitmapFont storeDiamondFont;
	private BitmapFont storeBuyFont;
	private SaveData saveData;
	/**
	 * Working copy of the saved balance; buyRole() writes it back to SaveData after each change.
	 */
	private int diamondAmount;
	private RopeGame game;
	private Image infoImage;
	/**
	 * Slots 0-3 hold role1-role4; selectRole() walks all four, so initUI() must fill every slot
	 * before any selection happens.
	 */
	private Goods[] roles = new Goods[4];
	private Revive revive;
	private Skills skills;

	public ShopScreen(RopeGame game) {
		super();
		this.game = game;
	}

	@Override
	public void show() {
		stage = new Stage(SCREEN_WIDTH, SCREEN_HEIGHT, false);
		stage.addListener(new InputListener() {
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				if (keycode == Keys.BACK)
					// Switched on the next frame: the switch disposes this stage, which libGDX 0.9.9
					// refuses while the stage's own listeners run.
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							switchToMainMenu();
						}
					});
				return super.keyUp(event, keycode);
			}
		});
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);

		// Read before initUI(), which needs diamondAmount for the label and tiles, and SaveData
		// for ownership, selection, revive count and skill level.
		saveData = new SaveData();
		diamondAmount = saveData.getDiamondAmount();

		loadTextureAtlas();

		initUI();
	}

	private void loadTextureAtlas() {
		storeAtlas = Common.assets.getAsset("store", TextureAtlas.class);
		Texture bgTexture = storeAtlas.findRegion("storebg").getTexture();
		// Filtering the background page and both font pages linearly smooths text and images when
		// the stage is scaled.
		bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		storeDiamondFont = Common.assets.getAsset("storediamond", BitmapFont.class);
		Texture storeDiamondFontTexture = storeDiamondFont.getRegion().getTexture();
		storeDiamondFontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		storeBuyFont = Common.assets.getAsset("storebuy", BitmapFont.class);
		Texture storeBuyFontTexture = storeBuyFont.getRegion().getTexture();
		storeBuyFontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	private void initUI() {
		Image bgImage = new Image(storeAtlas.findRegion("storebg"));
		bgImage.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		stage.addActor(bgImage);

		Image diamondImage = new Image(storeAtlas.findRegion("diamondicon"));
		diamondImage.setBounds(5, 420, 38, 45);
		stage.addActor(diamondImage);

		Label.LabelStyle style = new Label.LabelStyle();
		style.font = storeDiamondFont;
		diamondLabel = new Label(diamondAmount + "", style);
		diamondLabel.setPosition(45, 428);
		stage.addActor(diamondLabel);

		Button backButton = createButton(storeAtlas, "storebackup", "storedown");
		backButton.setBounds(30, 20, 140, 65);
		stage.addActor(backButton);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				switchToMainMenu();
			}
		});

		Button infoButton = createButton(storeAtlas, "infoup", "infodown");
		infoButton.setBounds(685, 15, 90, 90);
		stage.addActor(infoButton);
		infoButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				// Flips the overlay: hidden becomes visible and visible becomes hidden.
				if (infoImage.isVisible())
					infoImage.setVisible(false);
				else
					infoImage.setVisible(true);
			}
		});

		// Each tile receives a copy of the balance as it is now; buyRole() changes only this
		// screen's field, which the tiles check again through getDiamondAmount().
		roles[0] = new Goods(this, storeAtlas, storeBuyFont, diamondAmount);
		roles[0].init("role1", Constans.getPrice("role1"), saveData.isOwn("role1"), saveData.isSelected("role1"));
		roles[0].setBounds(95, 215, 145, 205);
		stage.addActor(roles[0]);

		roles[1] = new Goods(this, storeAtlas, storeBuyFont, diamondAmount);
		roles[1].init("role2", Constans.getPrice("role2"), saveData.isOwn("role2"), saveData.isSelected("role2"));
		roles[1].setBounds(240, 215, 145, 205);
		stage.addActor(roles[1]);

		roles[2] = new Goods(this, storeAtlas, storeBuyFont, diamondAmount);
		roles[2].init("role3", Constans.getPrice("role3"), saveData.isOwn("role3"), saveData.isSelected("role3"));
		roles[2].setBounds(420, 215, 145, 205);
		stage.addActor(roles[2]);

		roles[3] = new Goods(this, storeAtlas, storeBuyFont, diamondAmount);
		roles[3].init("role4", Constans.getPrice("role4"), saveData.isOwn("role4"), saveData.isSelected("role4"));
		roles[3].setBounds(565, 215, 145, 205);
		stage.addActor(roles[3]);

		revive = new Revive(this, storeAtlas, storeBuyFont, diamondAmount);
		// Revive gets one price and the owned count; Skills below gets the whole
		// Constans.skillPrices table and the current skill level instead of a single price.
		revive.init("revive", Constans.getPrice("revive"), saveData.getRevivePropAmount());
		revive.setBounds(250, 15, 145, 205);
		stage.addActor(revive);

		skills = new Skills(this, storeAtlas, storeBuyFont, diamondAmount);
		skills.init("skill", Constans.skillPrices, saveData.getSkillLevel());
		skills.setBounds(398, 15, 145, 205);
		stage.addActor(skills);

		// Added last so it is drawn over every tile; it starts hidden and only the info button
		// shows it.
		infoImage = new Image(storeAtlas.findRegion("storeinfo"));
		infoImage.setBounds(95, 50, 596, 404);
		stage.addActor(infoImage);
		infoImage.setVisible(false);
	}

	private Button createButton(TextureAtlas textureAtlas, String up, String down) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(textureAtlas.findRegion(up));
		style.down = new TextureRegionDrawable(textureAtlas.findRegion(down));
		Button button = new Button(style);
		return button;
	}

	private void switchToMainMenu() {
		game.setScreen(new MainMenuScreen(game));
	}

	public int getDiamondAmount() {
		return diamondAmount;
	}

	/**
	 * Deducts the price, updates the label and saves the balance before recording the item; for
	 * example 500 diamonds and a price of 200 leave "300" shown and saved. "revive" calls
	 * addReviveProp(), "skill" calls skillLevelUp(), and any other name is treated as a role,
	 * marked owned and selected at once.
	 */
	public void buyRole(String goodsName, int price) {
		diamondAmount -= price;
		diamondLabel.setText(diamondAmount + "");
		saveData.setDiamondAmount(diamondAmount);
		if (goodsName.equals("revive")) {
			saveData.addReviveProp();
		} else if (goodsName.equals("skill")) {
			saveData.skillLevelUp();
		} else {
			saveData.setOwn(goodsName, true);
			selectRole(goodsName);
		}
	}

	public void selectRole(String goodsName) {
		// When isSame() matches one name, exactly that tile ends up selected: "role3" selects
		// roles[2] and clears the other three. A name matching none clears all four, and the name
		// is saved either way.
		for (int i = 0; i < roles.length; i++) {
			if (roles[i].isSame(goodsName))
				roles[i].select(true);
			else
				roles[i].select(false);
		}
		saveData.setSelectedRole(goodsName);
	}

	@Override
	public void render(float delta) {
		// clears the screen with the given RGBA color (clear)
		Gdx.gl.glClearColor(0, 0, 0, 0);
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
		// Only the stage is released; the store atlas and fonts stay in Common.assets for the next
		// visit.
		stage.dispose();
	}

	@Override
	public void dispose() {

	}
}
