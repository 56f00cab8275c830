/*
 * Moves a current value toward a target over a time step.
 */
package com.bramenia.rope.utils.smoother;

public interface ISmoother
{
	float smooth(float current, float target, float delta);
}
