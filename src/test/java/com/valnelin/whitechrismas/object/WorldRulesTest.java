/*
 * Checks two World and Rudolf rules by setting positions and velocities directly, then running
 * update in whole or tenth-second steps and comparing the results with hand-worked numbers.
 */
package com.valnelin.whitechrismas.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnelin.whitechrismas.Settings;

import org.junit.Test;

public class WorldRulesTest {

	@Test
	public void flakesThatReachTheGroundOrFallOutGoBackToTheTop() {
		Settings.snow_speed = -10;
		World world = new World();
		Snow low = world.snowList.get(0), high = world.snowList.get(1);
		low.position.y = 85;
		high.position.y = 400;
		BicSnow big = world.bicsnowList.get(0), bigAbove = world.bicsnowList.get(1);
		big.position.y = -14;
		bigAbove.position.y = -12;

		// One 1 s step with snow_speed -10: the flake at 85 and the big flake at -14 each land on
		// one of two top heights, while those at 400 and -12 only move down.
		world.update(1f);
		assertTrue(low.position.y == 800 || low.position.y == 810);
		assertEquals(400 + high.SNOW_VELOCITY, high.position.y, 1e-3f);
		assertTrue(big.position.y == 818 || big.position.y == 836);
		assertEquals(-17f, bigAbove.position.y, 1e-3f);
	}

	@Test
	public void rudolfTurnsOnceFullyPastAnEdgeAndBobs() {
		Rudolf right = new Rudolf(1080, 400, 45);
		right.update(0.1f);
		assertEquals(45f, right.velocity.x, 0f);
		right.update(0.1f);
		assertEquals(-45f, right.velocity.x, 0f);
		assertEquals(0f, right.stateTime, 0f);

		Rudolf left = new Rudolf(-80, 400, -45);
		left.update(0.2f);
		assertEquals(45f, left.velocity.x, 0f);

		// up 15 a second until 200 above the start is passed, then down until back below it
		Rudolf bobbing = new Rudolf(500, 400, 0);
		// From 400 at 15 a step, the 14th step reaches 610, past 600, and turns the velocity to
		// -15.
		for (int i = 0; i < 14; i++) bobbing.update(1f);
		assertEquals(-15f, bobbing.velocity.y, 0f);
		assertEquals(610f, bobbing.position.y, 1e-3f);
		// From 610, 15 steps of -15 reach 385, below 400, which turns the velocity back to 15.
		for (int i = 0; i < 15; i++) bobbing.update(1f);
		assertEquals(15f, bobbing.velocity.y, 0f);
		assertEquals(385f, bobbing.position.y, 1e-3f);
	}
}
