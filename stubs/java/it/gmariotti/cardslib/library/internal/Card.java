// Stand-in for cardslib 1.x's Card (the library is not served by any registry): an inner layout, an id, click and swipe listeners; the card adapters inflate and bind it.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    protected Context mContext;
    protected int mInnerLayout;
    protected String mId;
    protected boolean mIsSwipeable;
    protected OnCardClickListener mOnClickListener;
    protected OnSwipeListener mOnSwipeListener;
    protected OnUndoSwipeListListener mOnUndoSwipeListListener;

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public interface OnSwipeListener {
        void onSwipe(Card card);
    }

    public interface OnUndoSwipeListListener {
        void onUndoSwipe(Card card, boolean timedOut);
    }

    /**
     * Inflates the inner layout into parent, then lets the subclass fill it.
     */
    public View getInnerView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(mInnerLayout, parent, false);
        parent.addView(view);
        setupInnerViewElements(parent, view);
        return view;
    }

    /**
     * Subclasses bind their data here; parent is the row frame and view the inflated inner layout.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public boolean isSwipeable() {
        return mIsSwipeable;
    }

    public void setSwipeable(boolean isSwipeable) {
        mIsSwipeable = isSwipeable;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public void onSwipeCard() {
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipe(this);
        }
    }

    public void setOnUndoSwipeListListener(OnUndoSwipeListListener onUndoSwipeListListener) {
        mOnUndoSwipeListListener = onUndoSwipeListListener;
    }
}
