/*
 * Three scopes, each holding a fixed integer priority: 11, 29 and 0.
 */
package app.playback;

public enum ContentScope {
    COMMON(11),
    SERIES(29),
    WEBSITE(0);

    public final int priority;

    ContentScope(int priority) {
        this.priority = priority;
    }
}
