/*
 * Rotating arc-shaped wall. init builds a kinematic Box2D body at the sprite's centre, spinning at
 * a constant angular velocity, with fixtures loaded from the "arc" shape of a body-editor JSON
 * file. Each frame, act copies the body's angle into the actor's rotation, and draw spins the
 * texture around its centre to match. As a rope catcher it hands back the outer hit point and
 * always accepts the second stage. The region must be supplied in the constructor, and init must
 * run before reset, act or draw, because those use the body that init creates.
 */
package com.gartavo.rope.level;

import static com.gartavo.rope.constants.Constans.SCREEN_TO_BOX2D;

import aurelienribon.bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.gartavo.rope.level.core.BallActor;


public class ArcWallActor extends Wall implements BallActor.IRopeCatcher {

	// angular speed in radians per second (100 degrees)
	private static final float W_RADIAN = 1.7453293f;

	private World world;
	private Body body;

	public ArcWallActor(World world, TextureRegion region) {
		this.world = world;
		this.region = region;
	}

	@Override
	public void init(WallTemplate wallTemplate) {
		super.init(wallTemplate);
		setBounds(wallTemplate.x, wallTemplate.y, region.getRegionWidth(),
				region.getRegionHeight());
		setOrigin(getWidth() / 2, getHeight() / 2);
		createBody(wallTemplate.x, wallTemplate.y, wallTemplate.radius,
				wallTemplate.clockwise);
	}

	/**
	 * The position is the template corner plus the origin, i.e. the sprite centre, converted to
	 * Box2D units; the clockwise flag only picks the sign of the spin. The JSON shape is attached
	 * at scale 2, and every resulting fixture gets this actor as user data, so code holding only a
	 * Fixture can get back to the actor through getUserData.
	 */
	private void createBody(float x, float y, float radius, boolean clockwise) {
		Vector2 pos = new Vector2(getOriginX() + x, getOriginY() + y)
				.mul(SCREEN_TO_BOX2D);
		BodyDef bd = new BodyDef();
		bd.type = BodyType.KinematicBody;
		if (clockwise) {
			bd.angularVelocity = W_RADIAN;
		} else {
			bd.angularVelocity = -W_RADIAN;
		}
		bd.position.set(pos);
		body = world.createBody(bd);

		FixtureDef fd = new FixtureDef();
		fd.density = 1f;
		fd.friction = .5f;
		fd.restitution = .3f;

		BodyEditorLoader loader = new BodyEditorLoader(
				Gdx.files.internal("data/body/wall.json"));
		float scale = 2f;

		loader.attachFixture(body, "arc", fd, scale);

		Vector2 origin = loader.getOrigin("arc", scale).cpy();

		Array<Fixture> fixList = body.getFixtureList();
		for (int i = 0; i < fixList.size; ++i) {
			Fixture fix = fixList.get(i);
			fix.setUserData(this);
		}
	}

	@Override
	public void reset(WallTemplate wallTemplate) {
		super.reset(wallTemplate);
		setBounds(wallTemplate.x, wallTemplate.y, getWidth(), getHeight());
		resetBody(wallTemplate.x, wallTemplate.y);
	}

	/**
	 * Moves the body to the new centre and resets its angle to 0. The angular velocity set at
	 * creation is left unchanged, so the wall keeps spinning from the new position.
	 */
	private void resetBody(float x, float y) {
		Vector2 pos = new Vector2(getOriginX() + x, getOriginY() + y)
				.mul(SCREEN_TO_BOX2D);
		body.setTransform(pos, 0);
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		spriteBatch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), 1, 1, getRotation());
	}

	@Override
	public void act(float delta) {
		// Box2D angles are in radians while scene2d rotation is in degrees, so a body angle of
		// pi/2 becomes 90.
		float rotation = body.getAngle() * (180 / MathUtils.PI);
		setRotation(rotation);
	}

	@Override
	public Vector2 firstStageCatchRope(Fixture ropeFixture, Vector2 innerHit,
			Vector2 outerHit) {
		return outerHit;
	}

	@Override
	public boolean secondStageCatchRope(Fixture ropeFixture) {
		return true;
	}

}
