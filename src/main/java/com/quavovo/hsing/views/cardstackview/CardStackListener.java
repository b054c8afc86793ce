package com.quavovo.hsing.views.cardstackview;

import android.view.View;

/**
 * Told what happens to the cards of a CardStackLayoutManager.
 */
public interface CardStackListener {
    /**
     * The top card is being dragged towards direction; ratio is how far, as a part of the swipe
     * threshold distance (1 at the threshold).
     */
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
