// Stand-in for cardslib 1.x's CardGridView (the library is not served by any registry): a GridView showing a CardGridArrayAdapter, directly or through an animation adapter that wraps it.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;

public class CardGridView extends GridView {

    public CardGridView(Context context) {
        super(context);
    }

    public CardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(CardGridArrayAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * animAdapter (e.g. a ListViewAnimations adapter) wraps adapter and is the one the grid shows.
     */
    public void setExternalAdapter(ListAdapter animAdapter, CardGridArrayAdapter adapter) {
        super.setAdapter(animAdapter);
    }
}
