// Stand-in for cardslib 1.x's BaseCardArrayAdapter (the library is not served by any registry): builds one row per card, a FrameLayout holding the card's inner layout, and sends row taps to the card's listener.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.List;

public abstract class BaseCardArrayAdapter extends ArrayAdapter<Card> {

    protected Context mContext;

    public BaseCardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Card card = getItem(position);
        CardRow row;
        if (convertView instanceof CardRow && ((CardRow) convertView).innerLayout == card.getInnerLayout()
                && ((CardRow) convertView).getChildCount() == 1) {
            row = (CardRow) convertView;
            row.setTranslationX(0);
            card.setupInnerViewElements(row, row.getChildAt(0));
        } else {
            // Rows here are bare FrameLayouts holding the card's inner layout, not cardslib's card
            // view with its header, shadow and expand parts.
            row = new CardRow(mContext);
            row.innerLayout = card.getInnerLayout();
            card.getInnerView(mContext, row);
        }
        row.bind(this, card);
        return row;
    }

    /**
     * Called when a swipeable row was dragged away; only the list adapter allows it.
     */
    boolean onCardSwiped(Card card) {
        return false;
    }

    static class CardRow extends FrameLayout {

        int innerLayout;
        private Card card;
        private BaseCardArrayAdapter adapter;
        private final int touchSlop;
        private float downX;
        private boolean swiping;

        CardRow(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        void bind(BaseCardArrayAdapter adapter, final Card card) {
            this.adapter = adapter;
            this.card = card;
            final Card.OnCardClickListener listener = card.getOnClickListener();
            if (listener != null) {
                setOnClickListener(v -> listener.onClick(card, v));
            } else {
                setOnClickListener(null);
                setClickable(false);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return card != null && card.isSwipeable() && trackSwipe(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (card != null && card.isSwipeable() && trackSwipe(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        }

        // Follows a horizontal drag; released past a third of the width, the card is swiped away.
        private boolean trackSwipe(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    swiping = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - downX;
                    if (!swiping && Math.abs(dx) > touchSlop) {
                        swiping = true;
                        setPressed(false);
                        cancelLongPress();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (swiping) {
                        setTranslationX(dx);
                    }
                    return swiping;
                case MotionEvent.ACTION_UP:
                    if (!swiping) {
                        return false;
                    }
                    swiping = false;
                    // Only the drag distance decides here, so a short fast fling snaps back;
                    // cardslib's swipe handling also dismisses a card on a fast enough fling.
                    if (Math.abs(ev.getRawX() - downX) <= getWidth() / 3f || !adapter.onCardSwiped(card)) {
                        setTranslationX(0);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    boolean wasSwiping = swiping;
                    swiping = false;
                    setTranslationX(0);
                    return wasSwiping;
                default:
                    return swiping;
            }
        }
    }
}
