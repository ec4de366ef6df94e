/*
 * Tests the framework's rules under Robolectric: overlap of rectangles and points at their edges,
 * the mapping from screen touches to camera world coordinates, and what a texture upload and a
 * sprite batch pass to GL. GL calls go to a recording device, and last(name) gives the arguments
 * of the latest call of that name, so each check reads back exactly what the framework sent.
 */
package com.valnelin.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnelin.framework.gl.LWCamera2D;
import com.valnelin.framework.gl.LWSpriteBatcher;
import com.valnelin.framework.gl.LWTexture;
import com.valnelin.framework.gl.LWTextureRegion;
import com.valnelin.framework.math.OverlapTester;
import com.valnelin.framework.math.Rectangle;
import com.valnelin.framework.math.Vector2;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInGL10;

@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

	@Test
	public void overlapNeedsSharedAreaWhilePointsOnTheEdgeAreInside() {
		Rectangle r = new Rectangle(0, 0, 10, 10);
		assertTrue(OverlapTester.overlapRectangles(r, new Rectangle(5, 5, 10, 10)));
		assertTrue(OverlapTester.overlapRectangles(r, new Rectangle(2, 2, 1, 1)));
		// Sharing only the edge x = 10 is no overlap, and the rectangle below spans y -6 to -1, so
		// it never touches r.
		assertFalse(OverlapTester.overlapRectangles(r, new Rectangle(10, 0, 5, 5)));
		assertFalse(OverlapTester.overlapRectangles(r, new Rectangle(0, -6, 5, 5)));

		// Corners and edge points count as inside, so the point test is inclusive while overlap
		// needs shared area.
		assertTrue(OverlapTester.pointInRectangle(r, new Vector2(10, 10)));
		assertTrue(OverlapTester.pointInRectangle(r, new Vector2(0, 5)));
		assertFalse(OverlapTester.pointInRectangle(r, new Vector2(10.1f, 5)));
		assertFalse(OverlapTester.pointInRectangle(r, new Vector2(5, -0.1f)));
	}

	@Test
	public void touchToWorldScalesFlipsYAndFollowsTheCamera() {
		LWGraphics graphics = new LWGraphics();
		graphics.setSize(240, 400);
		LWCamera2D camera = new LWCamera2D(graphics, 480, 800);
		// A 240x400 screen maps onto a 480x800 view, so each pixel is 2 world units. With the
		// camera centred at x 760, the view spans x 520 to 1000.
		camera.position.x = 760;

		assertVector(520, 800, touch(camera, 0, 0));
		assertVector(1000, 0, touch(camera, 240, 400));
		// For (60, 300), x is 60*2 + 520 = 640 and y is 800 - 300*2 = 200, because the y axis is
		// flipped.
		assertVector(640, 200, touch(camera, 60, 300));
	}

	@Test
	public void textureUploadsRgbaAndBatcherWritesMirroredAndRotatedQuads() {
		Live live = new Live(RuntimeEnvironment.getApplication());
		StandInGL10 device = new StandInGL10();
		live.getGraphics().setGL(device.gl);
		LWTexture texture = new LWTexture(live, "item.png");
		assertEquals(1024, texture.width);
		assertEquals(512, texture.height);
		// RGBA bytes, top row first: inside the first big flake, then the transparent last corner
		ByteBuffer pixels = (ByteBuffer) device.last("glTexImage2D")[8];
		// Byte offset of the pixel at row 300, column 30, with four bytes per pixel and 1024
		// pixels per row.
		int at = (300 * 1024 + 30) * 4;
		assertArrayEquals(new byte[] {0x50, (byte) 0xD0, (byte) 0xFF, (byte) 0xFF},
				new byte[] {pixels.get(at), pixels.get(at + 1), pixels.get(at + 2), pixels.get(at + 3)});
		assertEquals(0, pixels.get(pixels.limit() - 1));
		LWTextureRegion region = new LWTextureRegion(texture, 0, 0, 176, 142);
		float u = 176 / 1024f, v = 142 / 512f;

		LWSpriteBatcher batcher = new LWSpriteBatcher(live.getGraphics(), 2);
		batcher.beginBatch(texture);
		// Argument 1 of glGenTextures is the names array, so this is the name the texture got at
		// upload, and beginBatch must bind that same name.
		int name = ((int[]) device.last("glGenTextures")[1])[0];
		assertArrayEquals(new Object[] {GL10.GL_TEXTURE_2D, name}, device.last("glBindTexture"));
		// The negative width mirrors the sprite: a half-width of -88 puts the left corner at 588
		// and the right at 412, while u still runs from 0 to u.
		batcher.drawSprite(500, 400, -176, 142, region);
		// Rotated by 90 degrees, the lower-left offset (-32, -36) becomes (36, -32), which gives
		// the first corner (136, 68).
		batcher.drawSprite(100, 100, 64, 72, 90, region);
		batcher.endBatch();

		// corners from the lower left, counterclockwise: x, y, u, v
		float[] expected = {
				588, 329, 0, v, 412, 329, u, v, 412, 471, u, 0, 588, 471, 0, 0,
				136, 68, 0, v, 136, 132, u, v, 64, 132, u, 0, 64, 68, 0, 0 };
		FloatBuffer vertices = (FloatBuffer) device.last("glVertexPointer")[3];
		float[] written = new float[expected.length];
		for (int i = 0; i < written.length; i++) written[i] = vertices.get(i);
		assertArrayEquals(expected, written, 1e-3f);

		Object[] draw = device.last("glDrawElements");
		// Two quads of two triangles each give 12 indices, and the second quad's indices are
		// shifted by its four vertices.
		assertEquals(12, draw[1]);
		ShortBuffer indices = (ShortBuffer) draw[3];
		short[] order = new short[12];
		indices.get(order);
		assertArrayEquals(new short[] {0, 1, 2, 2, 3, 0, 4, 5, 6, 6, 7, 4}, order);
	}

	private static Vector2 touch(LWCamera2D camera, float x, float y) {
		Vector2 touch = new Vector2(x, y);
		camera.touchToWorld(touch);
		return touch;
	}

	private static void assertVector(float x, float y, Vector2 actual) {
		assertEquals(x, actual.x, 1e-3f);
		assertEquals(y, actual.y, 1e-3f);
	}
}
