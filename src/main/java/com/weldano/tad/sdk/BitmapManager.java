package com.weldano.tad.sdk;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.concurrent.Semaphore;

/**
 * SDK에 내장된 이미지(클래스패스의 assets/...)를 비트맵으로 읽고 놓는다. 메모리를 아끼려고 한 번에
 * 하나씩만 디코드한다.
 */
public final class BitmapManager {
	private static final BitmapManager INSTANCE = new BitmapManager();

	/**
	 * One permit with fair ordering, so decodes run one at a time in the order they asked.
	 */
	private final Semaphore decoding = new Semaphore(1, true);

	private BitmapManager() {
	}

	public static BitmapManager getInstance() {
		return INSTANCE;
	}

	/** 원래 크기로 읽는다. 차례를 기다리다 interrupt되면 InterruptedException. */
	public Bitmap loadBitmap(String resource) throws IOException, InterruptedException {
		// Acquired before try, so an interrupted wait returns without releasing a permit it never
		// got.
		decoding.acquire();
		try {
			return ImageUtils.decodeResourceBitmap(resource);
		} finally {
			decoding.release();
		}
	}

	/** width 폭에 맞춰 줄여 읽는다. 차례를 기다리다 interrupt되면 InterruptedException. */
	public Bitmap loadBitmap(String resource, int width) throws IOException, InterruptedException {
		decoding.acquire();
		try {
			return ImageUtils.loadScaledBitmap(resource, width);
		} finally {
			decoding.release();
		}
	}

	/** loadBitmap(resource, width)와 같지만 interrupt되지 않고 차례를 기다린다. */
	public Bitmap loadAssetBitmap(String resource, int width) throws IOException {
		// Keeps waiting through interrupts; the interrupt status stays set for the caller.
		decoding.acquireUninterruptibly();
		try {
			return ImageUtils.loadScaledBitmap(resource, width);
		} finally {
			decoding.release();
		}
	}

	/** 비트맵을 놓는다. null이나 이미 놓인 비트맵은 그냥 둔다. */
	public void releaseBitmap(Bitmap bitmap) {
		ImageUtils.recycleBitmap(bitmap);
	}
}
