// Stand-in for cardslib 1.x's CardGridArrayAdapter (the library is not served by any registry): the grid adapter of cards; rows are built as in BaseCardArrayAdapter.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

import java.util.List;

public class CardGridArrayAdapter extends BaseCardArrayAdapter {

    public CardGridArrayAdapter(Context context, List<Card> cards) {
        super(context, cards);
    }
}
