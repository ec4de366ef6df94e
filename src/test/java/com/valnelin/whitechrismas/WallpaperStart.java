package com.valnelin.whitechrismas;

import android.view.MotionEvent;

import com.valnelin.whitechrismas.object.Rudolf;
import com.valnelin.whitechrismas.object.Snow;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the live wallpaper under Robolectric: mvn -B -q test -Dtest=WallpaperStart
 * WallpaperHost creates the service, its engine and a visible surface, and plays the device's GL
 * thread; this runs frames each 33 ms, drags a sleigh, swipes the home screen and prints what
 * happened.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	private WallpaperHost host;
	private int backToTop;

	@Test
	public void run() {
		host = new WallpaperHost();
		ChrismasWallpaperService.ChrismasEngine engine = host.engine;
		System.out.println("engine of " + host.service.getClass().getSimpleName() + " on a 480x800 surface, visible");

		// Start positions are kept so they can be compared after the frames.
		Snow flake = engine.render.world.snowList.get(0);
		Rudolf sleigh = engine.render.world.rudolfList.get(0);
		float flakeY = flake.position.y, sleighX = sleigh.position.x, sleighY = sleigh.position.y;
		// 90 frames of 33 ms is about 3 seconds.
		frames(90);
		System.out.println("background: type " + Settings.background_type + " for this hour, background"
				+ Assets.background_index + ".jpg as a " + Assets.background.width + "x" + Assets.background.height + " texture");
		System.out.printf("3 s of frames: flake 0 fell from y %.1f to %.1f; %d times a flake reached the ground and went back to the top%n",
				flakeY, flake.position.y, backToTop);
		System.out.printf("  sleigh 0 flew from (%.1f, %.1f) to (%.1f, %.1f); the last batch drew %d sprites%n",
				sleighX, sleighY, sleigh.position.x, sleigh.position.y, (Integer) host.device.last("glDrawElements")[1] / 6);

		// the finger takes the sleigh at its centre and drags it to (120, 300) on the screen
		float left = engine.render.guiCam.position.x - 240;
		// Screen y runs down from the top and world y up from the bottom, hence 800 - y.
		float x = sleigh.position.x - left, y = 800 - sleigh.position.y;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			// Ten moves in equal steps from the sleigh's centre to (120, 300).
			host.touch(MotionEvent.ACTION_MOVE, x + (120 - x) * i / 10, y + (300 - y) * i / 10);
		}
		System.out.printf("drag from screen (%.0f, %.0f) to (120, 300), world (%.1f, %.1f): sleigh 0 is at (%.1f, %.1f)%n",
				x, y, left + 120, 800f - 300, sleigh.position.x, sleigh.position.y);
		host.touch(MotionEvent.ACTION_UP, 120, 300);

		float cameraX = engine.render.guiCam.position.x;
		// An x offset step of 0.25 makes five home screens, and offset 1 is the rightmost.
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		frames(1);
		// The arguments of the last glOrthof call: left, right, bottom and top.
		Object[] ortho = host.device.last("glOrthof");
		System.out.printf("swipe to offset 1: camera x %.1f -> %.1f, glOrthof(%.0f, %.0f, %.0f, %.0f)%n",
				cameraX, engine.render.guiCam.position.x, ortho[0], ortho[1], ortho[2], ortho[3]);

		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	private void frames(int count) {
		List<Snow> snow = host.engine.render.world.snowList;
		float[] before = new float[snow.size()];
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < before.length; j++) before[j] = snow.get(j).position.y;
			host.frame(33);
			// Flakes only fall otherwise, so a y that rose during one frame means the flake went
			// back to the top.
			for (int j = 0; j < before.length; j++) if (snow.get(j).position.y > before[j]) backToTop++;
		}
	}
}
