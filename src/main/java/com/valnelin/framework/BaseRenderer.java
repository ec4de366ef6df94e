package com.valnelin.framework;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper's drawing, driven by its engine from the GL thread.
 */
public abstract class BaseRenderer {
	protected final Live live;
	protected final LWGraphics graphics;

	public BaseRenderer(Live live, Context context) {
		this.live = live;
		this.graphics = live.getGraphics();
	}

	/** Once, when the first GL surface is created. */
	public abstract void init(GL10 gl);

	/** When the wallpaper shows again; GL textures may need loading again. */
	public abstract void resume();

	/**
	 * Called each frame before present, with the seconds since the last frame; zero on the first
	 * frame after resume.
	 */
	public abstract void update(float deltaTime);

	/**
	 * Called from the engine's main thread when the wallpaper hides, not from the GL thread.
	 */
	public abstract void pause();

	public abstract void present(float deltaTime);

	public abstract void release();
}
