/*
 * A level keeps pools of grounds, walls and props, filled by factories that share one physics
 * world and the screen's atlases. A generator built with this level decides what to place, and the
 * add methods take an object from a pool and attach it to the matching group on the screen. Each
 * camera update tells the generator how far ahead to build, and returns to their pools the objects
 * whose right edge has scrolled far enough left. changeTheme retextures both in-use and free
 * pooled objects so that reused ones match.
 */
package com.gartavo.rope.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.gartavo.rope.level.pool.GroundPool;
import com.gartavo.rope.level.pool.PropPool;
import com.gartavo.rope.level.pool.WallPool;
import com.gartavo.rope.screen.LevelScreen;

import java.util.ArrayList;

public class Level {

	private LevelScreen levelScreen;
	private World world;
	private GroundFactory groundFactory;
	private GroundPool groundPool;
	private WallFactory wallFactory;
	private WallPool wallPool;
	private PropFactory propFactory;
	private PropPool propPool;
	private TextureAtlas groundAtlas;
	private TextureAtlas wallAtlas;
	private TextureAtlas propAtlas;
	private boolean useCommon;
	private Theme theme;
	private LevelGenerator levelGenerator;

	/**
	 * Scratch lists reused on every viewport update and cleared after each pass.
	 */
	private ArrayList<GroundActor> groundToMove = new ArrayList<GroundActor>();
	private ArrayList<Wall> wallToMove = new ArrayList<Wall>();
	private ArrayList<Prop> propToMove = new ArrayList<Prop>();

	public Level(LevelScreen screen, World world, TextureAtlas groundAtlas, TextureAtlas wallAtlas,
			TextureAtlas propAtlas, boolean useCommon, Theme theme) {
		this.levelScreen = screen;
		this.world = world;
		this.groundAtlas = groundAtlas;
		this.wallAtlas = wallAtlas;
		this.propAtlas = propAtlas;
		this.useCommon = useCommon;
		this.theme = theme;
		// The pools are built before the generator is given this level.
		initPools();
		levelGenerator = new LevelGenerator(this);
	}

	public void initPools() {
		groundFactory = new GroundFactory(world, groundAtlas, theme);
		groundPool = new GroundPool(groundFactory);
		wallFactory = new WallFactory(world, wallAtlas, useCommon, theme);
		wallPool = new WallPool(wallFactory);
		propFactory = new PropFactory(levelScreen, world, propAtlas);
		propPool = new PropPool(propFactory);
	}

	public void changeTheme(Theme theme) {
		this.theme = theme;
		// The factories switch first, so new grounds use the new theme and the wall factory
		// returns regions for it further down.
		groundFactory.changeTheme(theme);
		wallFactory.changeTheme(theme);

		// Uses the same theme-to-index mapping as GroundFactory; the two must agree or new grounds
		// and recycled grounds will look different.
		int index;
		switch (theme) {
		case Jungle:
			index = 1;
			break;
		case Dungeon:
			index = 2;
			break;
		case Ocean:
			index = 3;
			break;
		default:
			index = 1;
			break;
		}

		ArrayList<GroundActor> groundUsings = groundPool.getUsingList();
		for (int i = 0; i < groundUsings.size(); ++i) {
			groundUsings.get(i).changeTheme(index);
		}
		ArrayList<GroundActor> groundFrees = groundPool.getFreeList();
		// Free grounds are retextured too, because the pool can hand them out again.
		for (int i = 0; i < groundFrees.size(); ++i) {
			groundFrees.get(i).changeTheme(index);
		}

		ArrayList<Wall> wallUsings = wallPool.getUsingList();
		for (int i = 0; i < wallUsings.size(); ++i) {
			Wall wall = wallUsings.get(i);
			wall.setRegion(wallFactory.getRegion(wall.getWallType()));
		}
		ArrayList<Wall> wallFrees = wallPool.getFreeList();
		for (int i = 0; i < wallFrees.size(); ++i) {
			Wall wall = wallFrees.get(i);
			wall.setRegion(wallFactory.getRegion(wall.getWallType()));
		}

	}

	public void updateCamera(Camera camera) {
		Vector3 vector = camera.position.cpy();

		// For example, camera x 1000 and viewport width 800 give a build line at 1800 and a hide
		// line at 200; the flag is true only while camera x is at most 400.
		float buildSign = vector.x + camera.viewportWidth;
		levelGenerator.updateBuildSign(buildSign, vector.x <= 400f);
		
		float hideSign = vector.x - camera.viewportWidth;
		updateViewport(hideSign);
	}

	private void updateViewport(float hideSign) {
		// Objects are collected first and freed after the loop, so freeing, which may change the
		// pool's using list, does not happen while that list is being iterated.
		for (GroundActor ground : groundPool.getUsingList()) {
			if (ground.getRight() < hideSign)
				groundToMove.add(ground);
		}
		for (GroundActor ground : groundToMove) {
			groundPool.free(ground);
		}
		groundToMove.clear();
		
		for (Wall wall : wallPool.getUsingList()) {
			if (wall.getRight() < hideSign)
				wallToMove.add(wall);
		}
		for (Wall wall : wallToMove) {
			wallPool.free(wall);
		}
		wallToMove.clear();
		
		for (Prop prop : propPool.getUsingList()) {
			if (prop.getRight() < hideSign)
				propToMove.add(prop);
		}
		for (Prop prop : propToMove) {
			propPool.free(prop);
		}
		propToMove.clear();
	}

	public void addGround(float x, float y, int tileWidth, int tileHeight) {
		// Each call makes a new template, and the pool supplies the actor for it.
		GroundActor ground = groundPool.get(new GroundTemplate(x, y, tileWidth, tileHeight));
		Group group = levelScreen.getGroundGroup();
		group.addActor(ground);
	}

	public void addWall(WallTemplate wall) {
		Wall wallObject = wallPool.get(wall);
		Group group = levelScreen.getWallGroup();
		group.addActor(wallObject);
	}

	public void addProp(PropTemplate prop) {
		Prop propObject = propPool.get(prop);
		Group group = levelScreen.getPropGroup();
		group.addActor(propObject);
	}

	public ArrayList<GroundActor> getUsingGroundActor() {
		return groundPool.getUsingList();
	}

}
