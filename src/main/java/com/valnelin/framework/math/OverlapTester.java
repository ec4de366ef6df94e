package com.valnelin.framework.math;

public class OverlapTester {

	/** True when the rectangles share some area; touching edges do not count. */
	public static boolean overlapRectangles(Rectangle r1, Rectangle r2) {
		// Rectangles at x 0 to 1 and x 1 to 2 do not overlap, yet a point with x 1 lies in both.
		return r1.lowerLeft.x < r2.lowerLeft.x + r2.width
				&& r1.lowerLeft.x + r1.width > r2.lowerLeft.x
				&& r1.lowerLeft.y < r2.lowerLeft.y + r2.height
				&& r1.lowerLeft.y + r1.height > r2.lowerLeft.y;
	}

	/** True when the point lies inside the rectangle or on its edge. */
	public static boolean pointInRectangle(Rectangle r, Vector2 p) {
		return r.lowerLeft.x <= p.x && r.lowerLeft.x + r.width >= p.x
				&& r.lowerLeft.y <= p.y && r.lowerLeft.y + r.height >= p.y;
	}
}
