/*
 * Converts between world and screen space with a camera and tests whether a world segment's screen
 * bounds reach the viewport. Both methods work through static scratch vectors and rectangles
 * rather than allocating.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class CameraUtils {

    private static final Vector3 m_tmp = new Vector3();

    /**
     * Projects both endpoints to screen space and widens their bounding box by tolerance on every
     * side, e.g. (10,20) and (4,30) with tolerance 2 give x=2, y=18, width 10, height 14. That box
     * is then tested against a rectangle at (0,0) sized to the viewport.
     */
    public static boolean hitTestRect(Camera camera, float x1, float y1,
                                      float x2, float y2, float tolerance) {
        // Vector3.tmp/tmp2 and Rectangle.tmp/tmp2 are library-wide scratch objects; any other code
        // using them between these steps would change the result.
        Vector3 p1 = Vector3.tmp.set(x1, y1, 0f);
        camera.project(p1);
        Vector3 p2 = Vector3.tmp2.set(x2, y2, 0f);
        camera.project(p2);

        float x = Math.min(p1.x, p2.x) - tolerance;
        float y = Math.min(p1.y, p2.y) - tolerance;
        float width = Math.abs(p1.x - p2.x) + (2f * tolerance);
        float height = Math.abs(p1.y - p2.y) + (2f * tolerance);

        Rectangle r1 = Rectangle.tmp;
        r1.set(x, y, width, height);

        Rectangle r2 = Rectangle.tmp2;
        r2.set(0f, 0f, camera.viewportWidth, camera.viewportHeight);

        return Intersector.overlaps(r1, r2);
    }

    /**
     * Unprojects at depth 0 and keeps only x and y in coords.
     */
    public static void screenToWorldCoords(Camera camera, int screenX, int screenY,
                                           Vector2 coords) {
        m_tmp.set(screenX, screenY, 0f);
        camera.unproject(m_tmp);
        coords.set(m_tmp.x, m_tmp.y);
    }

}
