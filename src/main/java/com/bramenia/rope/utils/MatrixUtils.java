/*
 * Builds a 2D local transform in a Matrix4 from origin, position, scale and rotation.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.math.Matrix4;

public class MatrixUtils {
    
    /**
     * The result is T(origin)·R·S·T(-origin) with (x, y) added last, so rotation and scale pivot
     * around the origin; e.g. origin (5,5) rotated 90° maps local (0,0) to (10,0) before the
     * offset. Identity cases skip their step.
     */
    public static void calculateTransform(Matrix4 transform, float originX, float originY,
                                          float x, float y, float scaleX, float scaleY,
                                          float rotation) {

        if (originX == 0 && originY == 0) {
            transform.idt();
        } else {
            transform.setToTranslation(originX, originY, 0f);
        }
        if (rotation != 0) {
            transform.rotate(0f, 0f, 1f, rotation);
        }
        if (scaleX != 1 || scaleY != 1) {
            transform.scale(scaleX, scaleY, 0f);
        }
        if (originX != 0 || originY != 0) {
            transform.translate(-originX, -originY, 0f);
        }

        // trn adds to the matrix's translation part, so the position is applied after rotation and
        // scale.
        transform.trn(x, y, 0f);
    }

}
