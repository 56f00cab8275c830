/*
 * Runs one play session of the rope game as a libGDX screen. show builds the following, in an
 * order where each step uses what the earlier ones made: a scene2d stage with three layer groups,
 * a Box2D world with a contact listener, an input multiplexer, the HUD, the boss and ball, and the
 * level. Each render clamps the frame time, advances the state machine held in gameState, then
 * draws the parallax background, the stage and the HUD. While running, the world is stepped at a
 * fixed 1/60 s and actors are placed by blending two position snapshots; the stage camera then
 * follows the ball horizontally and carries the background and level with it. Contacts drive play:
 * touching a diamond collects it, ground contact calls the ball's addVelocity, and touching the
 * boss ends the game.
 */
package com.gartavo.rope.screen;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;
import static com.gartavo.rope.constants.Constans.BOX2D_TO_SCREEN;
import static com.gartavo.rope.constants.Constans.SCREEN_TO_BOX2D;
import static com.gartavo.rope.constants.Constans.TREEMAN_HEIGHT;
import static com.gartavo.rope.constants.Constans.TREEMAN_WIDTH;
import static com.gartavo.rope.constants.Constans.TREEMAN_X;
import static com.gartavo.rope.constants.Constans.TREEMAN_Y;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.gartavo.rope.GameState;
import com.gartavo.rope.RopeGame;
import com.gartavo.rope.SaveData;
import com.gartavo.rope.level.BossActor;
import com.gartavo.rope.level.DiamondActor;
import com.gartavo.rope.level.GroundActor;
import com.gartavo.rope.level.GroundActor.Revive;
import com.gartavo.rope.level.Level;
import com.gartavo.rope.level.Theme;
import com.gartavo.rope.level.core.BallActor;
import com.gartavo.rope.level.parallax.ParallaxBackdrop;
import com.gartavo.rope.test.RotateActor;
import com.bramenia.rope.assets.Common;
import com.bramenia.rope.screen.level.hud.Hud;
import com.bramenia.rope.screen.level.input.BallController;
import com.bramenia.rope.screen.level.input.RaycastBallController;
import com.bramenia.rope.utils.smoother.ISmoother;
import com.bramenia.rope.utils.smoother.ISmootherProvider;

import info.u250.c2d.graphic.ParallaxBackground;
import info.u250.c2d.graphic.ParallaxLayer;

import java.util.ArrayList;
import java.util.Iterator;

public class LevelScreen implements Screen {
	/**
	 * Static switches, false here, that gate the debug overlays in draw and whether
	 * initInputProcessor installs the pinch-zoom gesture detector.
	 */
	private static boolean stageDebug = false; //调试开关
	private static boolean box2DDebug = false; 
	private static boolean gestureEnable = false; 
	private static boolean renderShape = false; 
	
	private RopeGame game;
	private int gameId;
	
	private SpriteBatch backdropBatch; //背景绘制相关
	private TextureAtlas backdropAtlas;
	private ParallaxBackground rbg;
	private ParallaxBackdrop skyLayer;
	private ParallaxBackdrop jungleLayer;

	/**
	 * State read by update each frame; pause, gameOver, gameRevive and gameRestart write it
	 * directly, while the back key goes through hud.gamePause and hud.gameResume.
	 */
	public GameState gameState;
	private SaveData saveData; //游戏存储数据

	private Theme theme = Theme.Jungle; //当前游戏主题，在某个场景下可能变化

	private ShapeRenderer shapeRenderer; //帮助绘图（形状），　一般调试
	
	private Stage stage; //核心画布 ,所有的actor都再此处绘制
	private OrthographicCamera stageCamera;
	private InputMultiplexer inputMultiplexer; //核心监控器
	private Group groundGroup; //地面物体组、壁物体组和道具组
	private Group wallGroup;
	private Group propGroup;
	
	private World world; //box2d　世界
	protected Box2DDebugRenderer box2DDebugRenderer;
	private OrthographicCamera box2DCamera; //仅仅在debug绘制下会用到
	private TextureAtlas entityAtlas;
	private TextureAtlas groundAtlas;
	private TextureAtlas propAtlas; //道具
	private TextureAtlas commonAtlas;
	private TextureAtlas bgAtlas;

	private TextureAtlas ballAtlas; //球的纹理
	private BallActor ball; 
	private BossActor bossActor;
	private TextureAtlas bossAtlas;

	/**
	 * Simulated time in seconds not yet consumed by a 1/60 s world step; after updateWorld it is
	 * below 1/60, so it is also the numerator of the blend factor.
	 */
	private double m_timeAccumulator; //物理步长的时间累计
	private float accum = 0; 
	/**
	 * Positions and angles of actor-backed bodies after the latest step (current) and one step
	 * earlier (prev); updateActors blends them by index.
	 */
	private final StateSnapshot m_currentState = new StateSnapshot(); 
	private final StateSnapshot m_prevState = new StateSnapshot();
	private final Array<Body> bodies = new Array<Body>(); // refilled by updateActors every frame
	
	private BallController ballController;
	
	private GestureDetector gestureDetector;
	private CameraController controller;
	
	private Skin uiSkin;
	private BitmapFont debugFont;
	private BitmapFont scoreFont;
	private BitmapFont diamondFont;
	private BitmapFont bestScoreFont;
	private BitmapFont progressFont;
	
	private TextureAtlas hudAtlas;
	private Hud hud;
	
	
	private Level level; //关卡

	/**
	 * Set in preSolve to the other fixture's user data whenever the ball touches ground, so it
	 * holds the ground of the most recent ball contact.
	 */
	private GroundActor groundActor = null; //最近一次与球接触的地面

	/**
	 * Only stores references; nothing is built until show, and gameId later selects the background
	 * and level variant in createLevel.
	 */
	public LevelScreen(RopeGame game,int gameId){
		this.game = game;
		this.gameId = gameId;
	}
	
	@Override
	public void show() {
		//初始化纹理、画布、物理世界、输入、HUD、球和关卡，然后开始游戏
		backdropBatch = new SpriteBatch();
		backdropBatch.getProjectionMatrix().setToOrtho2D(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
		debugFont = new BitmapFont();
		debugFont.setColor(Color.GREEN);
		debugFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		saveData = new SaveData();

		// Order matters. The stage must exist before the multiplexer adds it, and the multiplexer
		// before the HUD and ball controller append their processors. The HUD must exist before
		// the ball controller takes its stage, and the world and stage camera before the ball and
		// level use them.
		loadTextureAtlas();
		createStage(); 
		createBox2DWorld(); 
		initInputProcessor(); 
		createHud();
		createBall();
		createLevel(); 
		createShapeRenderer(); 
		
		gameState = GameState.GameRunning;
	}
	
	private void createHud(){
		
		// Appended after the stage (and the gesture detector when enabled), so the multiplexer
		// offers the HUD an event only when those earlier processors do not consume it.
		hud = new Hud(this, hudAtlas,uiSkin, scoreFont, diamondFont, bestScoreFont,progressFont,saveData,theme);
		inputMultiplexer.addProcessor(hud.getInputProcessor());
		
	}
	
	private void createBall(){
		//随着背景的变化，　同时需要变化boss特效
		bossActor= new BossActor(world, bossAtlas, theme);
		// Added to the stage after the three groups from createStage, so the boss and then the
		// ball draw on top of ground, walls and props.
		bossActor.setBounds(TREEMAN_X, TREEMAN_Y, TREEMAN_WIDTH, TREEMAN_HEIGHT);
		stage.addActor(bossActor);
		
		ball = new BallActor(world,new Vector2(480,100), ballAtlas);
		stage.addActor(ball);
		// The ball controller is the last processor added, so it sees input only after the stage,
		// any gesture detector and the HUD have passed it on.
		ballController = new RaycastBallController(this, ball, commonAtlas, hud.getStage());
		inputMultiplexer.addProcessor(ballController);
	}
	//测试function
	private void testRotate(){
		// Visual rotation check: three sprites in the wall group, each spun forever by a repeating
		// rotateBy of 15 or 10 degrees.
		Actor test1 = new RotateActor(ballAtlas.findRegion("ball1"),100, 100); 
		Actor test2 = new RotateActor(ballAtlas.findRegion("ball6"),250, 100);
		Actor test3 = new RotateActor(entityAtlas.findRegion("circle"),350, 100);
		Action rotateAction1 =   Actions.forever( Actions.rotateBy(15));
		test1.addAction(rotateAction1);
		Action rotateAction2 =   Actions.forever( Actions.rotateBy(10));
		test2.addAction(rotateAction2); 
		Action rotateAction3 =   Actions.forever( Actions.rotateBy(10));
		test3.addAction(rotateAction3); 
		
		wallGroup.addActor(test1);
		wallGroup.addActor(test2);
		wallGroup.addActor(test3);
	}



	//加载纹理
	private void loadTextureAtlas(){
		backdropAtlas = Common.assets.getAsset("backdrop", TextureAtlas.class);
		groundAtlas = Common.assets.getAsset("ground", TextureAtlas.class); 
		entityAtlas = Common.assets.getAsset("entity",TextureAtlas.class);
		propAtlas = Common.assets.getAsset("props",TextureAtlas.class);
		ballAtlas = Common.assets.getAsset("ball", TextureAtlas.class);
		bossAtlas = Common.assets.getAsset("boss", TextureAtlas.class);
		
		hudAtlas = Common.assets.getAsset("hud", TextureAtlas.class);
		commonAtlas  = Common.assets.getAsset("common", TextureAtlas.class);
		bgAtlas = Common.assets.getAsset("bg", TextureAtlas.class);
		
		// Filtering is set on the page texture that holds the named region, so one lookup per
		// atlas makes every region on that page sample linearly when scaled.
		backdropAtlas.findRegion("jungle").getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear); 
		groundAtlas.findRegion("ground_left1").getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear); 
		entityAtlas.findRegion("circle1").getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear); 
	
		propAtlas.findRegion("diamond1").getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear); 
		ballAtlas.findRegion("hero1").getTexture().setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		hudAtlas.findRegion("pause").getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		bossAtlas.findRegion("treeman1").getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear ); 
		commonAtlas.findRegion("wheel_large").getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear ); 
		bgAtlas.findRegion("bg").getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		
		uiSkin= Common.assets.getAsset("uiskin", Skin.class);
		scoreFont  = Common.assets.getAsset("score",BitmapFont.class);
		diamondFont  = Common.assets.getAsset("diamond",BitmapFont.class);
		bestScoreFont  = Common.assets.getAsset("bestscore",BitmapFont.class);
		progressFont = Common.assets.getAsset("progress", BitmapFont.class);
			
		//禁止字体缩放时出现的锯齿问题
		scoreFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		diamondFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		bestScoreFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		progressFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
	}
	
	//创建画布
	private void createStage(){
		stageCamera = new OrthographicCamera(); 
		// y-up camera covering SCREEN_WIDTH by SCREEN_HEIGHT; the fixed position set below is
		// replaced in every running frame by update, which tracks the ball's x.
		stageCamera.setToOrtho(false, SCREEN_WIDTH,SCREEN_HEIGHT);  
		stageCamera.zoom = 1;
		stage = new Stage(); //stage(viewport)里面是三个Group, 地面物体组，壁物体组，还有道具组
		stage.setCamera(stageCamera);
		stage.getCamera().position.set(400, 240, 0);
		groundGroup = new Group();stage.addActor(groundGroup);
		wallGroup = new Group();stage.addActor(wallGroup);
		propGroup = new Group();stage.addActor(propGroup);
		
	}
	
	//创建物理世界
	private void createBox2DWorld(){  
		// Gravity is in Box2D world units, not pixels; the second World argument lets resting
		// bodies sleep.
		Vector2 gravity = new Vector2(0, -3.352632f);
		world = new World(gravity,true);
		
		//可以在此处进行碰撞检测和反馈的回调
		world.setContactListener(
				 new ContactListener(){

					@Override
					public void beginContact(Contact contact) {
						// Fixture user data holds the owning actor. Each test below accepts the
						// pair in either order because Box2D does not fix which fixture is A.
						Object userDataA = contact.getFixtureA().getUserData();
						Object userDataB = contact.getFixtureB().getUserData();
						if((userDataA instanceof GroundActor || userDataA instanceof BallActor) && !(userDataB instanceof GroundActor)){
							if(userDataB instanceof BallActor){
							}
						}
						// A diamond touching the ball is collected: the diamond is told, the HUD
						// diamond count rises by one, and the pickup sound plays.
						if((userDataA instanceof DiamondActor || userDataA instanceof BallActor) && (userDataB instanceof DiamondActor || userDataB instanceof BallActor)){
							
							DiamondActor diamond = null;
							if(userDataA instanceof DiamondActor){
								diamond = (DiamondActor)userDataA;
							}
							if(userDataB instanceof DiamondActor){
								diamond = (DiamondActor)userDataB;
							}
							diamond.beginBallContact();
							hud.addDiamond(1);
							Common.soundManager.play("takestar");
						}
						// Boss–ball contact ends the game from inside world.step. The rest of that
						// frame's GameRunning branch in update still runs, because the switch has
						// already been entered.
						if((userDataA instanceof BossActor || userDataA instanceof BallActor) && (userDataB instanceof BossActor || userDataB instanceof BallActor)){
							//游戏结束
							gameOver();
						}
						
					}

					@Override
					public void endContact(Contact contact) { 
					}
					
					@Override
					public void preSolve(Contact contact, Manifold oldManifold) {
						//球与地面接触时给球加速
						Object userDataA = contact.getFixtureA().getUserData();
						Object userDataB = contact.getFixtureB().getUserData();
						// preSolve fires before every solver step while ball and ground stay
						// touching. addVelocity is therefore applied on each of those steps rather
						// than once per touch, and groundActor is refreshed each time.
						if((userDataA instanceof GroundActor || userDataA instanceof BallActor) && (userDataB instanceof GroundActor || userDataB instanceof BallActor)){
							Vector2 localPoint = oldManifold.getLocalPoint();
							Vector2 localNormal =  oldManifold.getLocalNormal(); 
							Vector2 temp2 = new Vector2(localNormal).mul(-5); 
							Vector2 temp3 = new Vector2(localPoint).mul(BOX2D_TO_SCREEN).add(temp2);
							BallActor ball = null;
							if(userDataA instanceof BallActor){
								ball = (BallActor)userDataA;
								groundActor = (GroundActor)userDataB;
							}
							if(userDataB instanceof BallActor){
								ball = (BallActor)userDataB;
								groundActor = (GroundActor)userDataA;
							}
							ball.addVelocity();  
						}
						// Disabling the contact here removes the collision response for this step
						// only, so the ball passes through diamonds while beginContact still
						// reports the touch. Box2D re-enables contacts every step, so this is
						// repeated.
						if((userDataA instanceof DiamondActor || userDataA instanceof BallActor) && (userDataB instanceof DiamondActor || userDataB instanceof BallActor)){
							contact.setEnabled(false); 
						}
					}

					@Override
					public void postSolve(Contact contact,
							ContactImpulse impulse) {
					} 
				});

		// Draws body shapes of active bodies only; used only when box2DDebug is set.
		box2DDebugRenderer = new Box2DDebugRenderer();
		box2DDebugRenderer.setDrawAABBs(false);
		box2DDebugRenderer.setDrawBodies(true);
		box2DDebugRenderer.setDrawInactiveBodies(false);
		box2DDebugRenderer.setDrawJoints(false);
		box2DDebugRenderer.setDrawVelocities(false);

		// Viewport size is in metres. Its position is overwritten in renderBox2DDebug from the
		// stage camera before every debug draw.
		box2DCamera = new OrthographicCamera(5.473685f ,  3.284211f);
		box2DCamera.position.set(400, 1.6421055f, 0);
		
	}
	
	//创建游戏界面（地面、跳板）
	private void createLevel(){

		// These two backdrops are created here and disposed in hide and gameRestart; on-screen
		// drawing goes through rbg.
		skyLayer = new ParallaxBackdrop(backdropAtlas.findRegion("sky"), 0.15f,1f );
		jungleLayer = new ParallaxBackdrop(backdropAtlas.findRegion("jungle"), 0.5f,1f );
		
		// gameId 1 uses the two jungle backdrop layers with the entity atlas; gameId 2 uses three
		// bg-atlas layers with the common atlas and passes true to Level. Only these two ids are
		// handled.
		if(gameId == 1){
			rbg = new ParallaxBackground(new ParallaxLayer[]{
					new ParallaxLayer(backdropAtlas.findRegion("sky"), new Vector2(0.2f,0), new Vector2(0,0), new Vector2(0,1000)),
					new ParallaxLayer(backdropAtlas.findRegion("jungle"), new Vector2(0.5f,0), new Vector2(0,0), new Vector2(0,1000)),
					}, SCREEN_WIDTH,SCREEN_HEIGHT,new Vector2(300,0));
		}else if(gameId == 2){
			rbg = new ParallaxBackground(new ParallaxLayer[]{
					new ParallaxLayer(bgAtlas.findRegion("bg"), new Vector2(0,0), new Vector2(0,0), new Vector2(0,1000)),
					new ParallaxLayer(bgAtlas.findRegion("cloud"), new Vector2(0.5f,0), new Vector2(0,70), new Vector2(0,1000)),
					new ParallaxLayer(bgAtlas.findRegion("front"), new Vector2(1f,0), new Vector2(0,0), new Vector2(0,1000)),
					}, SCREEN_WIDTH,SCREEN_HEIGHT,new Vector2(300,0));
		}
		
		if(gameId == 1){
			level = new Level(this, world, groundAtlas, entityAtlas, propAtlas,false,theme);
		}else if(gameId == 2){
			level = new Level(this, world, groundAtlas, commonAtlas, propAtlas,true,theme);
		}
		
		// update makes this same call every running frame; calling it here aligns the level with
		// the starting camera before the first update.
		level.updateCamera(stageCamera);

	}
	
	
	private void initInputProcessor(){
		
		// Attached to the stage root, so key events reach it through the stage, which is the first
		// processor in the multiplexer.
		stage.addListener(new InputListener(){
			@Override
			public boolean keyDown(InputEvent event, int keycode) { 
				return super.keyDown(event, keycode);
			} 

			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				//处理back键：运行中暂停，暂停中恢复
				if(keycode == Keys.BACK){
					// Back toggles pause through the HUD; in GameOver or any other state it does
					// nothing.
					switch (gameState) {
					case GameRunning:
						gamePause();
						break;
					case GamePaused:
						gameResume();
						break;
					default:
						break;
					}
					
				} 
				
				
				return super.keyUp(event, keycode);
			}
			
		});
		
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stage);
		
		if(gestureEnable){
			controller = new CameraController();
			// GestureDetector arguments: tap half-square 20 px, tap interval 0.5 s, long press 2
			// s, fling delay 0.15 s.
			gestureDetector = new GestureDetector(20, 0.5f, 2, 0.15f, controller);
			inputMultiplexer.addProcessor(gestureDetector);
		}
		
		// Replaces whatever processor was active; gameRestart calls this again with a fresh
		// multiplexer. Catching the back key stops Android from handling it, so the listener above
		// receives it.
		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchBackKey(true);
	}
 
	//绘制辅助图形－－debug
	private void createShapeRenderer(){
		shapeRenderer = new ShapeRenderer();
	}
 
	//切换游戏主题
	public void changeTheme(Theme theme){
		// The field is updated first, then the level, the boss and the background layers are
		// switched. Jungle, Dungeon and Ocean each supply their own regions, and any other theme
		// hands a null layer array to rbg.
		this.theme = theme;
		
		level.changeTheme(theme); 
		bossActor.changeTheme(theme);
		
		ParallaxLayer[] layers = null;
		switch (theme) {
		
		case Jungle: 
			layers = new ParallaxLayer[]{
					new ParallaxLayer(backdropAtlas.findRegion("sky"), new Vector2(0.2f,0), new Vector2(0,0), new Vector2(0,1000)),
					new ParallaxLayer(backdropAtlas.findRegion("jungle"), new Vector2(0.5f,0), new Vector2(0,0), new Vector2(0,1000)),
					}; 
			break;
		case Dungeon:
			layers = new ParallaxLayer[]{
					new ParallaxLayer(backdropAtlas.findRegion("dungeon1"), new Vector2(0.2f,0), new Vector2(0,0), new Vector2(0,1000)),
					new ParallaxLayer(backdropAtlas.findRegion("dungeon2"), new Vector2(0.5f,0), new Vector2(0,0), new Vector2(0,1000)),
					};
			
			break;
		case Ocean:
			layers = new ParallaxLayer[]{
					new ParallaxLayer(backdropAtlas.findRegion("ocean1"), new Vector2(0.1f,0), new Vector2(0,0), new Vector2(0,1000)),
					new ParallaxLayer(backdropAtlas.findRegion("ocean2"), new Vector2(0.2f,0), new Vector2(0,0), new Vector2(0,1000)),
					new ParallaxLayer(backdropAtlas.findRegion("ocean3"), new Vector2(0.5f,0), new Vector2(0,0), new Vector2(0,1000)),
					};
			break;
		default:
			break;
		}
		
		rbg.changeLayers(layers);
		
	}
	public void switchToMainMenuScreen(){
		// Game.setScreen calls hide on this screen, which disposes its resources before the menu
		// takes over.
		game.setScreen(new MainMenuScreen(game));
	}
	@Override
	public void render(float delta) { 
		Gdx.gl.glClearColor(1f, 1f, 1f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Caps a frame at 0.25 s, so after a stall updateWorld runs at most 15 fixed steps (0.25 ×
		// 60) instead of trying to catch up on the whole gap.
		delta = Math.min(0.25f, delta); 
		update(delta);
		draw(delta);
	}
	 

	
	private void update(float delta){
		
		// While paused, nothing steps or acts, so the world, stage and HUD are frozen; after game
		// over, only the HUD keeps animating.
		switch (gameState) {
		case GameRunning:
			updateWorld(delta);
			// Falling below stage y 0 ends the game.
			if(ball.getY()<0){
				gameOver();
			}
			ballController.act(delta); //update 触发器
			
			
			/**
			 * 在左右滚动过程中，因为y不变，只须更新x
			 * */
			stageCamera.position.set(ball.getX() , stageCamera.position.y, stageCamera.position.z);
			stageCamera.update();
			
			
			//update the background parallax
			rbg.getCamera().zoom = stageCamera.zoom; 
			rbg.updateCamera(stageCamera.position.x, stageCamera.position.y, stageCamera.position.z);
			
			level.updateCamera(stageCamera);
			stage.act(delta);
			hud.act(delta);
			break;
			
			case GamePaused:
				break;
			case GameOver: //游戏结束时只更新hud
				hud.act(delta);
				break;
		default:
			break;
		}
	
		
		
	}
	private void draw(float delta){
		// Drawn back to front: background, stage, HUD, then optional debug overlays. This runs in
		// every state, so a paused or ended game still shows its last frame.
		rbg.render(delta); 
		stage.draw();  
		hud.draw(delta);
		if(box2DDebug) renderBox2DDebug(delta);
		if(renderShape)renderShape(delta);
		if(stageDebug) renderDebugLog(delta);
		
	}

	private void updateWorld(float delta){
		/*用于处理和box2d的速度的匹配问题
		 * 以固定步长（1/60秒）推进物理世界，累计剩余的时间，
		 * 再按剩余时间在前后两个状态之间插值更新actor
		 * */
		double frameTime = delta;
		// Example: accumulator 0 and delta 0.04. The first pass leaves 0.0233, which is still at
		// least 1/60, so it steps. The second pass leaves 0.0067, below 1/60, so prev is taken and
		// it steps again. Alpha is then 0.0067 / 0.0167 = 0.4.
		m_timeAccumulator += frameTime; 
		
		// When no step will run, prev is taken from the world as it stands. Both snapshots then
		// match and actors sit exactly at the body positions.
		if(m_timeAccumulator<1/60f){ 
			//不足一个步长时，前一状态就是当前状态
			m_prevState.set(world); //对当前body状态freeze and set
		}
		while(m_timeAccumulator >= 1/60f){ 
			m_timeAccumulator -= 1/60f;
			// Only the last loop pass snapshots prev, so prev is the state exactly one step before
			// current.
			if(m_timeAccumulator < 1/60f){ //取的是step前一帧的数据
				m_prevState.set(world);
			}
		 
			//固定步长
			world.step(1/60f, 10, 10);
			
		}
		
		//set percentage of time that the next step should do and act
		m_currentState.set(world); //对当前body状态freeze and set
		
		// Fraction of a step left over, in [0, 1); it places actors between prev and current.
		float alpha = (float)(m_timeAccumulator/(1/60f));
		updateActors(m_currentState, m_prevState, alpha,delta);
	}
	
	private void updateActors(StateSnapshot currentStateSnapshot, StateSnapshot prevStateSnapshot,float alpha,float delta){

		// i counts only actor-backed bodies, matching the indexes StateSnapshot.set wrote with the
		// same filter over world.getBodies. This holds only while both snapshots and this loop see
		// the same bodies in the same order.
		int i =0;
		world.getBodies(bodies);
		for(Iterator<Body> iter = bodies.iterator();iter.hasNext();){
			Body body = iter.next();
			Object userData = body.getUserData();
			if(userData instanceof Actor){
				Actor actor = (Actor)userData;
				assert (i < prevStateSnapshot.xs.size);
				assert (i < currentStateSnapshot.xs.size);
				//计算真实位置
				float x = interpolate(currentStateSnapshot.xs.get(i), prevStateSnapshot.xs.get(i), alpha);
				float y = interpolate(currentStateSnapshot.ys.get(i), prevStateSnapshot.ys.get(i), alpha);
				if(actor instanceof ISmootherProvider){
					ISmoother smoother = ((ISmootherProvider)actor).getPositionSmoother();
					if(smoother != null){
						// Current drawn centre in pixels (position plus origin), used as the
						// smoother's starting value.
						float curX = actor.getX()+actor.getOriginX();
						float curY = actor.getY()+actor.getOriginY();
						//x,y 的数值是metre，需要把单位转回px做smooth插值运算，再换回metre
						x = SCREEN_TO_BOX2D * smoother.smooth(curX, x*BOX2D_TO_SCREEN, delta);
						y = SCREEN_TO_BOX2D * smoother.smooth(curY, y*BOX2D_TO_SCREEN, delta);
						
					}
				}
				
				// Box2D angles are radians; actor rotation is in degrees.
				float rotation = (float)Math.toDegrees(interpolate(currentStateSnapshot.rots.get(i), prevStateSnapshot.rots.get(i), alpha));

				// The body position becomes the actor's origin: metres are scaled to pixels, then
				// the origin is subtracted to get the lower-left corner setPosition expects.
				actor.setPosition(x*BOX2D_TO_SCREEN - actor.getOriginX(), y*BOX2D_TO_SCREEN - actor.getOriginY());
				actor.setRotation(rotation);
				i++;
			}
			
		}
	}
	
	/**
	 * alpha 0 gives prev and alpha 1 gives current.
	 */
	private static float interpolate(float current,float prev,float alpha){
		// Example: current 2, prev 1 and alpha 0.25 give (2 − 1) × 0.25 + 1 = 1.25.
		return (current-prev)*alpha+prev;
	}
	
	private void renderBox2DDebug(float delta){

			// Stage camera pixels are scaled to metres so the debug outlines lie over the sprites
			// at the same zoom.
			box2DCamera.position.set(stageCamera.position.cpy().mul(SCREEN_TO_BOX2D));
			box2DCamera.zoom = stageCamera.zoom;
			box2DCamera.update();
			box2DDebugRenderer.render(world, box2DCamera.combined);
			
	}
	
	private void renderShape(float delta){

		// Outline 5 px larger than the stage viewport, centred on the camera. It uses
		// viewportWidth and viewportHeight unscaled by zoom.
		float w = stageCamera.viewportWidth+5;float h = stageCamera.viewportHeight+5;
		float xx = stageCamera.position.x;float yy = stageCamera.position.y;
		shapeRenderer.setProjectionMatrix(stageCamera.combined);
		shapeRenderer.setColor(Color.BLUE);
		shapeRenderer.begin(ShapeType.Line);
		shapeRenderer.rect(xx-w/2, yy-h/2 , w,h);
		shapeRenderer.end();
	}
	
	private void renderDebugLog(float delta){

		backdropBatch.begin();
		
		// Both body positions are in metres, so this is the horizontal gap from boss to ball,
		// positive when the ball is to the right. backdropBatch projects screen pixels, so the
		// text stays fixed on screen.
		float distance = (ball.getBodyPosition().x-bossActor.getBodyPosition().x);
		debugFont.draw(backdropBatch, "Boss distance: "+distance+"m", 10,300);
		
		debugFont.draw(backdropBatch, "Ball position: "+ball.getBodyPosition().x+"m", 10,260);
		
		backdropBatch.end();
	}

	
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void hide() {
		// Releases what show creates. Atlases, the skin and the HUD fonts come from Common.assets
		// and are not disposed here.
		backdropBatch.dispose();
		world.dispose();
		box2DDebugRenderer.dispose();
		hud.dispose();
		stage.dispose();
		shapeRenderer.dispose();
		debugFont.dispose();
		skyLayer.dispose();
		jungleLayer.dispose();
		
	}

	@Override
	public void pause() {
		//在pause的时候，如果当前状态在GameRunning，那么就改变状态为GamePause
		
		Common.soundManager.setEnable(false);
		// The application pause mutes sound. Only a running game is switched to GamePaused and has
		// its HUD paused.
		if(gameState == GameState.GameRunning){
			
			gameState = GameState.GamePaused;
			hud.pause();
		} 
		
	}

	@Override
	public void resume() {
		// Resuming the application only re-enables sound; a game paused by pause stays in
		// GamePaused until resumed through the HUD.
		Common.soundManager.setEnable(true);
	}

	@Override
	public void dispose() {
		
		
	}
	 
	public Group getGroundGroup(){
		return groundGroup; 
	}
	public Group getWallGroup(){
		return wallGroup;
	}
	public Group getPropGroup(){
		return propGroup;
	}
	public BallActor getBallActor(){
		return ball;
	}
	
	
	public void gamePause(){ 
		hud.gamePause(); //内部改变状态
	}
	
	public void gameResume(){ 
		hud.gameResume();//内部改变状态
	}
	
	//游戏结束
	public void gameOver(){
		// State is set before the HUD is told. This is reached from update when the ball falls,
		// and from beginContact on boss contact.
		gameState = GameState.GameOver;
		hud.gameOver();
	}
	public void gameRestart(){
		//重置所有工作。。。
		theme = Theme.Jungle;
		// The same objects that hide disposes, but the debug font that only show makes, are
		// released before being recreated in the same order as show.
		backdropBatch.dispose();
		// Disposing the world destroys every body in it, so the previous run's ball, boss and
		// level bodies go with it.
		world.dispose();
		box2DDebugRenderer.dispose();
		hud.dispose();
		stage.dispose();
		shapeRenderer.dispose();
		skyLayer.dispose();
		jungleLayer.dispose();
		
		//重新创建画布、物理世界、输入、HUD、球和关卡，然后开始游戏
		backdropBatch = new SpriteBatch();
		backdropBatch.getProjectionMatrix().setToOrtho2D(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
		
		// theme was reset to Jungle above, so the HUD, boss and level are rebuilt with it.
		// loadTextureAtlas is not repeated, so the earlier atlases and fonts are reused.
		saveData = new SaveData();
		createStage(); 
		createBox2DWorld(); 
		initInputProcessor(); 
		createHud();
		createBall();
		createLevel(); 
		createShapeRenderer(); 
		
		gameState = GameState.GameRunning;
	}
	public void gameRevive(){
		// Puts the ball on the ground chosen by getReviveGroundActor, which is passed on as null
		// when no ground qualifies, then resumes running and sprints.
		ball.revive(getReviveGroundActor());
		gameState = GameState.GameRunning;
		ballSprint();
	}
	//根据起点坐标 + 1, 然后画一条线段即可
	private Revive revive = null;
	private Vector2 temp = null;
	private Revive getRevivePosition(){
		revive = null;
		temp = null;
		// Copied because Body.getPosition returns a vector that libGDX reuses. The ray runs 1 m to
		// the right in world units.
		final Vector2 start = ball.getBody().getPosition().cpy(); 
		final Vector2 end = start.cpy().add(1, 0);
		
		// Returning fraction clips the ray at each hit, so later reports lie at or before it. The
		// first Revive fixture found is kept and replaced only by one closer than the first stored
		// point. The result is null when no fixture on the ray carries a Revive.
		world.rayCast(new RayCastCallback(){

			@Override
			public float reportRayFixture(Fixture fixture, Vector2 point,
					Vector2 normal, float fraction) { 
				Object object = fixture.getUserData();
				if(object instanceof Revive){ 
					if(temp == null){
						temp = point;
						revive  = (Revive)object;
					}else if(start.dst2(point) < start.dst2(temp)){
						revive = (Revive)object;
					}
					 
				}
				return fraction;
			}

			
		}, start, end);
		
		return revive;
	}
	
	private GroundActor getReviveGroundActor(){
		ArrayList<GroundActor> groundActors = level.getUsingGroundActor();
		GroundActor resultGroundActor = null;
		// -1 marks that no candidate has been found yet.
		float leftmostReviveX = -1;
		// Boss right edge in stage pixels.
		float bossPositionX = bossActor.getX() + bossActor.getWidth();
		
		for (int i = 0; i < groundActors.size(); i++) {
			GroundActor groundActor = groundActors.get(i);
			// Revive positions are in metres and are scaled to pixels to compare with the boss
			// edge. Example: boss edge 300, ball x 500, revive points at 450, 700 and 900 give the
			// ground at 700.
			Vector2 revivePosition = groundActor.getRevivePosition().cpy().mul(BOX2D_TO_SCREEN);
			if(revivePosition.x > bossPositionX && revivePosition.x > ball.getPosition().x){
				// 在boss和球右侧的复活点中取最左侧的
				if(leftmostReviveX == -1){
					//取到一个坐标就设一个坐标
					leftmostReviveX = revivePosition.x;
					resultGroundActor = groundActor;
				}else if(revivePosition.x < leftmostReviveX){
					leftmostReviveX = revivePosition.x;
					resultGroundActor = groundActor;
				}
			}
		}
		
		return resultGroundActor;
		
	}
	public void ballSprint(){
		ball.sprint();
	}
	 
	class CameraController implements GestureListener{
		/**
		 * Pinch-zoom handler for the stage camera; every callback returns false, so gestures are
		 * never marked as consumed.
		 */
		boolean flinging = false;
		float initialScale = 1;
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			flinging = false;
			// Zoom at touch start is the base for the ratio in zoom, so a pinch scales relative to
			// where it began.
			initialScale =stageCamera.zoom; 
			return false;
		}

		@Override
		public boolean tap(float x, float y, int count, int button) {
			return false;
		}

		@Override
		public boolean longPress(float x, float y) {
			return false;
		}

		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			return false;
		}

		float velX, velY;
		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			return false;
		}

		@Override
		public boolean zoom(float originalDistance, float currentDistance) {
			// Example: fingers moving from 200 px to 400 px apart give ratio 0.5, so a start zoom
			// of 1 becomes 0.5 and the view zooms in.
			float ratio = originalDistance / currentDistance;
    		stageCamera.zoom = initialScale * ratio;
			return false;
		}

		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
			return false;
		}

		@Override
		public boolean pinch(Vector2 initialFirstPointer,
				Vector2 initialSecondPointer, Vector2 firstPointer,
				Vector2 secondPointer) {
			return false;
		}

		public void update() {
			// Each call scales both velocity components by 0.98, moves the camera by them times
			// frame time (x negated), and zeroes a component once its size drops below 0.01.
			if (flinging) {
				velX *= 0.98f;
				velY *= 0.98f;
				stageCamera.position.add(-velX * Gdx.graphics.getDeltaTime(), velY * Gdx.graphics.getDeltaTime(),
						0);
				if (Math.abs(velX) < 0.01f) velX = 0;
				if (Math.abs(velY) < 0.01f) velY = 0;
			}
		}
	}


	/**
	 * For each body whose user data is an Actor, in world.getBodies order, records x and y in
	 * metres and the angle in radians. It keeps its own body array so filling it does not disturb
	 * the screen's array.
	 */
	private static class StateSnapshot{
		final FloatArray xs = new FloatArray();
		final FloatArray ys = new FloatArray();
		final FloatArray rots = new FloatArray();
		final Array<Body> bodies = new Array<Body>();
		public void set(World world){
			// Cleared first so each call holds exactly one moment; the indexes line up with the
			// same Actor filter in updateActors.
			xs.clear();ys.clear();rots.clear();
			world.getBodies(bodies);
			for(Iterator<Body> iter = bodies.iterator();iter.hasNext();){
				Body body = iter.next();
				Object o = body.getUserData();
				if(o instanceof Actor){
					Vector2 pos = body.getPosition();
					xs.add(pos.x);ys.add(pos.y);rots.add(body.getAngle());
				}
			}
		}
	}
	
	
	
}
