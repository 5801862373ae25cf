/*
 * Presenter for a video workout overview screen that builds the category, equipment and intensity
 * filter options and loads either video collections or a filtered video list into its View. Each
 * option lookup goes to the VOD or the club filter interactor, depending on the content type in
 * the view's config. A filter is enabled in the UI only when it has at least two options. The
 * shared state is the current filter, the option lists, equipmentFilter and the running job, so
 * setView must run before any other method and the setup methods must run before
 * trackFilterAnalytics reads their lists.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.vod.domain.navigation.NavigatorVideoWorkout
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutClubFilterInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutFilter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutRetrieveInteractor
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutVodFilterInteractor
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All collaborators are field-injected lateinit properties, so any method touching one before
 * injection throws UninitializedPropertyAccessException.
 */
class VideoWorkoutOverviewPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var becomeProController: BecomeProController

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Renaming the generated setter avoids a JVM signature clash with the explicit setView(View)
     * function below, which would otherwise compile to the same name and parameter type.
     */
    @set:JvmName("assignView")
    lateinit var view: View

    /**
     * Assigned only by the setup functions; trackFilterAnalytics reads these for "category" and
     * "level", so calling it before setup throws.
     */
    lateinit var categoryOptions: List<BottomSheetFilterOptionItem>
    lateinit var intensityOptions: List<BottomSheetFilterOptionItem>
    /**
     * When this is null, trackFilterAnalytics logs a "duration" event without a content id.
     */
    var durationOptions: List<BottomSheetDurationFilterOptionItem>? = null
    /**
     * Holds the coroutine started by reloadData so the next reload can cancel it.
     */
    var job: Job? = null

    @Inject
    lateinit var videoWorkoutInteractor: VideoWorkoutRetrieveInteractor

    @Inject
    lateinit var videoWorkoutVodFilterInteractor: VideoWorkoutVodFilterInteractor

    @Inject
    lateinit var videoWorkoutClubFilterInteractor: VideoWorkoutClubFilterInteractor

    @Inject
    lateinit var proNavigator: IProNavigator

    @Inject
    lateinit var navigator: NavigatorVideoWorkout

    var collections = listOf<VideoOnDemandCollectionItem>()
    /**
     * Starts with no options, so selectedOptions is empty until setupEquipmentFilter replaces the
     * whole setup.
     */
    var equipmentFilter = EquipmentFilterSetup(
        selectionType = EquipmentFilterSetup.SelectionType.MULTIPLE,
        options = emptyList()
    )
    /**
     * The current user selection; loadVideos uses it to choose between collections and a filtered
     * list.
     */
    var filter = VideoWorkoutFilter()


    fun setView(videoWorkoutFragment: View) {
        this.view = videoWorkoutFragment
    }

    /**
     * A single category is applied silently as the active filter instead of offering a choice. For
     * example, 1 option sets filter.categories to that option, 0 options do nothing, and 3 options
     * enable the category filter in the view.
     */
    suspend fun setupCategoryFilters() {
        categoryOptions = getCategories()
        if (categoryOptions.size == 1) {
            filter.categories = listOf(categoryOptions.first())
        } else if (categoryOptions.size >= 2) {
            view.enableCategoryFilter()
        }
    }

    /**
     * The old setup is replaced rather than mutated, so any earlier selection is dropped. The view
     * enables the filter only when there are 2 or more options.
     */
    suspend fun setupEquipmentFilter() {
        val equipmentOptions = when (view.config.contentType) {
            VideoWorkoutContentType.VOD_VIDEO -> videoWorkoutVodFilterInteractor.getEquipmentFilterOptions()
            VideoWorkoutContentType.CLUB_VIDEO -> videoWorkoutClubFilterInteractor.getEquipmentFilterOptions()
        }
        equipmentFilter = EquipmentFilterSetup(
            selectionType = EquipmentFilterSetup.SelectionType.MULTIPLE,
            options = equipmentOptions
        )

        if (equipmentFilter.options.size >= 2) {
            view.enableEquipmentFilter()
        }
    }

    /**
     * Club content asks the club interactor for its own intensity list; VOD content uses the
     * generic option lookup with the INTENSITY type.
     */
    suspend fun setupIntensityFilter() {
        intensityOptions = when (view.config.contentType) {
            VideoWorkoutContentType.VOD_VIDEO -> videoWorkoutVodFilterInteractor.getOptions(VideoWorkoutVodFilterInteractor.Type.INTENSITY)
            VideoWorkoutContentType.CLUB_VIDEO -> videoWorkoutClubFilterInteractor.getIntensityFilterOptions()
        }

        if (intensityOptions.size >= 2) {
            view.enableIntensityFilter()
        }
    }

    /**
     * Treats "everything selected" the same as "nothing selected" by clearing every flag in place.
     * An empty list counts as all selected, but there is nothing to clear.
     */
    fun resetSelectionIfAllSelected(options: List<BottomSheetFilterOptionItem>) {
        val allSelected = options.all { it.isSelected }
        if (allSelected) {
            options.forEach { it.isSelected = false }
        }
    }

    suspend fun getCategories() = when (view.config.contentType) {
        VideoWorkoutContentType.VOD_VIDEO -> videoWorkoutVodFilterInteractor.getOptions(VideoWorkoutVodFilterInteractor.Type.CATEGORY)
        VideoWorkoutContentType.CLUB_VIDEO -> videoWorkoutClubFilterInteractor.getCategoryFilterOptions()
    }

    suspend fun retrieveVideos(
        videoWorkoutFilter: VideoWorkoutFilter,
        addCategoryToSubtitle: Boolean,
        pageSize: Int,
        page: Int
    ): List<VideoWorkoutListItem> {
        return videoWorkoutInteractor.getVideos(
            view.config.contentType,
            videoWorkoutFilter,
            addCategoryToSubtitle,
            pageSize,
            page
        )
    }

    /**
     * The filter state is rendered before loading. When a prefilled search query exists, it is
     * only passed to the view and no videos are loaded here.
     */
    suspend fun loadInitialVideos() {
        renderState()
        val searchQuery = view.config.prefilledSearchQuery
        if (searchQuery.isNullOrEmpty()) {
            loadVideos()
        } else {
            view.setSearchQuery(searchQuery)
        }
    }

    suspend fun loadVideos() {
        // Without any active filter the collections are shown instead of a video list
        val isDefaultState = filter.searchQuery.isNullOrEmpty() &&
            filter.categories.isEmpty() &&
            filter.equipmentKeys.isEmpty() &&
            filter.intensities.isEmpty() &&
            filter.duration == null

        if (isDefaultState) {
            // The collections are built on the IO dispatcher, and the loader receives this
            // presenter as its context.
            val collections = withContext(Dispatchers.IO) {
                VideoWorkoutCollectionsLoader(this@VideoWorkoutOverviewPresenter).load()
            }
            // all() is true for an empty list, so receiving no collections at all also takes the
            // empty branch.
            val isEmpty = collections.all { it.videos.isEmpty() }

            // Even with no videos, the collections header, content and end sections are shown
            // rather than the filtered empty state.
            if (isEmpty) {
                view.clearVideos()
                view.hideEmptyMessage()
                view.hideLoader()
                view.showCollectionsHeader()
                view.showCollectionsContent()
                view.showCollectionsEnd()
            } else {
                view.showLoader()
                view.hideEmptyMessage()
                view.prepareCollections()
                view.setCollections(collections)
                view.hideLoader()
            }
        } else {
            // Only the first page of 10 videos is fetched, with the category added to each
            // subtitle.
            val videos = retrieveVideos(filter, true, 10, 1)
            if (videos.isNotEmpty()) {
                view.showLoader()
                view.clearVideos()
                view.prepareVideoList()
                view.setVideos(videos)
                view.hideLoader()
            } else {
                view.clearVideos()
                view.hideEmptyMessage()
                view.hideLoader()
                view.showEmptyState()
            }
        }
    }

    /**
     * Cancelling first stops the previous load from rendering over this one. The coroutine runs in
     * the coroutineScope inherited from ScreenPresenter.
     */
    fun reloadData() {
        job?.cancel()
        job = coroutineScope.launch {
            renderState()
            loadVideos()
        }
    }

    /**
     * Overlays are dismissed before navigating. Coach mode and skippability come from the screen's
     * planning and mass-assign flags, and the config's selected day is passed along.
     */
    fun openVideoDetail(item: VideoWorkoutListItem) {
        view.dismissOverlays()
        navigator.openVideoWorkoutDetail(
            VideoWorkoutDetailActivity.Config(
                videoId = item.videoId,
                contentType = item.contentType,
                isCoachMode = view.config.isPlanningEnabled,
                isSkippable = view.config.isMassAssignEnabled,
                date = view.config.selectedDay
            )
        )
    }

    /**
     * The selected option names of the named filter are joined with commas, so categories "Yoga"
     * and "HIIT" give "Yoga,HIIT". For duration, only the first selected option whose uniqueId is
     * not 0 is used. An unknown filterType yields null.
     */
    fun trackFilterAnalytics(filterType: String, filterAction: AnalyticsEvent) {
        val type = view.config.contentType.type
        val contentId = when (filterType) {
            "equipment" -> equipmentFilter.options.filter { it.isSelected }
                .joinToString(",") { it.name }
            "duration" -> durationOptions?.firstOrNull { it.isSelected && it.uniqueId != 0L }?.name
            "category" -> categoryOptions.filter { it.isSelected }.joinToString(",") { it.name }
            "level" -> intensityOptions.filter { it.isSelected }.joinToString(",") { it.name }
            else -> null
        }

        val contentIdParam = AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.FILTER, "video_workout")
            add(AnalyticsParameterEvent.CONTENT_NAME, filterType)
            add(AnalyticsParameterEvent.CONTENT_TYPE, type)

            // A null or empty id, for example when nothing is selected, omits CONTENT_ID and keeps
            // the other three parameters.
            if (!contentId.isNullOrEmpty()) {
                add(AnalyticsParameterEvent.CONTENT_ID, contentId)
            }
        }

        firebaseAnalyticsInteractor.logEvent(filterAction, contentIdParam)
    }

    /**
     * The operations the presenter drives on the screen; config supplies the content type and the
     * navigation flags read throughout.
     */
    interface View {
        val config: VideoWorkoutOverviewActivity.Config
        fun refreshFilterState()
        fun clearFilters()
        fun updateVideoItems(position: Int, items: List<VideoWorkoutListItem>)
        fun showOptionsSheet(options: List<BottomSheetFilterOptionItem>, onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit)
        fun showCategoryFilterSheet(categories: List<BottomSheetFilterOptionItem>, onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit)
        fun showIntensityFilterSheet(titleResId: Int, difficulties: List<BottomSheetFilterOptionItem>, onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit)
        fun showEquipmentFilter(setup: EquipmentFilterSetup)
        fun setCategoryOptions(categories: List<BottomSheetFilterOptionItem>)
        fun setIntensityOptions(anyTitleResId: Int, pluralResId: Int, intensities: List<BottomSheetFilterOptionItem>)
        fun setEquipmentOptions(equipmentItems: List<FilterEquipmentItem>)
        fun enableCategoryFilter()
        fun enableEquipmentFilter()
        fun enableIntensityFilter()
        fun showEmptyState()
        fun dismissOverlays()
        fun hideEmptyMessage()
        fun showCollectionsHeader()

        fun prepareCollections()
        fun showCollectionsContent()
        fun showCollectionsEnd()
        fun setCollections(items: List<VideoOnDemandCollectionItem>)

        fun clearVideos()
        fun appendVideos(items: List<VideoWorkoutListItem>)
        fun setVideos(items: List<VideoWorkoutListItem>)

        fun prepareVideoList()
        fun setSearchQuery(searchQuery: String)

        fun showLoader()
        fun hideLoader()

        fun setDurationFilter(duration: BottomSheetDurationFilterOptionItem?)
    }

    companion object {
        /**
         * Pushes the current filter selection into the view before each load. The intensity labels
         * differ by content type, and refreshFilterState runs last so it sees every option set
         * above.
         */
        private fun VideoWorkoutOverviewPresenter.renderState() {
            view.setCategoryOptions(filter.categories)

            val intensityTitle = when (view.config.contentType) {
                VideoWorkoutContentType.VOD_VIDEO -> Pair(R.string.any_intensity, R.string.intensities)
                VideoWorkoutContentType.CLUB_VIDEO -> Pair(R.string.all_level, R.string.levels)
            }
            view.setIntensityOptions(intensityTitle.first, intensityTitle.second, filter.intensities)
            view.setEquipmentOptions(equipmentFilter.selectedOptions)
            view.setDurationFilter(filter.duration)
            view.refreshFilterState()
        }
    }
}
