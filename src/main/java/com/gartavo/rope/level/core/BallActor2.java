/*
 * Simpler ball actor that draws one atlas region rotated to match a Box2D circle body. The
 * constructor only loads regions; init must follow, since it sizes the actor from the ball region
 * and creates the body at the actor's center. act copies the body angle into the rotation each
 * frame, while the position is copied only when updatePosition is called. throwRope always returns
 * false.
 */
package com.gartavo.rope.level.core;

import static com.gartavo.rope.constants.Constans.BALL_BODY_RADIUS;
import static com.gartavo.rope.constants.Constans.BOX2D_TO_SCREEN;
import static com.gartavo.rope.constants.Constans.SCREEN_TO_BOX2D;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BallActor2 extends Actor {

	private static final float DENSITY = 0.67f;
	private static final float FRICTION = 0.5f;

	private Body body;
	private World world;
	private TextureRegion ballRegion;
	private TextureAtlas ballAtlas;
	private TextureRegion heroRegion;

	public BallActor2(World world, TextureAtlas atlas) {
		this.world = world;
		this.ballAtlas = atlas;

		heroRegion = atlas.findRegion("hero1");
		ballRegion = atlas.findRegion("ball1");
	}

	public void init(float startX, float startY) {
		// Example: start (100, 50) with a 64 by 64 region gives origin (32, 32) and a body centred
		// at pixel (132, 82) before conversion to meters.
		setBounds(startX, startY, ballRegion.getRegionWidth(),
				ballRegion.getRegionHeight());
		setOrigin(getWidth() / 2, getHeight() / 2);
		createBody(startX, startY, BALL_BODY_RADIUS);
	}

	private void createBody(float startX, float startY, float radius) {
		// pixels to meters
		Vector2 position = new Vector2(getOriginX() + startX, getOriginY()
				+ startY).mul(SCREEN_TO_BOX2D);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Starts moving right at 10 m/s without any force.
		bodyDef.linearVelocity.set(10, 0);
		bodyDef.position.set(position);

		body = world.createBody(bodyDef);

		CircleShape shape = new CircleShape();
		// BALL_BODY_RADIUS is taken as pixels and converted the same way as the position.
		shape.setRadius(radius * SCREEN_TO_BOX2D);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = DENSITY;
		fixtureDef.friction = FRICTION;

		body.createFixture(fixtureDef);
		shape.dispose();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		batch.draw(ballRegion, getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), 1, 1, getRotation());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// radians to degrees
		float angle = body.getAngle() * MathUtils.radiansToDegrees;
		setRotation(angle);
	}

	public Vector2 updatePosition() {
		// meters to pixels
		Vector2 pos = body.getPosition().cpy().mul(BOX2D_TO_SCREEN);
		// Subtracting the origin turns the body center into the lower-left corner the actor draws
		// from; the center itself is returned.
		setPosition(pos.x - getOriginX(), pos.y - getOriginY());
		return pos;
	}

	public Body getBody() {
		return body;
	}

	public boolean throwRope(Vector2 force, boolean isStatic) {
		return false;
	}
}
