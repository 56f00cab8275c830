/*
 * Shows a health value from 0 to 10 as two stacked images, picked from six atlas regions that each
 * cover zero to five points. setHP only stores the value; act turns it into the two region indices
 * that draw uses, so a change appears after the next act.
 */
package com.bramenia.rope.screen.level.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BallHPActor extends Actor {

	private TextureAtlas hudAtlas;
	
	private int HPCount = 10;
	private int index1;
	private int index2;
	private TextureRegion[] regions;
	
	public BallHPActor (TextureAtlas hudAtlas)
	{
		this.hudAtlas = hudAtlas;
		
		regions = new TextureRegion[6];
		
		regions[0] = this.hudAtlas.findRegion("ballhp0");
		regions[1] = this.hudAtlas.findRegion("ballhp1");
		regions[2] = this.hudAtlas.findRegion("ballhp2");
		regions[3] = this.hudAtlas.findRegion("ballhp3");
		regions[4] = this.hudAtlas.findRegion("ballhp4");
		regions[5] = this.hudAtlas.findRegion("ballhp5");
	}
	
	public void setHP (int count)
	{
		HPCount = count;
	}
	
	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		batch.draw(regions[index1], getX(), getY(), getWidth(), getHeight());
		batch.draw(regions[index2], getX(), getY() + getHeight(), getWidth(), getHeight());
	}
	
	@Override
	public void act (float delta)
	{
		super.act(delta);
		
		// The upper image fills first. HP 7 gives ap 2, so the lower image is ballhp2 and the
		// upper is ballhp5. HP 3 gives ap -2, so the lower is ballhp0 and the upper is ballhp3.
		int ap = HPCount - 5;
		
		if (ap >= 0)
		{
			index1 = ap;
			index2 = 5;
		}
		else
		{
			index1 = 0;
			index2 = ap + 5;
		}
	}
}
