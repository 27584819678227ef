// Stand-in for cardslib 1.x's CardListView (the library is not served by any registry): a ListView showing a CardArrayAdapter, directly or through an animation adapter that wraps it.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class CardListView extends ListView {

    public CardListView(Context context) {
        super(context);
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(CardArrayAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * animAdapter (e.g. a ListViewAnimations adapter) wraps adapter and is the one the list shows.
     */
    public void setExternalAdapter(ListAdapter animAdapter, CardArrayAdapter adapter) {
        super.setAdapter(animAdapter);
    }
}
