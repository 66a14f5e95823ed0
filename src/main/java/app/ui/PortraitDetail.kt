package app.ui

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.playback.Series
import app.playback.SeriesDetail
import com.welvaza.nativeapp.MainActivity
import kotlin.jvm.internal.Ref

/**
 * The phone detail page of one series: ActivityHost's loading page (spinner, or the error with retry)
 * while the detail loads, then the page (cover, title, rating, summary, intro, play and favorite
 * buttons, seasons, episodes, related series) bound by EpisodeBinder.
 */
class PortraitDetail(@JvmField val host: EpisodePanel, @JvmField val root: FrameLayout) {

    /** The status line under the buttons (LoadingRenderer: the extras still loading). */
    @JvmField var statusLine: TextView? = null

    /** Builds the page for detail, binds it and makes it the host's open panel. */
    fun render(detail: SeriesDetail): PageBinding {
        val activity = host.activity
        host.playerPanel = null
        root.removeAllViews()
        val frame = FrameLayout(activity)
        frame.background = GlowDrawable()
        val scroll = ScrollView(activity)
        scroll.isFillViewport = true
        val page = NavLayouts.createVerticalLayout(activity)
        page.setPadding(host.dp(16), host.dp(72), host.dp(16), host.dp(32))
        scroll.addView(page, FrameLayout.LayoutParams(-1, -2))
        frame.addView(scroll, FrameLayout.LayoutParams(-1, -1))

        // The backdrop sits behind the header; the poster is the host's reusable cover view.
        val backdrop = ImageView(activity)
        backdrop.scaleType = ImageView.ScaleType.CENTER_CROP
        backdrop.alpha = 0.25f
        backdrop.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        frame.addView(backdrop, 0, FrameLayout.LayoutParams(-1, host.dp(260), Gravity.TOP))
        val header = NavLayouts.createHorizontalLayout(activity)
        header.gravity = Gravity.TOP
        val poster = host.obtainCoverView(detail.series)
        header.addView(poster, LinearLayout.LayoutParams(host.dp(118), host.dp(157)).apply { rightMargin = host.dp(16) })
        val info = NavLayouts.createVerticalLayout(activity)
        val title = host.makeText(detail.series.title, 20f)
        title.setTypeface(null, Typeface.BOLD)
        title.maxLines = 2
        title.ellipsize = TextUtils.TruncateAt.END
        info.addView(title, host.matchWrapParams())
        val subtitle = host.makeText(detail.series.title, 12f, AppTheme.textSecondary)
        subtitle.visibility = View.GONE
        info.addView(subtitle, host.matchWrapParams())
        val score = host.makeText("", 14f)
        info.addView(score, host.matchWrapParams().apply { topMargin = host.dp(8) })
        val summary = host.makeText("", 13f, AppTheme.textSecondary)
        info.addView(summary, host.matchWrapParams().apply { topMargin = host.dp(6) })
        val status = host.makeText("", 13f, AppTheme.accent)
        info.addView(status, host.matchWrapParams().apply { topMargin = host.dp(6) })
        header.addView(info, LinearLayout.LayoutParams(0, -2).apply { weight = 1f })
        page.addView(header, host.matchWrapParams())

        val description = host.makeText("", 14f)
        description.setLineSpacing(host.dp(3).toFloat(), 1f)
        page.addView(description, host.matchWrapParams().apply { topMargin = host.dp(16) })

        // The play button (its label follows the stored progress) and the favorite button.
        val actions = NavLayouts.createHorizontalLayout(activity)
        val play = NavLayouts.createHorizontalLayout(activity)
        play.gravity = Gravity.CENTER
        play.background = AppTheme.createRippleDrawable(activity, AppTheme.accent, 22)
        play.isFocusable = true
        val playIcon = ImageView(activity)
        playIcon.setImageResource(android.R.drawable.ic_media_play)
        playIcon.setColorFilter(AppTheme.onAccent)
        play.addView(playIcon, LinearLayout.LayoutParams(host.dp(20), host.dp(20)))
        val playLabel = host.makeText("", 15f, AppTheme.onAccent)
        play.addView(playLabel, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = host.dp(6) })
        actions.addView(play, LinearLayout.LayoutParams(0, host.dp(44)).apply { weight = 1f })
        val favorite = NavLayouts.createHorizontalLayout(activity)
        favorite.gravity = Gravity.CENTER
        favorite.background = AppTheme.createRippleDrawable(activity, AppTheme.chrome, 22)
        favorite.isFocusable = true
        val favoriteIcon = ImageView(activity)
        favoriteIcon.setImageResource(android.R.drawable.btn_star_big_on)
        favorite.addView(favoriteIcon, LinearLayout.LayoutParams(host.dp(20), host.dp(20)))
        val favoriteText = host.makeText("收藏", 15f)
        favorite.addView(favoriteText, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = host.dp(6) })
        actions.addView(favorite, LinearLayout.LayoutParams(host.dp(112), host.dp(44)).apply { leftMargin = host.dp(9) })
        page.addView(actions, host.matchWrapParams().apply { topMargin = host.dp(18) })
        val footer = NavLayouts.createVerticalLayout(activity)
        page.addView(footer, host.matchWrapParams())

        // Seasons: a row of chips (hidden with one season), then the episodes, then related series.
        val seasonRow = NavLayouts.createVerticalLayout(activity)
        val seasonScroll = HorizontalScrollView(activity)
        seasonScroll.isHorizontalScrollBarEnabled = false
        val chipRow = NavLayouts.createHorizontalLayout(activity)
        seasonScroll.addView(chipRow)
        seasonRow.addView(seasonScroll, host.matchWrapParams())
        seasonRow.visibility = View.GONE
        page.addView(seasonRow, host.matchWrapParams().apply { topMargin = host.dp(16) })
        val episodes = NavLayouts.createVerticalLayout(activity)
        page.addView(episodes, host.matchWrapParams().apply { topMargin = host.dp(12) })
        val related = NavLayouts.createVerticalLayout(activity)
        page.addView(related, host.matchWrapParams().apply { topMargin = host.dp(12) })

        val detailRef = Ref.ObjectRef<SeriesDetail>()
        // The empty placeholder makes the binder load the cover on its first bind.
        detailRef.element = SeriesDetail.copy(detail, Series.copy(detail.series, null, "", null, null, null, null, 122), null, null, null, null, false, 62)
        val playState = Ref.ObjectRef<Playback>()
        val switching = Ref.ObjectRef<String?>()
        val countLabel = Ref.ObjectRef<TextView?>()
        val page0 = Ref.IntRef()
        // Five columns until the first layout; ToolbarLayoutListener then fits them (1 to 6) to the width.
        val columns = Ref.IntRef()
        columns.element = 5
        val seasons = LinkedHashMap<String, Series>()
        val chips = LinkedHashMap<String, TextView>()
        val binder = EpisodeBinder(
            detailRef, scroll, seasonRow, host, playState, switching, title, subtitle, summary, description, playLabel,
            play, activity.library(), favoriteText, favoriteIcon, favorite, poster, backdrop, page0, page, score, status,
            seasons, chips, seasonScroll, chipRow, episodes, countLabel, columns, playIcon, frame, root,
        )
        episodes.addOnLayoutChangeListener(ToolbarLayoutListener(host, episodes, columns, page0, switching, detailRef, countLabel, playState))
        val titleRef = Ref.ObjectRef<TextView>()
        titleRef.element = title
        val subtitleRef = Ref.ObjectRef<TextView>()
        subtitleRef.element = subtitle
        val loadingRef = Ref.ObjectRef<TextView?>()
        val loading = LoadingRenderer(titleRef, poster, subtitleRef, page, footer, loadingRef, this, LinkedHashMap<String, Any?>())
        // The episode the play state names, from its resume position (not while a season switch loads).
        play.setOnClickListener(ClickHandler2(switching, host, playState, 1))
        favorite.setOnClickListener(FavoriteClickListener(host, activity.library(), detailRef, favoriteText, favoriteIcon, favorite))
        val binding = PageBinding(frame, scroll, binder, loading)
        frame.addView(
            NavLayouts.createHorizontalLayout(activity).apply {
                setPadding(host.dp(18), host.dp(16), host.dp(18), host.dp(12))
                addView(host.createBackButton(), LinearLayout.LayoutParams(host.dp(44), host.dp(44)))
                // The top right's cache button: the episode sheet (ClickHandler2 0; not while a season switch loads).
                addView(View(activity), LinearLayout.LayoutParams(0, 1).apply { weight = 1f })
                addView(host.makeText("缓存", 15f).apply {
                    gravity = Gravity.CENTER
                    isFocusable = true
                    setOnClickListener(ClickHandler2(switching, host, detailRef, 0))
                }, LinearLayout.LayoutParams(-2, host.dp(44)))
            },
            FrameLayout.LayoutParams(-1, -2, Gravity.TOP),
        )
        // Once the page leaves the window, the host lets go of it (AttachStateListener3 1).
        frame.addOnAttachStateChangeListener(AttachStateListener3(1, host))
        root.addView(frame, FrameLayout.LayoutParams(-1, -1))
        host.playerPanel = binding
        binder.invoke(detail)
        bindRelated(related, detail)
        return binding
    }

    /** Starts the episode the play button would (an autoplay open), when there is one. */
    fun play(detail: SeriesDetail) {
        val state = host.buildPlayState(detail)
        if (detail.episodes.isNotEmpty()) host.activity.playEpisode(state.playIndex, state)
    }

    /** The related series as a row of posters with titles; a tap opens that series. */
    fun bindRelated(section: LinearLayout, detail: SeriesDetail) {
        section.removeAllViews()
        val items = detail.related.filterIsInstance<Series>().filter { it.id != detail.series.id }
        if (items.isEmpty()) return
        val activity = host.activity
        val heading = host.makeText("相关推荐", 17f)
        heading.setTypeface(null, Typeface.BOLD)
        section.addView(heading, host.matchWrapParams().apply { bottomMargin = host.dp(8) })
        val scroller = HorizontalScrollView(activity)
        scroller.isHorizontalScrollBarEnabled = false
        val row = NavLayouts.createHorizontalLayout(activity)
        scroller.addView(row)
        for (item in items) {
            val card = NavLayouts.createVerticalLayout(activity)
            card.isFocusable = true
            card.contentDescription = item.title
            val cover = ImageView(activity)
            cover.scaleType = ImageView.ScaleType.CENTER_CROP
            cover.background = AppTheme.createRoundedDrawable(activity, AppTheme.chrome, 8, 8)
            cover.clipToOutline = true
            host.appState.load(cover, item.cover)
            card.addView(cover, LinearLayout.LayoutParams(host.dp(96), host.dp(128)))
            val name = host.makeText(item.title, 12f)
            name.maxLines = 2
            name.ellipsize = TextUtils.TruncateAt.END
            card.addView(name, LinearLayout.LayoutParams(host.dp(96), -2).apply { topMargin = host.dp(4) })
            card.setOnClickListener { MainActivity.showDetailFromGrid(activity, item, false, cover, 2) }
            row.addView(card, LinearLayout.LayoutParams(-2, -2).apply { rightMargin = host.dp(10) })
        }
        section.addView(scroller, host.matchWrapParams())
    }

    companion object {
        /**
         * Opens series on the phone: a detail with episodes (or an upcoming series) is shown at once;
         * otherwise the loading page shows until the content API answers (the answer goes to
         * ActionHandler2 0), and a failure shows the error with a retry that loads it again (PlaybackLoadHandler 0).
         */
        @JvmStatic
        @JvmOverloads
        fun open(host: EpisodePanel, root: FrameLayout, series: Series, known: SeriesDetail?, autoplay: Boolean = false): PortraitDetail {
            val activity = host.activity
            val page = PortraitDetail(host, root)
            if (known != null && (known.episodes.isNotEmpty() || known.series.upcoming != null)) {
                activity.currentItem = known
                page.render(known)
                if (autoplay) page.play(known)
                return page
            }
            host.showDetailPage(root, "正在读取剧集…", series, null)
            val request = activity.requestId
            activity.executor.execute {
                val result = runCatching { activity.getDownloadStore().loadDetail(series.id, false, null) }
                activity.mainHandler.post {
                    // A newer request or a closed activity drops the answer.
                    if (activity.destroyed || request != activity.requestId) return@post
                    val loaded = result.getOrNull()
                    // ActionHandler2 0 takes the loaded detail: the library's rules, the resume target (the
                    // episode after a finished one), then the page (renderPage), or the episode when autoplay.
                    val handler = ActionHandler2(activity, series, series, autoplay)
                    if (loaded == null) {
                        // PlaybackLoadHandler 0: the error page, whose 重试 opens the series again (DeferredActionTask 0).
                        // It shows it in portrait only; a phone held sideways gets the same page here.
                        val reason = "剧集读取失败：" + (result.exceptionOrNull()?.message?.takeUnless { it.isBlank() } ?: "网络异常")
                        if (DialogHelper.isTabletPortrait(activity)) PlaybackLoadHandler(null, handler, activity, series, autoplay).invoke(Exception(reason))
                        else host.showDetailPage(root, reason, series) { open(host, root, series, null, autoplay) }
                        return@post
                    }
                    handler.invoke(loaded)
                }
            }
            return page
        }

        /** LoadingRenderer: a blank msg hides the status line under the buttons, any other shows it. */
        @JvmStatic
        fun `render$setLoading`(
            titleRef: Ref.ObjectRef<*>,
            poster: ImageView,
            subtitleRef: Ref.ObjectRef<*>,
            content: LinearLayout,
            footer: LinearLayout,
            loadingRef: Ref.ObjectRef<*>,
            owner: PortraitDetail,
            cache: LinkedHashMap<*, *>,
            msg: String,
        ) {
            @Suppress("UNCHECKED_CAST")
            val ref = loadingRef as Ref.ObjectRef<TextView?>
            val line = ref.element ?: owner.host.makeText("", 13f, AppTheme.textSecondary).also {
                it.gravity = Gravity.CENTER
                footer.addView(it, owner.host.matchWrapParams().apply { topMargin = owner.host.dp(10) })
                ref.element = it
                owner.statusLine = it
            }
            line.text = msg
            line.visibility = if (msg.isBlank()) View.GONE else View.VISIBLE
        }
    }
}
