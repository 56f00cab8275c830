/*
 * Helpers that read and write a scene2d actor's position, origin, size and bounding box. Most
 * write into a vector, rectangle or matrix passed in by the caller, so no new object is created.
 * The "origin position" used throughout is the bottom-left position plus the origin offset.
 * Transforms and drawing use the same origin, scale and rotation, so what is drawn matches the
 * computed matrix.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorUtils {

    /**
     * Overwrites transform completely with the actor's local-to-parent matrix by handing its
     * origin, position, scale and rotation to MatrixUtils.calculateTransform.
     */
    public static void calculateTransform(Actor actor, Matrix4 transform) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(transform);

        MatrixUtils.calculateTransform(transform, actor.getOriginX(), actor.getOriginY(),
                                       actor.getX(), actor.getY(),
                                       actor.getScaleX(), actor.getScaleY(),
                                       actor.getRotation());
    }

    /**
     * Draws the region stretched to the actor's width and height at its position, scaled and
     * rotated (in degrees) about the actor's origin.
     */
    public static void drawImageActor(Actor actor, SpriteBatch spriteBatch,
                                      TextureRegion region) {
        spriteBatch.draw(region, actor.getX(), actor.getY(),
                         actor.getOriginX(), actor.getOriginY(),
                         actor.getWidth(), actor.getHeight(),
                         actor.getScaleX(), actor.getScaleY(),
                         actor.getRotation());
    }

    /**
     * The box comes from position and size alone, so the actor's rotation and scale are not
     * reflected in it.
     */
    public static void getBBox(Actor actor, Rectangle bbox) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(bbox);

        bbox.set(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
    }

    /**
     * Allocates a new Vector2 on each call; the two-argument overload fills a caller's vector
     * instead.
     */
    public static Vector2 getOriginPosition(Actor actor) {
        Preconditions.checkNotNull(actor);

        return getOriginPosition(actor, new Vector2());
    }

    /**
     * Adds the origin offset to the bottom-left corner, e.g. x=10 with originX=4 gives 14; ret is
     * returned for chaining.
     */
    public static Vector2 getOriginPosition(Actor actor, Vector2 ret) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(ret);

        ret.set(actor.getX() + actor.getOriginX(), actor.getY() + actor.getOriginY());
        return ret;
    }

    public static Vector2 getPosition(Actor actor, Vector2 ret) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(ret);

        return ret.set(actor.getX(), actor.getY());
    }

    /**
     * The origin is a stored offset, so calling this before the final size is set leaves it at the
     * old centre.
     */
    public static void originToCenter(Actor actor) {
        Preconditions.checkNotNull(actor);

        actor.setOrigin(actor.getWidth() / 2f, actor.getHeight() / 2f);
    }

    /**
     * Inverse of getOriginPosition: chooses the bottom-left corner so the origin lands on (x, y),
     * e.g. originX=4 and x=14 give position 10; the origin must already be set.
     */
    public static void setOriginPosition(Actor actor, float x, float y) {
        Preconditions.checkNotNull(actor);

        actor.setPosition(-actor.getOriginX() + x, -actor.getOriginY() + y);
    }

    public static void setOriginPosition(Actor actor, Vector2 position) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(position);

        setOriginPosition(actor, position.x, position.y);
    }

    public static void setPosition(Actor actor, Vector2 position) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(position);

        actor.setPosition(position.x, position.y);
    }

    public static void sizeFromActor(Actor dst, Actor src) {
        Preconditions.checkNotNull(dst);
        Preconditions.checkNotNull(src);

        dst.setSize(src.getWidth(), src.getHeight());
    }

    /**
     * Uses the region's pixel width and height as the actor's size.
     */
    public static void sizeFromTexture(Actor actor, TextureRegion region) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(region);

        actor.setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public static Vector2 transformPoint(Actor actor, Vector2 point) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(point);

        return point.rotate(actor.getRotation()).add(actor.getX(), actor.getY())
                                                .mul(actor.getScaleX(), actor.getScaleY());
    }

    /**
     * Only the width changes; the height keeps its current value.
     */
    public static void widthFromTexture(Actor actor, TextureRegion region) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(region);

        actor.setWidth(region.getRegionWidth());
    }
    
}
