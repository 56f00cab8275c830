/*
 * Aims the ball's eyes ahead of its motion. act smooths the body's velocity and places the target
 * 300 units along that direction from the ball's origin, or reports no target when the smoothed
 * speed is tiny.
 */
package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.math.Vector2;
import com.gartavo.rope.level.core.BallActor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.smoother.LinearSmoother;

class MouseEyeTargetPolicy implements ChooseEyeTargetPolicy {

	private final Vector2 m_ballVelocity = new Vector2();

	private final BallActor m_ball;

	private final Vector2 m_target = new Vector2();

	private boolean m_targetIsNull;

	public MouseEyeTargetPolicy(BallActor ball) {
		m_targetIsNull = true;
		Preconditions.checkNotNull(ball);
		m_ball = ball;
		m_ballVelocity.set(ball.getBody().getLinearVelocity());
	}

	@Override
	public void act(float delta) {
		Vector2 ballVelocity = m_ball.getBody().getLinearVelocity();
		LinearSmoother.smooth(m_ballVelocity, ballVelocity, delta, 8f);
		// A squared length of 0.01 means any smoothed speed of 0.1 or less clears the target.
		if (m_ballVelocity.len2() > 0.01f) {
			Vector2 origin = ActorUtils.getOriginPosition(m_ball);
			// Example: a smoothed velocity of (3, 4) normalizes to (0.6, 0.8), which puts the
			// target 180 right of and 240 above the origin.
			Vector2 offset = new Vector2(m_ballVelocity).nor().mul(300f);
			m_target.set(origin).add(offset);
			m_targetIsNull = false;
		} else {
			m_targetIsNull = true;
		}
	}

	@Override
	public Vector2 getTarget() {
		// Returns the same vector each time, so a caller holding it sees it change on the next
		// act.
		return m_targetIsNull ? null : m_target;
	}
}
