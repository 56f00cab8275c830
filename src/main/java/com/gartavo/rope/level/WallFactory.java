/*
 * Builds wall actors from WallTemplate data: createWall picks the actor class by the template's
 * wall type, gives it the Box2D world and a texture region, then calls init with the template.
 * getRegion picks that region from the atlas. When useCommon is set it uses one shared region per
 * shape; otherwise it uses a region numbered by the current theme. Because of this, changeTheme
 * only affects walls created after the call.
 */
package com.gartavo.rope.level;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;

public class WallFactory {
	public enum WallType {
		SQUARE, RECT, CIRCLE, ARC
	};

	private Theme theme;
	private World world;
	private TextureAtlas wallAtlas;
	private boolean useCommon;

	public WallFactory(World world, TextureAtlas wallAtlas, boolean useCommon,
			Theme theme) {
		this.world = world;
		this.wallAtlas = wallAtlas;
		this.useCommon = useCommon;
		this.theme = theme;
	}

	public void changeTheme(Theme theme) {
		this.theme = theme;
	}

	/**
	 * Each of the four types has its own actor class; a null wallType makes the enum switch throw
	 * NullPointerException.
	 */
	public Wall createWall(WallTemplate wallTemplate) {
		Wall wall = null;
		switch (wallTemplate.wallType) {
		case SQUARE:
			wall = new SquareWallActor(world, getRegion(WallType.SQUARE));
			wall.init(wallTemplate);
			break;
		case RECT:
			wall = new RectWallActor(world, getRegion(WallType.RECT));
			wall.init(wallTemplate);
			break;
		case CIRCLE:
			wall = new CircleWallActor(world, getRegion(WallType.CIRCLE));
			wall.init(wallTemplate);
			break;
		case ARC:
			wall = new ArcWallActor(world, getRegion(WallType.ARC));
			wall.init(wallTemplate);
			break;
		}
		return wall;
	}

	public TextureRegion getRegion(WallType wallType) {
		// Maps the theme to the number appended to region names; Jungle and any unlisted theme
		// both give 1. Example: Dungeon with RECT and useCommon false looks up "rectangle2".
		int themeIndex = 1;
		switch (theme) {
		case Jungle:
			themeIndex = 1;
			break;
		case Dungeon:
			themeIndex = 2;
			break;
		case Ocean:
			themeIndex = 3;
			break;
		default:
			themeIndex = 1;
			break;
		}

		TextureRegion region = null;
		switch (wallType) {
		case SQUARE:
			// The common regions ignore the theme entirely.
			if (useCommon) {
				region = wallAtlas.findRegion("wheel_small");
			} else {
				region = wallAtlas.findRegion("square" + themeIndex);
			}
			break;
		case RECT:
			if (useCommon) {
				region = wallAtlas.findRegion("crate");
			} else {
				region = wallAtlas.findRegion("rectangle" + themeIndex);
			}
			break;
		case CIRCLE:
			if (useCommon) {
				region = wallAtlas.findRegion("wheel_medium");
			} else {
				region = wallAtlas.findRegion("circle" + themeIndex);
			}
			break;
		case ARC:
			if (useCommon) {
				region = wallAtlas.findRegion("wheel_large");
			} else {
				region = wallAtlas.findRegion("arc" + themeIndex);
			}
			break;
		}

		// TextureAtlas.findRegion gives null when no region has that name, and that null is passed
		// on as is.
		return region;
	}
}
