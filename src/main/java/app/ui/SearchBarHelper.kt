package app.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.welvaza.nativeapp.MainActivity
import kotlin.jvm.internal.Ref

/** 原生导航辅助工具：视图构建、搜索栏及通用布局辅助方法。 */
class SearchBarHelper(@JvmField val activity: MainActivity, val host: NavigationHost) {
    var state: Int = 0
    /** The horizontal scroll position of a chip row, remembered while it is shown (ScrollSyncListener). */
    @JvmField var counter: Int = 0
    /** The cover loader (host) as the page builders and the recent list call it (PageViewFactory, RecentListUpdater). */
    @JvmField val listener: ImageBinder = host as? ImageBinder
        ?: ImageBinder(2, activity, MainActivity::class.java, "loadCover", "loadCover(Landroid/widget/ImageView;Ljava/lang/String;)V", 1)

    fun createRootLayout(): LinearLayout {
        return NavLayouts.createHorizontalLayout(activity)
    }

    fun dpToPx(value: Int): Int {
        return NavLayouts.dpToPx(activity, value)
    }

    /**
     * Each side of the label loses the layout's horizontalContentPadding: for example, a label
     * with 16px side padding in a layout with 12px content padding ends up with 4px on the left
     * and right, while the top and bottom stay as the label was built.
     */
    fun createPaddedTextView(layout: LayoutStyle, title: String): TextView {
        val view = NavLayouts.createLabel(activity, title)
        // 抵消布局自身的水平内容边距
        view.setPadding(
            view.paddingLeft - layout.horizontalContentPadding,
            view.paddingTop,
            view.paddingRight - layout.horizontalContentPadding,
            view.paddingBottom
        )
        return view
    }

    fun createContainer(): LinearLayout {
        return NavLayouts.createVerticalLayout(activity)
    }

    /**
     * Adds a full-width section heading at 20sp, bold, with the caller's side padding and 16dp
     * above and 10dp below, both converted through dpToPx.
     */
    fun addSectionTitle(container: LinearLayout, title: String, horizontalPadding: Int) {
        // Takes its color from AppTheme's on-surface color, so headings follow the current theme.
        val view = createTitleView(this, title, 20f)
        view.setTypeface(null, Typeface.BOLD)
        view.setPadding(horizontalPadding, dpToPx(16), horizontalPadding, dpToPx(10))
        container.addView(view, createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    fun createTextView(text: String, sizeSp: Float, color: Int): TextView {
        return NavLayouts.createTextView(activity, text, sizeSp, color)
    }

    companion object {
        @JvmStatic
        fun createLayoutParams(width: Int, height: Int): LinearLayout.LayoutParams {
            return LinearLayout.LayoutParams(width, height)
        }

        /**
         * Handles a search submit in a fixed order: check the query, drop the pending runnable,
         * cancel preloading, clear the overlay, hide the keyboard, and then call onSearch.
         */
        @JvmStatic
        fun submitSearch(
            searchInput: EditText,
            pendingRef: Ref.ObjectRef<Runnable?>,
            helper: SearchBarHelper,
            overlay: LinearLayout,
            onSearch: (String) -> Unit,
            handler: Handler,
            query: String
        ) {
            // Trimming happens before both checks, so "  abc  " is passed on as "abc" and
            // all-whitespace input returns without doing anything.
            val normalized = query.trim()
            if (normalized.isBlank()) return
            // An over-long query only sets an error on the field, and nothing is cancelled or
            // cleared.
            if (normalized.length > 80) {
                searchInput.error = "搜索内容不能超过 80 个字"
                return
            }

            // Removes any runnable still queued on the handler so it cannot run after this submit,
            // then clears the reference so later calls find nothing pending.
            val pending = pendingRef.element
            if (pending != null) handler.removeCallbacks(pending)
            pendingRef.element = null

            helper.activity.cancelPreload()
            overlay.removeAllViews()
            // Hides the keyboard using the search field's window token.
            val imm = helper.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchInput.windowToken, 0)
            onSearch(normalized)
        }

        @JvmStatic
        fun createTitleView(helper: SearchBarHelper, text: String, sizeSp: Float): TextView {
            return helper.createTextView(text, sizeSp, AppTheme.getOnSurfaceColor())
        }
    }
}
