/*
 * Sprites drawn with one texture are gathered between beginBatch and endBatch and drawn in a
 * single call. Each drawSprite turns a sprite into four corners and writes x, y, u, v for each
 * corner into a Java float array. endBatch copies the used part of that array into a direct buffer
 * and draws it with an index buffer that the constructor fills once for all quads.
 */
package com.valnelin.framework.gl;

import com.valnelin.framework.LWGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects sprites of one texture as quads (x, y, u, v per corner) and draws them with one
 * glDrawElements call.
 */
public class LWSpriteBatcher {
	/**
	 * Four floats per vertex (x, y, u, v), so one vertex is 16 bytes and one quad is 16 floats.
	 */
	private static final int VERTEX_SIZE = 4;

	final LWGraphics graphics;
	final float[] verticesBuffer;
	final FloatBuffer vertices;
	final ShortBuffer indices;
	int bufferIndex;
	int numSprites;

	public LWSpriteBatcher(LWGraphics graphics, int maxSprites) {
		this.graphics = graphics;
		// maxSprites quads of 4 corners of 4 floats each; for example, 100 sprites need 1600
		// floats, and drawing more than maxSprites in one batch runs past the array.
		this.verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];
		// GL reads this buffer directly, so it is allocated direct and in native byte order, at 4
		// bytes per float.
		this.vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();

		// two triangles a quad: 0 1 2, 2 3 0
		for (int i = 0, j = 0; i < maxSprites * 6; i += 6, j += 4) {
			// Sprite i uses vertices j to j+3; for example, the second sprite (i = 6, j = 4) gives
			// 4 5 6, 6 7 4.
			indices.put((short) j).put((short) (j + 1)).put((short) (j + 2))
					.put((short) (j + 2)).put((short) (j + 3)).put((short) j);
		}
		// The indices never change after this, so the flip here leaves them ready to read from
		// position 0.
		indices.flip();
	}

	public void beginBatch(LWTexture texture) {
		texture.bind();
		// The counters are reset so that a batch draws only what was added since this call.
		numSprites = 0;
		bufferIndex = 0;
	}

	public void endBatch() {
		GL10 gl = graphics.getGL();
		vertices.clear();
		// Only the bufferIndex floats written during this batch are copied.
		vertices.put(verticesBuffer, 0, bufferIndex);
		vertices.flip();

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertices.position(0);
		// Vertices and texture coordinates share one interleaved buffer with a 16-byte stride: x,
		// y start at float 0 and u, v at float 2.
		gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
		vertices.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
		indices.position(0);
		// Six indices per quad, so only this batch's quads are drawn.
		gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/** A sprite centred on (x, y); a negative width mirrors it left to right. */
	public void drawSprite(float x, float y, float width, float height, LWTextureRegion region) {
		// A negative width makes halfWidth negative, so x1 lands on the right, and the corner that
		// carries u1 moves to the right.
		float halfWidth = width / 2;
		float halfHeight = height / 2;
		float x1 = x - halfWidth;
		float y1 = y - halfHeight;
		float x2 = x + halfWidth;
		float y2 = y + halfHeight;
		addQuad(x1, y1, x2, y1, x2, y2, x1, y2, region);
	}

	/** As above, turned counterclockwise by angle degrees around its centre. */
	public void drawSprite(float x, float y, float width, float height, float angle, LWTextureRegion region) {
		float halfWidth = width / 2;
		float halfHeight = height / 2;
		float rad = (float) Math.toRadians(angle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);

		// Each corner is the centre plus the offset (±halfWidth, ±halfHeight) rotated to (dx·cos −
		// dy·sin, dx·sin + dy·cos); at 90°, the lower left corner becomes (x + halfHeight, y −
		// halfWidth).
		addQuad(x - halfWidth * cos + halfHeight * sin, y - halfWidth * sin - halfHeight * cos,
				x + halfWidth * cos + halfHeight * sin, y + halfWidth * sin - halfHeight * cos,
				x + halfWidth * cos - halfHeight * sin, y + halfWidth * sin + halfHeight * cos,
				x - halfWidth * cos - halfHeight * sin, y - halfWidth * sin + halfHeight * cos, region);
	}

	/** Corners from the lower left, counterclockwise. */
	private void addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
			LWTextureRegion region) {
		// Region v grows downward from the image's top row, which is uploaded first, so the bottom
		// corners take v2 and the sprite shows upright.
		putVertex(x1, y1, region.u1, region.v2);
		putVertex(x2, y2, region.u2, region.v2);
		putVertex(x3, y3, region.u2, region.v1);
		putVertex(x4, y4, region.u1, region.v1);
		// endBatch uses numSprites to get the index count.
		numSprites++;
	}

	private void putVertex(float x, float y, float u, float v) {
		verticesBuffer[bufferIndex++] = x;
		verticesBuffer[bufferIndex++] = y;
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}
}
