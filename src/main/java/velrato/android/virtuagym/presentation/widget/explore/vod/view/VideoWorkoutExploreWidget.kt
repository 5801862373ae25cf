/*
 * Shows a horizontal video collection for a single content type, which is fixed by a layout
 * attribute, and hands loading, analytics and navigation to the presenter. setAttributes sets
 * videoDataType, and initializeData attaches the presenter and starts a load. The presenter then
 * calls back showItems or hide. reloadData forces a fetch even if one already happened today.
 */
package velrato.android.virtuagym.presentation.widget.explore.vod.view

import android.content.Context
import android.util.AttributeSet
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.readStyledAttributes
import velrato.android.common.extensions.gone
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.explore.vod.presenter.VideoWorkoutExplorePresenter
import velrato.virtuagym.client.android.R
import javax.inject.Inject

class VideoWorkoutExploreWidget(context: Context, attrs: AttributeSet) : VideoWorkoutCollectionWidget(context, attrs), VideoWorkoutExplorePresenter.View {

    @Inject
    lateinit var explorePresenter: VideoWorkoutExplorePresenter

    override lateinit var videoDataType: VideoWorkoutContentType

    /**
     * The attribute at index 0 maps 0 to VOD_VIDEO and 1 to CLUB_VIDEO. A missing value reads as
     * -1 and throws, so every layout must set it, or the lateinit videoDataType stays unset.
     */
    override fun setAttributes(attrs: AttributeSet) {
        attrs.readStyledAttributes(context, R.styleable.VideoWorkoutExploreWidget) {
            when (getInt(0, -1)) {
                0 -> videoDataType = VideoWorkoutContentType.VOD_VIDEO
                1 -> videoDataType = VideoWorkoutContentType.CLUB_VIDEO
                else -> throw Exception("Please assign a correct contentType in layout file.")
            }
        }
    }

    /**
     * Club videos use a different title when the user has coaching features, and otherwise each
     * type uses its own title.
     */
    private fun setTitleForContentType(videoDataType: VideoWorkoutContentType) {
        val titleRes: Int = when (videoDataType) {
            VideoWorkoutContentType.VOD_VIDEO -> videoDataType.titleResId

            VideoWorkoutContentType.CLUB_VIDEO -> {
                if (userDetails.hasCoachingFeatures) {
                    velrato.android.virtuagym.pro.nextlevelme.R.string.video_library
                } else {
                    videoDataType.titleResId
                }
            }
        }

        setTitle(titleRes)
    }

    override fun initializeDependencies() {
        Injector.getViewComponent(this).injectVideoWorkoutExploreWidget(this)
    }

    override fun initializeData() {
        // The load reports to the view, so it is attached first.
        explorePresenter.attach(this)
        explorePresenter.loadData()
    }

    /**
     * This reads videoDataType, so the attributes must already be applied. It also attaches the
     * presenter again after the base load.
     */
    override fun loadData() {
        super.loadData()
        setTitleForContentType(videoDataType)
        explorePresenter.attach(this)
    }

    override fun showItems(items: List<VideoWorkoutListItem>) {
        // The view is made visible again because an earlier empty load may have set it to gone.
        visible()
        showList(items)
    }

    override fun openItem(item: VideoWorkoutListItem) {
        explorePresenter.onItemClicked(item)
    }

    override fun openOverview() {
        explorePresenter.onShowAllClicked()
        // The presenter logs the click and navigates first, and only then is the optional listener
        // told.
        listener?.onViewAllClicked()
    }

    override fun trackItemClickForAnalytics(item: VideoWorkoutListItem) {
        explorePresenter.trackItemClickEvent()
        // Both the presenter's explore event and the base class tracking fire.
        super.trackItemClickForAnalytics(item)
    }

    override fun canDownloadAndUseVideos(): Boolean {
        return when (videoDataType) {
            // Video-on-demand is usable when logged out, and when logged in it needs the club's
            // on-demand feature. Club videos need only the club-video feature.
            VideoWorkoutContentType.VOD_VIDEO -> !userDetails.isLoggedIn || clubFeatures.hasVideoOnDemand()
            VideoWorkoutContentType.CLUB_VIDEO -> clubFeatures.hasClubVideos()
        }
    }

    override fun hide() {
        gone()
    }

    fun reloadData() {
        // This does nothing if the presenter was never attached.
        explorePresenter.onRefresh()
    }
}
