/*
 * Seven source kinds; their declaration order fixes each ordinal and the order of values().
 */
package app.playback;

// video source strategies
public enum VideoSourceKind {
    VIDEO_MODEL_V5,
    VIDEO_TAB_MULTI,
    VIDEO_TAB_SINGLE,
    MOBILE,
    VIDEO_TAB_V5,
    PLAYER,
    LEGACY
}
