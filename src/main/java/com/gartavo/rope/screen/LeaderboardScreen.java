/*
 * Shows the saved ranking scores in a table, plus a close button and back-key handling that both
 * return to the main menu. show creates the stage, a new SaveData, then loads the atlas and the
 * two bitmap fonts before initUI builds the widgets from them. The first three ranks get crown
 * images behind their numbers and later ranks get plain labels. hide disposes the stage, so each
 * visit rebuilds everything.
 */
package com.gartavo.rope.screen;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.gartavo.rope.RopeGame;
import com.gartavo.rope.SaveData;
import com.bramenia.rope.assets.Common;

public class LeaderboardScreen implements Screen {

	private RopeGame game;
	/**
	 * Created again on every show, so the list reflects whatever scores SaveData returns at that
	 * moment.
	 */
	private SaveData saveData;
	// 舞台
	private Stage stage;
	private TextureAtlas leaderboardAtlas;
	// 排名位图字体
	private BitmapFont rankNumberFont;
	// 排行榜成绩位图字体
	private BitmapFont leaderboardScoreFont;

	public LeaderboardScreen(RopeGame game) {
		super();
		this.game = game;
	}

	@Override
	public void render(float delta) {
		// 清屏
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// 初始化舞台
		stage = new Stage(SCREEN_WIDTH, SCREEN_HEIGHT, false);// 使用自定义的视口
		stage.addListener(new InputListener() {
			public boolean keyUp(InputEvent event, int keyCode) {
				if (keyCode == Input.Keys.BACK) {
					// Switched on the next frame: the switch disposes this stage, which libGDX 0.9.9
					// refuses while the stage's own listeners run.
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							switchToMainMenu();
						}
					});
				}
				return super.keyUp(event, keyCode);
			}

		});
		// Input goes to the stage before any actors are added. The save data and textures are
		// prepared next because initUI reads all of them.
		Gdx.input.setInputProcessor(stage);
		// 捕获返回键
		Gdx.input.setCatchBackKey(true);
		// 初始化SaveData对象
		saveData = new SaveData();
		// 加载纹理集
		loadTextureAtlas();
		// 界面布局
		initUI();
	}

	/**
	 * 加载纹理集
	 */
	private void loadTextureAtlas() {
		// Both fonts come from the shared asset store, and linear filtering on their textures and
		// the background keeps them smooth when the fixed-size stage is scaled.
		leaderboardAtlas = Common.assets.getAsset("leaderboard",
				TextureAtlas.class);
		leaderboardAtlas.findRegion("bg").getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// 排名位图字体
		rankNumberFont = Common.assets.getAsset("ranknumber", BitmapFont.class);
		rankNumberFont.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// 排行榜成绩位图字体
		leaderboardScoreFont = Common.assets.getAsset("leaderboardscore",
				BitmapFont.class);
		leaderboardScoreFont.getRegion().getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);

	}

	/**
	 * 布局
	 */
	private void initUI() {
		// 背景图层
		Image bgImage = new Image(leaderboardAtlas.findRegion("bg"));
		bgImage.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		stage.addActor(bgImage);
		// 关闭按钮
		Button closeButton = createButton("closeup", "closedown");
		// Clicking it plays the button sound and goes straight to the main menu.
		closeButton.setBounds(740, 415, 60, 60);
		stage.addActor(closeButton);
		closeButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// 播放音效
				Common.soundManager.play("button1");
				switchToMainMenu();
			}

		});
		// 显示排名信息
		Table table = new Table();
		// A null or empty list falls through to a single "NULL" label, so the table is never left
		// without content.
		Array<Integer> list = saveData.getRankingScores();
		if (list != null && list.size != 0) {
			for (int i = 0; i < list.size; i++) {
				// Example: for the scores [900, 750, 600, 400], ranks 1 to 3 get buttons with
				// crown1, crown2 and crown3 behind them, and rank 4 gets a plain label "4". Each
				// row then adds the score after seven spaces, for example "       900".
				if (i == 0) {
					table.add(createTextButton((i + 1) + "", rankNumberFont,
							leaderboardAtlas, "crown1"));
				} else if (i == 1) {
					table.add(createTextButton((i + 1) + "", rankNumberFont,
							leaderboardAtlas, "crown2"));
				} else if (i == 2) {
					table.add(createTextButton((i + 1) + "", rankNumberFont,
							leaderboardAtlas, "crown3"));
				} else {
					// The null atlas and null region mean no background lookup happens.
					table.add(createLabel((i + 1) + "", rankNumberFont, null,
							null));
				}

				// 显示该名次的成绩
				table.add(
						createLabel("       " + String.valueOf(list.get(i)),
								leaderboardScoreFont, null, null));

				// Ends the row, so each rank and its score sit on one line.
				table.row();
			}

		} else {
			// Shown when there are no scores at all.
			table.add(createLabel("NULL", rankNumberFont, null, null));
		}
		// The table fills the whole stage, and its rows are laid out within that area.
		table.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		stage.addActor(table);

	}

	/**
	 * 创建一个具有指定up和down背景图的Button
	 */
	private Button createButton(String upRegion, String downRegion) {
		ButtonStyle bs = new ButtonStyle();
		bs.up = new TextureRegionDrawable(
				leaderboardAtlas.findRegion(upRegion));
		bs.down = new TextureRegionDrawable(leaderboardAtlas.findRegion(downRegion));
		Button bn = new Button(bs);
		return bn;

	}

	/**
	 * 创建一个具有指定底图的文本Button
	 */
	private TextButton createTextButton(String text, BitmapFont font,
			TextureAtlas textureAtlas, String upRegion) {
		// Only the up drawable is set, so a crown button has no pressed look and no click
		// listener; it is used only for display.
		TextButtonStyle tbs = new TextButtonStyle();
		// 字体
		tbs.font = font;
		// 底图
		if (upRegion != null && !upRegion.equals("")) {
			// The atlas is read only when a region name is given, so a null atlas is acceptable
			// whenever the region is null or empty.
			tbs.up = new TextureRegionDrawable(
					textureAtlas.findRegion(upRegion));

		}
		TextButton tb = new TextButton(text, tbs);
		return tb;

	}

	/**
	 * 创建一个指定底图的文本标签
	 */
	private Label createLabel(String text, BitmapFont font,
			TextureAtlas textureAtlas, String knobRegion) {
		LabelStyle ls = new LabelStyle();
		// 字体
		ls.font = font;
		// 底图
		if (knobRegion != null && !knobRegion.equals("")) {
			// Same rule as createTextButton: the atlas is looked up only when a region is given,
			// and every call here passes null for both.
			ls.background = new TextureRegionDrawable(
					textureAtlas.findRegion(knobRegion));
		}
		Label label = new Label(text, ls);
		return label;

	}

	/**
	 * 切换到主菜单
	 */
	private void switchToMainMenu() {
		// setScreen triggers hide, which disposes this screen's stage.
		game.setScreen(new MainMenuScreen(game));
	}

	@Override
	public void hide() {
		// Disposing here pairs with the new Stage created in show, so each visit owns exactly one
		// stage.
		stage.dispose();

	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {

	}

	/**
	 * Left empty because the stage is already released in hide, and the fonts and atlas come from
	 * the shared asset store.
	 */
	@Override
	public void dispose() {

	}

}
