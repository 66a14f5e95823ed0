/*
 * The axis a swipe has locked to, or UNDECIDED before that.
 */
package app.ui;

public enum SwipeDirection {
    UNDECIDED,
    HORIZONTAL,
    VERTICAL
}
