/*
 * An asset image is decoded into a Bitmap, its ARGB pixels are repacked as RGBA bytes, and the
 * result is uploaded to a new GL texture with linear filtering.
 */
package com.valnelin.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnelin.framework.Live;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL texture made from an image in the assets, uploaded as RGBA through GL10.
 */
public class LWTexture {
	private final Live live;
	private final String fileName;
	private int textureId;
	public int width;
	public int height;

	public LWTexture(Live live, String fileName) {
		this.live = live;
		this.fileName = fileName;
		// The texture uploads at construction, so this must run on the GL thread after Live's
		// graphics has its GL set.
		load();
	}

	private void load() {
		Bitmap bitmap;
		try (InputStream in = live.readAsset(fileName)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// A read failure becomes an unchecked exception that names the file.
			throw new RuntimeException("Couldn't load texture " + fileName, e);
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// The pixels come out as ARGB ints, width per row, with the top row first.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();

		// ARGB ints to RGBA bytes, first row first
		ByteBuffer rgba = ByteBuffer.allocateDirect(pixels.length * 4);
		for (int p : pixels) {
			// Each ARGB int becomes four bytes in R, G, B, A order; 0x80FF2010 becomes FF 20 10
			// 80.
			rgba.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
		}
		// The flip lets glTexImage2D read from the start of the buffer.
		rgba.flip();

		GL10 gl = live.getGraphics().getGL();
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Unbinding keeps later texture calls from changing this texture.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	/** Uploads the image again, as a new GL context has lost the old texture. */
	public void reload() {
		// This makes a new GL id in the current context.
		load();
	}

	public void bind() {
		live.getGraphics().getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	public void dispose() {
		GL10 gl = live.getGraphics().getGL();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl.glDeleteTextures(1, new int[] { textureId }, 0);
	}
}
