/*
 * Base for input handlers that aim, fire and release a ball's rope and set where the ball looks.
 * Subclasses supply getDirection and call throwRope and removeRope from their input callbacks. act
 * must run each frame to tug a live rope and to point the eyes at a target from a velocity-based
 * policy. Listeners can subscribe to tugRopeStartEvent, fired when a throw is attempted, and to
 * tugRopeCompleteEvent, fired on each release.
 */
package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.gartavo.rope.level.core.BallActor;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public abstract class BallController extends InputAdapter implements Disposable {

	protected final BallActor m_ball;
	private final ChooseEyeTargetPolicy m_eyeTargetPolicy;

	/**
	 * Scales frame time into a tug amount: at 60 frames per second, a delta of about 0.0167 tugs
	 * by about 0.042 per frame.
	 */
	private static final float TUG_SPEED = 2.5f;
	public final Event<BallController, EventArgs> tugRopeCompleteEvent = Event
			.create();
	public final Event<BallController, EventArgs> tugRopeStartEvent = Event
			.create();

	protected BallController(BallActor ball) {
		Preconditions.checkNotNull(ball);
		m_ball = ball;
		m_eyeTargetPolicy = new MouseEyeTargetPolicy(ball);
	}

	public void act(float delta) {
		if (m_ball.hasRope()) {
			// A static rope is never tugged here.
			if (!m_ball.isRopeStatic()) {
				m_ball.tugRope(delta * TUG_SPEED);
			}
		}
		if (m_eyeTargetPolicy != null) {
			m_eyeTargetPolicy.act(delta);
			// The target is null while the ball is nearly still, and it is passed to lookAt as it
			// is.
			Vector2 eyeTarget = m_eyeTargetPolicy.getTarget();
			m_ball.lookAt(eyeTarget);
		}
	}

	@Override
	public void dispose() {

	}

	public abstract Vector2 getDirection();

	public boolean isDirectionAvailable() {
		return getDirection() != null;
	}

	public boolean isJoystickVisible() {
		return false;
	}

	protected void removeRope() {
		if (m_ball.hasRope()) {
			if (!m_ball.isRopeStatic()) {
				m_ball.removeRope();
			}
		}
		// Fires even when there was no rope or the rope was static, so listeners hear of every
		// release.
		tugRopeCompleteEvent.trigger(this, EventArgs.empty);
	}

	protected boolean throwRope() {
		Vector2 direction = getDirection();
		boolean success = false;
		if (direction != null) {
			success = m_ball.throwRope(direction, false);
			// Fires on every attempt that has a direction, whether or not the throw succeeded.
			tugRopeStartEvent.trigger(this, EventArgs.empty);
		}
		return success;
	}

	public interface TugRopeCompleteListener extends
			IEventListener<BallController, EventArgs> {
	}

	public interface TugRopStartListener extends
			IEventListener<BallController, EventArgs> {
	}
}
