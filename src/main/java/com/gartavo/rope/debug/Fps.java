/*
 * Debug overlay that, on each render, formats the frame rate and the Java and native heap sizes in
 * whole megabytes, then draws them in red at a fixed screen position.
 */
package com.gartavo.rope.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

public class Fps implements Disposable{
	
	String fps = "";
	private BitmapFont font;
	
	public Fps(){
		font = new BitmapFont();
		font.setColor(Color.RED);
	}
	
    /**
     * Opens and closes the batch itself, so it must be called outside any other begin/end pair.
     * Heap bytes are divided by 1024 twice, which truncates to whole megabytes.
     */
    public void render(SpriteBatch batch) {       
        fps = "FPS:"+Gdx.graphics.getFramesPerSecond()+"\nJHeap:"+Gdx.app.getJavaHeap()/1024/1024+"M\nNHeap:"+Gdx.app.getNativeHeap()/1024/1024+"M";
        batch.begin();
        font.drawMultiLine(batch, fps, 650f, 470f);
        batch.end();
    }

	@Override
	public void dispose() {
		font.dispose();
	}
	
}
