package app.ui;

/**
 * SwipePager's two callbacks: the page factory makes the view of a page number (an Integer), the
 * page listener is told the page a swipe commits to and answers whether it accepts it (a Boolean).
 */
public interface PageSwitchCallback {
    Object invoke(Object page);
}
