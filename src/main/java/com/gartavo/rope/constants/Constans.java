/*
 * Central static holder for tuning values shared across the game: sprite sizes and the smaller
 * physics body sizes, boss placement, the screen-to-Box2D scale, collision filter bits, level
 * timing, and lookups for skill duration and shop prices. Everything is accessed statically, so
 * nothing needs to be instantiated.
 */
package com.gartavo.rope.constants;

/**
 * 常数类
 * 
 */
public class Constans {

	// _____Objects_____ //
	// ----------Ball's attribute-----------//

	public static final float BALL_WIDTH = 65.f;
	public static final float BALL_HEIGHT = 65.f;

	/**
	 * The body radius is smaller than the 65 by 65 sprite, so the collision circle is narrower
	 * than the drawn ball.
	 */
	public static final float BALL_BODY_RADIUS = 28.f;

	// _____Walls_____ //
	public static final float RECT_WALL_WIDTH = 150f;
	public static final float RECT_WALL_HEIGHT = 80f;
	/**
	 * Each body size in this group is smaller than its sprite size. For example, a rectangle wall
	 * is drawn 150 by 80 but collides as 130 by 65.
	 */
	public static final float RECT_WALL_BODY_WIDTH = 130f;
	public static final float RECT_WALL_BODY_HEIGHT = 65f;

	public static final float CIRCLE_WALL_WIDTH = 110f;
	public static final float CIRCLE_WALL_HEIGHT = 110f;
	public static final float CIRCLE_WALL_BODY_RADIUS = 45f;

	public static final float SQUARE_WALL_WIDTH = 80f;
	public static final float SQUARE_WALL_HEIGHT = 80f;
	public static final float SQUARE_WALL_BODY_WIDTH = 65f;
	public static final float SQUARE_WALL_BODY_HEIGHT = 65f;

	public static final float ARC_WALL_WIDTH = 270f;
	public static final float ARC_WALL_HEIGHT = 270f;
	public static final float ARC_WALL_BODY_RADIUS = 130f;

	// -----------Bosses------------//
	public static final float WHALE_WIDTH = 800;
	public static final float WHALE_HEIGHT = 480;
	public static final float WHALE_X = -300;
	public static final float WHALE_Y = 25;
	public static final float WHALE_BODY_WIDTH = 700;
	public static final float WHALE_BODY_HEIGHT = 700;

	public static final float TREEMAN_WIDTH = 800;
	public static final float TREEMAN_HEIGHT = 1000;
	public static final float TREEMAN_X = -300;
	public static final float TREEMAN_Y = -300;
	public static final float TREEMAN_BODY_WIDTH = 305;
	public static final float TREEMAN_BODY_HEIGHT = 790;

	public static final float DRAGON_WIDTH = 800;
	public static final float DRAGON_HEIGHT = 800;
	public static final float DRAGON_X = -300;
	public static final float DRAGON_Y = -200;
	public static final float DRAGON_BODY_WIDTH = 416;
	public static final float DRAGON_BODY_HEIGHT = 758;

	// -----------Tile-----------//
	public static final float TILE_WIDTH = 50f;
	public static final float TILE_HEIGHT = 30f;
	// ------------Diamond----------//
	public static final float DIAMOND_ANIM_WIDTH = 45f;
	public static final float DIAMOND_ANIM_HEIGHT = 70f;
	public static final float DIAMOND_BODY_WIDTH = 32f;
	public static final float DIAMOND_BODY_HEIGHT = 47f;

	// _____Coodinate conversion_____ //
	public static final float SCREEN_TO_BOX2D = 1 / 146.15384615384616f;// 1/PPM
	/**
	 * Multiply screen units by SCREEN_TO_BOX2D to get Box2D units, and by BOX2D_TO_SCREEN to
	 * convert back. The two are reciprocals, giving about 146 screen units per world unit.
	 */
	public static final float BOX2D_TO_SCREEN = 1 / SCREEN_TO_BOX2D;
	// ----------Category Bits------------//
	public static final short ROPE_CATEGORY_BITS = 0x0004;
	public static final short BALL_CATEGORY_BITS = 0x0002;
	public static final short GROUND_CATEGORY_BITS = 0x0008;

	// ----------Mask Bits---------------//
	/* Diamond */
	public static final short DIAMOND_MASK_BITS = BALL_CATEGORY_BITS;

	// ----------Level-----------//
	public static final float TOP_GUI_HEIGHT = 80f;
	public static final float LEVEL_TIME = 290f;

	// ---------Skill---------//
	public static final float SKILL_COOLDOWN_TIME = 5f;
	public static int[] skillPrices = { 50, 100, 200, 0 };

	/**
	 * Levels 1 to 3 map to 1.2, 1.4 and 1.6. Any other value, including 0 or a negative number,
	 * falls through to the default of 1. For example, level 2 returns 1.4.
	 */
	public static float getSkillDurationTime(int level) {
		float durationTime = 1f;
		switch (level) {
		case 1:
			durationTime = 1.2f;
			break;
		case 2:
			durationTime = 1.4f;
			break;
		case 3:
			durationTime = 1.6f;
			break;
		default:
			break;
		}
		return durationTime;
	}

	/**
	 * Matching is exact and case-sensitive, and an unknown name returns -1, which callers can test
	 * for. A null name throws NullPointerException because equals is called on it. For example,
	 * "role3" yields 200.
	 */
	public static int getPrice(String goodsName) {
		int price = -1;
		if (goodsName.equals("role1")) {
			price = 100;
		} else if (goodsName.equals("role2")) {
			price = 150;
		} else if (goodsName.equals("role3")) {
			price = 200;
		} else if (goodsName.equals("role4")) {
			price = 250;
		} else if (goodsName.equals("revive")) {
			price = 20;
		}
		return price;
	}

}
