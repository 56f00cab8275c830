/*
 * Boss that chases by moving right at a constant speed, drawn with a looping animation and backed
 * by a static rectangular Box2D body. The constructor builds animations for all three themes from
 * one atlas, then picks one, setting bounds and creating the body from the matching constants.
 * changeTheme later swaps the animation and body while keeping the current x. act advances the
 * animation clock and moves the actor and body by the same amount, converting to Box2D units for
 * the body.
 */
package com.gartavo.rope.level;

import static com.gartavo.rope.constants.Constans.*;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class BossActor extends Actor {

	/**
	 * Horizontal speed in screen units per second; at 60 frames per second each act moves about
	 * 3.3 units.
	 */
	private float speed = 200;
	private TextureAtlas bossAtlas;
	private Animation treeAnim, dragonAnim, whaleAnim;
	private Animation runningAnim;
	private float stateTime;
	private Body body;
	private World world;

	public BossActor(World world, TextureAtlas bossAtlas, Theme theme) {
		this.world = world;
		this.bossAtlas = bossAtlas;

		// 29 frames at 0.031 seconds give a loop of about 0.9 seconds. The dragon's 13 frames take
		// about 0.4 seconds, and the whale's 5 frames at 0.12 take 0.6 seconds.
		String[] treeNames = { "treeman1", "treeman2", "treeman3", "treeman4",
				"treeman5", "treeman6", "treeman7", "treeman8", "treeman9",
				"treeman10", "treeman11", "treeman12", "treeman13",
				"treeman14", "treeman15", "treeman16", "treeman17",
				"treeman18", "treeman19", "treeman20", "treeman21",
				"treeman22", "treeman23", "treeman24", "treeman25",
				"treeman26", "treeman27", "treeman28", "treeman29" };
		treeAnim = createAnimation(bossAtlas, treeNames, 0.031f,
				Animation.LOOP);

		String[] dragonNames = { "dragon1", "dragon2", "dragon3", "dragon4",
				"dragon5", "dragon6", "dragon7", "dragon8", "dragon9",
				"dragon10", "dragon11", "dragon12", "dragon13" };
		dragonAnim = createAnimation(bossAtlas, dragonNames, 0.031f,
				Animation.LOOP);

		String[] whaleNames = { "whale1", "whale2", "whale3", "whale4",
				"whale5" };
		whaleAnim = createAnimation(bossAtlas, whaleNames, 0.12f,
				Animation.LOOP);

		initTheme(theme);
	}

	/**
	 * A null theme throws NullPointerException from the switch. Any value outside these three
	 * cases leaves the animation and body unset.
	 */
	private void initTheme(Theme theme) {
		switch (theme) {
		case Jungle:
			runningAnim = treeAnim;
			setBounds(TREEMAN_X, TREEMAN_Y, TREEMAN_WIDTH, TREEMAN_HEIGHT);
			createBody(TREEMAN_BODY_WIDTH, TREEMAN_BODY_HEIGHT);
			break;
		case Dungeon:
			runningAnim = dragonAnim;
			setBounds(DRAGON_X, DRAGON_Y, DRAGON_WIDTH, DRAGON_HEIGHT);
			createBody(DRAGON_BODY_WIDTH, DRAGON_BODY_HEIGHT);
			break;
		case Ocean:
			runningAnim = whaleAnim;
			setBounds(WHALE_X, WHALE_Y, WHALE_WIDTH, WHALE_HEIGHT);
			createBody(WHALE_BODY_WIDTH, WHALE_BODY_HEIGHT);
			break;
		}
	}

	/**
	 * Keeps the current x so the boss stays where it has run to, but takes y and size from the new
	 * theme's constants. Box2D forbids destroying a body while the world is stepping, so this must
	 * not run inside a step or a contact callback.
	 */
	public void changeTheme(Theme theme) {
		switch (theme) {
		case Jungle:
			runningAnim = treeAnim;
			setBounds(getX(), TREEMAN_Y, TREEMAN_WIDTH, TREEMAN_HEIGHT);
			changeBody(TREEMAN_BODY_WIDTH, TREEMAN_BODY_HEIGHT);
			break;
		case Dungeon:
			runningAnim = dragonAnim;
			setBounds(getX(), DRAGON_Y, DRAGON_WIDTH, DRAGON_HEIGHT);
			changeBody(DRAGON_BODY_WIDTH, DRAGON_BODY_HEIGHT);
			break;
		case Ocean:
			runningAnim = whaleAnim;
			setBounds(getX(), WHALE_Y, WHALE_WIDTH, WHALE_HEIGHT);
			changeBody(WHALE_BODY_WIDTH, WHALE_BODY_HEIGHT);
			break;
		}
	}

	/**
	 * Regions are added in the order of the names array, which sets the frame order of the
	 * animation.
	 */
	private Animation createAnimation(TextureAtlas animAtlas,
			String[] animRegionNames, float frameDuration, int playMode) {
		Array<TextureRegion> regions = new Array<TextureRegion>(
				animRegionNames.length);
		for (int i = 0; i < animRegionNames.length; ++i) {
			regions.add(animAtlas.findRegion(animRegionNames[i]));
		}
		return new Animation(frameDuration, regions, playMode);
	}

	/**
	 * The body is centred on the actor's bounds, so setBounds must run first. setAsBox takes half
	 * extents, hence the division by 2; for example, the dragon's 416 width becomes a half width
	 * of 208 screen units before conversion. The mask admits only fixtures in the ball category,
	 * and the fixture carries this actor as user data.
	 */
	private void createBody(float bodyWidth, float bodyHeight) {
		Vector2 pos = new Vector2(getX() + getWidth() / 2, getY()
				+ getHeight() / 2).mul(SCREEN_TO_BOX2D);
		BodyDef bd = new BodyDef();
		bd.type = BodyType.StaticBody;
		bd.position.set(pos);
		body = world.createBody(bd);
		body.setGravityScale(0);

		PolygonShape bodyShape = new PolygonShape();
		bodyShape.setAsBox(bodyWidth * SCREEN_TO_BOX2D / 2, bodyHeight
				* SCREEN_TO_BOX2D / 2);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = bodyShape;
		fixtureDef.filter.maskBits = BALL_CATEGORY_BITS;

		Fixture fixture = body.createFixture(fixtureDef);
		bodyShape.dispose();

		fixture.setUserData(this);
	}

	private void changeBody(float bodyWidth, float bodyHeight) {
		world.destroyBody(body);
		createBody(bodyWidth, bodyHeight);
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		super.draw(spriteBatch, parentAlpha);
		spriteBatch.draw(runningAnim.getKeyFrame(stateTime), getX(), getY(),
				getWidth(), getHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta;
		// A static body is not moved by the solver, so it is moved with setTransform each frame.
		// For example, a delta of 0.016 gives an offset of 3.2 screen units, about 0.022 in Box2D
		// units.
		float offsetX = delta * speed;
		setX(getX() + offsetX);
		body.setTransform(body.getPosition().x + offsetX * SCREEN_TO_BOX2D,
				body.getPosition().y, body.getAngle());
	}

	/**
	 * Returns a copy, so changing the result does not move the body.
	 */
	public Vector2 getBodyPosition() {
		return body.getPosition().cpy();
	}
}
