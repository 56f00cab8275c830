/*
 * Player ball as a scene2d group: a dynamic Box2D circle whose position, converted to pixels, is
 * the group's position, with skill effect, wheel and hero drawn as children. throwRope ray-casts
 * from the body, builds a RopeActor to the nearest rope catcher, and welds its first node to the
 * ball and its last node to the hit body. It keeps the rope and both joints in ropesData. Every
 * act checks those joints and the rope for breaks, splitting or disposing ropes, and runs the
 * timed sprint started by sprint. Ropes are added to the parent group, so the ball must be in one
 * before throwing.
 */
package com.gartavo.rope.level.core;

import static com.gartavo.rope.constants.Constans.BALL_CATEGORY_BITS;
import static com.gartavo.rope.constants.Constans.BOX2D_TO_SCREEN;
import static com.gartavo.rope.constants.Constans.SCREEN_TO_BOX2D;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.gartavo.rope.SaveData;
import com.gartavo.rope.constants.Constans;
import com.gartavo.rope.level.DiamondActor;
import com.gartavo.rope.level.GroundActor;
import com.bramenia.rope.assets.Common;
import com.bramenia.rope.utils.JointUtils;
import com.bramenia.rope.utils.smoother.ISmoother;
import com.bramenia.rope.utils.smoother.ISmootherProvider;
import com.bramenia.rope.utils.smoother.SwitchableSmoother;

import java.util.ArrayList;

public class BallActor extends Group implements ISmootherProvider {
	/**
	 * Fixtures whose user data implements this interface are the only ones the rope ray cast
	 * accepts as targets.
	 */
	public static interface IRopeCatcher {
		Vector2 firstStageCatchRope(final Fixture targetFixture,
				Vector2 ropeStart, Vector2 tmpIntersection);

		boolean secondStageCatchRope(final Fixture targetFixture);
	}

	/**
	 * Ties a rope actor to the two weld joints holding its ends; a joint field is null once that
	 * end has come loose.
	 */
	class RopeData implements Disposable {
		private Joint ballJoint;
		private RopeActor ropeActor;
		private Joint targetJoint;
		private World world;

		public RopeData(World world, RopeActor ropeActor, Joint targetJoint,
						Joint ballJoint) {
			this.world = world;
			this.ropeActor = ropeActor;
			this.targetJoint = targetJoint;
			this.ballJoint = ballJoint;
		}

		public Joint getBallJoint() {
			return ballJoint;
		}

		public RopeActor getRope() {
			return ropeActor;
		}

		public Joint getTargetJoint() {
			return targetJoint;
		}

		public void setBallJoint(Joint ballJoint) {
			this.ballJoint = ballJoint;
		}

		public void setTargetJoint(Joint targetJoint) {
			this.targetJoint = targetJoint;
		}

		@Override
		public void dispose() {
			// Null joints were already destroyed by checkRopeForBreaks, so they are skipped here.
			if (targetJoint != null) {
				world.destroyJoint(targetJoint);
			}
			if (ballJoint != null) {
				world.destroyJoint(ballJoint);
			}
			ropeActor.remove();
			ropeActor.dispose();
			ropeActor.destroyPhysics();
		}

	}

	/**
	 * Result holder for the ray cast; one instance is reused through tmpRopeTarget.
	 */
	class RopeTarget {
		public Fixture fixture;
		public Vector2 point;

		public RopeTarget() {
			point = new Vector2();
		}

		public RopeTarget(final Fixture fixture, Vector2 point) {
			this.fixture = fixture;
			this.point = point;
		}
	}

	private static final float DENSITY = 0.67f;
	private static final float FRICTION = 0.5f;
	/**
	 * Set directly on the Box2D shape, so in meters, not pixels.
	 */
	private static final float RADIUS = 0.19157897f;

	/**
	 * Distance in meters along the throw direction that the rope ray cast reaches.
	 */
	private static final float RAYCAST_DISTANCE = 3.0f;
	private static final float ROPE_SEGMENT_LEN = 0.08f;

	private Body body;
	private World world;

	/**
	 * Ropes in order; index 0 is the one tugRope and isRopeStatic act on, and a break inserts the
	 * loose part right after its source.
	 */
	private ArrayList<RopeData> ropesData = new ArrayList<BallActor.RopeData>();

	private RopeTarget tmpRopeTarget = new RopeTarget();

	private Vector2 tmpTargetPoint = new Vector2();

	private TextureRegion ballRegion;
	private TextureAtlas ballAtlas;
	private SkillEffect skillEffect;
	private Vector2 endPosition = new Vector2();
	private SaveData saveData;
	private SwitchableSmoother positionSmoother;

	private BallWheelActor ballWheelActor;
	private boolean upgradeSkillEnable = false;
	private float upgradeSkillDuration = 1f;
	private float tmpSkillTime = 0f;

	public BallActor(World world, Vector2 position, TextureAtlas atlas) {
		this.world = world;
		this.ballAtlas = atlas;
		saveData = new SaveData();
		String ballName = "ball1";
		String heroName = "hero1";
		String role = saveData.getSelectedRole();
		// Any other role keeps the ball1 and hero1 regions.
		if (role.equals("role1")) {
			ballName = "ball1";
			heroName = "hero1";
		} else if (role.equals("role2")) {
			ballName = "ball2";
			heroName = "hero2";
		} else if (role.equals("role3")) {
			ballName = "ball3";
			heroName = "hero3";
		} else if (role.equals("role4")) {
			ballName = "ball4";
			heroName = "hero4";
		}
		upgradeSkillDuration = Constans.getSkillDurationTime(saveData
				.getSkillLevel());

		positionSmoother = new SwitchableSmoother();

		// The body must exist before the children below, since BallWheelActor takes it.
		createBody(position);

		// apply forward force
		body.applyForceToCenter(20f, 0f, true);

		skillEffect = new SkillEffect(this.ballAtlas);
		// Bounds are relative to the group, whose position is the ball center, so the effect spans
		// x from -170 to 58 and y from -45 to 45 around it.
		skillEffect.setBounds(-170, -45, 228, 90);
		addActor(skillEffect);
		skillEffect.setVisible(false);

		ballRegion = atlas.findRegion(ballName);
		ballWheelActor = new BallWheelActor(body, ballRegion);
		addActor(ballWheelActor);

		HeroActor heroActor = new HeroActor(atlas.findRegion(heroName));
		addActor(heroActor);
	}

	private void createBody(Vector2 position) {
		// pixels to meters
		position = position.cpy().mul(SCREEN_TO_BOX2D);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(position);

		body = world.createBody(bodyDef);

		CircleShape shape = new CircleShape();
		shape.setRadius(RADIUS);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = DENSITY;
		fixtureDef.friction = FRICTION;
		fixtureDef.filter.categoryBits = BALL_CATEGORY_BITS;
		// In Box2D a shared negative group index stops this fixture colliding with any other
		// fixture of group -1.
		fixtureDef.filter.groupIndex = -1;

		Fixture fixture = body.createFixture(fixtureDef);

		shape.dispose();

		// Initial user data
		fixture.setUserData(this);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// libGDX 0.9.9 places a group by its position fields, not by getX() and getY().
		setPosition(getX(), getY());

		// While the sprint runs the ball is held at 6.5 m/s to the right with gravity off; once
		// the summed time reaches upgradeSkillDuration, gravity returns. With a duration of 1 and
		// frames of 0.016 s it ends on the 63rd frame.
		if (upgradeSkillEnable) {
			tmpSkillTime += delta;
			if (tmpSkillTime >= upgradeSkillDuration) {
				upgradeSkillEnable = false;
				tmpSkillTime = 0f;
				skillEffect.setVisible(false);
				body.setGravityScale(1f);
			} else {
				body.setLinearVelocity(6.5f, 0f);
			}
		}

		checkRopeForBreaks();
		positionSmoother.update();
		this.delta = delta;

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	public void sprint(){
		// Calling again mid-sprint does not reset tmpSkillTime, so the running sprint keeps its
		// end time.
		upgradeSkillEnable = true;
		skillEffect.setVisible(true);
		body.setGravityScale(0.0f);
	}

	public Body getBody() {
		return body;
	}

	@Override
	public float getRotation() {
		// Reports 0 whatever the body's angle.
		return 0;
	}

	private void checkRopeForBreaks() {
		// The loop works by index because entries are replaced, removed and inserted during the
		// pass. The i-- after a removal keeps the next entry from being skipped, and a part
		// inserted at i + 1 is checked in the same pass.
		for (int i = 0; i < ropesData.size(); ++i) {
			final RopeData tempRopeData = ropesData.get(i);
			final RopeActor tempRopeActor = tempRopeData.getRope();

			Joint targetJoint = tempRopeData.getTargetJoint();
			// A weld whose anchors have drifted past the 0.04 threshold counts as torn. The joint
			// is destroyed and the field nulled so dispose skips it, and the rope's last node, the
			// one welded to the target, is dropped.
			if (targetJoint != null && JointUtils.getSquareAnchorsDistance(targetJoint)
					> 0.04f) {
				world.destroyJoint(targetJoint);
				tempRopeData.setTargetJoint(null);
				final int segmentCount = tempRopeActor.getSegmentsCount();
				if (segmentCount > 0) {
					tempRopeActor.removeLastNode();
				}
			}

			Joint ballJoint = tempRopeData.getBallJoint();
			if (ballJoint != null && JointUtils.getSquareAnchorsDistance(ballJoint)
					> 0.04f) {
				world.destroyJoint(ballJoint);
				tempRopeData.setBallJoint(null);
			}

			// searchForBreak returns -1 when nothing breaks at the 0.478947 limit; a rope of one
			// segment or less is removed whole instead of split.
			final int breakVertexIndex = tempRopeActor.searchForBreak(0.478947f);
			if (breakVertexIndex != -1) {
				if (tempRopeActor.getSegmentsCount() <= 1) {
					tempRopeData.dispose();
					ropesData.remove(i);
					i--;
				} else {
					final RopeData[] ropeDatas = breakRope(tempRopeData,
							breakVertexIndex);
					// The ball-side part keeps slot i. The far part goes right after it, or, if it
					// is too short, is disposed at once along with the target joint it carries.
					ropesData.set(i, ropeDatas[0]);
					if (ropeDatas[1].getRope().getSegmentsCount() <= 1) {
						ropeDatas[1].dispose();
					} else {
						ropesData.add(i + 1, ropeDatas[1]);
					}
					Common.soundManager.play("ropebreak");
				}
			}
		}
	}

	/**
	 * Splits at breakVertexIndex and hands the old joints over: the first part keeps the ball
	 * joint, the second the target joint, and each gets null for its other end. The old actor is
	 * taken off the stage and disposed, while its joints carry on in the new RopeData.
	 */
	private RopeData[] breakRope(RopeData ropeData, int breakVertexIndex) {
		assert ropeData != null;
		assert breakVertexIndex >= 0;
		assert breakVertexIndex < ropeData.getRope().getSegmentsCount();

		final RopeData resultRopeData[] = new RopeData[2];
		final RopeActor tempRopeActor = ropeData.getRope();
		// Remove current rope
		tempRopeActor.remove();
		tempRopeActor.dispose();

		// Split current rope into 2 parts and add to stage
		RopeActor[] splittedRopeActor = tempRopeActor.split(breakVertexIndex);
		// First part
		final RopeActor firstRopeActor = splittedRopeActor[0];
		final RopeData firstRopeData = new RopeData(world, firstRopeActor,
				null, ropeData.getBallJoint());
		// Added before this actor in the parent so the rope parts draw beneath the ball.
		getParent().addActorBefore(this, firstRopeActor);
		resultRopeData[0] = firstRopeData;
		// Second part
		final RopeActor secondRopeActor = splittedRopeActor[1];
		final RopeData secondRopeData = new RopeData(world, secondRopeActor,
				ropeData.getTargetJoint(), null);
		getParent().addActorBefore(this, secondRopeActor);
		resultRopeData[1] = secondRopeData;

		return resultRopeData;
	}

	public boolean throwRope(Vector2 force, boolean isStatic) {
		// Any existing ropes, including parts left by breaks, are disposed first.
		if (hasRope()) {
			removeRope();
		}
		Vector2 startPoint = body.getPosition();
		// Only the direction of force counts: force (5, 5) normalises to about (0.707, 0.707), so
		// the ray ends about (2.12, 2.12) m from the ball.
		final Vector2 passedForce = force.cpy().nor();
		final Vector2 endPoint = startPoint.cpy().add(
				passedForce.cpy().mul(RAYCAST_DISTANCE));
		// meters to pixels
		final Vector2 pixelEndPoint = endPoint
				.cpy()
				.mul(BOX2D_TO_SCREEN);
		endPosition = pixelEndPoint;

		final RopeTarget rayCastTarget = rayCastRopeTarget(startPoint, endPoint,
				true);
		// With no catcher on the ray nothing is built and false is returned.
		if (rayCastTarget != null) {
			// Construct rope actor
			RopeActor ropeActor = RopeActor.create(world, startPoint, rayCastTarget.point,
					ROPE_SEGMENT_LEN, isStatic);
			ropeActor.setPositionSmoother(positionSmoother);
			// Add rope actor to stage
			getParent().addActorBefore(this, ropeActor);

			// Create target joint
			final Body lastNodeBody = ropeActor.getLastNode();
			// The last node is welded to the hit body at the hit point, the first node to the ball
			// at its center.
			final Joint createdTargetJoint = createWeldJoint(world,
					lastNodeBody, rayCastTarget.fixture.getBody(),
					rayCastTarget.point);
			// Create ball joint
			final Body firstNodeBody = ropeActor.getFirstNode();
			final Joint createdBallJoint = createWeldJoint(world,
					firstNodeBody, this.body, this.body.getPosition());

			// Save all data
			final RopeData createdRopeData = new RopeData(world, ropeActor,
					createdTargetJoint, createdBallJoint);
			ropesData.add(createdRopeData);

			return true;
		} else {
			// No suitable target found
			return false;
		}
	}

	public void tugRope(float offset) {
		// Works on the first rope only, and only while its ball end is still attached; an empty
		// list makes get(0) throw IndexOutOfBoundsException.
		final RopeData mainRopeData = ropesData.get(0);
		if (mainRopeData.getBallJoint() != null) {
			final RopeActor ropeActor = mainRopeData.getRope();
			if (ropeActor.getSegmentsCount() > 0) {
				ropeActor.truncate(offset);
			}
		}
	}

	public void lookAt(Vector2 target) {
	}

	private Joint createWeldJoint(World world, final Body bodyA,
									  final Body bodyB, final Vector2 targetPoint) {
		final WeldJointDef jointDef = new WeldJointDef();

		jointDef.bodyA = bodyA;
		jointDef.bodyB = bodyB;
		// Both anchors come from the same world point, and the reference angle is the current
		// relative angle. The joint therefore starts with zero error and holds the two bodies as
		// they are.
		jointDef.localAnchorA.set(bodyA.getLocalPoint(targetPoint));
		jointDef.localAnchorB.set(bodyB.getLocalPoint(targetPoint));
		jointDef.referenceAngle = bodyB.getAngle() - bodyA.getAngle();

		final Joint joint = world.createJoint(jointDef);

		return joint;
	}

	private RopeTarget rayCastRopeTarget(final Vector2 startVector2,
										 final Vector2 endVector2, final boolean needIntersect) {
		tmpRopeTarget.fixture = null;
		// A Box2D callback that returns -1 ignores the fixture and lets the ray continue;
		// returning the fraction clips the ray at that hit. Diamonds are passed through. Any other
		// fixture, catcher or not, shortens the ray, so nothing farther along it is reported
		// afterwards.
		world.rayCast(new RayCastCallback() {

			@Override
			public float reportRayFixture(final Fixture hittedFixture,
										  final Vector2 hittedPoint, final Vector2 normal, float fraction) {
				final Object userData = hittedFixture.getUserData();
				if (userData instanceof IRopeCatcher) {
					if (tmpRopeTarget.fixture == null) {
						tmpRopeTarget.fixture = hittedFixture;
						tmpRopeTarget.point.set(hittedPoint);
					} else {
						updateTarget(tmpRopeTarget, startVector2, hittedFixture,
								hittedPoint);
					}
				}
				return userData instanceof DiamondActor ? -1 : fraction;
			}
		}, startVector2, endVector2);
		// The returned holder is the shared tmpRopeTarget, overwritten by the next cast.
		return tmpRopeTarget.fixture != null ? tmpRopeTarget : null;
	}

	private static void updateTarget(RopeTarget target, final Vector2 raySource,
									 final Fixture newFixture, final Vector2 newPoint) {
		// Squared distances avoid a square root; the new hit replaces the old only when strictly
		// closer, so a tie keeps the first.
		if (target.fixture == null
				|| !(raySource.dst2(newPoint) >= raySource.dst2(target.point))) {
			target.fixture = newFixture;
			target.point.set(newPoint);
		}
	}

	public boolean hasRope() {
		return !ropesData.isEmpty();
	}

	public void removeRope() {
		final int size = ropesData.size();
		// Each RopeData disposal destroys its live joints and the rope's physics before the list
		// is cleared.
		for (int i = 0; i < size; ++i) {
			ropesData.get(i).dispose();
		}
		ropesData.clear();
	}

	public boolean isRopeStatic() {
		// Like tugRope, needs at least one rope.
		return ropesData.get(0).getRope().isStatic();
	}

	private float delta;

	public void switchPositionSmoother(ISmoother smoother, long duration) {
		positionSmoother.setPositionSmoother(smoother, duration);
	}

	@Override
	public ISmoother getPositionSmoother() {
		return positionSmoother;
	}

	public void addVelocity() {
		if (!hasRope()) {
			Vector2 velocity = body.getLinearVelocity().cpy();
			// Only without a rope and below 4 m/s to the right, a small 0.1 push adds speed on
			// each call.
			if (velocity.x < 4) {
				body.applyForceToCenter(0.1f, 0f, true);
			}
		}
	}

	@Override
	public float getX() {
		// Body center in pixels, so the group's position follows the physics body.
		return body.getPosition().x * BOX2D_TO_SCREEN;
	}
	@Override
	public float getY() {
		return body.getPosition().y * BOX2D_TO_SCREEN;
	}

	public Vector2 getPosition() {
		return body.getPosition().cpy().mul(BOX2D_TO_SCREEN);
	}
	
	public Vector2 getBodyPosition() {
		return body.getPosition().cpy();
	}
	
	public void revive(GroundActor groundActor) {
		// A null ground does nothing; otherwise the body jumps to the revive point with its angle
		// kept and gets a push of 10 to the right.
		if (groundActor != null) {
			Vector2 pos = groundActor.getRevivePosition();
			body.setTransform(pos, body.getAngle());
			body.applyForceToCenter(10f, 0f, true);
		}
	}

}
