package com.bramenia.rope.graphics;

import com.badlogic.gdx.math.Vector2;

/**
 * Turns a 2D polyline into vertices and indices for an indexed triangle list. Each point yields a
 * left and a right body vertex, then an outer left and an outer right border vertex when the
 * border is on, always in that order. The index code relies on offsets 0 to 3 meaning exactly
 * these.
 */
public class LineGenerator {
	/**
	 * Provides the <b><c>u</c></b> and <b><c>v</c></b> components of the UV mapping.
	 */
	public interface IUVProvider {
		/**
		 * @param leftSide	true if the caller is on the left side of the lines segment and false if it's on the right.
		 * @param border	true if the vertex we want UV for is a border vertex and false otherwise.
		 * @return 			the <b><c>u</c></b> component.
		 */
		float getU(boolean leftSide, boolean border);

		/**
		 * @return 	the <b><c>v</c></b> component.
		 */
		float getV();
	};

	/**
	 * Provides the RGBA color for vertices.
	 */
	public interface IColorProvider {
		/**
		 * @return	the strip color.
		 */
		float getBaseColor();

		/**
		 * @return	the border color.
		 */
		float getBorderColor();
	};

	private final Vector2 m_averageLeftNormal = new Vector2();
	private final Vector2 m_averageRightNormal = new Vector2();
	/**
	 * A border thickness of zero or less removes the border vertices and triangles from every
	 * count and generator. All of them must run with the same setting.
	 */
	private float m_borderThickness = 1.0f;
	private IColorProvider m_colorProvider;
	private final Vector2 m_firstSegmentLeftNormal = new Vector2();
	private final Vector2 m_leftNormal = new Vector2();
	private float m_leftThickness = 2.0f;
	private boolean m_loop = false;
	private final Vector2 m_rightNormal = new Vector2();
	private float m_rightThickness = 2.0f;
	private final Vector2 m_secondSegmentLeftNormal = new Vector2();
	private IUVProvider m_uvProvider;

	/**
	 * Writes the vertices of a joint point (current) between the segments last to current and
	 * current to next. The vertices are pushed along the averaged normal so the strip bends
	 * without gaps. Returns the float offset after the last value written.
	 */
	private int generateMediateVertices(float[] vertices, int offset, float lastPointX, float lastPointY, float currentPointX, float currentPointY, float nextPointX, float nextPointY) {
		float edgeX = currentPointX - lastPointX;
		float edgeY = currentPointY - lastPointY;
		float edgeSpacing2X = nextPointX - currentPointX;
		float edgeSpacing2Y = nextPointY - currentPointY;

		// Compute the normal vectors.
		m_firstSegmentLeftNormal.set(-edgeY, edgeX).nor();
		m_secondSegmentLeftNormal.set(-edgeSpacing2Y, edgeSpacing2X).nor();

		m_averageLeftNormal.set(m_firstSegmentLeftNormal).add(m_secondSegmentLeftNormal).nor();
		m_averageRightNormal.set(m_averageLeftNormal).mul(-1.0f);

		// Scale the normal to compensate the thickness of the line.
		float d = m_firstSegmentLeftNormal.dot(m_secondSegmentLeftNormal);
		// d is the cosine of the turn between the two segments, and a is half that turn. Clamping
		// d to 1 keeps acos from returning NaN when rounding pushes d above 1.
		float a = (float) Math.acos(Math.min(d, 1.0f)) / 2.0f;
		float c = (float) Math.cos(a);
		// Dividing by cos(a) keeps the full thickness measured from each segment. Example: a
		// right-angle turn gives d = 0, a = 45 degrees and c ≈ 0.707, so a thickness of 2 becomes
		// about 2.83. The cap at twice the thickness applies once c drops below 0.5, which means
		// turns sharper than 120 degrees.
		float left_coeff = Math.min(m_leftThickness / c, 2.0f * m_leftThickness);
		float right_coeff = Math.min(m_rightThickness / c, 2.0f * m_rightThickness);

		// Position vector.
		vertices[offset + 0] = currentPointX + m_averageLeftNormal.x * left_coeff;
		vertices[offset + 1] = currentPointY + m_averageLeftNormal.y * left_coeff;
		offset += 2;

		// Color component.
		if (m_colorProvider != null) {
			vertices[offset] = m_colorProvider.getBaseColor();
			offset += 1;
		}

		// UV component.
		if (m_uvProvider != null) {
			// The providers are asked again for every vertex, so they can return values per point
			// and per side.
			vertices[offset + 0] = m_uvProvider.getU(true, false);
			vertices[offset + 1] = m_uvProvider.getV();
			offset += 2;
		}

		vertices[offset + 0] = currentPointX + m_averageRightNormal.x * right_coeff;
		vertices[offset + 1] = currentPointY + m_averageRightNormal.y * right_coeff;
		offset += 2;

		if (m_colorProvider != null) {
			vertices[offset] = m_colorProvider.getBaseColor();
			offset += 1;
		}

		if (m_uvProvider != null) {
			vertices[offset + 0] = m_uvProvider.getU(false, false);
			vertices[offset + 1] = m_uvProvider.getV();
			offset += 2;
		}

		if (m_borderThickness > 0.0f) {
			// Compute position.
			left_coeff = Math.min((m_leftThickness + m_borderThickness) / c, 2.0f * (m_leftThickness + m_borderThickness));
			vertices[offset + 0] = currentPointX + m_averageLeftNormal.x * left_coeff;
			vertices[offset + 1] = currentPointY + m_averageLeftNormal.y * left_coeff;
			offset += 2;

			if (m_colorProvider != null) {
				vertices[offset] = m_colorProvider.getBorderColor();
				offset += 1;
			}

			if (m_uvProvider != null) {
				vertices[offset + 0] = m_uvProvider.getU(true, true);
				vertices[offset + 1] = m_uvProvider.getV();
				offset += 2;
			}

			right_coeff = Math.min((m_rightThickness + m_borderThickness) / c, 2.0f * (m_rightThickness + m_borderThickness));
			vertices[offset + 0] = currentPointX + m_averageRightNormal.x * right_coeff;
			vertices[offset + 1] = currentPointY + m_averageRightNormal.y * right_coeff;
			offset += 2;

			if (m_colorProvider != null) {
				vertices[offset] = m_colorProvider.getBorderColor();
				offset += 1;
			}

			if (m_uvProvider != null) {
				vertices[offset + 0] = m_uvProvider.getU(false, true);
				vertices[offset + 1] = m_uvProvider.getV();
				offset += 2;
			}
		}

		return offset;
	}

	/**
	 * Writes the end cap of an open line. The vertices are placed at next and offset straight out
	 * from the direction last to current, with no miter. Callers pass the endpoint itself as next.
	 */
	private int generateNormalVertices(float[] vertices, int offset, float lastPointX, float lastPointY, float currentPointX, float currentPointY, float nextPointX, float nextPointY) {
		float edgeSpacing1X = currentPointX - lastPointX;
		float edgeSpacing1Y = currentPointY - lastPointY;

		// Compute the normal vectors.
		m_leftNormal.set(-edgeSpacing1Y, edgeSpacing1X).nor();
		m_rightNormal.set(m_leftNormal).mul(-1.0f);

		// Position component.
		vertices[offset + 0] = nextPointX + m_leftNormal.x * m_leftThickness;
		vertices[offset + 1] = nextPointY + m_leftNormal.y * m_leftThickness;
		offset += 2;

		// Color component.
		if (m_colorProvider != null) {
			vertices[offset] = m_colorProvider.getBaseColor();
			offset += 1;
		}

		// UV component.
		if (m_uvProvider != null) {
			vertices[offset + 0] = m_uvProvider.getU(true, false);
			vertices[offset + 1] = m_uvProvider.getV();
			offset += 2;
		}

		vertices[offset + 0] = nextPointX + m_rightNormal.x * m_rightThickness;
		vertices[offset + 1] = nextPointY + m_rightNormal.y * m_rightThickness;
		offset += 2;

		if (m_colorProvider != null) {
			vertices[offset] = m_colorProvider.getBaseColor();
			offset += 1;
		}

		if (m_uvProvider != null) {
			vertices[offset + 0] = m_uvProvider.getU(false, false);
			vertices[offset + 1] = m_uvProvider.getV();
			offset += 2;
		}

		if (m_borderThickness > 0.0f) {
			// Compute position.
			vertices[offset + 0] = nextPointX + m_leftNormal.x * (m_leftThickness + m_borderThickness);
			vertices[offset + 1] = nextPointY + m_leftNormal.y * (m_leftThickness + m_borderThickness);
			offset += 2;

			if (m_colorProvider != null) {
				vertices[offset] = m_colorProvider.getBorderColor();
				offset += 1;
			}

			if (m_uvProvider != null) {
				vertices[offset + 0] = m_uvProvider.getU(true, true);
				vertices[offset + 1] = m_uvProvider.getV();
				offset += 2;
			}

			vertices[offset + 0] = nextPointX + m_rightNormal.x * (m_rightThickness + m_borderThickness);
			vertices[offset + 1] = nextPointY + m_rightNormal.y * (m_rightThickness + m_borderThickness);
			offset += 2;

			if (m_colorProvider != null) {
				vertices[offset] = m_colorProvider.getBorderColor();
				offset += 1;
			}

			if (m_uvProvider != null) {
				vertices[offset + 0] = m_uvProvider.getU(false, true);
				vertices[offset + 1] = m_uvProvider.getV();
				offset += 2;
			}
		}

		return offset;
	}

	/**
	 * p1 and p2 are the first vertex numbers of two neighbouring points. The body quad is split
	 * into two triangles, and each border adds a quad between a body edge and its outer vertex.
	 * Values are cast to short, so vertex numbers must stay at or below 32767.
	 */
	private int generateSegmentIndices(short[] indices, int offset, int p1, int p2) {
		indices[offset + 0] = (short) (p1 + 0);
		indices[offset + 1] = (short) (p1 + 1);
		indices[offset + 2] = (short) (p2 + 0);

		offset += 3;
		indices[offset + 0] = (short) (p1 + 1);
		indices[offset + 1] = (short) (p2 + 1);
		indices[offset + 2] = (short) (p2 + 0);
		offset += 3;

		// Generate the triangles for the borders if necessary.
		if (m_borderThickness > 0.0f) {
			indices[offset + 0] = (short) (p1 + 2);
			indices[offset + 1] = (short) (p1 + 0);
			indices[offset + 2] = (short) (p2 + 2);
			offset += 3;

			indices[offset + 0] = (short) (p1 + 0);
			indices[offset + 1] = (short) (p2 + 0);
			indices[offset + 2] = (short) (p2 + 2);
			offset += 3;

			indices[offset + 0] = (short) (p1 + 1);
			indices[offset + 1] = (short) (p1 + 3);
			indices[offset + 2] = (short) (p2 + 1);
			offset += 3;

			indices[offset + 0] = (short) (p1 + 3);
			indices[offset + 1] = (short) (p2 + 3);
			indices[offset + 2] = (short) (p2 + 1);
			offset += 3;
		}

		return offset;
	}

	/**
	 * @return the total number of indices required.
	 */
	public int calculateIndicesCount(int pointsCount) {
		// A closed line has one extra segment from the last point back to the first. Example: 5
		// points with a border give 4 × 18 = 72 indices, or 5 × 18 = 90 when looping.
		int segmentsCount = m_loop ? pointsCount : pointsCount - 1;
		return calculateSegmentIndicesCount() * segmentsCount;
	}

	/**
	 * @return number of indices needed for one segment.
	 */
	public int calculateSegmentIndicesCount() {
		// 2 triangles which correspond to the body,
		// and 2 triangles for each border line.
		return  (m_borderThickness > 0.0f ? 6 : 2) * 3;
	}

	/**
	 * @return number of vertex needed for one point.
	 */
	public int calculateVertexPerPointCount() {
		// 2 vertices for the body,
		// and 1 more vertex for each border line.
		return m_borderThickness > 0.0f ? 4 : 2;
	}

	/**
	 * @return	the memory size used for one vertex.
	 */
	public int calculateVertexSize() {
		// position component.
		int size = 2;

		// Color takes one float, so the provider returns RGBA packed into that float. The order is
		// position, color, then UV, the same order the generators write. With both providers set,
		// a vertex is 5 floats.
		if (m_colorProvider != null) {
			size += 1;
		}

		if (m_uvProvider != null) {
			size += 2;
		}

		return size;
	}

	/**
	 * @return the total array size required to store needed vertex components.
	 */
	public int calculateVerticesArraySize(int verticesCount) {
		return calculateVertexSize() * verticesCount;
	}

	/**
	 * @return the total number of vertices required.
	 */
	public int calculateVerticesCount(int pointsCount) {
		return calculateVertexPerPointCount() * pointsCount;
	}

	/**
	 * Generate indices for a line and assume that they will be used as indexed triangle list.
	 *
	 * @param	firstVertexIndex					The index of the first vertex.
	 * @param	pointsCount							The number of points of the line.
	 * @param	indices							The array of indices to fill.
	 * @param	firstIndex					The index where we have to store the first value.
	 * @return									The next index.
	 * @see										LineGenerator#generateVertices
	 */
	public int generateIndices(short[] indices, int firstIndex, int pointsCount, int firstVertexIndex) {
		assert indices != null;
		assert firstIndex >= 0;
		assert pointsCount >= 2;
		assert firstVertexIndex >= 0;

		int segmentsCount = pointsCount - 1;

		int stride = calculateVertexPerPointCount();
		// firstVertexIndex is multiplied by the vertices per point, so it counts points. Example:
		// 3 with a border starts at vertex 12.
		int firstVertex = (short) (firstVertexIndex * stride);
		int p1 = firstVertex;
		int index = firstIndex;
		for (int i = 0; i < segmentsCount; ++i) {
			index = generateSegmentIndices(indices, index, p1, p1 + stride);
			p1 += stride;
		}

		// Joins the last point's vertices back to the first. generateVertices must use the same
		// loop setting.
		if (m_loop) {
			index = generateSegmentIndices(indices, index, p1, firstVertex);
		}

		return index;
	}

	/**
	 * Generate vertices for a line and assume that they will be used as an indexed triangle list.
	 *
	 * @param	vertices						The array where to store the vertices.
	 * @param	firstVertexIndex							The index where we have to store the first value.
	 * @param	points								The array of points of the line.
	 * @param	pointsCount							The number of points used from points.
	 * @return 									The next index.
	 * @see 										LineGenerator#generateIndices
	 */
	public int generateVertices(float[] vertices, int firstVertexIndex, float[] points, int pointsCount) {
		assert vertices != null;
		assert points != null;
		assert points.length / 2 >= pointsCount;
		assert pointsCount >= 0;

		// Build the vertices of the main body of the line.
		int offset = firstVertexIndex;
		for (int i = 1; i < pointsCount; ++i) {
			// Retrieve the 2 points of the current segment.
			float x1 = points[2 * (i - 1) + 0];
			float y1 = points[2 * (i - 1) + 1];
			float x2 = points[2 * i + 0];
			float y2 = points[2 * i + 1];

			// The first pass also writes the first point, and every pass writes point i. This gives
			// every point exactly one set of vertices.
			if (i == 1) {
				if (m_loop) {
					float x0 = points[2 * (pointsCount - 1) + 0];
					float y0 = points[2 * (pointsCount - 1) + 1];

					// When looping, the first point becomes a joint between the last and the
					// second point, so the closing segment bends smoothly.
					offset = generateMediateVertices(vertices, offset, x0, y0, x1, y1, x2, y2);
				} else {	// First point.
					offset = generateNormalVertices(vertices, offset, x1, y1, x2, y2, x1, y1);
				}
			}
			if (i == pointsCount - 1) {
				if (m_loop) {
					float x3 = points[0];
					float y3 = points[1];

					offset = generateMediateVertices(vertices, offset, x1, y1, x2, y2, x3, y3);
				} else { // Last point.
					offset = generateNormalVertices(vertices, offset, x1, y1, x2, y2, x2, y2);
				}
			} else {
				float x3 = points[2 * i + 2];
				float y3 = points[2 * i + 3];

				offset = generateMediateVertices(vertices, offset, x1, y1, x2, y2, x3, y3);
			}
		}

		return offset;
	}

	/**
	 * @return the thickness of the border lines.
	 */
	public float getBorderThickness() {
		return m_borderThickness;
	}

	/**
	 * @return the color provider.
	 */
	public IColorProvider getColorProvider() {
		return m_colorProvider;
	}

	/**
	 * @return the thickness of the left side of the line.
	 */
	public float getLeftThickness() {
		return m_leftThickness;
	}

	/**
	 * @return true if the line is in "loop mode" (its closed) and false otherwise.
	 */
	public boolean getLoop() {
		return m_loop;
	}

	/**
	 * @return the thickness of the right side of the line.
	 */
	public float getRightThickness() {
		return m_rightThickness;
	}

	/**
	 * @return the uv provider.
	 */
	public IUVProvider getUVProvider() {
		return m_uvProvider;
	}

	public void setBorderThickness(float borderThickness) {
		m_borderThickness = borderThickness;
	}

	/**
	 * @param colorProvider the color provider.
	 */
	public void setColorProvider(IColorProvider colorProvider) {
		m_colorProvider = colorProvider;
	}

	/**
	 * @param leftThickness must be in [0;+infinity[
	 */
	public void setLeftThickness(float leftThickness) {
		assert leftThickness >= 0.0f;
		m_leftThickness = leftThickness;
	}

	/**
	 * @param loop true sets the line in "loop mode" (that it will be closed).
	 */
	public void setLoop(boolean loop) {
		m_loop = loop;
	}

	/**
	 * @param rightThickness must be in [0;+infinity[
	 */
	public void setRightThickness(float rightThickness) {
		assert rightThickness >= 0.0f;
		m_rightThickness = rightThickness;
	}

	/**
	 * @param uvProvider the uv provider.
	 */
	public void setUVProvider(IUVProvider uvProvider) {
		m_uvProvider = uvProvider;
	}
}
