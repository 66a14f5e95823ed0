package app.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.welvaza.nativeapp.MainActivity
import kotlin.jvm.internal.Ref

/**
 * The TV settings screen (设置 tab): a row of section tabs over one page of option rows. Each row is an
 * option button whose click runs ActionHandler with the row's id; the handler relabels the row when the
 * value changes. TabSelector swaps the pages and restyles the tabs (MainActivity.styleTabView), on a click or on focus.
 */
object TvSettingsScreen {
    @JvmStatic
    fun build(activity: MainActivity, initialSection: Int): View {
        val screen = activity.createVerticalLayout()
        screen.setPadding(activity.dp(32), activity.dp(8), activity.dp(32), activity.dp(16))
        val tabsRow = activity.createHorizontalLayout()
        screen.addView(tabsRow, LinearLayout.LayoutParams(-1, -2))
        val scroll = ScrollView(activity)
        val container = activity.createVerticalLayout()
        scroll.addView(container, LinearLayout.LayoutParams(-1, -2))
        screen.addView(scroll, LinearLayout.LayoutParams(-1, 0, 1f).apply { topMargin = activity.dp(12) })

        val rowsByPage = LinkedHashMap<View, List<TextView>>()
        val extras = activity.extras
        val library = activity.library
        fun onOff(value: Boolean) = if (value) "开启" else "关闭"
        // A row's action: an ActionHandler id, or the first commit's action itself (ActivityAction, ...).
        fun page(vararg rows: Pair<String, Any>): View {
            val column = activity.createVerticalLayout()
            val buttons = rows.map { (label, id) ->
                val holder = Ref.ObjectRef<Any>()
                @Suppress("UNCHECKED_CAST")
                val action = if (id is Int) ActionHandler(activity, holder, id) else id as () -> Any?
                // A "label  ·  value" row drawn by SwitchTextView (开启/关闭 as a toggle), outlined on focus (FocusRouter 3).
                val button = SwitchTextView(activity)
                button.text = label
                button.textSize = 16f
                button.setPadding(activity.dp(18), activity.dp(12), activity.dp(18), activity.dp(12))
                button.isFocusable = true
                button.isClickable = true
                button.background = FocusBackgroundDrawable(activity, false, false, false)
                button.onFocusChangeListener = FocusRouter(button, activity, 3)
                button.setOnClickListener { action.invoke() }
                holder.element = button
                // 清理缓存 shows the cache size once measured (CacheClearTask 0 -> DeferredTask 0).
                if (id == 7) activity.executor.execute(CacheClearTask(activity, holder, 0))
                column.addView(button, LinearLayout.LayoutParams(-1, activity.dp(48)).apply { bottomMargin = activity.dp(8) })
                button
            }
            buttons.forEachIndexed { index, button ->
                button.id = View.generateViewId()
                if (index > 0) {
                    button.nextFocusUpId = buttons[index - 1].id
                    buttons[index - 1].nextFocusDownId = button.id
                }
            }
            rowsByPage[column] = buttons
            return column
        }
        val sections = listOf(
            Triple("play", "播放", page(
                "默认清晰度  ·  " + library.getQuality() + "P" to 12,
                "默认倍速  ·  " + app.playback.PlaybackSpeed.formatSpeed(library.getPlaybackSpeed()) to 13,
                "画面 " + activity.getSettings().label to 14,
                "自动连播  ·  " + onOff(library.isAutoNext()) to 15,
                "系列剧连播  ·  " + onOff(library.isAutoSeason()) to 16,
                "缓存后三集  ·  " + onOff(library.isCacheNextEpisodes()) to 17,
                "不兼容片源自动跳过  ·  " + onOff(extras.prefs.getBoolean("autoSkipUnplayable", false)) to 2,
                "快进与遥控按键" to 1
            )),
            Triple("look", "界面", page(
                "界面缩放  ·  " + UiScale.getScaleLabel(activity) to 3,
                "背景风格  ·  " + (if (UiSettings.getString("backdropStyle", "plain") == "forced") "强制欣赏" else "默认风格") to 4,
                "系统风格  ·  " + (if (ThemePalette.mode == ThemeColors.NIGHT) "深色" else "浅色") to ActivityAction(activity, 12),
                "启动方向  ·  " + DialogHelper.findOrientationByName(LibraryRepository.getOrientationName()).label to ActivityAction(activity, 13)
            )),
            Triple("records", "推荐与记录", page(
                "恢复隐藏推荐  ·  " + library.getRecommendations().items.size + " 部" to 5,
                "观看统计" to 6,
                "搜索历史" to 0,
                "清空搜索历史" to 23
            )),
            Triple("about", "其他", page(
                "清理缓存" to 7,
                "自检" to 8,
                "签名方式  ·  " + AlgorithmRegistry.currentAlgorithm().label to 11,
                "检查更新" to 10,
                "运行日志" to ActivityAction(activity, 15),
                "异常日志" to ActivityAction(activity, 16),
                "关于" to 9,
                "退出应用" to ActivityAction(activity, 11)
            ))
        )

        val tabViews = ArrayList<TextView>()
        val selection = Ref.IntRef().apply { element = -1 }
        val onSelected = Ref.ObjectRef<() -> Unit>().apply { element = { activity.currentSection = sections[selection.element].first } }
        val selector = TabSelector(sections, selection, container, activity, scroll, tabViews, onSelected, rowsByPage)
        // A tab styles itself on focus and, focused, shows its page (FocusChangeListener3 0 runs the selector).
        val selectorRef = Ref.ObjectRef<Any>().apply { element = selector }
        sections.forEachIndexed { index, section ->
            val tab = activity.createTextView(section.second, 17f, ThemePalette.getMutedTextColor())
            tab.setPadding(activity.dp(18), activity.dp(10), activity.dp(18), activity.dp(10))
            tab.isFocusable = true
            tab.isClickable = true
            tab.setOnClickListener { selector.invoke(index, true) }
            tab.onFocusChangeListener = FocusChangeListener3(index, selectorRef, tabViews, selection, activity)
            tabViews.add(tab)
            tabsRow.addView(tab, LinearLayout.LayoutParams(-2, -2).apply { rightMargin = activity.dp(8) })
        }
        selector.invoke(initialSection.coerceIn(0, sections.size - 1), false)
        return screen
    }
}
