/*
 * Builds a looping LineRenderer over the four corners of a rectangle, starting at (x, y) and going
 * along the width first. It calls refresh so the vertices are ready before the first draw.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.graphics.Color;

public class LineRendererFactory {

    public static LineRenderer createRectangleLineRenderer(
            Color color,
            float x, float y, float width, float height,
            float leftThickness, float rightThickness,
            float borderThickness) {
        float[] points = new float[]{
            x, y,
            x + width, y,
            x + width, y + height,
            x, y + height
        };

        LineRenderer lineRenderer = new LineRenderer(points, true, color, leftThickness, rightThickness, borderThickness);
        lineRenderer.refresh();

        return lineRenderer;
    }
}
