/*
 * A reindeer that drifts sideways at a fixed speed and bobs up and down, turning back once it is
 * half its size past any world edge and restarting stateTime at each such turn.
 */
package com.valnelin.whitechrismas.object;

import com.valnelin.framework.DynamicGameObject;
import com.valnelin.whitechrismas.Settings;

public class Rudolf extends DynamicGameObject {

	public static float RUDOLF_WIDTH = 176f;
	public static float RUDOLF_HEIGHT = 142f;
	public float stateTime = 0f;
	public float angle = 0f;
	public float xVelocity = 0f;
	public float yVelocity = 15f;

	public Rudolf(float x, float y, float xVelocity) {
		super(x, y, RUDOLF_WIDTH, RUDOLF_HEIGHT);
		this.accel.x = 0f;
		this.accel.y = 0f;
		this.xVelocity = xVelocity;
		this.velocity.x = xVelocity;
		this.velocity.y = yVelocity;
	}

	public void update(float deltaTime) {
		// accel.y sums vertical travel rather than acceleration: rising at 15 per second it passes
		// 200 after about 13.3 seconds and the bob turns down, then turns up again when the sum
		// drops below 0.
		accel.add(0, velocity.y*deltaTime);
		position.add(velocity.x * deltaTime, velocity.y * deltaTime);

		bounds.lowerLeft.set(position).sub(RUDOLF_WIDTH / 2, RUDOLF_HEIGHT / 2);
		stateTime += deltaTime;

		if (accel.y > 200f) {
			velocity.y = -yVelocity;

		}
		if (accel.y < 0f) {
			velocity.y = yVelocity;
		}

		if (position.x < 0 - RUDOLF_WIDTH / 2) {
			velocity.x = -velocity.x;
			stateTime = 0f;
		}
		angle = position.angle();
		if (position.x > Settings.WORLD_WIDTH + RUDOLF_WIDTH / 2) {
			velocity.x = -velocity.x;
			stateTime = 0f;
		}
		if(position.y<0- RUDOLF_HEIGHT/2){
			velocity.y = yVelocity;
			stateTime = 0f;
		}
		if (position.y > Settings.WORLD_HEIGHT + RUDOLF_HEIGHT / 2) {
			stateTime = 0f;
			velocity.y = -yVelocity;
		}
	}
}
