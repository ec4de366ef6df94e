package com.valnelin.whitechrismas;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.valnelin.framework.Live;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The live wallpaper that Android starts. Its engine draws ChrismasRender on the engine's surface
 * from a GLSurfaceView's GL thread.
 */
public class ChrismasWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new ChrismasEngine();
	}

	public class ChrismasEngine extends Engine implements GLSurfaceView.Renderer {
		private Live live;
		ChrismasRender render;
		private WallpaperGLSurfaceView glView;
		private boolean initialized;
		/**
		 * Written on the main thread in onVisibilityChanged and read on the GL thread, hence
		 * volatile.
		 */
		private volatile boolean resumed;
		private long lastTime;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);

			live = new Live(ChrismasWallpaperService.this);
			render = new ChrismasRender(live, ChrismasWallpaperService.this);

			glView = new WallpaperGLSurfaceView();
			glView.setRenderer(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				// the background follows the hour; the GL thread resumes the render before its next frame
				Settings.setBackgroundType();
				// Set before onResume so the first frame after it calls render.resume.
				resumed = false;
				glView.onResume();
			} else {
				glView.onPause();
				render.pause();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			live.getInput().onTouch(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Only the horizontal home screen offset is kept, from 0 to 1.
			Settings.offset = xOffset;
		}

		@Override
		public void onDestroy() {
			// The GL thread stops first, so no frame runs after render.release.
			glView.onDestroy();
			render.release();
			super.onDestroy();
		}

		/* GL thread */

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			live.getGraphics().setGL(gl);
			// onSurfaceCreated runs again with each new context; init runs only once, and resume
			// reloads the textures.
			if (!initialized) {
				render.init(gl);
				initialized = true;
			}
			// resume reads the settings again and loads the textures into this GL context
			resumed = false;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			live.getGraphics().setSize(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			long now = SystemClock.uptimeMillis();
			if (!resumed) {
				render.resume();
				resumed = true;
				// The first delta after resume is zero, so the time spent hidden is not played at
				// once.
				lastTime = now;
			}
			// Milliseconds to seconds: 16 ms gives 0.016.
			float deltaTime = (now - lastTime) / 1000f;
			lastTime = now;

			render.update(deltaTime);
			render.present(deltaTime);
		}

		/** A GLSurfaceView that draws on the engine's surface instead of a window's. */
		class WallpaperGLSurfaceView extends GLSurfaceView {
			WallpaperGLSurfaceView() {
				super(ChrismasWallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				// GLSurfaceView draws on whatever getHolder returns, here the wallpaper's surface.
				return getSurfaceHolder();
			}

			void onDestroy() {
				// The view is never in a window, so this call is what stops its GL thread.
				super.onDetachedFromWindow();
			}
		}
	}
}
