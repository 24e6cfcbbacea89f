package app.widget.swipemenu;

/**
 * Fills the menu each list row reveals when swiped left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
