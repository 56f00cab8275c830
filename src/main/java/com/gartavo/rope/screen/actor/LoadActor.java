/*
 * Looping loading animation. The constructor builds fourteen frames from the given atlas, act adds
 * each frame's delta to an elapsed time, and draw takes the frame for that time and stretches it
 * over the actor's bounds.
 */
package com.gartavo.rope.screen.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class LoadActor extends Actor{
	
	Animation loadingAnimation;
	
	private TextureAtlas loadingAtlas;
	
	/**
	 * Seconds since the actor began acting; it keeps growing, and the looping animation maps it
	 * back into one cycle.
	 */
	private float stateTime;

	public LoadActor(TextureAtlas loadingAtlas){
		
		Array<TextureRegion> keyFrames = new Array<TextureRegion>();
		keyFrames.add(loadingAtlas.findRegion("jz0001"));
		keyFrames.add(loadingAtlas.findRegion("jz0002"));
		keyFrames.add(loadingAtlas.findRegion("jz0003"));
		keyFrames.add(loadingAtlas.findRegion("jz0004"));
		keyFrames.add(loadingAtlas.findRegion("jz0005"));
		keyFrames.add(loadingAtlas.findRegion("jz0006"));
		keyFrames.add(loadingAtlas.findRegion("jz0007"));
		keyFrames.add(loadingAtlas.findRegion("jz0008"));
		keyFrames.add(loadingAtlas.findRegion("jz0009"));
		keyFrames.add(loadingAtlas.findRegion("jz0010"));
		keyFrames.add(loadingAtlas.findRegion("jz0011"));
		keyFrames.add(loadingAtlas.findRegion("jz0012"));
		keyFrames.add(loadingAtlas.findRegion("jz0013"));
		keyFrames.add(loadingAtlas.findRegion("jz0014"));
		// 0.10 s per frame, so one pass over the 14 frames takes 1.4 s, and then it loops.
		loadingAnimation = new Animation(0.10f, keyFrames, Animation.LOOP);
		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		this.stateTime += delta;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The caller must set width and height, since an actor's size starts at zero.
		batch.draw(loadingAnimation.getKeyFrame(stateTime), this.getX(), this.getY(), this.getWidth(), this.getHeight());
	}

}
