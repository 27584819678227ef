/*
 * Receives scroll position updates, direction changes through ScrollDirection, and reset requests.
 */
package unnamed;

public interface ScrollViewProvider {

    void onScrollChanged(int y, boolean dragging, boolean scroll);
    void setScrollState(ScrollDirection state);
    void reset();

}
