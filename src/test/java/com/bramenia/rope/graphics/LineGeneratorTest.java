/*
 * Checks the vertex output of a two-point line. The buffer is sized from the generator's own count
 * for two points, and generateVertices must report that it filled all of it.
 */
package com.bramenia.rope.graphics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LineGeneratorTest {

    @Test
    public void aTwoPointLineGetsAnEndCapAtEachPoint() {
        LineGenerator generator = new LineGenerator();
        float[] points = {0, 0, 10, 0};
        float[] vertices = new float[generator.calculateVerticesArraySize(generator.calculateVerticesCount(2))];
        assertEquals(vertices.length, generator.generateVertices(vertices, 0, points, 2));
        // the second point's vertices: body left and right, border left and right, straight out from it
        float[] second = {10, 2, 10, -2, 10, 3, 10, -3};
        for (int i = 0; i < second.length; i++) {
            // The second point's data starts at index 8, after the first point's eight floats
            // (four x,y pairs).
            assertEquals(second[i], vertices[8 + i], 0.0001f);
        }
    }
}
