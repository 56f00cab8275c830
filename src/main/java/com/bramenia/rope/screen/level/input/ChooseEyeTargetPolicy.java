/*
 * Supplies a point for the ball's eyes, advanced once per frame by act.
 */
package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.math.Vector2;

interface ChooseEyeTargetPolicy {
	void act(float delta);

	Vector2 getTarget();
}
