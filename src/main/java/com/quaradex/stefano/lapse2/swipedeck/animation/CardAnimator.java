package com.quaradex.stefano.lapse2.swipedeck.animation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.quaradex.stefano.lapse2.swipedeck.SwipeDeck;

/**
 * A card's touch listener. A drag moves and tilts the card and fades its overlays in by how far it
 * went; a release past a third of the deck's width flies the card off to that side and tells the
 * listener, a shorter one springs the card back.
 */
public class CardAnimator implements View.OnTouchListener {

    /**
     * In milliseconds, for both the fly-off and the spring-back.
     */
    private static final int ANIMATION_DURATION = 200;

    private View card;
    private CardAnimationListener listener;
    private float rotation;
    private float opacity;
    private SwipeDeck deck;
    /**
     * Entries stay null until set; setAlpha skips nulls.
     */
    private View[] hideOverlays = new View[2];
    private View[] showOverlays = new View[2];
    /**
     * Empty until setFadeViews, so the fade loop does nothing.
     */
    private View[] fadeViews = new View[0];
    private float downX;
    private float downY;
    private boolean swiped;

    public CardAnimator(Context context, View card, CardAnimationListener listener, int paddingLeft, int paddingTop,
                        float rotation, float opacity, SwipeDeck deck) {
        this.card = card;
        this.listener = listener;
        this.rotation = rotation;
        this.opacity = opacity;
        this.deck = deck;
    }

    /** Overlays that fade in with the drag toward their side and go out again when the card flies off. */
    public void setHideOverlays(View left, View right) {
        hideOverlays = new View[]{left, right};
    }

    /** Overlays that fade in with the drag toward their side and stay while the card flies off. */
    public void setShowOverlays(View left, View right) {
        showOverlays = new View[]{left, right};
    }

    /** Views that fade in with the drag toward either side. */
    public void setFadeViews(View first, View second) {
        fadeViews = new View[]{first, second};
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // After a fly-off every touch is ignored, so the listener is told only once.
        if (swiped) {
            return false;
        }
        // On ACTION_DOWN this uses the previous downX, and the value is not used.
        float dx = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Grabbing the card stops a running spring-back.
                card.animate().cancel();
                return true;
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                card.setTranslationY(event.getRawY() - downY);
                // The tilt scales with the drag across the deck's width. With rotation 15 on a 900
                // px deck, a 300 px drag tilts the card 5 degrees. Math.max guards a width of 0
                // before layout.
                card.setRotation(rotation * dx / Math.max(1, deck.getWidth()));
                setProgress(dx / threshold());
                return true;
            case MotionEvent.ACTION_UP:
                // Only a drag strictly past the threshold flies off. On a 900 px deck that means
                // more than 300 px; exactly 300 springs back.
                if (Math.abs(dx) > threshold()) {
                    flyOff(dx > 0);
                } else {
                    springBack();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                springBack();
                return true;
        }
        return false;
    }

    private float threshold() {
        // At least 1, so a deck not yet laid out does not divide by zero.
        return Math.max(1, deck.getWidth() / 3f);
    }

    /** progress runs from -1 (fully left) to 1 (fully right). */
    private void setProgress(float progress) {
        // Clamped, so overlays stay fully shown past the threshold, and only one side is ever
        // nonzero.
        float left = Math.max(0, Math.min(1, -progress));
        float right = Math.max(0, Math.min(1, progress));
        for (View[] overlays : new View[][]{hideOverlays, showOverlays}) {
            setAlpha(overlays[0], left);
            setAlpha(overlays[1], right);
        }
        for (View view : fadeViews) {
            setAlpha(view, left + right);
        }
        // The card's alpha falls linearly to opacity at full progress. For example, opacity 0.5 at
        // progress 0.5 gives 0.75.
        card.setAlpha(1 - (1 - opacity) * (left + right));
    }

    private void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    private void flyOff(boolean right) {
        // Set first, so touches during the flight are ignored.
        swiped = true;
        setAlpha(hideOverlays[0], 0);
        setAlpha(hideOverlays[1], 0);
        // Deck width plus card width takes the card fully out of view from any start inside the
        // deck.
        float distance = deck.getWidth() + card.getWidth();
        card.animate().translationX(right ? distance : -distance)
                .rotation(right ? rotation : -rotation)
                .setDuration(ANIMATION_DURATION);
        if (right) {
            listener.onSwipedRight();
        } else {
            listener.onSwipedLeft();
        }
    }

    private void springBack() {
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIMATION_DURATION);
        // The overlays reset at once while the card is still animating back.
        setProgress(0);
    }
}
