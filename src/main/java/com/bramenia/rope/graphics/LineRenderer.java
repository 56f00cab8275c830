/*
 * Builds a triangle mesh for a thick line through a flat x,y coordinate array and draws it with
 * either the GL10 fixed pipeline or a shader, depending on whether GL20 is available. The
 * constructor sizes the vertex and index buffers for every point once and generates the indices
 * right away. Vertex data is produced only by refresh, so until refresh runs the mesh holds an
 * all-zero vertex array. setPointsCount can then draw a leading part of the points using the same
 * buffers.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.utils.Preconditions;

public class LineRenderer implements Disposable {

    private ShaderProgram m_shader;

    /**
     * Kept by reference as x0, y0, x1, y1, and so on. refresh reads it again, so moving points in
     * place and then calling refresh updates the line.
     */
    private float[] m_points;
    /**
     * Number of points currently drawn. It starts at points.length / 2, and setPointsCount expects
     * it to stay between 1 and that value.
     */
    private int m_pointsCount;

    private LineGenerator m_generator;

    private float[] m_vertices;
    private short[] m_indices;
    private Mesh m_mesh;

    private Matrix4 m_projectTransform;
    private Matrix4 m_worldTransform;

    private static class ColorProvider implements LineGenerator.IColorProvider {

        private final float m_baseColor;
        private final float m_borderColor;

        public ColorProvider(float baseColor, float borderColor) {
            m_baseColor = baseColor;
            m_borderColor = borderColor;
        }

        @Override
        public float getBaseColor() {
            return m_baseColor;
        }

        @Override
        public float getBorderColor() {
            return m_borderColor;
        }
    }

    public LineRenderer(float[] points, boolean loop, Color color, float leftThickness, float rightThickness, float borderThickness) {
        Preconditions.checkNotNull(points);
        // An empty or odd-sized point array leaves the renderer uninitialized
        if (points.length != 0 && points.length % 2 == 0) {
            Preconditions.checkNotNull(color);
            Preconditions.checkArgument(leftThickness >= 0.0f);
            Preconditions.checkArgument(rightThickness >= 0.0f);
            Preconditions.checkArgument(borderThickness > 0.0f);

            m_points = points;
            m_pointsCount = points.length / 2;

            // The border color is the line color with alpha forced to zero. Both colors are packed
            // into single floats, the form the ColorPacked attribute uses.
            ColorProvider colorProvider = new ColorProvider(
                    Color.toFloatBits(color.r, color.g, color.b, color.a),
                    Color.toFloatBits(color.r, color.g, color.b, 0.0f));

            m_generator = new LineGenerator();
            m_generator.setLoop(loop);
            m_generator.setLeftThickness(leftThickness);
            m_generator.setRightThickness(rightThickness);
            m_generator.setBorderThickness(borderThickness);
            m_generator.setColorProvider(colorProvider);

            // Buffers are sized for the full point count, so setPointsCount can shrink the drawn
            // range without reallocating.
            int verticesCount = m_generator.calculateVerticesCount(m_pointsCount);
            int verticesArraySize = m_generator.calculateVerticesArraySize(verticesCount);
            m_vertices = new float[verticesArraySize];

            int indicesCount = m_generator.calculateIndicesCount(m_pointsCount);
            m_indices = new short[indicesCount];
            // Indices for all points are generated once, here; refresh rewrites only the vertices.
            m_generator.generateIndices(m_indices, 0, m_pointsCount, 0);

            // Each vertex is a 2D position followed by one packed color float, bound to the shader
            // attributes a_position and a_color.
            VertexAttribute[] attributes = new VertexAttribute[]{
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color")
            };

            // Passing false makes the mesh non-static, because refresh uploads new vertices.
            m_mesh = new Mesh(false, verticesCount, indicesCount, attributes);
            m_mesh.setVertices(m_vertices);
            m_mesh.setIndices(m_indices);

            // These matrices are used only by drawGL20, which reuses them each frame instead of
            // allocating new ones.
            if (Gdx.graphics.isGL20Available()) {
                m_projectTransform = new Matrix4();
                m_worldTransform = new Matrix4();
            }
        }
    }

    @Override
    public void dispose() {
        // The mesh is null when the constructor received an empty or odd-sized point array.
        if (m_mesh != null) {
            m_mesh.dispose();
        }
    }

    public void draw(SpriteBatch batch, Matrix4 transform, Camera camera) {
        if (Gdx.graphics.isGL20Available()) {
            drawGL20(batch, transform, camera);
        } else {
            drawGL10();
        }
    }

    public void drawGL10() {
        // Unbinds any texture left bound by earlier drawing, so it is not applied to the mesh.
        Gdx.gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);

        m_mesh.render(GL10.GL_TRIANGLES);
    }

    public void drawGL20(SpriteBatch batch, Matrix4 transform, Camera camera) {
        Matrix4 batchTransform = batch.getTransformMatrix();
        // The world transform is the batch transform followed by the optional per-call transform;
        // a null transform uses the batch transform alone.
        m_worldTransform.set(batchTransform);
        if (transform != null) {
            m_worldTransform.mul(transform);
        }

        // The uploaded matrix is camera.combined multiplied by the world transform.
        m_projectTransform.set(camera.combined).mul(m_worldTransform);

        // Setting a shader on a drawing SpriteBatch flushes queued sprites and binds this shader,
        // which the uniform upload needs. Passing null afterwards returns the batch to its default
        // shader.
        batch.setShader(m_shader);
        m_shader.setUniformMatrix("u_projTrans", m_projectTransform);
        m_mesh.render(m_shader, GL20.GL_TRIANGLES);
        batch.setShader(null);
    }

    public int getPointsCount() {
        return m_pointsCount;
    }

    public void refresh() {
        // Rebuilds vertices for the first m_pointsCount points only, then uploads the array.
        m_generator.generateVertices(m_vertices, 0, m_points, m_pointsCount);
        m_mesh.setVertices(m_vertices);
    }

    public void setPointsCount(int pointsCount) {
        // The assert runs only when assertions are enabled. The value must lie between 1 and the
        // point count given to the constructor.
        assert (pointsCount > 0 && pointsCount <= m_points.length / 2);

        if (m_pointsCount != pointsCount) {
            m_pointsCount = pointsCount;

            // Uses the leading part of the full index array. Vertices are not rebuilt here, so
            // call refresh to regenerate them for the new count.
            int indicesCount = m_generator.calculateIndicesCount(m_pointsCount);
            m_mesh.setIndices(m_indices, 0, indicesCount);
        }
    }
}
