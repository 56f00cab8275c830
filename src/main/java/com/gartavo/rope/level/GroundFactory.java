/*
 * Builds ground actors whose tile art matches the current theme; changeTheme affects only grounds
 * created after it is called.
 */
package com.gartavo.rope.level;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.World;

public class GroundFactory {

	private World world;
	private TextureAtlas groundAtlas;
	private Theme theme;
	
	public GroundFactory(World world, TextureAtlas groundAtlas, Theme theme) {
		this.world = world;
		this.groundAtlas = groundAtlas;
		this.theme = theme;
	}

	public void changeTheme(Theme theme) {
		this.theme = theme;
	}
	
	public GroundActor createObject(GroundTemplate template) {

		// The theme maps to an atlas region suffix: Jungle 1, Dungeon 2, Ocean 3, and anything
		// else 1.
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
		
		GroundActor ground = new GroundActor(world, groundAtlas, index);
		ground.init(template.x, template.y, template.tileWidth, template.tileHeight);
		return ground;
	}
}
