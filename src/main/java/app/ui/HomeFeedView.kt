/*
 * Builds a TV-style home screen: a row of feed category buttons and a refresh button, above a card
 * that shows one series at a time between dimmed previous and next panels. Shelves arrive through
 * setFeeds or restoreFeeds, which merge saved per-feed indexes into positions and resolve the
 * focus key. bindCurrentItem then draws the entry at the clamped index, fills in its neighbours,
 * buttons and accessibility text, and reports the selection outward. D-pad left and right on the
 * card go through movePreview, which changes the index and rebinds. OK, long press and MENU go to
 * the toggle, selection and action callbacks, and an inline player can be placed in the card, with
 * showPlayerState passing its status back.
 */
package app.ui

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.ui.PlayerView
import app.playback.Series
import androidx.core.graphics.drawable.DrawableCompat
import com.welvaza.nativeapp.MainActivity

/**
 * imageBinder loads a cover string into an image view and is given an empty string when there is
 * no entry or neighbour. playHandler receives the series and label on every reported selection.
 * detailHandler and actionHandler receive the series plus the view that triggered them, and
 * onSelect receives the "feed:id" key of the selected entry.
 */
class HomeFeedView(
    activity: MainActivity,
    top: View,
    private val imageBinder: (ImageView, String) -> Unit,
    @JvmField val playHandler: PlayHandler,
    @JvmField val detailHandler: (Series, Any) -> Unit,
    private val actionHandler: (Series, View) -> Unit,
    private val onSelect: (String) -> Unit
) : LinearLayout(activity) {
    /**
     * The view above this one; upward focus from the category row and card leads to it, and
     * setFeeds repoints its down target each time.
     */
    private val anchorView: View = top
    private val categoryRow = LinearLayout(activity).apply { gravity = Gravity.CENTER_VERTICAL }
    private val categoryScroll = HorizontalScrollView(activity).apply {
        isHorizontalScrollBarEnabled = false
        addView(categoryRow)
    }
    /**
     * Feed buttons in display order, each tagged home:feed:<key>; styling and focus lookups search
     * this list by tag.
     */
    private val categoryViews = ArrayList<TextView>()
    /**
     * Holds prevPanel, nextPanel and then cardLayout, so the card draws over the panels' inner
     * edges: a 112 dp panel against a 76 dp card margin leaves 36 dp of it under the card.
     */
    private val previewRow = FrameLayout(activity).apply {
        clipChildren = false
        clipToPadding = false
    }
    /**
     * Set as cardLayout's foreground below, so it draws above every child of the card.
     */
    @JvmField val focusOverlay = RoundRectBorderDrawable(activity)
    @JvmField val cardLayout = DrawableHostLayout(this, activity).apply {
        orientation = VERTICAL
        background = DialogHelper.createPanelBackground(activity, false)
        clipToOutline = true
        foreground = focusOverlay
    }
    /**
     * The only focusable surface of the card; bindCurrentItem keeps its tag equal to the current
     * "feed:id" key, or empty when nothing is shown.
     */
    @JvmField val focusCard = FrameLayout(activity).apply {
        id = View.generateViewId()
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
    }
    /**
     * Full-size copy of the cover at 30% opacity, behind the scrim; it is bound to the same image
     * as posterImage.
     */
    private val backgroundImage = newPosterImage().apply { alpha = 0.3f }
    private val posterImage = newPosterImage().apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundColor(ThemePalette.shadowColor)
    }
    /**
     * Neighbour covers; after a move, bindCurrentItem copies the already-loaded drawable into the
     * main poster so it is not blank while the new cover loads.
     */
    private val prevPoster = newPosterImage()
    private val nextPoster = newPosterImage()
    private val prevTitle = newLabel("", 14f)
    private val nextTitle = newLabel("", 14f)
    /**
     * The direction sign (-1 or 1) picks each panel's arrow, its description and the direction
     * given to its click listener.
     */
    private val prevPanel = buildPreviewPanel(prevPoster, prevTitle, -1)
    private val nextPanel = buildPreviewPanel(nextPoster, nextTitle, 1)
    private val infoTitle = newLabel("发现下一部好剧", 17f).apply {
        typeface = Typeface.DEFAULT_BOLD
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setPadding(dp(12), dp(10), dp(12), dp(10))
    }
    /**
     * Two-stop top-to-bottom gradient behind the title, with separate colors for night and day
     * mode.
     */
    private val infoRow = LinearLayout(activity).apply {
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            if (ThemePalette.mode == ThemeColors.NIGHT) intArrayOf(-653586406, 0)
            else intArrayOf(-638655276, 0)
        )
    }
    private val statusText = newText("正在发现好剧…", 15f, ThemePalette.mutedTextColor).apply {
        gravity = Gravity.CENTER
        maxLines = 3
    }
    /**
     * Player status line, visible only while showPlayerState gives a non-blank label. It is kept
     * out of accessibility; updateDescription reports the paused or failed state in focusCard's
     * description instead.
     */
    private val toastText = newText("", 12f, 0xffffffff.toInt()).apply {
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setPadding(dp(8), dp(6), dp(8), dp(6))
        visibility = View.GONE
        background = ThemePalette.createDrawable(
            activity,
            Color.argb(215, 11, 15, 21),
            0,
            0,
            12
        )
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    private val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 100
        DrawableCompat.setTint(progressDrawable, ThemePalette.borderColor)
        visibility = View.GONE
    }
    /**
     * cornerRadii takes four x/y pairs, clockwise from top-left, so the top corners are 8 dp and
     * the bottom corners 16 dp.
     */
    private val actionRow = LinearLayout(activity).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(6), dp(2), dp(6), dp(2))
        background = GradientDrawable().apply {
            setColor(if (ThemePalette.mode == ThemeColors.NIGHT) Color.argb(70, 11, 15, 21) else Color.argb(90, 255, 250, 241))
            cornerRadii = floatArrayOf(
                dp(8).toFloat(), dp(8).toFloat(), dp(8).toFloat(), dp(8).toFloat(),
                dp(16).toFloat(), dp(16).toFloat(), dp(16).toFloat(), dp(16).toFloat()
            )
        }
    }
    private val playButton = createActionButton("播放全集", "home:play") { notifySelection() }
    /**
     * Anchors the action menu on this button itself; it does nothing while no item is shown.
     */
    @JvmField val actionsButton: TextView = createActionButton("收藏 / 更多", "home:actions") { performAction(actionsButton) }
    /** The MENU key lands on the actions button. */
    @JvmField val menuButton: TextView = actionsButton
    /**
     * Passes the button as the anchor view; without a current item nothing happens, and
     * bindCurrentItem also disables it.
     */
    private val detailButton: TextView = createActionButton("查看详情", "home:detail") {
        currentItem()?.let { detailHandler(it.series, detailButton) }
    }
    /**
     * Last stop of the category row, sized like the feed buttons rather than the smaller card
     * buttons.
     */
    private val refreshButton = createActionButton(
        "换一批",
        "home:refresh"
    ) { }.apply {
        textSize = 14f
        minHeight = dp(36)
        setPadding(dp(16), dp(7), dp(16), dp(7))
    }

    /**
     * Optional outward hooks. onPreviewSelected or onPreviewCleared fires on every bind.
     * onPreviewToggle, when set, replaces the card's OK action and its described mode.
     * onPreviewActions runs just before actionHandler.
     */
    var onPreviewSelected: ((Series) -> Unit)? = null
    @JvmField var onPreviewToggle: (() -> Unit)? = null
    var onPreviewActions: (() -> Unit)? = null
    var onPreviewCleared: (() -> Unit)? = null
    var onFeedMode: ((String) -> Unit)? = null
    /**
     * Fired by movePreview on an empty shelf or when moving right past the last entry, never when
     * moving left past the first.
     */
    var onFeedEdge: (() -> Unit)? = null
    @JvmField var onFeedPrefetch: (() -> Unit)? = null
    /**
     * Drives only category styling and the card's up-focus target; the shelf lookup uses feedKey,
     * which is set separately.
     */
    var feedMode = "hot"
        set(key) {
            field = key
            refreshCategoryStyles()
        }
    private var feeds = emptyList<Shelf>()
    /**
     * resolveCategory sets this to "hot" on both of its branches.
     */
    private var feedKey = "hot"
    /**
     * Index of the shown entry per feed key. Saved Position maps are merged in, and currentIndex
     * clamps values on read, so out-of-range entries are harmless.
     */
    private val positions = LinkedHashMap<String, Int>()
    @JvmField var lastPlayKey = ""
    private var currentItemId = ""
    private var paused = false
    private var retryPlayback = false
    /**
     * Incremented by every setFeeds; the posted feed request checks it so that only the latest
     * call's request runs.
     */
    @JvmField var loadToken = 0
    /**
     * Sign of the last movePreview step; bindCurrentItem uses it once to pick the neighbour
     * drawable and then resets it to 0.
     */
    private var previewDirection = 0
    private var previewPlayer: PlayerView? = null
    /**
     * Request callback from the latest setFeeds; restoreFeeds passes it back in so it survives a
     * shelf refresh.
     */
    private var onFeedRequest: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        makeCategories()
        addView(categoryScroll, LayoutParams(LayoutParams.MATCH_PARENT, dp(42)))
        // Full height minus 16 dp top and bottom, so the panels stand shorter than the card, whose
        // margins are 4 dp.
        prevPanel.layoutParams = FrameLayout.LayoutParams(dp(112), -1, Gravity.START).apply {
            topMargin = dp(16)
            bottomMargin = dp(16)
        }
        previewRow.addView(prevPanel)
        nextPanel.layoutParams = FrameLayout.LayoutParams(dp(112), -1, Gravity.END).apply {
            topMargin = dp(16)
            bottomMargin = dp(16)
        }
        previewRow.addView(nextPanel)
        // Back-to-front stack: faded background, scrim, poster, status text. attachPreview later
        // inserts the player at index 2, under the poster, so the poster covers it until
        // showPreviewFrame hides it.
        focusCard.addView(
            backgroundImage,
            FrameLayout.LayoutParams(-1, -1)
        )
        focusCard.addView(
            View(context).apply { background = buildScrim() },
            FrameLayout.LayoutParams(-1, -1)
        )
        focusCard.addView(
            posterImage,
            FrameLayout.LayoutParams(-1, -1)
        )
        focusCard.addView(
            statusText,
            FrameLayout.LayoutParams(-1, -1)
        )
        infoRow.addView(infoTitle)
        focusCard.addView(infoRow, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))
        focusCard.addView(progressBar, FrameLayout.LayoutParams(-1, dp(3), Gravity.BOTTOM))
        // The action row is 27 dp buttons plus 2 dp padding top and bottom, 31 dp in all, so a 37
        // dp bottom margin sits the toast 6 dp above it.
        focusCard.addView(
            toastText,
            FrameLayout.LayoutParams(-2, -2, Gravity.START or Gravity.BOTTOM).apply {
                leftMargin = dp(14)
                bottomMargin = dp(37)
            }
        )
        cardLayout.addView(focusCard, LayoutParams(-1, -1))
        // Three equal-weight buttons; only the first two get an 8 dp gap on their right.
        for ((index, button) in listOf(playButton, actionsButton, detailButton).withIndex()) {
            button.minHeight = dp(27); button.textSize = 12f; button.setPadding(dp(10), dp(3), dp(10), dp(3))
            actionRow.addView(button, LinearLayout.LayoutParams(0, dp(27), 1f).apply {
                if (index < 2) {
                    rightMargin = dp(8)
                }
            })
            // Down points at the button itself, so D-pad down cannot leave the row; up returns to
            // the card.
            button.nextFocusUpId = focusCard.id; button.nextFocusDownId = button.id
        }
        // Left and right chain play, actions, detail, with each end pointing at itself, so focus
        // does not wrap.
        playButton.nextFocusLeftId = playButton.id; playButton.nextFocusRightId = actionsButton.id
        actionsButton.nextFocusLeftId = playButton.id; actionsButton.nextFocusRightId = detailButton.id
        detailButton.nextFocusLeftId = actionsButton.id; detailButton.nextFocusRightId = detailButton.id
        focusCard.addView(actionRow, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        previewRow.addView(
            cardLayout,
            FrameLayout.LayoutParams(-1, -1).apply {
                leftMargin = dp(76); rightMargin = dp(76); topMargin = dp(4); bottomMargin = dp(4)
            }
        )
        addView(previewRow, LayoutParams(-1, 0, 1f))
        // Left and right stay on the card; the key listener below consumes those keys and changes
        // the entry instead.
        focusCard.nextFocusLeftId = focusCard.id; focusCard.nextFocusRightId = focusCard.id
        // Up starts at the anchor; bindCurrentItem repoints it to the selected category button
        // when one matches feedMode.
        focusCard.nextFocusUpId = anchorView.id; focusCard.nextFocusDownId = playButton.id
        focusCard.onFocusChangeListener = FocusRouter(this, activity)
        // invoke() yields Unit when the toggle is set, so notifySelection runs only when
        // onPreviewToggle is null.
        focusCard.setOnClickListener { onPreviewToggle?.invoke() ?: notifySelection() }
        focusCard.setOnLongClickListener { performAction(focusCard); true }
        // Only key-down events are handled; key-up returns false and falls through to default
        // handling.
        focusCard.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    movePreview(-1); true
                }

                KeyEvent.KEYCODE_DPAD_RIGHT ->
                    {
                        movePreview(1); true
                    }

                // MENU opens the same actions as a long press, anchored on the card.
                KeyEvent.KEYCODE_MENU ->
                    {
                        performAction(focusCard); true
                    }

                else -> false
            }
        }
        refreshButton.nextFocusUpId = anchorView.id
        refreshButton.nextFocusDownId = focusCard.id
    }

    /**
     * Creates the hot, real and comic buttons, which report their key through onFeedMode, then
     * wires row focus and applies the first styling.
     */
    private fun makeCategories() {
        for ((key, title) in listOf("hot" to "推荐", "real" to "真人剧", "comic" to "漫剧")) {
            createActionButton(
                title,
                "home:feed:$key"
            ) { onFeedMode?.invoke(key) }.apply {
                // The "real" button is 86 dp wide and the other two 72 dp; each also keeps an 8 dp
                // right gap.
                textSize = 14f; minHeight = dp(36); gravity = Gravity.CENTER; setPadding(dp(14), dp(7), dp(14), dp(7)); contentDescription =
                title; categoryViews.add(this)
                categoryRow.addView(
                    this,
                    LinearLayout.LayoutParams(
                        dp(if (key == "real") 86 else 72),
                        dp(36)
                    ).apply { rightMargin = dp(8) }
                )
            }
        }
        categoryRow.addView(
            refreshButton,
            LinearLayout.LayoutParams(dp(104), dp(36)).apply {
                leftMargin = dp(4)
            }
        )
        val focusOrder = categoryViews + listOf(refreshButton)
        for ((index, view) in focusOrder.withIndex()) {
            view.nextFocusLeftId = focusOrder[if (index == 0) focusOrder.lastIndex else index - 1].id
            view.nextFocusRightId = focusOrder[if (index == focusOrder.lastIndex) 0 else index + 1].id
        }
        // Down from any feed button goes to the card.
        categoryViews.forEach { it.nextFocusDownId = focusCard.id }
        refreshButton.nextFocusRightId = refreshButton.id
        refreshCategoryStyles()
    }

    /**
     * Truncates rather than rounds, e.g. dp(12) at density 2.625 is 31.5, which becomes 31 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private fun newLabel(text: String, size: Float) = newText(text, size, ThemePalette.primaryTextColor)

    private fun newText(text: String, size: Float, color: Int) =
        TextView(context).apply { this.text = text; textSize = size; setTextColor(color); includeFontPadding = false }

    private fun newPosterImage() = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * The panel is clickable but not focusable, so D-pad focus never lands on it; a tap goes to
     * TabClickListener with the panel's direction.
     */
    private fun buildPreviewPanel(image: ImageView, title: TextView, direction: Int): FrameLayout {
        return FrameLayout(context).apply {
            background = DialogHelper.createPanelBackground(context, false)
            clipToOutline = true
            alpha = 0.82f
            addView(
                image,
                FrameLayout.LayoutParams(-1, -1)
            )
            addView(
                View(context).apply { background = buildScrim() },
                FrameLayout.LayoutParams(-1, -1)
            )
            title.apply { maxLines = 3; ellipsize = TextUtils.TruncateAt.END; setPadding(dp(10), dp(10), dp(10), dp(16)) }
            addView(
                title,
                FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM)
            )
            addView(
                newLabel(if (direction < 0) "‹" else "›", 32f).apply {
                    gravity = Gravity.CENTER
                },
                FrameLayout.LayoutParams(-1, -1)
            )
            isClickable = true
            isFocusable = false
            contentDescription = if (direction < 0) "上一部" else "下一部"
            setOnClickListener(TabClickListener(direction, 0, this@HomeFeedView))
        }
    }

    /**
     * Top-to-bottom gradient over the cover; the color pair depends on night mode.
     */
    private fun buildScrim() =
        GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            if (ThemePalette.mode == ThemeColors.NIGHT) {
                intArrayOf(269490474, -435482598)
            } else {
                intArrayOf(285211376, -420551468)
            }
        )

    /**
     * A generated id lets other views name this one in nextFocus links, and the "home:..." tag is
     * what captureState saves and findFocusTarget resolves.
     */
    private fun createActionButton(text: String, tag: String, action: () -> Unit): TextView {
        return newLabel(text, 14f).apply {
            id = View.generateViewId()
            this.tag = tag
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            minHeight = dp(38)
            setPadding(dp(12), dp(8), dp(12), dp(8))
            setOnClickListener { action() }
            onFocusChangeListener = FocusRouter(this, this@HomeFeedView, 0)
            background = FocusBackground(context, false, false, false)
        }
    }

    val refresh: TextView
        get() = refreshButton

    /**
     * Maps a saved focus key back to a view. "home:resume" lands on the detail button. An unknown
     * key, including a "feed:id" item key, goes to a matching category button, then to the card if
     * an item is shown, else to refresh.
     */
    fun findFocusTarget(tag: String): View {
        return when (tag) {
            "home:refresh" -> refreshButton
            "home:resume" -> detailButton
            "home:actions" -> actionsButton
            "home:play" -> playButton
            else -> categoryViews.firstOrNull { it.tag == tag } ?: if (currentItem() != null) focusCard else refreshButton
        }
    }

    /** Focuses target (a button of this view) and restyles the category row for the new focus. */
    fun moveFocusTo(target: View) {
        target.requestFocus()
        refreshCategoryStyles()
    }

    /**
     * Captures state before the shelves are replaced, so the current focus, index and request
     * callback carry over.
     */
    fun restoreFeeds(feeds: List<Shelf>, focus: Boolean) {
        val state = captureState()
        setFeeds(feeds, state.focus, focus, onFeedRequest, state)
    }

    /**
     * Replaces the shelves and rebinds the card. backupState wins; otherwise the current state is
     * captured, but only when shelves were already present.
     */
    fun setFeeds(
        list: List<Shelf>,
        focus: String,
        focusOnData: Boolean,
        onRequest: (() -> Unit)?,
        backupState: Position?
    ) {
        val state = backupState ?: if (feeds.isEmpty()) null else captureState()
        feeds = list
        onFeedRequest = onRequest
        loadToken++
        resolveCategory(focus, state)
        refreshCategoryStyles()
        // With an item, the anchor's down key leads to the card; with none, to the first feed
        // button, or to refresh if there are no feed buttons.
        val target = if (currentItem() != null) focusCard else (categoryViews.firstOrNull() ?: refreshButton)
        anchorView.nextFocusDownId = target.id
        bindCurrentItem()
        if (focusOnData) {
            // Uses the explicit focus key, else the saved one; if both are blank, the empty key
            // falls back inside findFocusTarget.
            findFocusTarget(if (focus.ifBlank { state?.focus ?: "" }.isNotBlank()) focus.ifBlank { state?.focus ?: "" } else "")
                .requestFocus()
        }
        val token = loadToken
        // Runs after the current frame. If setFeeds ran twice before this, tokens 1 and 2 exist
        // and the first runnable sees 1 ≠ 2 and skips.
        post { if (token == loadToken) onFeedRequest?.invoke() }
    }

    /**
     * Picks the feed and index to show. A focus key naming an entry wins; otherwise the saved
     * index is used when it was saved for the same feed.
     */
    fun resolveCategory(focusKey: String, state: Position?) {
        positions.putAll(state?.horizontal ?: emptyMap<String, Int>())
        val targetFocus = focusKey.ifBlank { state?.focus ?: "" }
        // Searches every shelf for an entry whose "hot:id" equals the target. For example, a
        // target of "hot:42" found at index 3 sets positions["hot"] = 3.
        val targetCategory = feeds.firstNotNullOfOrNull { shelf ->
            shelf.entries.indexOfFirst { item -> "hot:${item.series.id}" == targetFocus }
                .takeIf {
                    it >= 0
                }?.let { Pair("hot", it) }
        }
        if (targetCategory != null) {
            feedKey = targetCategory.first
            positions[feedKey] = targetCategory.second
        } else {
            // every fallback resolves to the hot feed
            feedKey = "hot"
            if (state?.shelf == feedKey) {
                positions[feedKey] = state.column
            }
        }
        // Stores the clamped value back, so positions never holds an index past the current shelf.
        positions[feedKey] = currentIndex()
    }

    /**
     * Packs, in order, the focus key, feedKey, the clamped index, the current shelf's index in
     * feeds and a copy of positions.
     */
    fun captureState(): Position {
        val hotShelf = findCurrentCategory()
        // findCurrentCategory returns the first shelf, so indexOf gives 0 here, as does the null
        // case.
        val savedColumn = if (hotShelf == null) {
            0
        } else {
            feeds.indexOf(hotShelf)
        }.coerceAtLeast(0)
        // Prefers a focused "home:" control such as a button, then the shown entry's "feed:id"
        // key, then the last selected key.
        val focusedKey = findFocus()?.tag?.toString()?.takeIf { it.startsWith("home:") } ?: currentFocusKey().ifBlank { lastPlayKey }
        return Position(
            focusedKey,
            feedKey,
            currentIndex(),
            savedColumn,
            positions.toMap()
        )
    }

    /**
     * Draws everything for the entry at currentIndex, then notifies listeners and, near the
     * shelf's end, posts a follow-up task.
     */
    fun bindCurrentItem() {
        val category = findCurrentCategory()
        val item = currentItem()
        val entries = category?.entries ?: emptyList()
        val index = currentIndex()
        focusCard.tag = currentFocusKey()
        val itemId = item?.series?.id.orEmpty()
        // Playback flags and the toast belong to one item, so they reset only when the shown
        // series id actually changes.
        if (currentItemId != itemId) {
            currentItemId = itemId
            paused = false
            retryPlayback = false
            posterImage.visibility = View.VISIBLE
            previewPlayer?.visibility = View.VISIBLE
            toastText.text = ""
            toastText.visibility = View.GONE
            (if (previewDirection > 0) nextPoster else if (previewDirection < 0) prevPoster else null)?.drawable?.let {
                posterImage.setImageDrawable(it); backgroundImage.setImageDrawable(it)
            }
            previewDirection = 0
        }
        // Joins the title and label, dropping blanks and duplicates: title "A" with label "A"
        // gives "A", and with label "B" gives "A  ·  B".
        infoTitle.text = item?.let { listOf(it.series.title, it.label).filter { text -> text.isNotBlank() }.distinct().joinToString("  ·  ") } ?: "发现下一部好剧"
        infoRow.visibility = if (item == null) View.GONE else View.VISIBLE
        statusText.visibility = if (item == null) View.VISIBLE else View.GONE
        // Shown only when there is no item; the loading text set at construction lasts until the
        // first bind.
        statusText.text = "还没有可展示的剧集\n按右上方刷新发现更多好剧"
        playButton.text = "播放随心看"
        playButton.isEnabled = item != null
        actionsButton.isEnabled = item != null
        playButton.alpha = if (item == null) 0.4f else 1f
        actionsButton.alpha = playButton.alpha
        detailButton.text = "查看详情"
        detailButton.isEnabled = item != null
        detailButton.alpha = if (detailButton.isEnabled) 1f else 0.4f
        progressBar.progress = 0
        progressBar.visibility = View.GONE
        // Neighbour titles wrap around: with 5 entries at index 0, prev is entry 4 and next is
        // entry 1. With one entry or none, both are blank.
        prevTitle.text = if (entries.size <= 1) "" else entries[(index - 1 + entries.size) % entries.size].series.title
        nextTitle.text = if (entries.size <= 1) "" else entries[(index + 1) % entries.size].series.title
        // INVISIBLE rather than GONE keeps the panels' space, so the card does not shift.
        prevPanel.visibility = if (entries.size > 1) View.VISIBLE else View.INVISIBLE
        nextPanel.visibility = if (entries.size > 1) View.VISIBLE else View.INVISIBLE
        prevPanel.contentDescription = "上一部，${prevTitle.text}"
        nextPanel.contentDescription = "下一部，${nextTitle.text}"
        updateDescription()
        focusCard.nextFocusUpId = categoryViews.firstOrNull { it.tag == "home:feed:$feedMode" }?.id ?: anchorView.id
        updatePreviewImages()
        val selected = currentItem()
        if (selected != null) {
            onPreviewSelected?.invoke(selected.series)
        } else {
            onPreviewCleared?.invoke()
        }
        // Fires when five or fewer entries follow the current one: with 20 entries, index 14
        // leaves 5 and posts the task, while index 13 leaves 6 and does not.
        if ((item != null) && (entries.size - index - 1 <= 5)) {
            post(DelayedCallbackTask(1, this))
        }
    }

    /**
     * Rebinds all four covers with the same wrap-around neighbours as bindCurrentItem; an empty
     * string is passed where there is nothing to show.
     */
    fun updatePreviewImages() {
        val entries = findCurrentCategory()?.entries ?: emptyList()
        val index = currentIndex()
        val item = entries.getOrNull(index)
        imageBinder(backgroundImage, item?.series?.cover ?: "")
        imageBinder(posterImage, item?.series?.cover ?: "")
        imageBinder(prevPoster, if (entries.size <= 1) "" else entries[(index - 1 + entries.size) % entries.size].series.cover)
        imageBinder(nextPoster, if (entries.size <= 1) "" else entries[(index + 1) % entries.size].series.cover)
    }

    // shelves are only matched while the hot feed is selected
    private fun findCurrentCategory() = feeds.firstOrNull { "hot" == feedKey }

    fun currentItem() = findCurrentCategory()?.entries?.getOrNull(currentIndex())

    /**
     * Clamps the stored index to the shelf: a stored 7 on a 3-entry shelf gives 2, and no shelf or
     * an empty one gives 0.
     */
    private fun currentIndex(): Int {
        val count = findCurrentCategory()?.let { it.entries.size - 1 } ?: 0
        return (positions[feedKey] ?: 0).coerceIn(0, kotlin.math.max(0, count))
    }

    /**
     * "feed:id" key of the shown entry, e.g. "hot:42", or empty when none.
     */
    private fun currentFocusKey() = currentItem()?.let { "$feedKey:${it.series.id}" } ?: ""

    /**
     * Selection and focus are styled separately. The selected feed gets the border color, a
     * focused unselected feed the primary color, the rest the muted color; selected or focused
     * text is bold.
     */
    fun refreshCategoryStyles() {
        for (button in categoryViews) {
            val selected = button.tag == "home:feed:$feedMode"
            button.isSelected = selected
            button.background = DialogHelper.createCardBackground(context, button.hasFocus(), selected, 8)
            button.setTextColor(if (selected) ThemePalette.borderColor else if (button.hasFocus()) ThemePalette.primaryTextColor else ThemePalette.mutedTextColor)
            button.setTypeface(null, if (selected || button.hasFocus()) Typeface.BOLD else Typeface.NORMAL)
        }
        // Refresh is never marked selected; only focus changes its look.
        refreshButton.isSelected = false
        refreshButton.background = DialogHelper.createCardBackground(context, refreshButton.hasFocus(), false, 8)
        refreshButton.setTextColor(if (refreshButton.hasFocus()) ThemePalette.primaryTextColor else ThemePalette.mutedTextColor)
        refreshButton.setTypeface(null, if (refreshButton.hasFocus()) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * Steps one entry, without wrapping. An empty shelf, or stepping right past the end, fires
     * onFeedEdge; stepping left past 0 does nothing.
     */
    fun movePreview(direction: Int) {
        val category = findCurrentCategory() ?: return
        val entries = category.entries
        if (entries.isEmpty()) {
            onFeedEdge?.invoke()
            return
        }
        val nextIndex = currentIndex() + direction
        if (nextIndex < 0 || nextIndex >= entries.size) {
            if (direction >= 0) {
                onFeedEdge?.invoke()
            }
            return
        }
        // The index is stored before rebinding, because bindCurrentItem reads it back through
        // currentIndex.
        positions[feedKey] = nextIndex
        previewDirection = direction
        bindCurrentItem()
        notifySelection()
    }

    /**
     * Records the key for captureState, then tells onSelect and playHandler; nothing happens
     * without a current item.
     */
    fun notifySelection() {
        currentItem()?.let {
            val key = currentFocusKey()
            lastPlayKey = key
            onSelect(key)
            playHandler(it.series, it.label)
        }
    }

    /**
     * Puts the inline preview's player view in the card, between the scrim and the poster
     * (EpisodePlayerManager owns the player).
     */
    fun attachPreview(player: PlayerView) {
        if (previewPlayer === player) return
        // The old player is removed from the card first, and the new one is taken out of any other
        // parent, because a view can be attached to only one parent.
        previewPlayer?.let { focusCard.removeView(it) }
        (player.parent as? android.view.ViewGroup)?.removeView(player)
        previewPlayer = player
        // Index 2 puts it after the background and scrim and before the poster.
        focusCard.addView(player, 2, FrameLayout.LayoutParams(-1, -1))
    }

    /** The preview drew its first frame: the poster steps aside until the item changes. */
    fun showPreviewFrame() {
        posterImage.visibility = View.INVISIBLE
    }

    /**
     * The preview's state (EpisodePlayerManager's PlayerState) while it is for the item shown: its label in the
     * card's hint and the OK key's description (pause, resume or retry).
     */
    fun showPlayerState(state: PlayerState) {
        // Drops states for any series other than the one shown, such as late updates for an item
        // already moved away from.
        if (state.seriesId != currentItemId) return
        // A failed player counts as needing a retry, not as paused; the two flags are never both
        // true.
        paused = !state.playing && !state.failed
        retryPlayback = state.failed
        toastText.text = state.label
        toastText.visibility = if (state.label.isBlank()) View.GONE else View.VISIBLE
        updateDescription()
    }

    /** New shelves from the catalog's home refresh (ListUpdateCallback), keeping the live state. */
    fun setItems(shelves: List<Shelf>, focus: Boolean) = restoreFeeds(shelves, focus)

    /** The entry the card shows, as the menu reports it (ActionRunnable). */
    fun getFocusedEntry(): FeedEntry? = currentItem()?.let { FeedEntry(it.series.id, it.series) }

    /** Closes the entry menu: focus goes back to the card. */
    fun dismissMenu() {
        // Requests focus only when the card does not already hold it.
        if (!focusCard.hasFocus()) focusCard.requestFocus()
    }

    /** Receives an entry id from the menu with TRUE or FALSE (ActionRunnable modes 0 and 2). */
    @JvmField var onEntryAction: (String, Boolean) -> Unit = { _, _ -> }

    /**
     * Reports the selection first, then runs onPreviewActions, then hands the series and anchor
     * view to actionHandler; nothing happens without an item.
     */
    fun performAction(target: View) {
        currentItem()?.let {
            notifySelection()
            onPreviewActions?.invoke()
            actionHandler(it.series, target)
        }
    }

    /**
     * The OK action is described by priority: open the full series when no toggle is set, then
     * retry on failure, then resume when paused, else pause.
     */
    private fun updateDescription() {
        val item = currentItem()
        if (item == null) {
            focusCard.contentDescription = "暂无剧集，请刷新"
        } else {
            val mode = when {
                onPreviewToggle == null -> "确定看全集"
                retryPlayback -> "确定重试播放"
                paused -> "确定继续播放"
                else -> "确定暂停"
            }
            focusCard.contentDescription = "${item.series.title}，${item.label}，左右换剧，$mode，长按打开片单操作"
        }
    }

    /**
     * Posts the task so it runs after attachment, not inside this call.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(DelayedCallbackTask(0, this))
    }

    /**
     * Narrower than 700 dp switches to compact sizes: 42 dp card margins and 70 dp panels instead
     * of 76 dp and 112 dp, leaving 28 dp of each panel under the card rather than 36 dp.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Calls with an unchanged size skip the relayout and the posted task.
        if (width == oldWidth && height == oldHeight) {
            return
        }
        val compact = width < dp(700)
        val cardMargin = dp(if (compact) 42 else 76)
        val params = cardLayout.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = cardMargin
        params.rightMargin = cardMargin
        cardLayout.layoutParams = params
        val previewWidth = dp(if (compact) 70 else 112)
        for (panel in listOf(prevPanel, nextPanel)) {
            panel.layoutParams = panel.layoutParams.apply { this.width = previewWidth }
        }
        post(DelayedCallbackTask(0, this))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
