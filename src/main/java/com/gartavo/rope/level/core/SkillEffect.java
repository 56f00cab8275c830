/*
 * Scene2d actor that draws the atlas region named skilleffect stretched to whatever bounds its
 * owner gives it. Visibility and placement are left entirely to the owner.
 */
package com.gartavo.rope.level.core;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The sprint trail behind the ball. BallActor places it left of the ball and shows it only while a
 * sprint runs; it is drawn stretched to its bounds.
 */
public class SkillEffect extends Actor {
	private TextureRegion region;

	public SkillEffect(TextureAtlas ballAtlas) {
		// No bounds are set here, so the actor keeps scene2d's zero size and draws nothing visible
		// until its owner sizes it.
		region = ballAtlas.findRegion("skilleffect");
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		batch.draw(region, getX(), getY(), getWidth(), getHeight());
	}
}
