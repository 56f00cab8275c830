/*
 * Plain data read by WallFactory.createWall: the constructors set position with either a box size
 * or a radius and clockwise flag, and fields a constructor skips stay at 0, false or null.
 */
package com.gartavo.rope.level;

public class WallTemplate {
	public float x;
	public float y;
	public float bodyWidth;
	public float bodyHeight;
	public WallFactory.WallType wallType;
	
	public float radius;
	public boolean clockwise;
	
	/**
	 * Leaves wallType null, which createWall cannot switch on, so it must be set before use.
	 */
	public WallTemplate() {
		super();
	}

	public WallTemplate(float x, float y, WallFactory.WallType wallType) {
		super();
		this.x = x;
		this.y = y;
		this.wallType = wallType;
	}
	
	public WallTemplate(float x, float y, float width, float height, WallFactory.WallType wallType) {
		super();
		this.x = x;
		this.y = y;
		this.bodyWidth = width;
		this.bodyHeight = height;
		this.wallType = wallType;
	}
	
	public WallTemplate(float x, float y, float radius, boolean isClockwise, WallFactory.WallType wallType) {
		super();
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.clockwise = isClockwise;
		this.wallType = wallType;
	}

	
}
