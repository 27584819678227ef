// Stand-in for cardslib 1.x's CardArrayAdapter (the library is not served by any registry): the list adapter of cards; a swipeable card dragged sideways is removed and its swipe listener called.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

import java.util.List;

public class CardArrayAdapter extends BaseCardArrayAdapter {

    // The undo bar lives in the library's own layout, which the stand-in has not: the flag is kept only.
    protected boolean mEnableUndo;

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, cards);
    }

    public void setEnableUndo(boolean enableUndo) {
        mEnableUndo = enableUndo;
    }

    @Override
    boolean onCardSwiped(Card card) {
        remove(card);
        card.onSwipeCard();
        return true;
    }
}
