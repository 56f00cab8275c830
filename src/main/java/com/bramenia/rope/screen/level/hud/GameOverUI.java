/*
 * Game-over panel that, once shown, converts collected diamonds and remaining progress percent
 * into score through a timed tally. show stores the inputs, saves the final score and best score
 * to SaveData immediately, and hides the buttons. act then spends one diamond, or after those one
 * whole percent, per tick; each tick adds 100 points through a short-lived label. When both are
 * used up, it either animates a new best score or reveals the restart and home buttons. draw
 * paints a dimmed backdrop behind the children and an animated ball over them.
 */
package com.bramenia.rope.screen.level.hud;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.gartavo.rope.AndroidHelper;
import com.gartavo.rope.SaveData;
import com.bramenia.rope.assets.Common;

public class GameOverUI extends Group {
	/**
	 * Upper bound on the tick interval, so small tallies still move at a steady pace.
	 */
	private static final float COMPUTESCORE_MAXTIME = 0.15f;
	/**
	 * Points per diamond and per whole percent of progress.
	 */
	private static final int DIAMOND_TO_SCORE = 100;
	
	private Hud hud;
	private SaveData saveData;
	private TextureAtlas hudAtlas;
	private Animation[] ballAnims = new Animation[4];
	private Skin skin;
	private BitmapFont diamondFont;
	private BitmapFont bestScoreFont;
	private BitmapFont progressFont;
	private Drawable background;
	private Button restartButton;
	private Button homeButton;
	private Label scoreLabel;
	private ProgressActor progressActor;
	private Label diamondLabel;
	private Label bestScoreLabel;
	
	private float percent; // [0, 1]
	private int diamondAmount;
	private int score;
	/**
	 * Read before show saves the new result, so act compares against the previous record.
	 */
	private int bestScore;
	
	private float stateTime = 0;
	/**
	 * Seconds between tally ticks; show recomputes this each time.
	 */
	private float computeScoreTime = 0.05f;
	private float scoreTime = 0;
	/**
	 * Whole percents still to be tallied.
	 */
	private int percentCount = 0;
	
	/**
	 * Makes the end-of-tally step run only once per show.
	 */
	private boolean computeScoreComplete = false;
	
	public GameOverUI (Hud hud, SaveData saveData, TextureAtlas hudAtlas, Skin skin, BitmapFont diamondFont, BitmapFont bestScoreFont, BitmapFont progressFont)
	{
		this.hud = hud;
		this.saveData = saveData;
		this.hudAtlas = hudAtlas;
		this.skin = skin;
		this.diamondFont = diamondFont;
		this.bestScoreFont = bestScoreFont;
		this.progressFont = progressFont;
		
		init();
	}
	
	private void init ()
	{
		background = skin.getDrawable("dialogDim");

		Image bg = new Image(hudAtlas.findRegion("gameoverbg"));
		bg.setBounds(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		addActor(bg);
		
		restartButton = createButton("restart", "restartpressed");
		restartButton.setBounds(40, 10, 160, 70);
		addActor(restartButton);
		
		restartButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				// Restarts the game, then hides this panel and the fail ad.
				hud.gameRestart();
				
				setVisible(false);
				Common.androidApp.hideAd_am(AndroidHelper.AdMobShowType.FailAm);
			};
		});
		
		homeButton = createButton("home", "homepressed");
		homeButton.setBounds(600, 10, 160, 70);
		addActor(homeButton);
		
		homeButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Common.soundManager.play("button1");
				
				setVisible(false);
				hud.switchToMainMenuScreen();
				Common.androidApp.hideAd_am(AndroidHelper.AdMobShowType.FailAm);
			};
		});
		
		// Each animation loops nine frames at 0.1 s each, so one cycle takes 0.9 s.
		String[] regionsA = new String [] {"balla1", "balla2", "balla3", "balla4", "balla5", "balla6", "balla7", "balla8", "balla9"};
		ballAnims[0] = createAnimation(hudAtlas, regionsA, 0.1f, Animation.LOOP);
		
		String[] regionsB = new String [] {"ballb1", "ballb2", "ballb3", "ballb4", "ballb5", "ballb6", "ballb7", "ballb8", "ballb9"};
		ballAnims[1] = createAnimation(hudAtlas, regionsB, 0.1f, Animation.LOOP);

		String[] regionsC = new String [] {"ballc1", "ballc2", "ballc3", "ballc4", "ballc5", "ballc6", "ballc7", "ballc8", "ballc9"};
		ballAnims[2] = createAnimation(hudAtlas, regionsC, 0.1f, Animation.LOOP);

		String[] regionsD = new String [] {"balld1", "balld2", "balld3", "balld4", "balld5", "balld6", "balld7", "balld8", "balld9"};
		ballAnims[3] = createAnimation(hudAtlas, regionsD, 0.1f, Animation.LOOP);

		// progress value
		progressActor = new ProgressActor(hudAtlas.findRegion("progressbg"), hudAtlas.findRegion("progressfg"), progressFont, 0, 0);
		// Fixed pixel positions within the full-screen background image.
		progressActor.setBounds(415, 305, 200, 40);
		addActor(progressActor);
		
		// diamond score
		Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = diamondFont;
        diamondLabel = new Label("", ls);
        diamondLabel.setBounds(230, 310, 110, 40);
        diamondLabel.setAlignment(Align.center);
        addActor(diamondLabel);
		
		// score label
		Label.LabelStyle ls2 = new Label.LabelStyle();
		ls2.font = bestScoreFont;
		ls2.fontColor = Color.valueOf("0b05f8ff");
        scoreLabel = new Label("", ls2);
        scoreLabel.setBounds(200, 175, 160, 40);
        scoreLabel.setAlignment(Align.center);
        addActor(scoreLabel);
        
		// best score label
		Label.LabelStyle ls3 = new Label.LabelStyle();
		ls3.font = bestScoreFont;
		ls3.fontColor = Color.valueOf("ff005aff");
		bestScoreLabel = new Label("", ls3);
		bestScoreLabel.setBounds(440, 175, 160, 40);
		bestScoreLabel.setAlignment(Align.center);
		addActor(bestScoreLabel);

	}
	
	private Animation createAnimation (TextureAtlas atlas, String [] regions, float frameTime, int playMode) {
    	// Regions are looked up by name in array order, which becomes the frame order.
    	Array<TextureRegion> textureRegions = new Array<TextureRegion>(regions.length);
    	for (int i = 0; i < regions.length; ++i) {
    		textureRegions.add(atlas.findRegion(regions[i]));
    	}
    	
    	Animation anim = new Animation(frameTime, textureRegions);
		anim.setPlayMode(playMode);
		return anim;

	}
	
	private Button createButton (String normal, String pressed)
	{
		Button.ButtonStyle bs = new Button.ButtonStyle();
		bs.up = new TextureRegionDrawable(hudAtlas.findRegion(normal));
		bs.down = new TextureRegionDrawable(hudAtlas.findRegion(pressed));
		
		Button bt = new Button(bs);
		
		return bt;
	}
	
	@Override
	public void act (float delta)
	{
		// Returning before super.act pauses child actions, the animation clock and the tally while
		// the panel is hidden.
		if (!isVisible()) return;
		
		super.act(delta);
		stateTime += delta;
		scoreTime += delta;
		
		// At most one step per tick, even after a long frame, because scoreTime resets to zero and
		// the excess time is dropped.
		if (scoreTime >= computeScoreTime)
		{
			scoreTime = 0;
			
			// Diamonds are tallied before percent.
			if (diamondAmount > 0)
			{
				diamondAmount -= 1;
				diamondLabel.setText(diamondAmount + "");
				addScore(DIAMOND_TO_SCORE, true);
			}
			else
			{
				if (percentCount > 0)
				{
					percentCount -= 1;
					// percent falls by 0.01 per tick only for display. The loop is bounded by
					// percentCount, not by percent, so float drift cannot add extra ticks.
					percent -= 0.01f;
					progressActor.setPercent(percent);
					addScore(DIAMOND_TO_SCORE, true);
				}
				else
				{
					// Clears the bar even if a fraction of a percent is left; for example, 0.375
					// leaves about 0.005 after 37 ticks.
					progressActor.setPercent(0);
					if (!computeScoreComplete)
					{
						computeScoreComplete = true;
						
						if (score > bestScore)
						{
							// A new record animates first, and the buttons appear only when that
							// animation ends.
							changeBestScore();
						}
						else
						{
							restartButton.setVisible(true);
							homeButton.setVisible(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The label's action, not this method, adds to score, so the score text changes when that
	 * action runs.
	 */
	private void addScore (final int scoreToAdd, boolean isDiamond)
	{
		Label.LabelStyle ls = new Label.LabelStyle();
		ls.font = bestScoreFont;
		ls.fontColor = Color.valueOf("0b05f8ff");
		
		Label addScoreLabel = new Label("+" + scoreToAdd, ls);
		
		if (isDiamond)
		{
			addScoreLabel.setPosition(230, 140);
			
			// Removal and the run action both finish on the label's first act, so the score
			// updates almost at once and the label is dropped.
			addScoreLabel.addAction(Actions.parallel(
	    			Actions.removeActor(),
	    			Actions.run(new Runnable() {
						@Override
						public void run() {
							score += scoreToAdd;
							scoreLabel.setText(score + "");
						}
					})));
		}
		else
		{
			// Starts near the progress bar and slides to the score position over one tick interval
			// before its points are added.
			addScoreLabel.setPosition(500, 300);
			addScoreLabel.addAction(Actions.sequence(
					Actions.moveTo(230, 140, computeScoreTime, Interpolation.exp10),
					Actions.parallel(
					Actions.removeActor(),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							score += scoreToAdd;
							scoreLabel.setText(score + "");
						}
					}))));
		}
		
		addActor(addScoreLabel);
		Common.soundManager.play("starscounter");
	}
	
	/**
	 * A copy of the score text glides from the score slot to the best-score slot over one second.
	 * It then sets the best-score text and shows the buttons.
	 */
	private void changeBestScore ()
	{
		Label.LabelStyle ls = new Label.LabelStyle();
		ls.font = bestScoreFont;
		ls.fontColor = Color.valueOf("0b05f8ff");
		
		Label tempScoreLabel = new Label(score + "", ls);
		tempScoreLabel.setBounds(200, 175, 160, 40);
        tempScoreLabel.setAlignment(Align.center);
        tempScoreLabel.addAction(Actions.sequence(
        		Actions.moveTo(440, 175, 1, Interpolation.exp10),
        		Actions.parallel(
        				Actions.removeActor(),
        				Actions.run(new Runnable() {
							@Override
							public void run() {
								bestScoreLabel.setText(score + "");
								restartButton.setVisible(true);
								homeButton.setVisible(true);
							}
						})
        				)));

        addActor(tempScoreLabel);
        Common.soundManager.play("medal");
	}
	
	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		// dimmed backdrop over the whole stage
		if (background != null) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			Stage stage = getStage();
			// Stage corners are converted to local coordinates so the dim follows the stage size
			// and the group's position.
			Vector2 bottomLeft = stageToLocalCoordinates(new Vector2(0, 0));
			Vector2 topRight = stageToLocalCoordinates(new Vector2(stage.getWidth(), stage.getHeight()));
			background.draw(batch, bottomLeft.x + getX(), bottomLeft.y + getY(), topRight.x + getX(), topRight.y + getY());
		}
		
		// content
		super.draw(batch, parentAlpha);
		
		// Frame chosen by stateTime, which advances only while the panel is visible.
		batch.draw(ballAnims[0].getKeyFrame(stateTime), 365, 390, 90, 90);
	}
	
	public void show (int diamondAmount, float percent)
	{
		this.diamondAmount = diamondAmount;
		this.percent = percent;
		
		// Example: 10 diamonds and percent 0.5 give percentCount 50 and an interval of 5/60, about
		// 0.083 s, so the tally takes about 5 s. Smaller tallies are held at the 0.15 s cap. With
		// zero of both, float division gives infinity, which the cap turns into 0.15.
		percentCount = MathUtils.floor(percent / 0.01f);
		computeScoreTime = 5.0f/(diamondAmount + percentCount);
		if (computeScoreTime > COMPUTESCORE_MAXTIME)
			computeScoreTime = COMPUTESCORE_MAXTIME;
		
		diamondLabel.setText(diamondAmount + "");
		progressActor.setPercent(percent);
		
		bestScore = saveData.getBestScore();
		// A stored value of -1 is shown as the text null.
		if (bestScore == -1)
			bestScoreLabel.setText("null");
		else
			bestScoreLabel.setText(bestScore + "");
		
		this.score = 0;
		scoreLabel.setText("0");
		
		// This local variable hides the field, which stays 0 and is rebuilt by the tally. The full
		// result is computed up front and saved at once; 10 diamonds and 50 percent give 6000.
		int score = diamondAmount * DIAMOND_TO_SCORE + percentCount * DIAMOND_TO_SCORE;
		
		saveData.addRankingScore(score);
		// bestScore was already read above, so the tally still compares against the previous
		// record.
		if (score > saveData.getBestScore())
		{
			saveData.setBestScore(score);
		}
		
		// Buttons stay hidden until the tally finishes.
		restartButton.setVisible(false);
		homeButton.setVisible(false);
		computeScoreComplete = false;
		
		setVisible(true);
	}
}
