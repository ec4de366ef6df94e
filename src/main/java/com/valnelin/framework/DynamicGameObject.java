package com.valnelin.framework;

import com.valnelin.framework.math.Rectangle;
import com.valnelin.framework.math.Vector2;

/**
 * Object with a centre position, a velocity, an acceleration and bounds centred on the position.
 */
public class DynamicGameObject {
	public final Vector2 position;
	public final Vector2 velocity;
	public final Vector2 accel;
	public final Rectangle bounds;

	public DynamicGameObject(float x, float y, float width, float height) {
		this.position = new Vector2(x, y);
		this.velocity = new Vector2();
		this.accel = new Vector2();
		// Bounds keep their lower left corner, so a 2 by 4 object at (10, 10) spans x 9 to 11 and
		// y 8 to 12.
		this.bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
	}
}
