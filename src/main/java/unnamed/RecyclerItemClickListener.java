/*
 * Watches touches before the RecyclerView handles them. A GestureDetector decides when a tap has
 * ended over a row, and only then is the listener called.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Meneruskan ketukan tunggal pada baris RecyclerView ke onItemClick(view, posisi). */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final ItemClickListener listener;
    private final GestureDetector gestureDetector;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes gestureDetector.onTouchEvent report true on the finger
                // lift of a tap; the other gesture callbacks keep their false defaults.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Short-circuit order means the detector sees only events over a row, and only when a
        // listener exists.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Never intercepting leaves scrolling and the rows' own clicks working, which is also why
        // onTouchEvent can stay empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
