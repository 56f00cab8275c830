/*
 * Steps a value toward its target by a share of the remaining gap, scaled by the rate and the time
 * step, and applies the same step to each axis of a vector.
 */
package com.bramenia.rope.utils.smoother;

import com.badlogic.gdx.math.Vector2;

public class LinearSmoother implements ISmoother
{
	private float m_speedRate;

	public LinearSmoother(float speedRate)
	{
		m_speedRate = speedRate;
	}

	public static float smooth(float current, float target, float delta, float speedRate)
	{
		final float diff = target - current;
		final float absDiff = Math.abs(diff);
		// The step is capped at the gap so it never overshoots; for example, current 0, target 10,
		// rate 2 and delta 0.1 give a step of 2 and a result of 2.
		final float absStep = Math.min(absDiff * speedRate * delta, absDiff);
		return current + Math.signum(diff) * absStep;
	}

	public static void smooth(Vector2 current, Vector2 target, float delta, float speedRate)
	{
		current.x = smooth(current.x, target.x, delta, speedRate);
		current.y = smooth(current.y, target.y, delta, speedRate);
	}

	@Override
	public float smooth(float current, float target, float delta)
	{
		return smooth(current, target, delta, m_speedRate);
	}
}
