package unnamed;

/**
 * Interface for provider of scrolling information.
 */
public interface ScrollCallbacks {

    /**
     * @return Returns current scroll position
     */
    int getCurrentScrollY();

}
