package app.ui

/** The phone's start orientation ("orientationMode"): by ordinal -1 unspecified, 0 landscape, 1 portrait (DialogHelper.getOrientationSign). */
enum class OrientationMode(@JvmField val label: String) {
    AUTO("自动旋转"),
    LANDSCAPE("横屏"),
    PORTRAIT("竖屏");

    companion object {
        @JvmField val ENTRIES: List<OrientationMode> = entries
    }
}
