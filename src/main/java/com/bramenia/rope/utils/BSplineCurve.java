/*
 * Samples a uniform cubic B-spline through a list of x,y control points into a flat output array.
 * The b weights are blended over four neighbouring control points for each sample. Indices are
 * clamped, so the first and last points are repeated at the ends.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.math.MathUtils;

/**
 * Utility class to generate pairs of coordinates for drawing a BSpline curve.
 */
public class BSplineCurve {
    
    /**
     * Uniform cubic B-spline basis for offset i from the current node; case -2 equals (1-u)^3/6,
     * and the four weights sum to 1 for any u, e.g. at u=1 they are 0, 1/6, 4/6, 1/6.
     */
    private static float b(int i, float u) {
        switch (i) {
            case -2:
                return (((-u + 3f) * u - 3f) * u + 1f) / 6f;
            case -1:
                return (4f + (3f * u - 6f) * u * u) / 6f;
            case 0:
                return (((-3f * u + 3f) * u + 3f) * u + 1f) / 6f;
            case 1:
                return u * u * u / 6f;
            default:
                return 0f;
        }
    }

    /**
     * Writes numNodes * subDivisions x,y pairs into points; the assert sizes points for all of
     * controlPoints, so slots beyond that count are left unchanged.
     */
    public static void generate(float[] controlPoints, int numNodes, float[] points,
                                int subDivisions) {
        assert (numNodes >= 1);
        assert (controlPoints.length / 2 >= numNodes);
        assert (points.length == controlPoints.length * subDivisions);

        float x;
        float y;
        int index = 0;
        int calcIndex;
        int maxIndex = (numNodes - 1) * 2;

        for (int i = 0; i < numNodes; ++i) {
            for (int j = 1; j <= subDivisions; ++j) {
                x = 0f;
                y = 0f;

                // u runs from 1/subDivisions up to 1, so u=0 is never sampled for a node.
                float u = (float)j / (float)subDivisions;

                for (int k = -2; k <= 1; ++k) {
                    // Clamping repeats end points: for i=0, k=-2 gives -4, clamped to 0; with u=1
                    // the sample is (5*p0 + p1)/6.
                    calcIndex = MathUtils.clamp((i + k) * 2, 0, maxIndex);
                    x += b(k, u) * controlPoints[calcIndex];
                    y += b(k, u) * controlPoints[calcIndex + 1];
                }

                points[index] = x;
                points[index + 1] = y;
                index += 2;
            }
        }
    }

}
