/*
 * A stage actor for a collectible. Its only own state is the prop type taken from a template. same
 * lets a pool check whether an existing prop can be reset for a template, and free and using hide
 * or show it instead of destroying it.
 */
package com.gartavo.rope.level;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Prop extends Actor {
    private PropFactory.PropType propType;

    public void init(PropTemplate propTemplate){
        propType = propTemplate.propType;
    }

    public void reset(PropTemplate propTemplate){
        propType = propTemplate.propType;
    }

    public boolean same(PropTemplate propTemplate){
        return this.propType == propTemplate.propType;
    }

    public void free(){
        this.setVisible(false);
    }

    public void using(){
        this.setVisible(true);
    }

    /**
     * Builds a new Rectangle on every call from the actor's current position and size.
     */
    public Rectangle getBoundingRectangle() {
        return new Rectangle(getX(),getY(),getWidth(),getHeight());
    }

    @Override
    public float getRight() {
        return getX() + getWidth();
    }
}
