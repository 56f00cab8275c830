/*
 * Draws only the miss cross for the rope aim. It follows the ball's projected screen centre each
 * frame and places the cross 50 units plus the offset out along a stored unit direction, rotated
 * to match. It repeats the cross logic of RopeArrowActor without the arrow or the length-based
 * fade, and draws with whatever colour the batch already has. Its size cannot be set.
 */
package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.gartavo.rope.level.core.BallActor;
import com.bramenia.rope.utils.Preconditions;

public class RopeCrossActor extends Actor {

	
    private final BallActor m_ball;
    
    private final TextureAtlas.AtlasRegion m_crossTexture;
    
    /**
     * Unit vector with y negated by setDirection; draw subtracts the y term, so placement follows
     * the input's y-up sense.
     */
    private final Vector2 m_direction = new Vector2();
    
    /**
     * Extra distance before the 50-unit gap; it defaults to 0, which puts the cross 50 units from
     * the ball's centre.
     */
    private float m_offset;
    
    public RopeCrossActor(TextureAtlas textureAtlas,
            BallActor ball) {
        Preconditions.checkNotNull(textureAtlas);
        Preconditions.checkNotNull(ball);
        m_ball = ball;
        m_crossTexture = textureAtlas.findRegion("rope_direction_x");
    }
    
    
   @Override
    public void act(float delta) {
       float x = m_ball.getX() + m_ball.getWidth() / 2;
       float y = m_ball.getY() + m_ball.getHeight() / 2;
       // Vector3.tmp is shared, so the projected value is used at once.
       Vector3 worldSpace = Vector3.tmp.set(x, y, 0);
       m_ball.getStage().getCamera().project(worldSpace);
       this.setPosition(worldSpace.x, worldSpace.y);
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Example: an input of (1, 0) gives -90 degrees and, with offset 0, places the cross 50
        // units right of the centre.
        float rotationInRadians = (float) Math.atan2(-m_direction.x, -m_direction.y);
        float rotationInDeg = (float) Math.toDegrees(rotationInRadians);
        
        float regionWidth = m_crossTexture.getRegionWidth();
        float regionHeight = m_crossTexture.getRegionHeight();
        float originX = regionWidth / 2;
        float originY = regionHeight / 2;
        float gap = 50;
        float x = getX() - originX + (m_direction.x * (m_offset + gap));
        float y = getY() - originY - (m_direction.y * (m_offset + gap));
        batch.draw(m_crossTexture, x, y,
                originX, originY, regionWidth, regionHeight,
                getScaleX(), getScaleY(), rotationInDeg);
    }
    
    /**
     * Keeps only the direction; unlike RopeArrowActor, the input's length does not change alpha.
     */
    public void setDirection(float x, float y) {
        float len = (float) Math.sqrt(x * x + y * y);
        m_direction.set(x / len, -y / len);
    }
    
 
    /**
     * Drawn size comes from the atlas region, so size changes are rejected.
     */
    @Override
    public void setHeight(float height) {
        throw new UnsupportedOperationException();
    }
    
    public void setOffset(float offset) {
        // Checked only when assertions are enabled.
        assert offset >= 0;
        m_offset = offset;
    }
    
    @Override
    public void setSize(float width, float height) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setWidth(float width) {
        throw new UnsupportedOperationException();
    }

    
}
