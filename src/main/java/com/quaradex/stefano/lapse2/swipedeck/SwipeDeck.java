package com.quaradex.stefano.lapse2.swipedeck;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.swipedeck.animation.CardAnimationListener;

/**
 * Shows the adapter's card at the current position, to be swiped left or right. A swiped card
 * flies off and is removed after cardRemovalDelay; the next card shows as soon as the adapter
 * holds one.
 */
public class SwipeDeck extends FrameLayout {

    /**
     * This is static, so it is shared by every deck.
     */
    public static int cardRemovalDelay = 200;

    boolean swipeEnabled = true;
    float swipeRotation = 15f;
    float swipeOpacity = 1f;

    private BaseAdapter adapter;
    private SwipeEventCallback callback;
    private SwipeCard currentCard;
    /**
     * The adapter position of the next card to show. It only grows, so the adapter is expected to
     * append scenes, not replace them.
     */
    private int nextPosition;

    public interface SwipeEventCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);
    }

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Every data change tries to show the next card.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showNextCard();
            }
        });
        // Shows the first card at once if the adapter already holds one.
        showNextCard();
    }

    public void setEventCallback(SwipeEventCallback callback) {
        this.callback = callback;
    }

    private void showNextCard() {
        // Only one card takes touches at a time. Nothing is shown while a card is current or once
        // every adapter item has been shown; a later data change retries.
        if (currentCard != null || nextPosition >= adapter.getCount()) {
            return;
        }
        final SwipeCard card = new SwipeCard(getContext(), adapter.getView(nextPosition, null, this), this,
                new CardAnimationListener() {
                    @Override
                    public void onSwipedLeft() {
                        cardSwiped(currentCard, false);
                    }

                    @Override
                    public void onSwipedRight() {
                        cardSwiped(currentCard, true);
                    }
                });
        card.setPosition(nextPosition++);
        // Below the card that may still be flying off.
        addView(card.getView(), 0);
        card.setTouchEnabled(true);
        card.showOverlays(R.id.left_image, R.id.right_image);
        currentCard = card;
    }

    private void cardSwiped(SwipeCard card, boolean right) {
        // Cleared before the callback. A scene the callback adds (StoryActivity adds one) then
        // shows as the next card right away, and the showNextCard below returns early.
        currentCard = null;
        // The card flying off can no longer be dragged.
        card.setTouchEnabled(false);
        card.scheduleRemoval();
        if (right) {
            callback.cardSwipedRight(card.getPosition());
        } else {
            callback.cardSwipedLeft(card.getPosition());
        }
        showNextCard();
    }

    void onCardRemoved(SwipeCard card) {
        // The card's view is already detached, and the deck holds nothing else of it.
    }
}
