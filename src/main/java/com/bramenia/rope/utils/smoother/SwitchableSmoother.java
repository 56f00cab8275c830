/*
 * Hands smoothing to a current smoother and, after a timed switch, blends its result with the
 * previous smoother's result. setPositionSmoother starts the switch. Repeated calls to update then
 * raise the blend weight with wall-clock time until it reaches 1, and at that point the old
 * smoother is dropped.
 */
package com.bramenia.rope.utils.smoother;

public class SwitchableSmoother implements ISmoother, ISmootherProvider
{
	private ISmoother m_smoother;
	private ISmoother m_prevSmoother;
	private long m_switchInterval;
	private long m_switchTime;
	private float m_alpha;

	public SwitchableSmoother()
	{
		m_alpha = 1;
		m_switchInterval = -1;
		m_switchTime = -1;
	}

	/**
	 * A null smoother snaps straight to the target.
	 */
	private static float smooth(ISmoother smoother, float current, float target, float delta)
	{
		return smoother != null
				? smoother.smooth(current, target, delta)
				: target;
	}

	@Override
	public ISmoother getPositionSmoother()
	{
		return m_smoother;
	}

	public void setPositionSmoother(ISmoother smoother, long switchInterval)
	{
		assert switchInterval >= 0;
		if (switchInterval > 0)
		{
			m_prevSmoother = m_smoother;
			m_smoother = smoother;
			m_alpha = 0;
			m_switchInterval = switchInterval;
			m_switchTime = System.currentTimeMillis();
		}
		else
		{
			m_switchInterval = -1;
			m_switchTime = -1;
			m_alpha = 1;
			m_prevSmoother = null;
			m_smoother = smoother;
		}
	}

	@Override
	public float smooth(float current, float target, float delta)
	{
		float result = smooth(m_smoother, current, target, delta);
		if (m_alpha != 1)
		{
			final float prevResult = smooth(m_prevSmoother, current, target, delta);
			// Weighted blend; for example, alpha 0.25, a new result of 8 and an old result of 4
			// give 5.
			result = m_alpha * result + (1 - m_alpha) * prevResult;
		}
		return result;
	}

	public void update()
	{
		if (m_switchTime != -1)
		{
			// Alpha is the elapsed milliseconds divided by the interval, capped at 1.
			m_alpha = Math.min((float) (System.currentTimeMillis() - m_switchTime) / m_switchInterval, 1);
			if (m_alpha == 1)
			{
				m_prevSmoother = null;
				m_switchInterval = -1;
				m_switchTime = -1;
			}
		}
	}
}
