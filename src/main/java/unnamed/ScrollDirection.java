/*
 * STOP, UP and DOWN are the values passed to ScrollViewProvider.setScrollState.
 */
package unnamed;

public enum ScrollDirection {
    STOP, UP, DOWN
}
