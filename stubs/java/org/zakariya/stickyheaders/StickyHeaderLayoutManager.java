// Stand-in for zakariya's stickyheaders StickyHeaderLayoutManager (the library is not served by any registry): lays rows out like a vertical LinearLayoutManager and reports through the callback whether each shown section header sits in place or is the one at the top edge.
package org.zakariya.stickyheaders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public enum HeaderPosition {
        NONE,
        NATURAL,
        STICKY
    }

    public interface HeaderPositionChangedCallback {
        void onHeaderPositionChanged(int sectionIndex, View header, HeaderPosition oldPosition, HeaderPosition newPosition);
    }

    private HeaderPositionChangedCallback headerPositionChangedCallback;
    private SectioningAdapter adapter;
    private final SparseArray<HeaderPosition> headerPositions = new SparseArray<>();

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use its context argument.
        super(null, VERTICAL, false);
    }

    public void setHeaderPositionChangedCallback(HeaderPositionChangedCallback headerPositionChangedCallback) {
        this.headerPositionChangedCallback = headerPositionChangedCallback;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter instanceof SectioningAdapter ? (SectioningAdapter) newAdapter : null;
        headerPositions.clear();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        RecyclerView.Adapter current = view.getAdapter();
        adapter = current instanceof SectioningAdapter ? (SectioningAdapter) current : null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateHeaderPositions();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateHeaderPositions();
        return scrolled;
    }

    // The header of the section at the top edge is STICKY once scrolled past that edge; other shown headers are NATURAL.
    private void updateHeaderPositions() {
        if (adapter == null || headerPositionChangedCallback == null || getChildCount() == 0) {
            return;
        }
        int topPosition = getPosition(getChildAt(0));
        if (topPosition == RecyclerView.NO_POSITION || topPosition >= adapter.getItemCount()) {
            return;
        }
        int topSection = adapter.getSectionForAdapterPosition(topPosition);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()
                    || adapter.getItemViewType(position) != SectioningAdapter.TYPE_HEADER) {
                continue;
            }
            int section = adapter.getSectionForAdapterPosition(position);
            // This stub only reports STICKY for the top header and leaves that header where the
            // linear layout placed it, partly or wholly scrolled off. The library's own layout
            // manager instead keeps that header pinned at the top edge while its section scrolls
            // beneath it.
            HeaderPosition newPosition = section == topSection && getDecoratedTop(child) < getPaddingTop()
                    ? HeaderPosition.STICKY : HeaderPosition.NATURAL;
            HeaderPosition oldPosition = headerPositions.get(section, HeaderPosition.NONE);
            if (newPosition != oldPosition) {
                headerPositions.put(section, newPosition);
                headerPositionChangedCallback.onHeaderPositionChanged(section, child, oldPosition, newPosition);
            }
        }
    }
}
