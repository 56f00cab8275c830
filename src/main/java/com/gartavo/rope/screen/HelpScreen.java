/*
 * Shows three help pages one at a time, with arrow buttons that step between them and a back
 * button and Android back key that return to the main menu. show builds a fresh stage, loads the
 * help atlas and lays out the widgets. changeHelpInfo keeps the page index, the visible image and
 * the arrow visibility in step. hide disposes the stage, so each new show rebuilds the screen.
 */
package com.gartavo.rope.screen;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gartavo.rope.RopeGame;
import com.bramenia.rope.assets.Common;

public class HelpScreen implements Screen {
	private RopeGame game;
	// 舞台
	private Stage stage;
	// 帮助菜单纹理集
	private TextureAtlas helpAtlas;
	/**
	 * Holds the pages in display order, and helpInfoIndex selects one of them.
	 */
	private Image[] helpInfos = new Image[3];
	Button leftButton;
	Button rightButton;
	/**
	 * Kept between 0 and 2; it starts at 0, which matches the layout in initUI, where only the
	 * first page is visible and the left arrow is hidden.
	 */
	private int helpInfoIndex = 0;

	public HelpScreen(RopeGame game) {
		super();
		this.game = game;
	}

	@Override
	public void render(float delta) {
		// 清屏
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The stage is only created in show, so render relies on show having run first.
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
		// The listener is on the stage itself, so the back key is caught no matter which actor has
		// focus.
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
		// The stage receives input before its actors exist. The atlas is loaded next because
		// initUI reads its regions.
		Gdx.input.setInputProcessor(stage);
		// 捕获返回键
		Gdx.input.setCatchBackKey(true);
		// 加载纹理集
		loadTextureAtlas();
		// 界面布局
		initUI();
	}

	/**
	 * 加载纹理集
	 */
	private void loadTextureAtlas() {
		helpAtlas = Common.assets.getAsset("help", TextureAtlas.class);
		// Linear filtering is set on the textures that back these two regions, so they are
		// smoothed when the fixed stage size is scaled to the window.
		helpAtlas
				.findRegion("helpbg")
				.getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		helpAtlas
				.findRegion("helpinfo3")
				.getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	/**
	 * 布局
	 */
	private void initUI() {
		// 背景图层
		Image bgImage = new Image(helpAtlas.findRegion("helpbg"));
		bgImage.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		stage.addActor(bgImage);
		// 第一张帮助信息图片
		Image helpInfo1 = new Image(helpAtlas.findRegion("helpinfo1"));
		// Each page has its own bounds, matched to its image; only this first page starts visible.
		helpInfo1.setBounds(35, 15, 725, 365);
		helpInfos[0] = helpInfo1;
		stage.addActor(helpInfo1);

		// 第二张帮助信息图片
		Image helpInfo2 = new Image(helpAtlas.findRegion("helpinfo2"));
		helpInfo2.setBounds(28, 61, 732, 319);
		helpInfos[1] = helpInfo2;
		stage.addActor(helpInfo2);
		helpInfo2.setVisible(false);

		// 第三张帮助信息图片
		Image helpInfo3 = new Image(helpAtlas.findRegion("helpinfo3"));
		helpInfo3.setBounds(34, 73, 680, 306);
		helpInfos[2] = helpInfo3;
		stage.addActor(helpInfo3);
		helpInfo3.setVisible(false);

		// 左箭头
		leftButton = createButton("left", "leftpressed");
		leftButton.setBounds(50, 395, 60, 60);
		stage.addActor(leftButton);
		// Hidden at the start because the screen opens on page 0.
		leftButton.setVisible(false);
		leftButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// 播放音效
				Common.soundManager.play("button1");
				// true steps back one page; the right arrow passes false to step forward.
				changeHelpInfo(true);
			}

		});
		// 右箭头
		rightButton = createButton("right", "rightpressed");
		rightButton.setBounds(690, 395, 60, 60);
		stage.addActor(rightButton);
		rightButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// 播放音效
				Common.soundManager.play("button1");
				changeHelpInfo(false);
			}

		});

		// 返回按钮
		Button backButton = createButton("helpback", "helpbackpressed");
		backButton.setBounds(620, 20, 140, 65);
		stage.addActor(backButton);
		backButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// 播放音效
				Common.soundManager.play("button1");
				// Unlike the back key, this switch is called directly from inside the click
				// handler.
				switchToMainMenu();
			}

		});
	}

	/**
	 * 创建一个具有指定up和down背景图的Button
	 */
	private Button createButton(String upRegion, String downRegion) {
		// Only up and down drawables are set, so the button shows the down image while it is
		// pressed.
		ButtonStyle bs = new ButtonStyle();
		bs.up = new TextureRegionDrawable(helpAtlas.findRegion(upRegion));
		bs.down = new TextureRegionDrawable(helpAtlas.findRegion(downRegion));
		Button bn = new Button(bs);
		return bn;

	}

	/**
	 * 切换到主菜单
	 */
	private void switchToMainMenu() {
		// setScreen hides this screen, which disposes its stage, and each call creates a new main
		// menu screen.
		game.setScreen(new MainMenuScreen(game));
	}

	/**
	 * 切换显示的帮助信息图片
	 */
	private void changeHelpInfo(boolean isLeft) {
		// Example: at index 2 a right click gives 3, which is clamped back to 2, so extra clicks
		// at either end change nothing.
		if (isLeft) {
			helpInfoIndex--;
		} else {
			helpInfoIndex++;
		}
		if (helpInfoIndex < 0) {
			helpInfoIndex = 0;
		} else if (helpInfoIndex > 2) {
			helpInfoIndex = 2;
		}
		// 第一张帮助信息图片，不显示左箭头
		if (helpInfoIndex == 0) {
			// Each end case hides only one arrow and leaves the other as it is. Any path to an end
			// passes through index 1, which has already made both arrows visible: 0 to 1 shows
			// both, and 1 to 2 hides only the right one.
			leftButton.setVisible(false);
		} else if (helpInfoIndex == 2) {
			rightButton.setVisible(false);
		} else {
			leftButton.setVisible(true); // 重新显示
			rightButton.setVisible(true);
		}
		// Exactly one page is visible afterwards: the one at helpInfoIndex.
		for (int i = 0; i < helpInfos.length; i++) {
			if (i == helpInfoIndex) {
				helpInfos[i].setVisible(true);
			} else {
				helpInfos[i].setVisible(false);
			}
		}
	}

	@Override
	public void hide() {
		// The stage is released here, not in dispose, and is rebuilt when show runs again.
		stage.dispose();

	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}
}
