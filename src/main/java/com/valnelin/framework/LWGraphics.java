package com.valnelin.framework;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface that the renderer draws on: its GL10 and its size in pixels, set from the GL
 * thread.
 */
public class LWGraphics {
	/**
	 * Null and zero until the GL thread's onSurfaceCreated and onSurfaceChanged set them.
	 */
	private GL10 gl;
	private int width, height;

	public GL10 getGL() {
		return gl;
	}

	public void setGL(GL10 gl) {
		this.gl = gl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
