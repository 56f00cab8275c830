/*
 * Draws an aiming arrow at the ball's screen position, rotated toward a direction and pushed out
 * from the centre by an offset, with an optional cross 50 units further along. act re-anchors the
 * actor on the ball each frame by projecting the ball's centre through its stage's camera.
 * setDirection stores a unit vector with y flipped and fades the arrow for short inputs, and draw
 * rotates both sprites from that vector. The actor's own size is never used, so the size setters
 * throw.
 */
package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.gartavo.rope.level.core.BallActor;
import com.bramenia.rope.utils.Preconditions;

public class RopeArrowActor extends Actor {

    private final TextureAtlas.AtlasRegion m_arrowTexture;
    
    private final BallActor m_ball;
    
    private final TextureAtlas.AtlasRegion m_crossTexture;
    
    /**
     * Unit direction with y negated; draw subtracts the y term, which undoes the flip when placing
     * sprites.
     */
    private final Vector2 m_direction = new Vector2();
    
    /**
     * Distance from the ball's centre to the arrow base; it stays 0 until setOffset is called.
     */
    private float m_offset;
    
    private boolean m_showCross;
    
    public RopeArrowActor(TextureAtlas textureAtlas,
            BallActor ball) {
        Preconditions.checkNotNull(textureAtlas);
        Preconditions.checkNotNull(ball);
        m_ball = ball;
        m_arrowTexture = textureAtlas.findRegion("rope_direction_arrow");
        m_crossTexture = textureAtlas.findRegion("rope_direction_x");
    }
    
    private void drawArrow(SpriteBatch batch, float rotation) {
        float regionWidth = m_arrowTexture.getRegionWidth();
        float regionHeight = m_arrowTexture.getRegionHeight();
        // The origin is at bottom-centre, so the arrow rotates about its base; the cross uses its
        // centre instead.
        float originX = regionWidth / 2;
        float originY = 0;
        // Example: a stored direction of (0.6, -0.8) with offset 100 moves the base 60 right and
        // 80 up.
        float x = getX() - originX + (m_direction.x * m_offset);
        float y = getY() - originY - (m_direction.y * m_offset);
        batch.draw(m_arrowTexture, x, y,
                originX, originY, regionWidth, regionHeight,
                getScaleX(), getScaleY(), rotation);
    }
    
    private void drawCross(SpriteBatch batch, float rotation) {
        float regionWidth = m_crossTexture.getRegionWidth();
        float regionHeight = m_crossTexture.getRegionHeight();
        float originX = regionWidth / 2;
        float originY = regionHeight / 2;
        // Puts the cross 50 units beyond the arrow base along the same direction.
        float gap = 50;
        float x = getX() - originX + (m_direction.x * (m_offset + gap));
        float y = getY() - originY - (m_direction.y * (m_offset + gap));
        batch.draw(m_crossTexture, x, y,
                originX, originY, regionWidth, regionHeight,
                getScaleX(), getScaleY(), rotation);
    }
    
   @Override
    public void act(float delta) {
       float x = m_ball.getX() + m_ball.getWidth() / 2;
       float y = m_ball.getY() + m_ball.getHeight() / 2;
       // Vector3.tmp is a shared temporary, so the projected value is read at once and not kept.
       Vector3 worldSpace = Vector3.tmp.set(x, y, 0);
       m_ball.getStage().getCamera().project(worldSpace);
       this.setPosition(worldSpace.x, worldSpace.y);
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Example: an input pointing up, (0, 1), is stored as (0, -1) and gives 0 degrees. An
        // input pointing right, (1, 0), gives atan2(-1, 0) = -90 degrees, which turns the sprite
        // clockwise.
        float rotationInRadians = (float) Math.atan2(-m_direction.x, -m_direction.y);
        float rotationInDeg = (float) Math.toDegrees(rotationInRadians);
        // Uses the actor colour set by setDirection and ignores parentAlpha. The batch goes back
        // to white afterwards so later sprites are not tinted.
        batch.setColor(getColor());
        drawArrow(batch, rotationInDeg);
        if (m_showCross) {
            drawCross(batch, rotationInDeg);
        }
        batch.setColor(Color.WHITE);
    }
    
    public boolean getShowCross() {
        return m_showCross;
    }
    
    public void setDirection(float x, float y) {
        float len = (float) Math.sqrt(x * x + y * y);
        m_direction.set(x / len, -y / len);
        // Alpha grows with input length: 10 gives 0.4, 5 gives 0.2, which is clamped up to 0.25,
        // and 25 or more gives 1.
        float alpha = len / 25;
        alpha = MathUtils.clamp(alpha, 0.25f, 1);
        this.setColor(1, 1, 1, alpha);
    }
    
 
    /**
     * Drawn size comes from the atlas regions, so size changes are rejected.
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
    
    public void setShowCross(boolean showCross) {
        m_showCross = showCross;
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
