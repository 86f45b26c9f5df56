package com.quaradex.stefano.lapse2.swipedeck.animation;

/**
 * Told by a card's CardAnimator when the card is released far enough to fly off to a side.
 */
public interface CardAnimationListener {

    /**
     * Called once per card, as the fly-off starts rather than when it ends.
     */
    void onSwipedLeft();

    void onSwipedRight();
}
