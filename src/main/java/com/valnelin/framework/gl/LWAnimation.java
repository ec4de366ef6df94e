package com.valnelin.framework.gl;

/**
 * Frames shown one after another, each for frameDuration seconds.
 */
public class LWAnimation {
	public static final int ANIMATION_LOOPING = 0;
	public static final int ANIMATION_NONLOOPING = 1;

	final LWTextureRegion[] keyFrames;
	final float frameDuration;

	public LWAnimation(float frameDuration, LWTextureRegion... keyFrames) {
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
	}

	/** The frame at stateTime; a looping animation starts over, the other stays on its last frame. */
	public LWTextureRegion getKeyFrame(float stateTime, int mode) {
		// At 0.1 s a frame, stateTime 0.35 gives frame 3; with 3 frames, looping shows frame 0 and
		// non-looping frame 2.
		int frameNumber = (int) (stateTime / frameDuration);
		if (mode == ANIMATION_LOOPING) {
			frameNumber = frameNumber % keyFrames.length;
		} else {
			frameNumber = Math.min(keyFrames.length - 1, frameNumber);
		}
		return keyFrames[frameNumber];
	}
}
