/*
 * Squared distances between a Box2D joint's two anchors or two body positions, skipping the square
 * root.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;

public class JointUtils {

    /**
     * Returns the squared length, so compare it with a squared threshold, e.g. 3 units against 9.
     */
    public static float getSquareAnchorsDistance(Joint joint) {
        Vector2 a1 = joint.getAnchorA();
        Vector2 a2 = joint.getAnchorB();
        float deltaX = a2.x - a1.x;
        float deltaY = a2.y - a1.y;

        return (deltaX * deltaX) + (deltaY * deltaY);
    }

    /**
     * Uses the bodies' positions rather than the joint anchors, so it differs from the anchor
     * version when anchors are offset from the bodies.
     */
    public static float getSquareBodiesDistance(Joint joint) {
        Body b1 = joint.getBodyA();
        Body b2 = joint.getBodyB();
        Vector2 p1 = b1.getPosition();
        Vector2 p2 = b2.getPosition();
        float deltaX = p2.x - p1.x;
        float deltaY = p2.y - p1.y;

        return (deltaX * deltaX) + (deltaY * deltaY);
    }

}
