package com.valnelin.framework.gl;

/**
 * Part of a texture, given in pixels from its top left corner, as texture coordinates.
 */
public class LWTextureRegion {
	public final float u1, v1;
	public final float u2, v2;
	public final LWTexture texture;

	public LWTextureRegion(LWTexture texture, float x, float y, float width, float height) {
		// A 32 by 32 region at (64, 0) in a 256 by 128 texture gives u 0.25 to 0.375 and v 0 to
		// 0.25.
		this.u1 = x / texture.width;
		this.v1 = y / texture.height;
		this.u2 = u1 + width / texture.width;
		this.v2 = v1 + height / texture.height;
		this.texture = texture;
	}
}
