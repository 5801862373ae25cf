/*
 * Content widget that shows one collection's videos as a horizontal list of small tiles. It
 * reports clicks, view-all taps and paging requests to an optional Listener. setupViews injects
 * dependencies, inflates the layout and wires up the list, and showList replaces the shown videos.
 * When the content is shown, initializeData and then loadData run, both empty hooks here for
 * subclasses to fill. Without a listener, video clicks go to the presenter and view-all taps do
 * nothing.
 */
package velrato.android.features.vod.presentation.widget.videocollection.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutAdapter
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutViewHolder
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem
import velrato.android.features.vod.presentation.widget.videocollection.presenter.VideoWorkoutCollectionPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * A titled, horizontally scrolling row of videos with a "view all" action. The next page is asked
 * for when the row is scrolled to its end.
 */
open class VideoWorkoutCollectionWidget : ContentBaseWidget {

    interface Listener {
        /**
         * nextPage is 1-based, so the first ten videos are page 1, and pageSize is always
         * PAGE_SIZE.
         */
        fun onLoadNextPage(collection: VideoOnDemandCollectionItem, nextPage: Int, pageSize: Int)
        fun onVideoClicked(video: VideoWorkoutListItem)
        fun onViewAllClicked()
    }

    @Inject lateinit var presenter: VideoWorkoutCollectionPresenter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures

    lateinit var adapter: VideoWorkoutAdapter
    lateinit var list: RecyclerView
    var videos: List<VideoWorkoutListItem> = emptyList()
    /**
     * The videos.size for which the next page was last requested, where -1 means none since the
     * last showList. It stops repeated scroll events from asking for the same page twice.
     */
    private var requestedForSize = -1
    var collection: VideoOnDemandCollectionItem? = null
    /**
     * Renames the generated setter so that it doesn't clash on the JVM with setListener below.
     */
    @set:JvmName("assignListener")
    var listener: Listener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    open fun initializeDependencies() {
        (CommonInjector.getViewComponent(this) as VideoWorkoutViewComponent).inject(this)
    }

    open fun initializeData() {}

    open fun loadData() {}

    override fun setupViews() {
        // Runs first, so the presenter is injected before any click can reach openItem.
        initializeDependencies()
        val content = LayoutInflater.from(context).inflate(R.layout.widget_video_workout_collection, this, false)
        setContentView(content)
        list = content.findViewById<RecyclerView>(R.id.collection_list)!!
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.layoutManager = layoutManager
        adapter = VideoWorkoutAdapter(VideoWorkoutAdapter.Size.SMALL, object : VideoWorkoutViewHolder.Listener {
            override fun onItemClicked(itemWorkout: VideoWorkoutListItem) {
                trackItemClickForAnalytics(itemWorkout)
                openItem(itemWorkout)
            }
        })
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val current = collection ?: return
                // Asks only on a rightward scroll that shows the last tile, when the last page is
                // full and this size hasn't asked yet. Example: with 20 videos and last visible
                // position 19, 20 % 10 == 0, so page 3 is asked for once. With 25 videos the last
                // page is partial and nothing more is asked.
                if (dx > 0 && layoutManager.findLastVisibleItemPosition() == videos.size - 1 && videos.size % PAGE_SIZE == 0 && videos.size != requestedForSize) {
                    requestedForSize = videos.size
                    listener?.onLoadNextPage(current, videos.size / PAGE_SIZE + 1, PAGE_SIZE)
                }
            }
        })
        setTopAction(R.string.view_all, View.OnClickListener { openOverview() })
    }

    /**
     * Content shows only when canDownloadAndUseVideos allows it, which is true unless a subclass
     * overrides it.
     */
    override fun shouldShowContent() = canDownloadAndUseVideos()

    override fun onContentShown() {
        initializeData()
        loadData()
    }

    override fun updateContent() = loadData()

    fun showList(items: List<VideoWorkoutListItem>) {
        videos = items
        // Reset so the new list can ask for its own next page.
        requestedForSize = -1
        adapter.submitList(items)
    }

    open fun openItem(item: VideoWorkoutListItem) {
        // A set listener takes the click. The presenter is used only when listener is null.
        listener?.onVideoClicked(item) ?: presenter.onItemClicked(item)
    }

    open fun openOverview() {
        listener?.onViewAllClicked()
    }

    open fun trackItemClickForAnalytics(item: VideoWorkoutListItem) {}

    open fun canDownloadAndUseVideos(): Boolean = true

    open fun hide() {
        Helpers.gone(this)
    }

    private companion object {
        /**
         * Page size for paging. A list size that isn't a multiple of it marks the last page.
         */
        const val PAGE_SIZE = 10
    }
}
