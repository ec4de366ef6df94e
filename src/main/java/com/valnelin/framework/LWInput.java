package com.valnelin.framework;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch events from the wallpaper engine, queued until the GL thread takes them each frame.
 */
public class LWInput {

	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x, y;
	}

	/**
	 * onTouch fills buffer; getTouchEvents moves it into events, so the GL thread reads a list
	 * that onTouch no longer adds to.
	 */
	private final List<TouchEvent> buffer = new ArrayList<TouchEvent>();
	private final List<TouchEvent> events = new ArrayList<TouchEvent>();

	public synchronized void onTouch(MotionEvent motion) {
		TouchEvent event = new TouchEvent();
		switch (motion.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				event.type = TouchEvent.TOUCH_DOWN;
				break;
			case MotionEvent.ACTION_MOVE:
				event.type = TouchEvent.TOUCH_DRAGGED;
				break;
			// Up, pointer up, cancel and any other action all count as TOUCH_UP.
			default:
				event.type = TouchEvent.TOUCH_UP;
				break;
		}
		// Only the first pointer's position is kept, cut to whole pixels.
		event.x = (int) motion.getX();
		event.y = (int) motion.getY();
		buffer.add(event);
	}

	/** The events that came since the last call, oldest first. */
	public synchronized List<TouchEvent> getTouchEvents() {
		events.clear();
		events.addAll(buffer);
		buffer.clear();
		// The same list comes back on each call and the next call clears it, so callers finish
		// with it first.
		return events;
	}
}
