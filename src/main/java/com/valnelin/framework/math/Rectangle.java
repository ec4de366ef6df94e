package com.valnelin.framework.math;

/**
 * Axis-aligned rectangle given by its lower left corner and its size.
 */
public class Rectangle {
	public final Vector2 lowerLeft;
	/**
	 * The tests in OverlapTester assume a width and height not below zero.
	 */
	public float width, height;

	public Rectangle(float x, float y, float width, float height) {
		this.lowerLeft = new Vector2(x, y);
		this.width = width;
		this.height = height;
	}
}
