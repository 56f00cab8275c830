/*
 * A diamond prop pairs a static Box2D box with a looping sprite animation, and each frame its
 * screen position is copied from the body. Contact code reaches it through the fixture's user data
 * and calls beginBallContact, which changes the fixture's filter and starts the fade animation
 * from frame zero; once that fade finishes the actor hides itself. reset restores position, flags
 * and filter so a pooled instance can be reused. init must run once before act, draw or reset,
 * because they all use the body it creates. A nested action can instead pull the body toward the
 * ball with growing speed and remove the diamond when it arrives.
 */
package com.gartavo.rope.level;

import static com.gartavo.rope.constants.Constans.BOX2D_TO_SCREEN;
import static com.gartavo.rope.constants.Constans.DIAMOND_MASK_BITS;
import static com.gartavo.rope.constants.Constans.SCREEN_TO_BOX2D;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.gartavo.rope.level.core.BallActor;

public class DiamondActor extends Prop {

	private Animation animation;
	private Animation fadeAnim;
	private float stateTime;
	private Body body;
	private BallActor ball;
	/**
	 * Set by the first ball contact so that later contacts do nothing; only reset clears it.
	 */
	private boolean ballContactHandled = false;
	private boolean fadeAnimEnable = false;
	
	private World world;
	
	public DiamondActor(World world, BallActor ball, Animation animation, Animation fadeAnim) {
		this.world = world;
		this.ball = ball;
		this.animation = animation;
		this.fadeAnim = fadeAnim;
	}
	
	@Override
	public void init(PropTemplate template) {
		super.init(template);
		// setBounds must come first, because createBody reads getWidth and getHeight to find the
		// body's center.
		setBounds(template.x, template.y, template.width, template.height);
		createBody(template.x, template.y, template.bodyWidth, template.bodyHeight);
	}

	@Override
	public void reset(PropTemplate template) {
		super.reset(template);
		stateTime = 0;
		ballContactHandled = false;
		fadeAnimEnable = false;
		setBounds(template.x, template.y, template.width, template.height);
		resetBody(template.x, template.y);
	}
	
	private void createBody(float x, float y, float width, float height) {
		// pixels to physics meters
		Vector2 position = new Vector2(x + getWidth() / 2, y + getHeight() / 2).mul(SCREEN_TO_BOX2D);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(position);
		body = world.createBody(bodyDef);

		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, so a 40-pixel body width becomes a 20-pixel half width,
		// converted to meters.
		shape.setAsBox(width * SCREEN_TO_BOX2D / 2, height * SCREEN_TO_BOX2D / 2);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		// This fixture collides only with fixtures in the ball's category.
		fixtureDef.filter.maskBits = DIAMOND_MASK_BITS;
		Fixture fixture = body.createFixture(fixtureDef);
		shape.dispose();
		
		// Contact handling finds this actor through the fixture's user data.
		fixture.setUserData(this);
	}
	
	private void resetBody(float x, float y) {
		Vector2 position = new Vector2(x + getWidth() / 2, y + getHeight() / 2).mul(SCREEN_TO_BOX2D);
		body.setTransform(position, body.getAngle());

		// A new Filter has group index 0, which undoes the -1 set by removeDiamond and keeps the
		// same mask.
		Filter filter = new Filter();
		filter.maskBits = DIAMOND_MASK_BITS;
		body.getFixtureList().get(0).setFilterData(filter);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (fadeAnimEnable) {
			batch.draw(fadeAnim.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
		} else {
			batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (fadeAnimEnable) {
			// removeDiamond zeroed stateTime, so this measures the time since the fade began.
			boolean finished = fadeAnim.isAnimationFinished(stateTime);
			if (finished) {
				this.setVisible(false);
			}
		}
		stateTime += delta;
		
		// physics meters to pixels
		Vector2 position = body.getPosition().cpy().mul(BOX2D_TO_SCREEN);
		setPosition(position.x - getWidth() / 2, position.y - getHeight() / 2);
		
	}

	public void beginBallContact() {
		if (!ballContactHandled) {
			ballContactHandled = true;
			removeDiamond();
		}
	}

	public void removeDiamond() {
		Filter filter = new Filter();
		filter.maskBits = DIAMOND_MASK_BITS;
		// In Box2D, fixtures that share a negative group index never collide with each other.
		filter.groupIndex = -1;
		body.getFixtureList().get(0).setFilterData(filter);
		
		fadeAnimEnable = true;
		stateTime = 0f;
	}
	
	private static class FollowBallAction extends Action {

		private DiamondActor m_star;
		private float m_velocity;
		private float m_acceleration;
		private float m_accelerationRate;
		private boolean m_complete;
		
		@Override
		public boolean act (float delta) {
			if(m_complete) return true;
			
			Vector2 targetPosition = m_star.ball.getBody().getPosition();
			Vector2 starPosition = m_star.body.getPosition();
			
			// Acceleration grows every frame and velocity is updated before the step, so the pull
			// speeds up faster and faster.
			m_acceleration += m_accelerationRate * delta;
			m_velocity += m_acceleration * delta;
			
			float distance = targetPosition.dst(starPosition);
			
			// diff is scaled to unit length and then to this frame's step.
			Vector2 diff = new Vector2(targetPosition).sub(starPosition);
			Vector2 dir = diff.div(distance);
			dir.mul(m_velocity * delta);
			
			// When this frame's step would reach or pass the ball, the diamond is removed instead
			// of moved and the action reports that it is complete.
			if (dir.len() >= distance) {
				m_star.removeDiamond();
				m_complete = true;
			} else {
				Vector2 newPosition = new Vector2(starPosition).add(dir);
				m_star.body.setTransform(newPosition.x, newPosition.y, 0);
			}
			
			return m_complete;
		}

		@Override
		public void setActor(Actor actor) {
			super.setActor(actor);
			m_star = (DiamondActor)actor;
			m_complete = false;
			if (m_star != null) {
				m_velocity = m_star.ball.getBody().getLinearVelocity().len();
				// The ball's speed sets the pull. At speed 6 the factor is 0.5^1.5 ≈ 0.35, giving
				// a rate of 35.4 and a starting acceleration of 5.3. Speeds of 12 or more cap the
				// factor at 1, and speeds below 2.4 floor it at 0.2^1.5 ≈ 0.089.
				float accelFactor = (float)Math.pow(MathUtils.clamp(m_velocity / 12f, 0.2f, 1f), 1.5);
				m_accelerationRate= 100f * accelFactor;
				m_acceleration = 15f * accelFactor;
			} 
		}
		
	}
	
}
