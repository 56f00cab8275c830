/*
 * Scene2d actor that draws one texture region at the region's own size. The constructor sets the
 * bounds, and draw stretches the region to fill them.
 */
package com.gartavo.rope.level.core;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The chosen role's hero, drawn at its own size on the ball. The ball group sits at the body
 * centre, so the hero is centred on the group origin and does not turn with the wheel.
 */
public class HeroActor extends Actor {
	private TextureRegion region;

	public HeroActor(TextureRegion region) {
		this.region = region;
		// The region is centred on the parent's origin. Example: a 60x80 region gets bounds (-30,
		// -40, 60, 80), so it covers -30..30 by -40..40.
		setBounds(-region.getRegionWidth() / 2f, -region.getRegionHeight() / 2f,
				region.getRegionWidth(), region.getRegionHeight());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		batch.draw(region, getX(), getY(), getWidth(), getHeight());
	}
}
