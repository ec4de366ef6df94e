/*
 * Names the transition styles that AnimationFactory switches on, plus a NULL sentinel. fromIndex
 * turns a numeric code into one of them: codes 0 to 15 each pick a constant, and any other code
 * yields NULL. It never returns a Java null, so switching on its result never throws.
 */
package com.weldano.tad.sdk.view;

public enum AnimationType {
    SlideInFromRightToLeft,
    SlideInFromLeftToRight,
    SlideInFromBottomToTop,
    SlideInFromTopToBottom,
    RotateClockwise180OnCenterX,
    SlideInFromRightToLeftOverlay,
    FadeIn,
    RotateClockwise180OnCenterY,
    RotateClockwise180OnLeftYAndFadeOut,
    RotateClockwise180OnBottomX,
    SlideInFromBottomToTopOverlay,
    SlideInFromTopToBottomOverlay,
    RotateClockwise180OnRightYAndFadeOut,
    SlideInFromBottomToTopForPopup,
    FadeInForFullPageBanner,

    /**
     * Sentinel for unknown codes. AnimationFactory has no case for it, so each of its create
     * methods returns null for NULL.
     */
    NULL ;

    // Unknown indices map to NULL
    public static AnimationType fromIndex(int index) {
        // This starting value never survives: every case either assigns or returns, and default
        // assigns NULL.
        AnimationType animationType = SlideInFromRightToLeft;

        switch (index) {
            case 0:
                animationType = SlideInFromRightToLeft;
                break;
            case 1:
                animationType = SlideInFromLeftToRight;
                break;
            case 2:
                animationType = SlideInFromBottomToTop;
                break;
            case 3:
                animationType = SlideInFromTopToBottom;
                break;
            case 4:
                animationType = RotateClockwise180OnCenterX;
                break;
            case 5:
                // From here on, cases return directly instead of assigning and breaking; both
                // styles give the same result.
                return SlideInFromRightToLeftOverlay;
            case 6:
                return FadeIn;
            case 7:
                return RotateClockwise180OnCenterY;
            case 8:
                return SlideInFromTopToBottom;
            case 9:
                return RotateClockwise180OnLeftYAndFadeOut;
            case 10:
                return RotateClockwise180OnBottomX;
            case 11:
                return SlideInFromBottomToTopOverlay;
            case 12:
                return SlideInFromTopToBottomOverlay;
            case 13:
                return RotateClockwise180OnRightYAndFadeOut;
            case 14:
                return SlideInFromBottomToTopForPopup;
            case 15:
                return FadeInForFullPageBanner;

            default:
                animationType = NULL;
        }

        return animationType;
    }

}
