/*
 * A ground block is drawn as a grid of tiles and backed by one Box2D body with two fixtures: a top
 * edge tagged with the ground category, and a chain down the left side, across the bottom and up
 * the right side. The edge's user data is this actor and the chain's is a Revive holding a respawn
 * point, so contact code can tell the two apart. init and reset size the actor in whole tiles, and
 * reset destroys and rebuilds the body rather than moving it. The actor accepts rope catches at
 * the exact intersection point, and changeTheme swaps the three tile regions without touching the
 * physics.
 */
package com.gartavo.rope.level;

import static com.gartavo.rope.constants.Constans.GROUND_CATEGORY_BITS;
import static com.gartavo.rope.constants.Constans.SCREEN_TO_BOX2D;
import static com.gartavo.rope.constants.Constans.TILE_HEIGHT;
import static com.gartavo.rope.constants.Constans.TILE_WIDTH;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.gartavo.rope.level.core.BallActor;

public class GroundActor extends Actor implements BallActor.IRopeCatcher {

	/**
	 * Holds a respawn point in meters, stored as the chain fixture's user data.
	 */
	public class Revive {
		public Vector2 position = null;
		
		public Revive() {
		}
		
		public Revive(Vector2 position) {
			this.position = position;
		}
		
		public Vector2 getPosition() {
			return position;
		}
		
		public void setPosition(Vector2 position) {
			this.position = position;
		}
	}
	
	private Body boundBody;
	private Body floorBody;
	/**
	 * The horizontal middle of the block, placed a fixed offset in meters above the top surface.
	 */
	private Vector2 revivePosition;

	private int tileWidth;
	private int tileHeight;

	private TextureAtlas groundAtlas;
	private TextureRegion groundLeftRegion;
	private TextureRegion groundMiddleRegion;
	private TextureRegion groundRightRegion;
	
	private World world;

	public GroundActor(World world, TextureAtlas groundAtlas, int index) {
		this.world = world;
		this.groundAtlas = groundAtlas;
		groundLeftRegion = groundAtlas.findRegion("ground_left" + index);
		groundMiddleRegion = groundAtlas.findRegion("ground_middle" + index);
		groundRightRegion = groundAtlas.findRegion("ground_right" + index);
		// Linear filtering is applied only to the texture of the right region.
		groundRightRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	public void changeTheme(int index) {
		groundLeftRegion = groundAtlas.findRegion("ground_left" + index);
		groundMiddleRegion = groundAtlas.findRegion("ground_middle" + index);
		groundRightRegion = groundAtlas.findRegion("ground_right" + index);
	}

	public void init(float x, float y, int tileWidth, int tileHeight) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;

		// Size is in whole tiles: for example, 3 by 2 tiles gives 3·TILE_WIDTH by 2·TILE_HEIGHT
		// pixels.
		float width = tileWidth * TILE_WIDTH;
		float height = tileHeight * TILE_HEIGHT;
		setBounds(x, y, width, height);
		
		createBody(x, y, width, height);
	}
	
	public void createBody(float x, float y, float width, float height) {
		// pixels to physics meters
		Vector2 topLeft = new Vector2(x, y + height).mul(SCREEN_TO_BOX2D);
		Vector2 bottomLeft = new Vector2(x, y).mul(SCREEN_TO_BOX2D);
		Vector2 topRight = new Vector2(x + width, y + height).mul(SCREEN_TO_BOX2D);
		Vector2 bottomRight = new Vector2(x + width, y).mul(SCREEN_TO_BOX2D);
		
		revivePosition = new Vector2(bottomLeft.x + (topRight.x - bottomLeft.x) / 2, topLeft.y + 0.4447369F);
		
		// A default BodyDef makes a static body at the origin, so the fixture vertices carry the
		// world positions.
		BodyDef bodyDef = new BodyDef();
		floorBody = world.createBody(bodyDef);

		EdgeShape edgeShape = new EdgeShape();
		edgeShape.set(topLeft, topRight);
		
		// The chain runs from top-left down, across and up to top-right without closing, so only
		// the edge fixture covers the top side.
		Vector2[] vertices = new Vector2[] { topLeft, bottomLeft, bottomRight, topRight };
		ChainShape groundShape = new ChainShape();
		groundShape.createChain(vertices);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = edgeShape;
		fixtureDef.friction = 0.37f;
		// Only the top edge gets the ground category; the chain keeps the default category.
		fixtureDef.filter.categoryBits = GROUND_CATEGORY_BITS;

		FixtureDef groundFixtureDef = new FixtureDef();
		groundFixtureDef.shape = groundShape;
		groundFixtureDef.friction = 0.37f;

		Fixture floor = floorBody.createFixture(fixtureDef);
		Fixture ground = floorBody.createFixture(groundFixtureDef);

		edgeShape.dispose();
		groundShape.dispose();
		
		floor.setUserData(this);
		
		// The respawn point sits 65 pixels right of and 65 pixels above the block's top-left
		// corner, converted to meters.
		Vector2 offset = new Vector2(65, 65).mul(SCREEN_TO_BOX2D);
		ground.setUserData(new Revive(topLeft.cpy().add(offset.x, offset.y)));
		
	}
	
	public void reset(float x, float y, int tileWidth, int tileHeight) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;

		float width = tileWidth * TILE_WIDTH;
		float height = tileHeight * TILE_HEIGHT;
		setBounds(x, y, width, height);
		
		resetBody(x, y, width, height);
	}
	
	private void resetBody(float x, float y, float width, float height) {
		// Destroying the body also destroys its fixtures, so any fixture references held from
		// before the reset no longer apply.
		world.destroyBody(floorBody);
		createBody(x, y, width, height);
	}
	
	public Rectangle getBoundingRectangle() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}
	
	@Override
	public float getRight() {
		return getX() + getWidth();
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		for (int i = 0; i < tileWidth; i++) {
			for (int j = 0; j < tileHeight; j++) {
				// Column 0 uses the left region and the last column the right region. A
				// one-tile-wide block therefore shows only the left region, and a two-tile block
				// shows left then right.
				if (i == 0) {
					batch.draw(groundLeftRegion, i * TILE_WIDTH + getX(), j * TILE_HEIGHT + getY(), TILE_WIDTH, TILE_HEIGHT);
				} else if (i == tileWidth - 1) {
					batch.draw(groundRightRegion, i * TILE_WIDTH + getX(), j * TILE_HEIGHT + getY(), TILE_WIDTH, TILE_HEIGHT);
				} else {
					batch.draw(groundMiddleRegion, i * TILE_WIDTH + getX(), j * TILE_HEIGHT + getY(), TILE_WIDTH, TILE_HEIGHT);
				}
			}
		}
	}

	@Override
	public Vector2 firstStageCatchRope(Fixture fixture, Vector2 ropeStart, Vector2 intersection) {
		// Returns the intersection unchanged; the other arguments are ignored.
		return intersection;
	}

	@Override
	public boolean secondStageCatchRope(Fixture fixture) {
		// A rope hit on either fixture is always accepted.
		return true;
	}
	
	public Vector2 getRevivePosition() {
		return revivePosition;
	}

}
