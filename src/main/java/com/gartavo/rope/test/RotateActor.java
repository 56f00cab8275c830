/*
 * Scene2d actor that draws a region rotated about its own centre.
 */
package com.gartavo.rope.test;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a region at its own size from (x, y), turned about its centre by the actor's rotation.
 */
public class RotateActor extends Actor {
	private TextureRegion region;

	public RotateActor(TextureRegion region, float x, float y) {
		this.region = region;
		setBounds(x, y, region.getRegionWidth(), region.getRegionHeight());
		// The origin is relative to the actor's position. Putting it at half the width and height
		// makes batch.draw turn the region about its middle rather than its lower-left corner.
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Scale is fixed at 1, so the actor's own scale never affects the drawing. Only its
		// rotation is passed on.
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1,
				getRotation());
	}
}
