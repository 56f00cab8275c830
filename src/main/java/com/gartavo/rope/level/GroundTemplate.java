/*
 * Plain mutable holder for one ground piece's position and tile counts. The constructor sets the
 * public fields once and checks none of them.
 */
package com.gartavo.rope.level;

/**
 * Ground settings read by GroundFactory and GroundPool. Position is in pixels; width and height
 * count 50x30 px tiles.
 */
public class GroundTemplate {
	public float x;
	public float y;
	public int tileWidth;
	public int tileHeight;

	public GroundTemplate(float x, float y, int tileWidth, int tileHeight) {
		super();
		this.x = x;
		this.y = y;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
	}

}
