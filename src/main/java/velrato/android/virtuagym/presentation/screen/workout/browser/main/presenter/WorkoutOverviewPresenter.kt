/*
 * Drives the workout browser screen: it loads workout collections or a filtered preview list and
 * keeps the filter bottom sheets in step with a shared WorkoutFilter. startInitialLoad loads
 * workouts first, then builds each filter's options once, then pushes the filter state to the view
 * through updateFilters. Each filter click handler rewrites part of workoutFilter, logs an
 * analytics event and calls reloadData, which reloads and refreshes the filter display again.
 * While no filter is active, workoutCollections mirrors the collections shown in the view, and
 * each collection's position is its index in that list. Any filter switches the view to a single
 * flat preview list.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.blockingValue
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionViewModel
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutDurationFilterInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterEquipmentItemRepository
import velrato.android.virtuagym.presentation.screen.workout.filter.model.WorkoutFilterRetrieveInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Screen presenter whose view must be assigned before any load or click method runs, since almost
 * every method calls it.
 */
class WorkoutOverviewPresenter @Inject constructor() : ScreenPresenter() {
    @Inject
    lateinit var filterRetrieveInteractor: WorkoutFilterRetrieveInteractor

    @Inject
    lateinit var collectionInteractor: WorkoutCollectionRetrieveInteractor

    @Inject
    lateinit var previewInteractor: WorkoutPreviewRetrieveInteractor

    @Inject
    lateinit var equipmentItemRepository: WorkoutFilterEquipmentItemRepository

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var workoutDurationFilterInteractor: WorkoutDurationFilterInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * These option lists are built lazily by the setup methods, which use isInitialized as a
     * run-once guard, so reading one before its setup has run throws.
     */
    lateinit var goalOptions: List<BottomSheetFilterOptionItem>
    lateinit var goalList: List<Goal>
    lateinit var durationOptions: List<BottomSheetDurationFilterOptionItem>
    lateinit var equipmentFilterSetup: EquipmentFilterSetup
    lateinit var levelOptions: List<BottomSheetFilterOptionItem>
    lateinit var creatorOptions: List<BottomSheetFilterOptionItem>

    @Inject
    lateinit var workoutBus: WorkoutBus

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var workoutInteractor: WorkoutInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Holds the collections currently in the view, in the same order, so an index here is the
     * position passed to the view when a collection is added, updated or removed.
     */
    var workoutCollections = mutableListOf<WorkoutCollectionViewModel>()

    /**
     * Single mutable filter state shared by the click handlers, loadWorkouts and updateFilters;
     * hasActiveFilters on it picks between collections and the flat list.
     */
    var workoutFilter: WorkoutFilter = WorkoutFilter()
    /**
     * Collects the Rx subscriptions started by onCreateWorkoutClicked.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Callbacks the presenter uses to show or hide the collections, filtered list, empty views,
     * loader and filter sheets.
     */
    interface View {
        fun setPreviewItems(items: List<WorkoutPreviewListItem>)
        fun setEquipmentNames(equipmentNames: Set<String>)
        fun setSearchQuery(searchQuery: String)
        fun getSearchQuery(): String?
        fun setOnlyFromUser(onlyFromUser: Boolean)
        fun setGoalFilter(list: List<Goal>)
        fun setDifficultyFilter(list: List<Difficulty>)
        fun setDurationFilter(durationOption: BottomSheetDurationFilterOptionItem?)
        fun addWorkoutCollection(workoutCollection: WorkoutCollectionViewModel)
        fun removeWorkoutCollection(workoutCollection: WorkoutCollectionViewModel)
        fun updateWorkoutCollection(workoutCollection: WorkoutCollectionViewModel)
        fun showNoFilteredDataView(showCreateWorkoutAction: Boolean)
        fun showBecomeProCreateWorkout()
        fun hideCreateWorkoutAction()

        fun showFilteredList()

        fun showFilterOptions()
        fun showLevelFilter(
            options: List<BottomSheetFilterOptionItem>,
            onSelectionChanged: (List<BottomSheetFilterOptionItem>) -> Unit
        )
        fun initGoalFilter()
        fun initDurationFilter()
        fun initEquipmentFilter()
        fun initCreatorFilter()
        fun showCreatorFilter(options: List<BottomSheetFilterOptionItem>, selectionChangeListener: (List<BottomSheetFilterOptionItem>) -> Unit)
        fun showDurationFilter(
            options: List<BottomSheetFilterOptionItem>,
            onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit
        )
        fun showEquipmentFilter(setup: EquipmentFilterSetup)
        fun initDifficultyFilter()
        fun showBecomeProViewWorkout()
        fun showNoDataView()
        fun hideFilteredList()
        fun clearSearch()
        fun showCreateWorkoutAction()
        fun showGoalFilter(
            goalFilterOptionItems: List<BottomSheetFilterOptionItem>,
            selectionChangeListener: (List<BottomSheetFilterOptionItem>) -> Unit
        )
        fun showCollections()
        fun hideCollections()
        fun showLoader()
        fun hideLoader()
        fun hideNoDataView()
        fun getSelectedDate(): Long
    }

    lateinit var view: View

    /**
     * Linear search by id, not by identity, so a freshly fetched collection finds the saved entry
     * with the same id; an unknown id falls back to 0 rather than -1.
     */
    fun indexOfCollection(workoutCollection: WorkoutCollectionViewModel): Int {
        workoutCollections.forEachIndexed { index, collection ->
            if (collection.id == workoutCollection.id) {
                return index
            }
        }
        return 0
    }

    /**
     * Clears every content area first, so only one empty view is left visible; a filtered empty
     * result can offer workout creation if the club allows it, while an unfiltered one hides that
     * action.
     */
    fun showEmptyState() {
        view.hideCollections()
        view.hideFilteredList()
        view.hideNoDataView()
        view.hideLoader()

        if (workoutFilter.hasActiveFilters()) {
            view.showNoFilteredDataView(clubFeatures.isWorkoutCreationAllowed())
        } else {
            view.hideCreateWorkoutAction()
            view.showNoDataView()
        }
    }

    /**
     * The loader shown here is hidden only by the loadWorkouts paths; when a search query is
     * present, the query is handed back to setSearchQuery instead and nothing is loaded here.
     */
    suspend fun loadInitialWorkouts() {
        view.showLoader()

        if (view.getSearchQuery().isNullOrEmpty()) {
            loadWorkouts()
        } else {
            view.getSearchQuery()?.let {
                view.setSearchQuery(it)
            }
        }
    }

    /**
     * Chooses the data source from the filter: collections when no filter is active, otherwise the
     * preview list from previewInteractor.
     */
    suspend fun loadWorkouts() {
        if (!workoutFilter.hasActiveFilters()) {
            // Show all workout collections
            val currentWorkoutCollections = collectionInteractor.getWorkoutCollections()

            view.hideLoader()
            // all() is also true for an empty list, so receiving no collections at all leads to
            // the empty state too.
            if (currentWorkoutCollections.all { it.previewItems.isEmpty() }) {
                // All collections are empty
                showEmptyState()
            } else {
                view.hideLoader()
                view.showCollections()
                view.hideFilteredList()
                view.hideNoDataView()

                // Reconciles the fresh collections with the saved ones by id: a known collection
                // now empty is removed, a known non-empty one is updated in place, and an unknown
                // non-empty one is appended.
                for (currentWorkoutCollection in currentWorkoutCollections) {
                    // Add or remove each collection with the correct position to adapter
                    var addCollection = true
                    // Iterates over a copy because the removal branch shrinks workoutCollections
                    // during the loop.
                    for (savedWorkoutCollection in workoutCollections.toList()) {
                        // If collection is already the list and its workouts are empty, remove it
                        if (savedWorkoutCollection.id == currentWorkoutCollection.id) {
                            if (currentWorkoutCollection.previewItems.isEmpty()) {
                                // The position is taken before removeAt, so the view is told the
                                // old index; e.g. removing the collection at index 1 of three
                                // shifts the former index 2 to 1 for later lookups.
                                currentWorkoutCollection.position = indexOfCollection(currentWorkoutCollection)
                                view.removeWorkoutCollection(currentWorkoutCollection)
                                // Remove it from the list too, so the indices are updated correctly
                                workoutCollections.removeAt(currentWorkoutCollection.position)
                            } else {
                                // Update the collections ViewModel
                                currentWorkoutCollection.position = indexOfCollection(currentWorkoutCollection)
                                view.updateWorkoutCollection(currentWorkoutCollection)
                            }
                            // If the ID is in the list, we don't need to add it
                            addCollection = false
                        }
                    }

                    // If the collection is new and not empty, add it
                    if (addCollection && currentWorkoutCollection.previewItems.isNotEmpty()) {
                        // Appended before the lookup, so its position becomes the last index, e.g.
                        // 3 when three collections were already saved.
                        workoutCollections.add(currentWorkoutCollection)
                        currentWorkoutCollection.position = indexOfCollection(currentWorkoutCollection)
                        view.addWorkoutCollection(currentWorkoutCollection)
                    }
                }
            }
        } else {
            // Show preview items
            val previewItems = previewInteractor.retrieve(workoutFilter, true).blockingValue()

            if (previewItems.isNotEmpty()) {
                view.hideCollections()
                view.showFilteredList()
                view.setPreviewItems(previewItems)
                view.hideLoader()
            } else {
                showEmptyState()
            }
        }
    }

    /**
     * Launches a reload on the presenter's coroutine scope. updateFilters reads durationOptions,
     * so this must not run before setupDurationFilter has initialized it.
     */
    fun reloadData() {
        coroutineScope.launch {
            loadWorkouts()
            updateFilters(this@WorkoutOverviewPresenter)
        }
    }

    /**
     * Builds the comma-joined names of the selected options for one filter type; for goals named
     * Cardio and Strength both selected, CONTENT_ID is Cardio,Strength in option order. The option
     * list of the given type must already be initialized, and an unknown type gives no items.
     */
    fun sendFilterAnalytics(filterType: String, filterAction: AnalyticsEvent) {
        val filterItems: String? = when (filterType) {
            "goal" -> goalOptions.filter { it.isSelected }.joinToString(",") { it.name }
            "level" -> levelOptions.filter { it.isSelected }.joinToString(",") { it.name }
            "duration" -> {
                // Only the first selected duration counts, and an option with uniqueId 0 is never
                // reported.
                val selectedOption = durationOptions.firstOrNull { it.filterOption.isSelected && it.uniqueId != 0L }
                selectedOption?.name
            }
            "creator" -> creatorOptions.filter { it.isSelected }.joinToString(",") { it.name }
            "equipment" -> equipmentFilterSetup.options.filter { it.isSelected }.joinToString(",") { it.name }
            else -> null
        }

        val analyticsParams = AnalyticsParameterBuilder()
        analyticsParams.add(AnalyticsParameterEvent.FILTER, "workout")
        analyticsParams.add(AnalyticsParameterEvent.CONTENT_NAME, filterType)

        // CONTENT_ID is left out when nothing is selected, so the event then carries only FILTER
        // and CONTENT_NAME.
        if (!filterItems.isNullOrEmpty()) {
            analyticsParams.add(AnalyticsParameterEvent.CONTENT_ID, filterItems)
        }

        analyticsInteractor.logEvent(filterAction, analyticsParams)
    }

    /**
     * Loads the workouts and sets up the filters of the screen.
     */
    fun startInitialLoad() {
        // Order matters: the filter setups run after the first load, and updateFilters runs last
        // because it reads durationOptions set by setupDurationFilter.
        coroutineScope.launch {
            loadInitialWorkouts()
            setupGoalFilter()
            setupDurationFilter()
            setupEquipmentFilter()
            setupCreatorFilter()
            setupLevelFilter()
            updateFilters(this@WorkoutOverviewPresenter)
        }
    }

    /**
     * Runs once; each Difficulty enum value becomes an option whose uniqueId is its id as a Long,
     * so onLevelFilterClicked can map ids back to enum values.
     */
    private fun setupLevelFilter() {
        if (::levelOptions.isInitialized) return
        levelOptions = enumValues<Difficulty>().map {
            BottomSheetFilterOptionItem(uniqueId = it.id.toLong(), name = resourceRetriever.getString(it.titleResId))
        }
        view.initDifficultyFilter()
    }

    /**
     * Maps the selected option ids back to Goal objects from goalList, which must have been loaded
     * by setupGoalFilter; with nothing selected, goals becomes empty.
     */
    fun onGoalFilterClicked(items: List<BottomSheetFilterOptionItem>) {
        val selectedIds = items.filter { it.isSelected }.map { it.uniqueId }
        workoutFilter.goals = goalList.filter { it.id in selectedIds }
        sendFilterAnalytics("goal", AnalyticsEvent.ACTION_FILTER_APPLY)
        reloadData()
    }

    /**
     * Matches the selected ids against every Difficulty value, using the same id-to-Long
     * conversion as setupLevelFilter.
     */
    fun onLevelFilterClicked(items: List<BottomSheetFilterOptionItem>) {
        val selectedIds = items.filter { it.isSelected }.map { it.uniqueId }
        workoutFilter.difficulties = enumValues<Difficulty>().filter { it.id.toLong() in selectedIds }
        sendFilterAnalytics("level", AnalyticsEvent.ACTION_FILTER_APPLY)
        reloadData()
    }

    /**
     * Treats the duration filter as single choice: only the first selected item counts, and every
     * stored option is re-flagged so that at most one stays selected. With nothing selected, every
     * flag is cleared and duration becomes null.
     */
    fun onDurationFilterClicked(items: List<BottomSheetFilterOptionItem>) {
        val selectedId = items.firstOrNull { it.isSelected }?.uniqueId
        durationOptions.forEach { it.filterOption.isSelected = it.uniqueId == selectedId }
        // The option's durationOption is cast to WorkoutQueryBuilder.WorkoutDurationOption; a
        // value of another type makes this cast throw.
        workoutFilter.duration = durationOptions.firstOrNull { it.uniqueId == selectedId }?.durationOption as WorkoutQueryBuilder.WorkoutDurationOption?
        sendFilterAnalytics("duration", AnalyticsEvent.ACTION_FILTER_APPLY)
        reloadData()
    }

    fun onCreatorFilterClicked(items: List<BottomSheetFilterOptionItem>) {
        // Only a selected CREATED_BY_ME item turns the flag on; selecting ALL or nothing turns it
        // off.
        workoutFilter.showOnlyCreatedByMe = items.any { it.isSelected && it.uniqueId == CreatorFilterType.CREATED_BY_ME.id }
        sendFilterAnalytics("creator", AnalyticsEvent.ACTION_FILTER_APPLY)
        reloadData()
    }

    fun onWorkoutListItemClicked(item: ListItem) {
        // Opens the detail with the view's selected date converted from milliseconds to a
        // Timestamp.
        navigator.openWorkoutDetail(item.getItemId(), Timestamp.fromMillis(view.getSelectedDate()))
    }

    fun onCreateWorkoutClicked() {
        coroutineScope.launch {
            // nextOrder below 1 is read as the user having no workouts yet, so a non-pro user may
            // create exactly the first one.
            val nextOrder = workoutInteractor.getNextOrder().blockingValue()
            // Check if user is pro and already has 1 workout to show an alert
            if (userDetails.isProUser || nextOrder < 1) {
                // Creates a plan definition, inserts it, and opens the editor on the main thread
                // with the inserted plan's localId, which must be non-null here.
                val subscription = workoutInteractor.planDefinitionFactory
                    .createNew()
                    .flatMap(InsertPlanAction())
                    .subscribeOnIoObserveOnMain()
                    .subscribeLoggingErrors { navigator.openWorkoutEditor(it.localId!!, Timestamp.fromMillis(view.getSelectedDate()), isNewWorkout = true) }
                subscriptions.add(subscription)
            } else {
                view.showBecomeProCreateWorkout()
            }
        }
    }

    suspend fun setupGoalFilter() {
        if (::goalOptions.isInitialized) return

        // goalList keeps every retrieved goal, including ones with empty names, while goalOptions
        // drops those and sorts by name; the click handler matches on ids against the full list.
        goalList = goalRetrieveInteractor.retrieveGoals().blockingValue()
        goalOptions = goalList
            .filter { goal -> goal.name.isNotEmpty() }
            .sortedBy { it.name }
            .map {
                BottomSheetFilterOptionItem(
                    uniqueId = it.id,
                    name = it.name
                )
            }

        // The goal filter is offered only when at least one named goal exists.
        if (goalOptions.size >= 1) {
            view.initGoalFilter()
        }
    }

    suspend fun setupDurationFilter() {
        // Unlike the other setups there is no early return, so the options are cached but
        // initDurationFilter is called again on every call while options exist.
        if (!::durationOptions.isInitialized) {
            durationOptions = workoutDurationFilterInteractor.getDurationFilterOptions()
        }

        if (durationOptions.isNotEmpty()) {
            view.initDurationFilter()
        }
    }

    suspend fun setupEquipmentFilter() {
        if (::equipmentFilterSetup.isInitialized) return

        val filterEquipmentItems = equipmentItemRepository.findAllEquipmentItems()
        equipmentFilterSetup = EquipmentFilterSetup(
            selectionType = EquipmentFilterSetup.SelectionType.MULTIPLE,
            options = filterEquipmentItems
        )

        // Equipment filtering is offered only with at least two items; the setup is still stored
        // with fewer, so sendFilterAnalytics can read it.
        if (filterEquipmentItems.size >= 2) {
            view.initEquipmentFilter()
        }
    }

    suspend fun setupCreatorFilter() {
        if (::creatorOptions.isInitialized) return

        // The next order value is used as the count of the user's workouts; with none,
        // creatorOptions is set to an empty list, and the isInitialized guard then stops any later
        // call from rebuilding it.
        val creatorCount = workoutInteractor.getNextOrder().blockingValue()

        if (creatorCount > 0) {
            // ALL starts selected, so showOnlyCreatedByMe stays off until CREATED_BY_ME is chosen.
            creatorOptions = listOf(
                BottomSheetFilterOptionItem(
                    uniqueId = CreatorFilterType.ALL.id,
                    name = resourceRetriever.getString(R.string.all),
                    isSelected = true
                ),
                BottomSheetFilterOptionItem(
                    uniqueId = CreatorFilterType.CREATED_BY_ME.id,
                    name = resourceRetriever.getString(R.string.created_by_me)
                )
            )
            view.initCreatorFilter()
        } else {
            creatorOptions = emptyList()
        }
    }

    companion object {

        // Updates the filter elements of the view from the presenter's current workout filter
        @JvmStatic
        fun updateFilters(presenter: WorkoutOverviewPresenter) {
            // Pushes every part of the filter to the view; goals are sorted by name to match the
            // option order from setupGoalFilter.
            presenter.view.setOnlyFromUser(presenter.workoutFilter.showOnlyCreatedByMe)
            presenter.view.setGoalFilter(presenter.workoutFilter.goals.sortedBy { it.name })
            presenter.view.setDifficultyFilter(presenter.workoutFilter.difficulties)
            presenter.view.setEquipmentNames(presenter.workoutFilter.includeEquipment.map { it.name }.toSet())
            // durationOptions must be initialized here; the view gets the first selected option,
            // or null when none is selected.
            presenter.view.setDurationFilter(presenter.durationOptions.firstOrNull { it.filterOption.isSelected })
            presenter.view.showFilterOptions()
        }
    }
}
