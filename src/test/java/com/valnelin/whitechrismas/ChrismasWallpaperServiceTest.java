package com.valnelin.whitechrismas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.valnelin.whitechrismas.object.Rudolf;
import com.valnelin.whitechrismas.object.Snow;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChrismasWallpaperServiceTest {
	@Test
	public void engineMakesSnowFallAndSleighsFlyAndFollowsDragSwipeAndSettings() {
		WallpaperHost host = new WallpaperHost();
		ChrismasWallpaperService.ChrismasEngine engine = host.engine;
		// A frame at time 0 starts the clock without moving anything.
		host.frame(0);

		// a second of frames: flakes fall at their settings speed, the sleigh flies at 45 a second
		List<Snow> snow = engine.render.world.snowList;
		Snow flake = highestFlake(snow);
		Rudolf sleigh = engine.render.world.rudolfList.get(0);
		float flakeY = flake.position.y, sleighX = sleigh.position.x;
		// One second, so a flake moves by its whole per-second velocity.
		host.frame(1000);
		assertTrue(flake.SNOW_VELOCITY <= -5);
		assertEquals(flakeY + flake.SNOW_VELOCITY, flake.position.y, 1e-3f);
		assertEquals(sleighX + 45, sleigh.position.x, 1e-3f);
		// 350 flakes, 1 sleigh, 15 big flakes and the logo in the last batch
		assertEquals(367 * 6, host.device.last("glDrawElements")[1]);

		// a finger on the sleigh drags it 40 px right and 30 px up
		float x = sleigh.position.x - (engine.render.guiCam.position.x - 240), y = 800 - sleigh.position.y;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		float worldX = sleigh.position.x + 40, worldY = sleigh.position.y + 30;
		// Moving the finger 30 px up the screen lowers its y, and raises the sleigh by 30 in the
		// world.
		host.touch(MotionEvent.ACTION_MOVE, x + 40, y - 30);
		assertEquals(worldX, sleigh.position.x, 1e-3f);
		assertEquals(worldY, sleigh.position.y, 1e-3f);

		// a swipe to the last home screen shows the right end of the world
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		host.frame(30);
		assertEquals(760f, engine.render.guiCam.position.x, 1e-3f);
		// glOrthof arguments: left, right, bottom, top, near, far.
		assertArrayEquals(new Object[] {520f, 1000f, 0f, 800f, 1f, -1f}, host.device.last("glOrthof"));

		// a new snow speed is read when the wallpaper shows again
		engine.onVisibilityChanged(false);
		host.service.getSharedPreferences(Settings.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
			.putString(host.service.getString(R.string.setting2_shared), "-30").commit();
		// The new speed is read when the wallpaper becomes visible again.
		engine.onVisibilityChanged(true);
		host.frame(0);
		flake = highestFlake(snow);
		flakeY = flake.position.y;
		host.frame(1000);
		assertTrue(flake.SNOW_VELOCITY <= -25);
		assertEquals(flakeY + flake.SNOW_VELOCITY, flake.position.y, 1e-3f);
		engine.onDestroy();
	}

	private static Snow highestFlake(List<Snow> snow) {
		Snow highest = snow.get(0);
		for (Snow s : snow) if (s.position.y > highest.position.y) highest = s;
		return highest;
	}
}
