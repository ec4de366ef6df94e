/*
 * Builds Android view animations for ad transitions from an AnimationType, through one shared
 * instance obtained with getInstance. Callers ask createEnterAnimation for the incoming view and
 * createExitAnimation for the outgoing one. Each public method switches on the type, calls one
 * private builder, and returns null when the type has no matching case. Most builders run for the
 * 500 ms defaultDuration. The rotate-style enter builders wait that same 500 ms before starting,
 * which is the length of their exit counterparts, so the two run back to back rather than
 * together. Only exit animations are also set to hold their final frame.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach it.
     * The factory holds no mutable state, so every caller shares it with no rules on call order.
     */
    private static final AnimationFactory instance = new AnimationFactory();

    /**
     * In milliseconds, as Animation durations and start offsets are. The enter builders use it
     * both as the run time and as the start delay, so changing it shifts both together.
     */
    final int defaultDuration = 500;

    private AnimationFactory (){
    }

    /**
     * Starts from the platform fade_out resource but overrides its duration to 300 ms. Fill-after
     * keeps the view at the final, fully transparent alpha after the animation ends instead of
     * snapping back. It is reached only through createLoadedAnimation.
     */
    private Animation createFadeOutAnimation(AnimationListener listener, Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out );
        anim.setDuration( 300 );
        anim.setFillAfter(true);
        anim.setAnimationListener( listener );
        return anim;
    }

    public static final AnimationFactory getInstance() {
        return instance;
    }

    private Animation createFadeInFromBottom(AnimationListener listener) {
        // AnimationSet(true) makes both children share the set's interpolator. No duration is set
        // on the set itself, so each child keeps its own 1000 ms rather than defaultDuration.
        AnimationSet moreSet = new AnimationSet(true);
        {
            Animation animation;

            animation = new AlphaAnimation(0.0F, 1.0f);
            animation.setDuration(1000);
            moreSet.addAnimation(animation);

            // Y goes from 1.0 to 0.0 of the view's own height, so the view starts one full height
            // below its place and rises into it; a 120 px tall view starts 120 px low.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(1000);
            moreSet.addAnimation(animation);
            moreSet.setAnimationListener(listener);
        }
        return moreSet;
    }

    /**
     * The reverse of createFadeInFromBottom: alpha goes from 1 to 0 while the view slides down by
     * its own height, both over 1000 ms.
     */
    private Animation createFadeOutToBottom( AnimationListener listener){

        AnimationSet set = new AnimationSet(true);
        {
            Animation animation =new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(1000);
            set.addAnimation( animation );

            animation =new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(1000);
            set.addAnimation( animation );
        }
        set.setAnimationListener(listener);
        return set;   
    }

    private Animation createFlipFadeOutRight(AnimationListener listener) {

        AnimationSet set = new AnimationSet( true );
        // X scale goes from 1 to -1 with the pivot on the right edge (1.0 of width) at mid-height,
        // so the view mirrors across its right edge while it fades. setDuration on the set gives
        // both children 500 ms.
        set.addAnimation( new ScaleAnimation( 1.0f, -1.0f , 1.0f, 1.0f, Animation.RELATIVE_TO_SELF ,1.0f, Animation.RELATIVE_TO_SELF, 0.5f ) );
        set.addAnimation( new AlphaAnimation( 1.0f, 0.0f ) );
        set.setDuration(defaultDuration);
        set.setAnimationListener(listener);
        return set;
    }

    private Animation createFlipFadeOutLeft(AnimationListener listener ) {
        AnimationSet set = new AnimationSet( true );
        // Same as the right-hand flip, but the pivot is on the left edge (0.0 of width).
        set.addAnimation( new ScaleAnimation( 1.0f, -1.0f , 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f ) );
        set.addAnimation( new AlphaAnimation( 1.0f, 0.0f ) );
        set.setDuration(defaultDuration);
        set.setAnimationListener(listener);
        return set;
    }

    private Animation createScaleXIn( AnimationListener listener ) {

        // Width grows from 0 to full around the view's center while the height stays unchanged.
        Animation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        // Delayed by defaultDuration so it starts as createScaleXOut, the matching exit, finishes.
        // Measured from start(), the whole animation spans 1000 ms.
        scaleAnim.setStartOffset(defaultDuration);
        scaleAnim.setDuration(defaultDuration);
        scaleAnim.setAnimationListener(listener);
        return  scaleAnim;
    }

    private Animation createScaleYOutBottom(AnimationListener listener) {

        // Height shrinks to 0 toward the bottom edge (Y pivot 1.0), so the view collapses
        // downward.
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  1.0f);
        anim.setDuration(defaultDuration);
        anim.setAnimationListener(listener);
        return anim;
    }

    private Animation createScaleYOut( AnimationListener listener ) {

        Animation animation;
        animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        animation.setDuration( defaultDuration );
        animation.setAnimationListener(listener);
        return  animation;
    }

    private Animation createSlideOutToTop(final AnimationListener animationListener) {

        // Moves the view up by one full height of itself. The slide builders below differ only in
        // which delta is -1.0 or 1.0.
        TranslateAnimation a =  new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);

        a.setDuration(defaultDuration);

        a.setAnimationListener(animationListener);

        return a;
    }

    private Animation createSlideOutToBottom(final AnimationListener animationListener) {

        TranslateAnimation a =  new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        a.setDuration(defaultDuration);

        a.setAnimationListener(animationListener);

        return a;
    }

    private Animation createSlideOutToLeft(final AnimationListener animationListener) {

        TranslateAnimation a =  new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        a.setDuration(defaultDuration);

        a.setAnimationListener(animationListener);
 
        return a;
    }

    private Animation createSlideOutToRight(final AnimationListener animationListener) {

        TranslateAnimation a =  new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        
        a.setDuration(defaultDuration);
        a.setAnimationListener(animationListener);
        return a;
    }

    private Animation createFadeOut( AnimationListener listener ) {

        Animation animation;
        animation = new AlphaAnimation(1.0f, 0.0f );
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createFlipInRight(AnimationListener listener ) {

        Animation animation;
        // X scale goes from -1 (mirrored) back to 1 around the right edge. The start offset places
        // it after the 500 ms of createFlipFadeOutRight.
        animation = new ScaleAnimation(-1.0f, 1.0f , 1.0f, 1.0f, Animation.RELATIVE_TO_SELF ,1.0f, Animation.RELATIVE_TO_SELF, 0.5f );
        animation.setStartOffset( defaultDuration );
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createFlipInLeft(AnimationListener listener ) {
        Animation animation;
        animation = new ScaleAnimation(-1.0f, 1.0f , 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f );
        animation.setStartOffset( defaultDuration );
        animation.setDuration( defaultDuration );
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createScaleXOut( AnimationListener listener ) {

        Animation animation;
        animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        animation.setDuration( defaultDuration );
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createFadeIn( AnimationListener listener  ) {

        Animation animation;
        animation = new AlphaAnimation(0.0f, 1.0f );
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createScaleYInBottom(AnimationListener listener ) {

        Animation animation;
        // Height grows from 0 upward from the bottom edge. It starts only after the 500 ms of the
        // matching exit, createScaleYOutBottom.
        animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  1.0f);
        animation.setStartOffset( defaultDuration );
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createScaleYIn( AnimationListener listener ) {

        Animation animation;
        animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        animation.setStartOffset(defaultDuration);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Same motion as createFadeInFromBottom, but setDuration on the set forces both children to
     * defaultDuration, so this one runs 500 ms instead of 1000 ms.
     */
    private Animation createFadeInFromBottomSet(AnimationListener listener ) {

        AnimationSet set = new AnimationSet( true );
        set.addAnimation( new AlphaAnimation( 0.0f, 1.0f ) );
        set.addAnimation( new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f ) );
        set.setDuration(defaultDuration);
        set.setAnimationListener(listener);
        return set;
    }

    private Animation createFadeInFromTop(AnimationListener listener) {

        AnimationSet set = new AnimationSet( true );
        set.addAnimation( new AlphaAnimation( 0.0f, 1.0f ) );
        // The view starts one height above its place (-1.0) and moves down into it while fading
        // in.
        set.addAnimation( new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f ) );

        set.setDuration(defaultDuration);
        set.setAnimationListener(listener);
        return set;
    }

    private Animation createFadeInFromLeft( AnimationListener listener ){

        AnimationSet set = new AnimationSet( true );
        set.addAnimation( new AlphaAnimation( 0.0f, 1.0f ) );
        // The view starts one full width to the left and slides right into place.
        set.addAnimation( new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f ) );
        set.setAnimationListener(listener);
        set.setDuration(defaultDuration);
        return set;
    }

    private Animation createFadeInFromRight(AnimationListener listener ) {

        AnimationSet set = new AnimationSet( true );
        set.addAnimation( new AlphaAnimation( 0.0f, 1.0f ) );
        // The view starts one full width to the right and slides left into place.
        set.addAnimation( new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f ) );
        set.setDuration(defaultDuration);
        set.setAnimationListener(listener);
        return set;
    }

    /**
     * Returns an AnimationSet with no children, so it animates nothing unless the caller adds
     * some. Its duration, listener and fill-after are set up front.
     */
    public Animation createFillSet(AnimationListener listener ) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration( defaultDuration );
        animationSet.setAnimationListener(listener);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        return animationSet;
    }



    public Animation createEnterAnimation(AnimationType animationType) {
        // Same as the two-argument form, with no listener attached.
        return this.createEnterAnimation(animationType, null);
    }

    public Animation createEnterAnimation(AnimationType animationType, AnimationListener animationListener) {
        // Stays null for FadeInForFullPageBanner and NULL, which have no case here, so callers
        // must handle a null result. A null animationType makes the enum switch itself throw
        // NullPointerException.
        Animation anim = null;

        switch (animationType) {

            // Each Overlay variant enters exactly like its plain counterpart; they differ only on
            // exit.
            case SlideInFromRightToLeft:
            case SlideInFromRightToLeftOverlay:
                anim = createFadeInFromRight(animationListener);
                break;
            case SlideInFromLeftToRight:
                anim = createFadeInFromLeft(animationListener);
                break;
            case SlideInFromBottomToTop:
            case SlideInFromBottomToTopOverlay:
                anim = createFadeInFromBottomSet(animationListener);
                break;
            // Uses the 1000 ms builder, whereas plain SlideInFromBottomToTop uses the 500 ms set.
            case SlideInFromBottomToTopForPopup:
                anim = createFadeInFromBottom(animationListener);
                break;
            case SlideInFromTopToBottom:
            case SlideInFromTopToBottomOverlay:
                anim = createFadeInFromTop(animationListener);
                break;
            case RotateClockwise180OnCenterX:
                anim = createScaleYIn(animationListener);
                break;
            case RotateClockwise180OnCenterY:
                anim = createScaleXIn(animationListener);
                break;
            case RotateClockwise180OnLeftYAndFadeOut:
                anim = createFlipInLeft(animationListener);
                break;
            case RotateClockwise180OnRightYAndFadeOut:
                anim = createFlipInRight(animationListener);
                break;
            case RotateClockwise180OnBottomX:
                anim = createScaleYInBottom(animationListener);
                break;
            case FadeIn:
                anim = createFadeIn(animationListener);
                break;
        }
        return anim;
    }


    /**
     * Only FadeInForFullPageBanner produces an animation here, the 300 ms platform fade-out; every
     * other type returns null. No break is needed because it is the only case.
     */
    public Animation createLoadedAnimation(AnimationType animationType, AnimationListener animationListener, Context context) {
        Animation anim = null;
        switch (animationType) {
            case FadeInForFullPageBanner:
                anim = createFadeOutAnimation(animationListener, context);
        }
        return anim;
    }

    public Animation createExitAnimation(AnimationType animationType) {
        return this.createExitAnimation(animationType, null);
    }

    public Animation createExitAnimation(AnimationType animationType, AnimationListener animationListener) {
        // Stays null for the Overlay variants, FadeInForFullPageBanner and NULL, which have no
        // case here; those get no fill settings either.
        Animation anim = null;

        switch (animationType) {

            case SlideInFromRightToLeft:
                anim = createSlideOutToLeft(animationListener);
                break;
            case SlideInFromLeftToRight:
                anim = createSlideOutToRight(animationListener);
                break;
            case SlideInFromBottomToTop:
                anim = createSlideOutToTop(animationListener);
                break;
            case SlideInFromBottomToTopForPopup:
                anim = createFadeOutToBottom( animationListener );
                break;
            case SlideInFromTopToBottom:
                anim = createSlideOutToBottom(animationListener);
                break;
            case RotateClockwise180OnCenterX:
                anim = createScaleYOut(animationListener);
                break;
            case RotateClockwise180OnCenterY:
                anim = createScaleXOut(animationListener);
                break;
            case RotateClockwise180OnLeftYAndFadeOut:
                anim = createFlipFadeOutLeft(animationListener);
                break;
            case RotateClockwise180OnRightYAndFadeOut:
                anim = createFlipFadeOutRight(animationListener);
                break;
            case RotateClockwise180OnBottomX:
                anim = createScaleYOutBottom(animationListener);
                break;
            // FadeIn pairs with a plain 500 ms fade-out.
            case FadeIn:
                anim = createFadeOut(animationListener);
                break;
        }

        // Fill-after keeps the outgoing view at its last frame once the animation ends, such as
        // off-screen or fully transparent, rather than snapping back into view. Fill-before is
        // turned off.
        if (anim != null) {
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            anim.setFillBefore(false);
        }

        return anim;
    }

}
