/*
 * Draws a texture region that turns with a Box2D body. Each act call copies the body's angle into
 * the actor's rotation, and draw renders the region rotated about its center. The body's position
 * is not read here, so the actor's x and y must be set elsewhere.
 */
package com.gartavo.rope.level.core;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BallWheelActor extends Actor {
    private TextureRegion region;

    private Body ballBody;

    public BallWheelActor(Body ballBody, TextureRegion region) {
        this.ballBody = ballBody;
        this.region = region;

        setBounds(0, 0, region.getRegionWidth(), region.getRegionHeight());
        // The origin is the region's center, so the rotation pivots around the middle of the
        // wheel.
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Subtracting the origin makes the actor's x and y the center of the drawn region, not its
        // lower-left corner.
        batch.draw(
                region,
                getX() - getOriginX(),
                getY() - getOriginY(),
                getOriginX(),
                getOriginY(),
                getWidth(),
                getHeight(),
                1,
                1,
                getRotation()
        );
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Body angle is in radians, actor rotation in degrees
        float degrees = ballBody.getAngle() * MathUtils.radiansToDegrees;
        setRotation(degrees);
    }
}
