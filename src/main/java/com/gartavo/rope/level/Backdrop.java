/*
 * Horizontally scrolling parallax background built from two copies of one region. setScrollCamera
 * turns camera movement into a scaled scroll offset and repositions both copies so one follows the
 * other, wrapping by the region width. draw then renders both copies stretched to the screen size,
 * plus a debug line showing their x positions.
 */
package com.gartavo.rope.level;

import static com.gartavo.rope.RopeGame.SCREEN_HEIGHT;
import static com.gartavo.rope.RopeGame.SCREEN_WIDTH;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Backdrop {
	private TextureRegion backdropRegion;
	/**
	 * Parallax factor: camera movement is multiplied by this before it shifts the backdrop.
	 */
	private float ratio;
	private float regionWidth;
	private float regionHeight;
	private float x1, x2;
	private float y1, y2;
	private boolean backdrop2;

	private Vector2 cameraPosition;
	private float offsetX;
	private float offsetY;

	private BitmapFont debugFont;

	public Backdrop(TextureRegion backdropRegion, float ratio) {
		this.backdropRegion = backdropRegion;
		this.ratio = ratio;
		this.backdropRegion.getTexture().setFilter(
				Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		regionWidth = this.backdropRegion.getRegionWidth();
		regionHeight = this.backdropRegion.getRegionHeight();
		debugFont = new BitmapFont();
		debugFont.setColor(Color.GREEN);
		debugFont.getRegion().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	public void setScrollCamera(float cameraX, float cameraY) {
		float tempX1 = x1;
		float tempX2 = x2;
		if (cameraPosition == null)
			cameraPosition = new Vector2(cameraX, cameraY);
		// The first call only records the camera, so the offset is 0. With ratio 0.5 a 1.5 unit
		// move scrolls 0.75.
		offsetX = (cameraX - cameraPosition.x) * ratio;
		cameraPosition.set(cameraX, cameraY);
		tempX1 -= offsetX;
		// Trace with a region width of 800: x1 at 0 shifted by 10 becomes -10, so the second copy
		// goes to 790 on its right. Once x1 reaches -810, the second copy would sit at -10, so
		// both move right by 800, to -10 and 790.
		if (tempX1 <= 0) {
			tempX2 = tempX1 + regionWidth;
			if (tempX2 <= 0) {
				tempX1 += regionWidth;
				tempX2 = tempX1 + regionWidth;
			}
			if (tempX2 <= SCREEN_WIDTH)
				backdrop2 = true;
			else
				backdrop2 = false;
		} else {
			// When the shift is rightward, the second copy sits to the left at x1 minus the region
			// width. x2 is computed before x1 snaps back to 0 once x1 reaches the region width.
			tempX2 = tempX1 - regionWidth;
			if (tempX1 >= regionWidth)
				tempX1 = 0;
			if (tempX2 + regionWidth > 0)
				backdrop2 = true;
			else
				backdrop2 = false;
		}
		x1 = tempX1;
		x2 = tempX2;
	}

	/**
	 * Begins and ends the batch itself, so it must be called outside any other begin/end pair.
	 */
	public void draw(SpriteBatch spriteBatch) {
		spriteBatch.begin();
		spriteBatch.draw(backdropRegion, x1, y1, SCREEN_WIDTH, SCREEN_HEIGHT);
		spriteBatch.draw(backdropRegion, x2, y2, SCREEN_WIDTH, SCREEN_HEIGHT);
		debugFont.draw(spriteBatch, "x1 = " + x1 + "; x2 = " + x2, 20, 400);
		spriteBatch.end();
	}
}
