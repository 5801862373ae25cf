/*
 * Shows workout videos either as one filtered, paged list or as rows of collection widgets, and
 * routes every user action to the injected presenter. onCreate injects the presenter and
 * configures the toolbar, search bar, filter buttons, list and collection scroll view, then
 * requestInitialLoad sets this activity as the presenter's view and either starts filter setup and
 * the first load or shows the disabled-module state. The presenter calls back through the View
 * overrides to open filter sheets, relabel filter buttons, fill the adapter and build collection
 * widgets. Launch data comes in as a serialized Config under the "extra_flow_data" intent extra.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.Helpers

import velrato.android.common.data.Language
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenter
import velrato.android.features.vod.presentation.screen.overview.presenter.CategoryFilterClickListener
import velrato.android.features.vod.presentation.screen.overview.presenter.DurationFilterClickListener
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenterOnIntensityFilterClicked
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenterShowBecomePro
import velrato.android.features.vod.presentation.screen.overview.presenter.onSearchQueryChanged
import velrato.android.features.vod.presentation.screen.overview.presenter.onLoadNextFilteredPage
import velrato.android.features.vod.presentation.screen.overview.presenter.onEquipmentFilterClicked
import velrato.android.features.vod.presentation.screen.overview.presenter.onLoadNextCollectionPage
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget
import velrato.android.virtuagym.pro.nextlevelme.R

import java.io.Serializable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_video_workout_overview.*
import kotlinx.coroutines.launch

class VideoWorkoutOverviewActivity : BaseActivity(), VideoWorkoutOverviewPresenter.View {

    /**
     * Launch parameters passed through the intent. selectedDay defaults to Timestamp.now() at the
     * moment the Config is built, not when the screen reads it. In this class only contentType is
     * read.
     */
    class Config(
        val contentType: VideoWorkoutContentType,
        val prefilledSearchQuery: String?,
        val selectedDay: Timestamp = Timestamp.now(),
        val isPlanningEnabled: Boolean,
        val isMassAssignEnabled: Boolean = false
    ) : Serializable

    @Inject
    lateinit var presenter: VideoWorkoutOverviewPresenter

    lateinit var workoutAdapter: VideoWorkoutAdapter
    var paginationHandler: RecyclerViewPaginationHandler? = null
    /**
     * Read on first access, so the intent must carry a Config under this key before anything
     * touches config; a missing or differently typed extra makes the cast throw.
     */
    val configLazy: Lazy<Config> = lazy {
        intent.getSerializableExtra("extra_flow_data") as Config
    }
    var filterOptionFragment: BottomSheetFilterOptionFragment
    var equipmentFilterFragment: FilterEquipmentBottomSheetFragment

    companion object {}

    /**
     * Both sheet fragments are created once per activity instance and reused for every opening;
     * showFilterOptionSheet and showEquipmentFilter run setup on them again before each show.
     */
    init {
        filterOptionFragment = BottomSheetFilterOptionFragment()
        equipmentFilterFragment = FilterEquipmentBottomSheetFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the setup calls, because the synthetic view properties
        // resolve against it. Injection must come before setupToolbar, since each setup step reads
        // the lateinit presenter and would throw before inject.
        setContentView(R.layout.activity_video_workout_overview)
        (CommonInjector.factory.getComponentForActivity(VideoWorkoutActivityComponent::class, this) as VideoWorkoutActivityComponent)
            .inject(this)
        setupToolbar()
        setupSearchBar()
        setupFilterButtons()
        setupVideoList()
        setupCollectionsScrollView()
        // Runs last because it assigns presenter.view; the earlier steps only register callbacks
        // that reach the presenter once the user acts.
        requestInitialLoad()
    }

    /**
     * Makes the toolbar the action bar with a back arrow and the videos title, pads it below the
     * system bar, then applies the status and navigation bar styling to screen_container.
     */
    private fun setupToolbar() = with(presenter) {
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.setTitle(R.string.videos)
        Helpers.addSystemTopPadding(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
    }

    private fun setupSearchBar() = with(presenter) {
        search_bar.initLayout()
        search_bar.setHint(R.string.search_videos)
        // Each change stores the query in presenter.filter, cancels the previous search job and
        // launches a new one, so when the user types quickly only the newest query's search is
        // left running.
        search_bar.setListener(object : FixedSearchBar.Listener {
            override fun onSearchChanged(query: String?) {
                with(presenter) {
                    filter.searchQuery = query
                    job?.cancel()
                    job = coroutineScope.launch {
                        onSearchQueryChanged()
                    }
                }
            }
        })
    }

    private fun setupFilterButtons() = with(presenter) {
        duration_filter_button.deactivate()
        Helpers.setOnClickDebouncedListener(duration_filter_button) {
            with(presenter) {
                // Options are built on the first tap and cached in presenter.durationOptions, so
                // later taps reuse the same items and their selection state. With minutesText m,
                // the four items get ids 0 to 3 and the labels: the any_duration string, "< 20 m",
                // "20 - 40 m" and "> 40 m"; only id 0 starts selected.
                if (durationOptions == null) {
                    val resourceRetriever = videoWorkoutVodFilterInteractor.resourceRetriever
                    val minutesText = resourceRetriever
                        .getPluralString(R.plurals.duration_minutes_only_text, 2)
                        .toLowerCase(Language.defaultLocale)
                    // The first option (no range) means any duration and is selected by default
                    durationOptions = listOf(
                        null,
                        BottomSheetDurationFilterOptionItem.DurationOption.MinutesRange(null, 20),
                        BottomSheetDurationFilterOptionItem.DurationOption.MinutesRange(20, 40),
                        BottomSheetDurationFilterOptionItem.DurationOption.MinutesRange(40, null)
                    ).mapIndexed { index, range ->
                        val name = when {
                            range == null -> resourceRetriever.getString(R.string.any_duration)
                            // A range missing its lower bound shows as "under", one missing its
                            // upper bound as "over". The null range is caught first, so these
                            // branches always see a non-null range.
                            range.from == null -> "< ${range.to} $minutesText"
                            range.to == null -> "> ${range.from} $minutesText"
                            else -> "${range.from} - ${range.to} $minutesText"
                        }
                        // Each item wraps its range in DurationOption; for index 0 the wrapped
                        // range is null.
                        BottomSheetDurationFilterOptionItem(
                            index.toLong(),
                            name,
                            BottomSheetDurationFilterOptionItem.DurationOption(range),
                            index == 0
                        )
                    }
                }
                // durationOptions is filled by the block above when it is null. The sheet opens
                // through this activity's showOptionsSheet, which is single-select under the
                // filter_duration title, and the tap is tracked after it opens.
                val sheetItems = durationOptions!!.map { it.filterOption }
                view.showOptionsSheet(sheetItems, DurationFilterClickListener(this))
                trackFilterAnalytics("duration", AnalyticsEvent.ACTION_FILTER_TAP)
            }
        }
    }

    private fun setupVideoList() {
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        filtered_list.setLayoutManager(linearLayoutManager)

        val verticalSpacing = resources.getDimension(R.dimen.content_spacing).toInt()
        filtered_list.addItemDecoration(VerticalSpaceItemDecoration(verticalSpacing))

        // Each page the handler requests starts onLoadNextFilteredPage(page) in the presenter's
        // coroutine scope; 10 is passed as the handler's third argument.
        paginationHandler =
            RecyclerViewPaginationHandler(filtered_list, linearLayoutManager, 10).apply {
                nextPageListener = object : RecyclerViewPaginationHandler.NextPageListener {
                    override fun onNextPageRequested(page: Int) {
                        with(presenter) {
                            coroutineScope.launch {
                                onLoadNextFilteredPage(page)
                            }
                        }
                    }
                }
                // The listener is also passed to setNextPageListener, right after it is assigned
                // to the nextPageListener property.
                this.setNextPageListener(nextPageListener)
            }

        filtered_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                with(presenter) {
                    // When a drag begins, dismissOverlays hides the keyboard so it does not cover
                    // the list while scrolling.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        view.dismissOverlays()
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }
            }
        })

        workoutAdapter = VideoWorkoutAdapter(
            VideoWorkoutAdapter.Size.DEFAULT,
            object : VideoWorkoutViewHolder.Listener {
                // A pro-only item tapped by a non-pro user shows the become-pro prompt for that
                // item's content type and returns without opening the detail; every other tap
                // opens the video detail.
                override fun onItemClicked(itemWorkout: VideoWorkoutListItem) {
                    with(presenter) {
                        if (itemWorkout.isProOnly &&
                            userDetails.isProUser.not()
                        ) {
                            val proMessageType = itemWorkout.contentType.proMessageType
                            becomeProController.show(proMessageType, VideoWorkoutOverviewPresenterShowBecomePro(this))
                            return
                        }
                        openVideoDetail(itemWorkout)
                    }
                }
            })
        filtered_list.setAdapter(workoutAdapter)
        Helpers.addNavigationBarPaddingNoClip(filtered_list)
    }

    private fun setupCollectionsScrollView() = with(presenter) {
        // On every scroll change the keyboard is hidden, and scrollY is used to set the elevation
        // of both the toolbar and the filter bar. The context check skips the elevation step if
        // the scroll view has no context.
        collection_scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            view.dismissOverlays()
            collection_scroll_view.context?.let {
                Helpers.setScrollElevation(toolbar, scrollY, it)
                Helpers.setScrollElevation(filter_bar, scrollY, it)
            }
        })
    }

    private fun requestInitialLoad() = with(presenter) {
        // The view is assigned here, before the view.config call below. Click and scroll
        // callbacks registered earlier only reach presenter.view later, when the user acts.
        presenter.view = this@VideoWorkoutOverviewActivity

        // For VOD_VIDEO a logged-out user always gets access, and a logged-in user gets it only if
        // the club has video on demand. For CLUB_VIDEO access depends only on the club's coaching
        // videos.
        val userHasAccessToVideoCollection = when (view.config.contentType) {
            VideoWorkoutContentType.VOD_VIDEO -> {
                if (userDetails.isLoggedIn) {
                    clubFeatures.hasVideoOnDemand()
                } else {
                    true
                }
            }
            VideoWorkoutContentType.CLUB_VIDEO -> {
                clubFeatures.hasCoachingVideos()
            }
        }

        if (userHasAccessToVideoCollection) {
            // The four steps run in this order inside one coroutine, so the category, equipment
            // and intensity filters are set up before loadInitialVideos starts.
            presenter.coroutineScope.launch {
                presenter.setupCategoryFilters()
                presenter.setupEquipmentFilter()
                presenter.setupIntensityFilter()
                presenter.loadInitialVideos()
            }
        } else {
            // In this class these calls hide the collection scroll view, the filtered list, the
            // loader, the filter bar and the search bar, then show the videos_module_disabled text
            // in no_content_view.
            presenter.view.clearVideos()
            presenter.view.hideEmptyMessage()
            presenter.view.hideLoader()
            presenter.view.showCollectionsHeader()
            presenter.view.showCollectionsContent()
            presenter.view.clearFilters()
        }
    }

    override val config: Config
        get() = configLazy.value

    /**
     * Shared by the category, intensity and duration sheets, which all reuse filterOptionFragment.
     * On selection the sheet is dismissed first, and the chosen items are then handed to
     * onFilterChanged.
     */
    fun showFilterOptionSheet(
        @StringRes title: Int,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        sheetItems: List<BottomSheetFilterOptionItem>,
        onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        val listener = object : BottomSheetFilterOptionFragment.Listener {
            override fun onItemsSelected(selectedItems: List<BottomSheetFilterOptionItem>) {
                filterOptionFragment.dismiss()
                onFilterChanged.invoke(selectedItems)
            }
        }
        filterOptionFragment.setup(
            resources.getString(title),
            selectionType,
            sheetItems,
            listener
        )
        Helpers.showFrom(filterOptionFragment, screen_container)
    }

    /**
     * Category filtering lets the user select more than one option.
     */
    override fun showCategoryFilterSheet(
        sheetItems: List<BottomSheetFilterOptionItem>,
        onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        showFilterOptionSheet(
            R.string.filter_category,
            BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE,
            sheetItems,
            onFilterChanged
        )
    }

    override fun showIntensityFilterSheet(
        @StringRes title: Int,
        sheetItems: List<BottomSheetFilterOptionItem>,
        onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        showFilterOptionSheet(
            title,
            BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE,
            sheetItems,
            onFilterChanged
        )
    }

    /**
     * Duration uses single selection, so the callback gets at most the one tapped item.
     */
    override fun showOptionsSheet(
        sheetItems: List<BottomSheetFilterOptionItem>,
        onFilterChanged: (selectedItems: List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        showFilterOptionSheet(
            R.string.filter_duration,
            BottomSheetFilterOptionAdapter.SelectionType.SINGLE,
            sheetItems,
            onFilterChanged
        )
    }

    /**
     * When every option is selected, all of them are cleared, so "everything" is stored as an
     * empty selection with no equipment restriction. For example, three options all ticked end up
     * as an empty equipmentKeys list. An empty option list also passes the all-check, and the
     * clearing loop then does nothing. After that the setup and the selected keys are stored, the
     * data reloads and the apply is tracked.
     */
    override fun showEquipmentFilter(setup: EquipmentFilterSetup) {
        val listener = object : FilterEquipmentBottomSheetFragment.Listener {
            override fun onFilterApplied(equipmentFilterItem: EquipmentFilterSetup) = with(presenter) {
                if (equipmentFilterItem.options.all { equipment -> equipment.isSelected }) {
                    equipmentFilterItem.options.forEach { equipment ->
                        equipment.isSelected = false
                    }
                }

                equipmentFilter = equipmentFilterItem

                filter.equipmentKeys = equipmentFilterItem
                    .selectedOptions
                    .map { equipment -> equipment.key }

                presenter.reloadData()
                presenter.trackFilterAnalytics("equipment", AnalyticsEvent.ACTION_FILTER_APPLY)
            }
        }
        equipmentFilterFragment.setupWith(setup, listener)
        Helpers.showFrom(equipmentFilterFragment, screen_container)
    }

    /**
     * With zero selected, the button is deactivated and reads all_categories. With one, it shows
     * that category's name. With more, it shows the count followed by the categories string, for
     * example "3 " plus that string.
     */
    override fun setCategoryOptions(categoryOptions: List<BottomSheetFilterOptionItem>) {
        when (categoryOptions.size) {
            0 -> {
                category_filter_button.deactivate()
                category_filter_button.setText(R.string.all_categories)
            }
            1 -> {
                category_filter_button.activate()
                category_filter_button.text = categoryOptions.first().name
            }
            else -> {
                category_filter_button.activate()
                category_filter_button.text = categoryOptions.size.toString() + ' ' + resources.getString(R.string.categories)
            }
        }
    }

    /**
     * Follows the same zero, one and many rule as categories, but the caller supplies the "any"
     * title and the count label resource, because these differ by content type.
     */
    override fun setIntensityOptions(
        @StringRes anyTitleResId: Int,
        @PluralsRes pluralResId: Int,
        intensityOptions: List<BottomSheetFilterOptionItem>
    ) {

        when (intensityOptions.size) {
            0 -> {
                intensity_filter_button.deactivate()
                intensity_filter_button.setText(anyTitleResId)
            }
            1 -> {
                intensity_filter_button.activate()
                intensity_filter_button.text = intensityOptions.first().name
            }
            else -> {
                intensity_filter_button.activate()
                intensity_filter_button.text = intensityOptions.size.toString() + ' ' + resources.getString(pluralResId)
            }
        }
    }

    /**
     * When no item is passed, or the item's durationOption is null, the button is deactivated and
     * reads any_duration. Otherwise it is active and shows the item's label.
     */
    override fun setDurationFilter(selectedDurationItem: BottomSheetDurationFilterOptionItem?) {
        if (selectedDurationItem?.durationOption == null) {
            duration_filter_button.deactivate()
            duration_filter_button.setText(R.string.any_duration)
        } else {
            duration_filter_button.activate()
            duration_filter_button.text = selectedDurationItem.name
        }
    }

    /**
     * With several options selected the label is the equipment string, a colon and the count, for
     * example ": 4" after that string.
     */
    override fun setEquipmentOptions(equipmentOptions: List<FilterEquipmentItem>) {
        when (equipmentOptions.size) {
            0 -> {
                equipment_filter_button.deactivate()
                equipment_filter_button.setText(R.string.filter_option_all_equipment)
            }
            1 -> {
                equipment_filter_button.activate()
                equipment_filter_button.text = equipmentOptions.first().name
            }
            else -> {
                equipment_filter_button.activate()
                equipment_filter_button.text = resources.getString(R.string.equipment) + ": " + equipmentOptions.size
            }
        }
    }

    /**
     * The icon is sized to 48 converted through Helpers.toPx, with equal width and height, then
     * tinted before no_content_view is made visible.
     */
    override fun showEmptyState() {
        no_content_view.setContentRes(R.drawable.ic_no_search_results, R.string.no_videos_for_filters_empty_state)
        val imageSize = Helpers.toPx(48, this)
        no_content_view.setImageSize(imageSize, imageSize)
        no_content_view.tintImage()
        no_content_view.setVisibility(View.VISIBLE)
    }

    /**
     * Shows text only: passing null as the image leaves no_content_view without the search-results
     * icon.
     */
    override fun showCollectionsEnd() {
        no_content_view.setContentRes(null, R.string.no_videos_empty_state)
        no_content_view.setVisibility(View.VISIBLE)
    }

    /**
     * Shows the videos_module_disabled text in no_content_view; requestInitialLoad relies on this
     * in its no-access path.
     */
    override fun clearFilters() {
        no_content_view.setContentRes(null, R.string.videos_module_disabled)
        no_content_view.setVisibility(View.VISIBLE)
    }

    /**
     * In this class the call hides filtered_list. prepareVideoList makes it visible again.
     */
    override fun hideEmptyMessage() {
        Helpers.gone(filtered_list)
    }

    /**
     * In this class the call hides search_bar.
     */
    override fun showCollectionsContent() {
        Helpers.gone(search_bar)
    }

    /**
     * In this class the call hides collection_scroll_view. prepareCollections makes it visible
     * again.
     */
    override fun clearVideos() {
        Helpers.gone(collection_scroll_view)
    }

    override fun showCollectionsHeader() {
        Helpers.gone(filter_bar)
    }

    override fun prepareVideoList() {
        Helpers.visible(filtered_list)
    }

    override fun prepareCollections() {
        Helpers.visible(collection_scroll_view)
    }

    /**
     * Shows the button in the inactive state. Each tap opens the sheet with the presenter's
     * current categoryOptions, so the sheet reflects the latest selection, and the tap is tracked.
     */
    override fun enableCategoryFilter() {
        Helpers.visible(category_filter_button)
        category_filter_button.deactivate()
        Helpers.setOnClickDebouncedListener(category_filter_button) {
            with(presenter) {
                view.showCategoryFilterSheet(
                    categoryOptions,
                    CategoryFilterClickListener(this)
                )
                trackFilterAnalytics("category", AnalyticsEvent.ACTION_FILTER_TAP)
            }
        }
    }

    /**
     * The sheet title depends on content type: filter_intensity for VOD videos and filter_level
     * for club videos. The tap is tracked under "level" in both cases.
     */
    override fun enableIntensityFilter() {
        Helpers.visible(intensity_filter_button)
        Helpers.setOnClickDebouncedListener(intensity_filter_button) {
            with(presenter) {
                view.showIntensityFilterSheet(
                    when (view.config.contentType) {
                        VideoWorkoutContentType.VOD_VIDEO -> {
                            R.string.filter_intensity
                        }
                        VideoWorkoutContentType.CLUB_VIDEO -> {
                            R.string.filter_level
                        }
                    },
                    intensityOptions,
                    VideoWorkoutOverviewPresenterOnIntensityFilterClicked(this)
                )
                trackFilterAnalytics("level", AnalyticsEvent.ACTION_FILTER_TAP)
            }
        }
        intensity_filter_button.deactivate()
    }

    /**
     * Each tap launches onEquipmentFilterClicked in the presenter's scope; the presenter is
     * expected to answer through showEquipmentFilter.
     */
    override fun enableEquipmentFilter() {
        Helpers.visible(equipment_filter_button)
        Helpers.setOnClickDebouncedListener(equipment_filter_button) {
            with(presenter) { coroutineScope.launch { onEquipmentFilterClicked() } }
        }
        equipment_filter_button.deactivate()
    }

    /**
     * In this class the call hides no_content_view, and hideLoader hides the loader view.
     */
    override fun showLoader() {
        Helpers.gone(no_content_view)
    }

    override fun hideLoader() {
        Helpers.gone(loader)
    }

    /**
     * The text is set in a message posted to search_bar, so it is applied on a later pass of the
     * main thread and not during this call.
     */
    override fun setSearchQuery(query: String) {
        search_bar.post {
            search_bar.setText(query)
        }
    }

    /**
     * Pagination is reset first so page counting restarts for the new result set.
     * notifyDataSetChanged then forces every row to rebind, even rows the submitted list would
     * have kept.
     */
    override fun setVideos(videos: List<VideoWorkoutListItem>) {
        paginationHandler?.reset()

        with(workoutAdapter) {
            submitList(videos)
            notifyDataSetChanged()
        }
    }

    /**
     * A new list holding the old items followed by the new ones is submitted, so 20 shown items
     * plus 10 loaded ones give 30. The adapter's currentList itself is not mutated.
     */
    override fun appendVideos(videos: List<VideoWorkoutListItem>) {
        mutableListOf<VideoWorkoutListItem>()
            .also {
                it.addAll(workoutAdapter.currentList)
                it.addAll(videos)
            }
            .let(workoutAdapter::submitList)
    }

    /**
     * fromCollectionListId is used as the child index in collection_holder, so it must match the
     * order in which setCollections added the widgets; an index with no child, or a child of
     * another type, makes the cast throw. New videos are appended only when the widget has an
     * adapter.
     */
    override fun updateVideoItems(fromCollectionListId: Int, newVideos: List<VideoWorkoutListItem>) {
        val collectionWidget = collection_holder.getChildAt(fromCollectionListId) as VideoWorkoutCollectionWidget
        if (collectionWidget.adapter != null) {
            val videos = collectionWidget.videos.toMutableList()
            videos.addAll(newVideos)
            collectionWidget.videos = videos
            collectionWidget.adapter.submitList(videos)
        }
    }

    /**
     * Widgets are rebuilt only when the number of children differs from the number of collections.
     * For example, with 4 widgets shown and 4 collections passed, the existing widgets and their
     * data stay as they are.
     */
    override fun setCollections(collections: List<VideoOnDemandCollectionItem>) {
        if (collection_holder.childCount != collections.size) {
            collection_holder.removeAllViews()

            collections.forEach { collectionItem ->
                val collectionWidget = VideoWorkoutCollectionWidget(this).also { widget ->
                    widget.setTitle(collectionItem.title)
                    widget.collection = collectionItem
                    widget.showList(collectionItem.videos)
                    widget.setListener(object : VideoWorkoutCollectionWidget.Listener {

                        // onLoadNextCollectionPage takes the page size before the page number,
                        // which is the reverse of the order this callback receives them in.
                        override fun onLoadNextPage(collection: VideoOnDemandCollectionItem, nextPage: Int, pageSize: Int) {
                            with(presenter) {
                                coroutineScope.launch {
                                    onLoadNextCollectionPage(collection, pageSize, nextPage)
                                }
                            }
                        }

                        override fun onVideoClicked(video: VideoWorkoutListItem) {
                            presenter.openVideoDetail(video)
                        }

                        // View-all selects exactly the category options whose uniqueId equals this
                        // collection's id and deselects all the others, then filters and reloads
                        // with that selection. If the collection has id 7, only the option with
                        // uniqueId 7 remains selected; if no option matches, filter.categories
                        // becomes empty.
                        override fun onViewAllClicked() {
                            with(presenter) {
                                val selectedCategories = mutableListOf<BottomSheetFilterOptionItem>()

                                categoryOptions
                                    .forEach {
                                        val categoryId = it.uniqueId

                                        it.isSelected = categoryId == collectionItem.id

                                        if (it.isSelected) {
                                            selectedCategories.add(it)
                                        }
                                    }

                                filter.categories = selectedCategories
                                reloadData()
                            }
                        }
                    })
                }

                collection_holder.addView(collectionWidget)
            }
        }
    }

    override fun dismissOverlays() {
        Helpers.hideKeyboard(screen_container)
    }

    /**
     * bringChildToFront moves a child to the end of the container's child list. The first pass
     * sets the four buttons in fixed order; the second moves the inactive ones to the end again in
     * that same order. With only equipment active, the resulting order is equipment, category,
     * duration, intensity. The filter bar is then scrolled back to its start.
     */
    override fun refreshFilterState() {
        with(filter_button_container) {
            Helpers.visible(this)

            val buttons = arrayOf(
                category_filter_button,
                duration_filter_button,
                equipment_filter_button,
                intensity_filter_button
            )

            for (button in buttons) {
                filter_button_container.bringChildToFront(button)
            }

            // Move inactive buttons behind the active ones
            for (button in buttons) {
                if (button.isActive.not()) {
                    filter_button_container.bringChildToFront(button)
                }
            }

            filter_bar.scrollTo(0, 0)
        }
    }

    /**
     * Logs a screen view on every resume, including when returning from another screen, with the
     * content type's type value as the CONTENT_TYPE parameter.
     */
    override fun onResume() {
        super.onResume()

        with(presenter) {
            val config = view
                .config
                .contentType
                .type

            AnalyticsParameterBuilder()
                .apply {
                    add(
                        AnalyticsParameterEvent.CONTENT_TYPE,
                        config
                    )
                }
                .let {
                    firebaseAnalyticsInteractor.logScreenView(
                        AnalyticsScreen.VIDEO_WORKOUT_OVERVIEW,
                        it
                    )
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When the screen started for request code 36 returns RESULT_OK, the same result code and
        // data are passed on to this screen's caller and this screen closes. Every other result
        // goes to the base class.
        if (requestCode == 36 && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun finish() {
        super.finish()
        // The exit animation is applied after super.finish(), so it also runs when
        // onActivityResult closes the screen.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }
}
