/*
 * Loads club or on-demand video items for an explore widget and turns the widget's clicks into
 * analytics events and navigation. The view must be attached first, because loading and every
 * click handler read view.videoDataType. loadData fetches inside presenterScope, stores the items
 * and the time of the load, then either shows the items or hides the view. Further loads are
 * skipped for the rest of the day, and onRefresh clears the stored time to force a fresh fetch.
 */
package velrato.android.virtuagym.presentation.widget.explore.vod.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.explore.vod.model.VideoWorkoutExploreInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

class VideoWorkoutExplorePresenter @Inject constructor() : Presenter() {

    /**
     * videoDataType chooses both which interactor call runs and the club flag passed when
     * navigating, while showItems and hide receive the result of each load.
     */
    interface View {
        val videoDataType: VideoWorkoutContentType
        fun showItems(items: List<VideoWorkoutListItem>)
        fun hide()
    }

    private lateinit var view: View

    /**
     * A null value means nothing has been loaded yet; it is set only after a fetch returns.
     */
    private var lastLoadTimestamp: Timestamp? = null
    private var items: List<VideoWorkoutListItem> = emptyList()

    @Inject
    lateinit var interactor: VideoWorkoutExploreInteractor
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var userDetails: UserDetails

    fun attach(view: View) {
        this.view = view
    }

    /**
     * Suppose the last load ran at 23:50 yesterday: that is before the start of today, so the
     * first call after midnight fetches again. A load at 08:00 today is not before the start of
     * today, so later calls today do nothing.
     */
    fun loadData() {

        // Only reload when nothing was loaded yet or the last load is outdated
        if (lastLoadTimestamp == null || lastLoadTimestamp!!.isBefore(Timestamp.now().startOfDay())) {
            presenterScope.launch {
                // CLUB_VIDEO selects club items, and any other type selects on-demand items.
                items = if (view.videoDataType == VideoWorkoutContentType.CLUB_VIDEO) interactor.getClubVideoItems() else interactor.getVideoOnDemandItems()

                lastLoadTimestamp = Timestamp.now()

                // An empty result hides the widget rather than showing an empty list.
                if (items.isNotEmpty()) {
                    view.showItems(items)
                } else {
                    view.hide()
                }
            }
        }
    }

    fun onRefresh() {
        // view is lateinit, so without this guard a refresh before attach would throw when the
        // load reads view.videoDataType.
        if (::view.isInitialized) {
            lastLoadTimestamp = null
            loadData()
        }
    }

    /**
     * Logs the click tagged with the content type, then opens the overview with the current time
     * and flags for club content and coaching features.
     */
    fun onShowAllClicked() {
        val parameterBuilder = AnalyticsParameterBuilder()
        parameterBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, view.videoDataType.type)
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_SHOW_ALL_CLICK, parameterBuilder)

        navigator.openVideoWorkoutOverview(
            VideoWorkoutOverviewActivity.Config(
                view.videoDataType,
                null,
                Timestamp.now(),
                view.videoDataType == VideoWorkoutContentType.CLUB_VIDEO,
                userDetails.hasCoachingFeatures
            )
        )
    }

    /**
     * This is kept apart from onItemClicked, because the widget calls it from its analytics hook,
     * not its open hook.
     */
    fun trackItemClickEvent() {
        val parameterBuilder = AnalyticsParameterBuilder()
        parameterBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, view.videoDataType.type)
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, parameterBuilder)
    }

    fun onItemClicked(item: VideoWorkoutListItem) {
        navigator.openVideoWorkoutDetail(
            VideoWorkoutDetailActivity.Config(
                item.videoId,
                item.contentType,
                view.videoDataType == VideoWorkoutContentType.CLUB_VIDEO,
                userDetails.hasCoachingFeatures,
                Timestamp.now()
            )
        )
    }

}
