package com.valnelin.framework.gl;

import com.valnelin.framework.LWGraphics;
import com.valnelin.framework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * Orthographic camera that shows frustumWidth by frustumHeight world units around its position on
 * the whole surface.
 */
public class LWCamera2D {
	public final Vector2 position;
	public final float frustumWidth;
	public final float frustumHeight;
	final LWGraphics graphics;

	public LWCamera2D(LWGraphics graphics, float frustumWidth, float frustumHeight) {
		this.graphics = graphics;
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
		// Starts centred on the frustum, so world (0, 0) shows at the surface's lower left corner.
		this.position = new Vector2(frustumWidth / 2, frustumHeight / 2);
	}

	public void setViewportAndMatrices() {
		GL10 gl = graphics.getGL();
		// Runs on the GL thread after setSize, as the viewport takes the surface size.
		gl.glViewport(0, 0, graphics.getWidth(), graphics.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(position.x - frustumWidth / 2, position.x + frustumWidth / 2,
				position.y - frustumHeight / 2, position.y + frustumHeight / 2, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/** Turns a touch in surface pixels (y down) into world units (y up), in place. */
	public void touchToWorld(Vector2 touch) {
		// On a 480 by 800 surface with a 10 by 15 frustum at its start position, a touch at (240,
		// 0) becomes (5, 15).
		touch.x = (touch.x / graphics.getWidth()) * frustumWidth;
		touch.y = (1 - touch.y / graphics.getHeight()) * frustumHeight;
		touch.add(position.x, position.y).sub(frustumWidth / 2, frustumHeight / 2);
	}
}
