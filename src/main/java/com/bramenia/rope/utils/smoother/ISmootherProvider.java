/*
 * Gives access to the smoother applied to position values.
 */
package com.bramenia.rope.utils.smoother;

public interface ISmootherProvider
{
	ISmoother getPositionSmoother();
}
