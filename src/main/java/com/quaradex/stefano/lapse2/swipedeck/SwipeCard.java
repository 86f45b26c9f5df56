package com.quaradex.stefano.lapse2.swipedeck;

import android.content.Context;
import android.view.View;

import com.quaradex.stefano.lapse2.swipedeck.animation.CardAnimationListener;
import com.quaradex.stefano.lapse2.swipedeck.animation.CardAnimator;

public class SwipeCard {
	
	private View view;
	private SwipeDeck deck;
	private CardAnimator animator;
	Context context;
	
	private CardAnimationListener listener;
	int position = -1;
	int order = -1;

	private long startTime;

	/**
	 * Copied once when the card is built, so changing SwipeDeck.cardRemovalDelay later does not
	 * affect cards that already exist.
	 */
	private int delay = SwipeDeck.cardRemovalDelay;

    /**
     * Creates a new swipecard which holds the inflated card view and all animation attributes
     * @param view Inflated card
     * @param deck The current deck
     * @param listener CardAnimationListener setting swipe events up
     */
	SwipeCard(Context context, View view, SwipeDeck deck, CardAnimationListener listener){
		this.context = context;
		this.view = view;
		this.deck = deck;
		this.listener = listener;
		createAnimator();
	}

    /**
     * Sets position of this swipecard in the deck
     * @param position Position in the deck
     */
	public void setPosition(int position) {
		this.position = position;
	}
	
	int getPosition() {
		return position;
	}
	
	View getView() {
		return view;
	}
	
	void scheduleRemoval(){
		// Removal waits delay milliseconds on the view's message queue. The view is detached
		// before onCardRemoved runs, so the deck callback sees it already gone.
		view.postDelayed(new Runnable(){
			
			@Override
			public void run() {
				removeFromDeck();
			}}, delay);
	}
	
	private void removeFromDeck() {
		deck.removeView(view);
		deck.onCardRemoved(this);
	}

	void setTouchEnabled(boolean enabled){
		// The animator only becomes the touch handler when both the caller and the deck allow
		// swiping. Otherwise the listener is cleared and drags are ignored.
		if(enabled && deck.swipeEnabled){
			view.setOnTouchListener(animator);
		}else{
			view.setOnTouchListener(null);
		}
	}
	
	void hideOverlays(int leftOverlayId, int rightOverlayId){
		// Both ids must exist in the card layout, because the lookups are used without a null
		// check.
		View leftOverlay = view.findViewById(leftOverlayId);
		leftOverlay.setAlpha(0);
		View rightOverlay = view.findViewById(rightOverlayId);
		rightOverlay.setAlpha(0);
		animator.setHideOverlays(leftOverlay, rightOverlay);
	}
	
	void showOverlays(int leftOverlayId, int rightOverlayId){
		View leftOverlay = view.findViewById(leftOverlayId);
		// Overlays start fully transparent here as in hideOverlays. Only the animator registration
		// differs.
		leftOverlay.setAlpha(0);
		View rightOverlay = view.findViewById(rightOverlayId);
		rightOverlay.setAlpha(0);
		animator.setShowOverlays(leftOverlay, rightOverlay);
	}
	
	void fadeOutViews(View v1, View v2){
		v1.setAlpha(0);
		v2.setAlpha(0);
		animator.setFadeViews(v1, v2);
	}
	
	private void createAnimator(){
		// Runs from the constructor after context, view, deck and listener are assigned. Deck
		// padding is read only now.
		animator = new CardAnimator(context, view, listener, deck.getPaddingLeft(), deck.getPaddingTop(), 
                deck.swipeRotation, deck.swipeOpacity, deck);
	}

    /**
     * gets start time
     * @return the start time
     */
	public long getStartTime() {
		return startTime;
	}

    /**
     * sets a new start time
     */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	void setOrder(int order){
		this.order = order;
	}
}
