package app.ui

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A horizontal strip of text tabs (new-release days, ranking contents and boards). update replaces
 * the tabs with (key, label) pairs and marks the selected key; a click reports the key to listener
 * (ClickActionListener 7). After a change of tabs or width the selected tab is scrolled into view
 * before the next draw.
 */
class TabScrollView(context: Context, @JvmField val listener: Listener) : HorizontalScrollView(context) {

    fun interface Listener {
        fun onTabSelected(key: String)
    }

    @JvmField val strip = LinearLayout(context)
    @JvmField var entries: List<Pair<String, String>> = emptyList()
    @JvmField var selected: String? = null
    @JvmField val tabs = LinkedHashMap<String, TextView>()
    private var preDraw: ViewTreeObserver.OnPreDrawListener? = null

    init {
        isHorizontalScrollBarEnabled = false
        strip.orientation = LinearLayout.HORIZONTAL
        strip.gravity = Gravity.CENTER_VERTICAL
        addView(strip, LayoutParams(-2, -2))
        // A width change scrolls the selected tab into view again (LayoutChangeDispatcher 2).
        addOnLayoutChangeListener(LayoutChangeDispatcher(2, this))
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /** Shows entries with selected marked; the same tabs only restyle. */
    fun update(selected: String?, entries: List<Pair<String, String>>) = setTabs(entries, selected)

    fun setTabs(entries: List<Pair<String, String>>, selected: String?) {
        val changed = entries != this.entries
        val moved = selected != this.selected
        this.selected = selected
        if (changed) {
            this.entries = entries
            strip.removeAllViews()
            tabs.clear()
            for ((key, label) in entries) {
                val tab = TextView(context)
                tab.text = label
                tab.textSize = 15f
                tab.gravity = Gravity.CENTER
                tab.setPadding(dp(12), dp(8), dp(12), dp(8))
                tab.isFocusable = true
                tab.setOnClickListener(ClickActionListener(this, key, 7))
                strip.addView(tab, LinearLayout.LayoutParams(-2, -2))
                tabs[key] = tab
            }
        }
        for ((key, tab) in tabs) {
            val on = key == selected
            tab.isSelected = on
            tab.setTypeface(null, if (on) Typeface.BOLD else Typeface.NORMAL)
            tab.setTextColor(if (on) AppTheme.getAccentColor() else AppTheme.getIconColor())
        }
        if (changed || moved) attachPreDraw(true)
    }

    /** Scrolls the selected tab into view before the next draw; force re-arms the hook even when one is pending. */
    fun attachPreDraw(force: Boolean) {
        if (preDraw != null && !force) return
        preDraw?.let { viewTreeObserver.removeOnPreDrawListener(it) }
        val listener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (viewTreeObserver.isAlive) viewTreeObserver.removeOnPreDrawListener(this)
                preDraw = null
                val tab = tabs[selected] ?: return true
                val target = tab.left - (width - tab.width) / 2
                scrollTo(target.coerceAtLeast(0), 0)
                return true
            }
        }
        preDraw = listener
        viewTreeObserver.addOnPreDrawListener(listener)
    }
}
