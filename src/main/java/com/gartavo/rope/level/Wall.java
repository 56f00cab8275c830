/*
 * Base actor for all walls. It holds the wall type and texture region that subclasses use. init
 * and reset copy the type from a template, and same compares types, so a wall can be matched and
 * reused for a template of the same kind. The bounding rectangle is rebuilt from the current
 * bounds on each call.
 */
package com.gartavo.rope.level;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Wall extends Actor {
    public WallFactory.WallType wallType;

    public WallFactory.WallType getWallType() {
        return wallType;
    }

    public TextureRegion region;

    /**
     * Subclasses set region directly in their constructors, so this setter is just one more way to
     * swap the texture.
     */
    public void setRegion(TextureRegion region){
        this.region = region;
    }

    public void init(WallTemplate wallTemplate){
        this.wallType = wallTemplate.wallType;
    }

    public void reset(WallTemplate wallTemplate){
        this.wallType = wallTemplate.wallType;
    }

    public boolean same(WallTemplate wallTemplate){
        return this.wallType == wallTemplate.wallType;
    }

    public Rectangle getBoundingRectangle() {
        return new Rectangle(getX(),getY(),getWidth(),getHeight());
    }

    @Override
    public float getRight() {
        return getX() + getWidth();
    }
}
