/*
 * A plain data holder describing one prop to create. width and height are the drawn size, and
 * bodyWidth and bodyHeight are the physics size, in pixels.
 */
package com.gartavo.rope.level;

public class PropTemplate {
    public float x;
    public float y;
    public float width;
    public float height;
    public float bodyWidth;
    public float bodyHeight;
    public PropFactory.PropType propType;

    public PropTemplate(float x, float y, float width, float height, float bodyWidth, float bodyHeight, PropFactory.PropType propType){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bodyWidth = bodyWidth;
        this.bodyHeight = bodyHeight;
        this.propType = propType;
    }
}
