package com.valnelin.framework;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * What the wallpaper engine hands its renderer: the touch input, the GL surface and the asset
 * files.
 */
public class Live {
	private final Context context;
	private final LWInput input = new LWInput();
	private final LWGraphics graphics = new LWGraphics();

	public Live(Context context) {
		this.context = context;
	}

	public LWInput getInput() {
		return input;
	}

	public LWGraphics getGraphics() {
		return graphics;
	}

	/**
	 * fileName is relative to the assets folder, and the caller closes the stream.
	 */
	public InputStream readAsset(String fileName) throws IOException {
		return context.getAssets().open(fileName);
	}
}
