package com.valnelin.whitechrismas;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

import standin.StandInGL10;

/**
 * Android's part for the wallpaper under Robolectric: the service, its engine and a visible 480x800
 * surface, touches. As Robolectric has no EGL, also the device's GL thread: it calls the engine's
 * renderer with the stand-in GL10.
 */
class WallpaperHost {
	final StandInGL10 device = new StandInGL10();
	final ChrismasWallpaperService service = Robolectric.setupService(ChrismasWallpaperService.class);
	final ChrismasWallpaperService.ChrismasEngine engine = (ChrismasWallpaperService.ChrismasEngine) service.onCreateEngine();

	WallpaperHost() {
		// The engine's Android callbacks in a device's order: created, surface created, sized,
		// visible.
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		engine.onSurfaceCreated(device.gl, null);
		engine.onSurfaceChanged(device.gl, 480, 800);
	}

	/** A touch at surface pixels (x, y), then a frame. */
	void touch(int action, float x, float y) {
		// downTime is 0 and metaState is 0; only the action and the position matter.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		engine.onTouchEvent(event);
		// The event goes back to the pool, so the engine has to copy what it keeps from it.
		event.recycle();
		frame(0);
	}

	/** A frame the given time after the last one. */
	void frame(long millis) {
		// Under Robolectric this moves the clock that the engine reads, without a real wait.
		SystemClock.sleep(millis);
		engine.onDrawFrame(device.gl);
	}
}
