package app.playback;

import androidx.media3.ui.AspectRatioFrameLayout;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** How the video fills the player (画面模式): the PlayerView resize mode, with the labels the settings show. */
public enum PictureMode {
    FIT("适应屏幕", "适应", AspectRatioFrameLayout.RESIZE_MODE_FIT),
    ZOOM("裁剪铺满", "铺满", AspectRatioFrameLayout.RESIZE_MODE_ZOOM),
    FILL("拉伸填充", "拉伸", AspectRatioFrameLayout.RESIZE_MODE_FILL);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String label;
    public final String aspectLabel;
    /** AspectRatioFrameLayout.RESIZE_MODE_* */
    public final int resizeMode;

    PictureMode(String label, String aspectLabel, int resizeMode) {
        this.label = label;
        this.aspectLabel = aspectLabel;
        this.resizeMode = resizeMode;
    }

    public static EnumEntries getEntries() {
        return entries;
    }
}
