/*
 * Shows a workout catalogue as either rows of collections in a scroll view or a flat list of
 * large-thumbnail previews, with a search bar and a horizontal bar of five filter buttons above
 * them. The activity implements WorkoutOverviewPresenter.View, so the presenter decides what is
 * visible by calling the show, hide and set methods here. User input flows the other way: search
 * text, filter sheets and collection title taps write into presenter.workoutFilter or the
 * presenter's option lists and then call presenter.reloadData. onCreate must inject, assign
 * presenter.view and only then launch the initial load. Bus subscriptions for list-item and create
 * clicks exist only between onResume and onPause, and results from launched screens return through
 * onActivityResult.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.view

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.subscribeActionLoggingErrors
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.elevateHeaderOnScroll
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarPaddingNoClip
import velrato.android.common.extensions.setScrollElevation

import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.CreatorFilterType
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.WorkoutOverviewPresenter
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionViewModel
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.view.WorkoutCollectionView
import velrato.android.virtuagym.presentation.screen.workout.browser.searchresult.view.WorkoutBigThumbListAdapter
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.activity_workout_overview.*
import kotlinx.coroutines.launch

import javax.inject.Inject

class WorkoutOverviewActivity : BaseActivity(), WorkoutOverviewPresenter.View {

    /**
     * Read only by onPrepareOptionsMenu; showCreateWorkoutAction and hideCreateWorkoutAction flip
     * it and invalidate the menu so the add item follows it.
     */
    private var addActionVisible = false

    @Inject
    lateinit var presenter: WorkoutOverviewPresenter
    @Inject
    lateinit var becomeProController: BecomeProController
    @Inject
    lateinit var accentColor: AccentColor
    @Inject
    lateinit var navigator: Navigator

    /**
     * Assigned in onCreate before filtered_list receives it, so setPreviewItems throws if the
     * presenter calls it earlier.
     */
    lateinit var adapter: WorkoutBigThumbListAdapter

    /**
     * Resolved from the launching intent on the first getSearchQuery call; it stays null when the
     * extra is absent.
     */
    private val prefilledSearchQuery: String? by lazy {
        intent.getStringExtra("extra_prefilled_query")
    }
    /**
     * Both sheets are created once per activity and re-configured on every open through setupWith
     * or setup, instead of being rebuilt each time.
     */
    private val equipmentFilterFragment = FilterEquipmentBottomSheetFragment()
    private val filterOptionFragment = BottomSheetFilterOptionFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_overview)
        // Injection must happen before anything touches presenter, navigator or the other lateinit
        // fields; moving it below their first use would throw.
        Injector.getActivityComponent(this).injectWorkoutOverviewActivity(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.addSystemTopPadding()

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        search_bar.enableSearch()
        search_bar.setHint(R.string.search_workouts)

        // Every change of the search text, null included, is written straight into the presenter's
        // shared filter and followed by a full reload.
        search_bar.setListener(object : FixedSearchBar.Listener {
            override fun onSearchChanged(search: String?) {
                presenter.workoutFilter.searchQuery = search
                presenter.reloadData()
            }
        })
        collection_view.addNavigationBarPaddingNoClip()
        filtered_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val verticalPadding = resources.getDimension(R.dimen.workout_big_thumb_vertical_spacing).toInt()
        filtered_list.addItemDecoration(VerticalSpaceItemDecoration(verticalPadding))
        // Both the toolbar and the filter bar gain elevation from this list's scroll;
        // showCollections does the same for the collection scroll view.
        filtered_list.elevateHeaderOnScroll(toolbar)
        filtered_list.elevateHeaderOnScroll(filter_bar)
        filtered_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag resets the search bar through presenter.view, which is this
                // activity, so clearSearch ends up in search_bar.reset.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    presenter.view.clearSearch()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        adapter = WorkoutBigThumbListAdapter()
        filtered_list.adapter = adapter
        filtered_list.addNavigationBarPaddingNoClip()

        // The presenter calls back into view methods during loading, so view has to be set before
        // the launch below.
        presenter.view = this
        presenter.coroutineScope.launch { presenter.startInitialLoad() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The add item is inflated onto the toolbar, and its visibility is settled in
        // onPrepareOptionsMenu from addActionVisible.
        toolbar.inflateMenu(R.menu.menu_add)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The add id is matched against appcompat's R, the same id onPrepareOptionsMenu looks up.
        if (item.itemId == androidx.appcompat.R.id.add) {
            presenter.onCreateWorkoutClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Clearing here pairs with the two adds in onResume, so bus events are not handled while
        // paused and each resume starts from an empty set rather than stacking duplicates.
        presenter.subscriptions.clear()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // With a null menu nothing is looked up or changed.
        val addMenuItem = menu?.findItem(androidx.appcompat.R.id.add)
        addMenuItem?.isVisible = addActionVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions are added on every resume and removed in onPause; list-item clicks go to
        // the presenter by method reference.
        presenter.subscriptions.add(
            WorkoutBus.sOnWorkoutListItemClicked.subscribeActionLoggingErrors(presenter::onWorkoutListItemClicked))
        presenter.subscriptions.add(
            WorkoutBus.sOnCreateWorkoutClicked.subscribeActionLoggingErrors { presenter.onCreateWorkoutClicked() })
        // Runs on every resume, so returning from another screen logs the screen view again.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.WORKOUT_OVERVIEW)
    }

    override fun getSearchQuery(): String? {
        return prefilledSearchQuery
    }

    override fun clearSearch() {
        search_bar.reset()
    }

    override fun showCreateWorkoutAction() {
        addActionVisible = true
        invalidateOptionsMenu()
    }

    override fun hideCreateWorkoutAction() {
        addActionVisible = false
        invalidateOptionsMenu()
    }

    override fun hideNoDataView() {
        no_content_view.gone()
    }

    override fun showCollections() {
        collection_view.visible()
        // Setting the listener again on a later showCollections call replaces the previous one.
        // Any vertical scroll updates both headers' elevation from scrollY and clears the search
        // bar.
        collection_view.setOnScrollChangeListener { _: NestedScrollView?,
                                                    _: Int,
                                                    scrollY: Int,
                                                    _: Int,
                                                    _: Int ->
            collection_view.context?.let { context ->
                toolbar.setScrollElevation(scrollY, context)
                filter_bar.setScrollElevation(scrollY, context)
            }
            presenter.view.clearSearch()
        }
    }

    override fun hideCollections() {
        collection_view.gone()
    }

    override fun initGoalFilter() {
        goal_filter_button.visible()
        // Every filter button follows this pattern: a tap opens a sheet with the presenter's
        // options and a presenter callback, then logs a tap event under the filter's key. Each
        // button starts deactivated until a set method activates it.
        goal_filter_button.setOnClickDebouncedListener {
            presenter.view.showGoalFilter(presenter.goalOptions, presenter::onGoalFilterClicked)
            presenter.sendFilterAnalytics("goal", AnalyticsEvent.ACTION_FILTER_TAP)
        }
        goal_filter_button.deactivate()
    }

    override fun initDurationFilter() {
        duration_filter_button.visible()
        duration_filter_button.setOnClickDebouncedListener {
            // Duration options carry their sheet item in filterOption, and only those items are
            // handed to the sheet.
            val options = presenter.durationOptions.map { durationOption ->
                durationOption.filterOption
            }
            presenter.view.showDurationFilter(options, presenter::onDurationFilterClicked)
            presenter.sendFilterAnalytics("duration", AnalyticsEvent.ACTION_FILTER_TAP)
        }
        duration_filter_button.deactivate()
    }

    override fun initEquipmentFilter() {
        equipment_filter_button.visible()
        equipment_filter_button.setOnClickDebouncedListener {
            presenter.view.showEquipmentFilter(presenter.equipmentFilterSetup)
            presenter.sendFilterAnalytics("equipment", AnalyticsEvent.ACTION_FILTER_TAP)
        }
        equipment_filter_button.deactivate()
    }

    override fun initCreatorFilter() {
        creator_filter_button.visible()
        creator_filter_button.setOnClickDebouncedListener {
            presenter.view.showCreatorFilter(presenter.creatorOptions, presenter::onCreatorFilterClicked)
            presenter.sendFilterAnalytics("creator", AnalyticsEvent.ACTION_FILTER_TAP)
        }
        creator_filter_button.deactivate()
    }

    override fun initDifficultyFilter() {
        difficulty_filter_button.visible()
        difficulty_filter_button.setOnClickDebouncedListener {
            presenter.view.showLevelFilter(presenter.levelOptions, presenter::onLevelFilterClicked)
            presenter.sendFilterAnalytics("level", AnalyticsEvent.ACTION_FILTER_TAP)
        }
        difficulty_filter_button.deactivate()
    }

    override fun showFilterOptions() {
        filter_button_container.visible()

        // Despite its name, this list holds all five buttons, active or not.
        val notSelectedFilterButtons = listOf(
            goal_filter_button,
            duration_filter_button,
            equipment_filter_button,
            difficulty_filter_button,
            creator_filter_button
        )

        // bringChildToFront moves a child to the end of the container. The first pass lines all
        // five up in fixed order, and the second pass moves the inactive ones after them. Example:
        // with only duration and creator active, the final order is duration, creator, goal,
        // equipment, difficulty.
        notSelectedFilterButtons.forEach { filterButton ->
            filter_button_container.bringChildToFront(filterButton)
        }

        // Moving the inactive buttons to the end keeps the active filters in front
        notSelectedFilterButtons.filter { filterButton -> !filterButton.isActive }.forEach { filterButton ->
            filter_button_container.bringChildToFront(filterButton)
        }
        // Scrolls the bar back to its start so the reordered active buttons are in view.
        filter_bar.scrollTo(0, 0)
    }

    override fun showFilteredList() {
        filtered_list.visible()
    }

    override fun hideFilteredList() {
        filtered_list.gone()
    }

    override fun updateWorkoutCollection(workoutCollection: WorkoutCollectionViewModel) {
        // Depends on the child index in workout_collections matching workoutCollection.position;
        // the cast throws if a different view type sits at that index.
        val collectionView = workout_collections.getChildAt(workoutCollection.position) as WorkoutCollectionView
        collectionView.setPreviews(workoutCollection.previewItems)
        bindCollectionShowAll(workoutCollection, collectionView)
    }

    override fun setPreviewItems(items: List<WorkoutPreviewListItem>) {
        adapter.submitList(items)
    }

    override fun setSearchQuery(searchQuery: String) {
        // Posted to the search bar's message queue, so the text is applied after the work
        // currently running on the main thread.
        search_bar.post {
            search_bar.setText(searchQuery)
        }
    }

    override fun setDifficultyFilter(difficulty: List<Difficulty>) {
        // The label depends on the count: none deactivates the button and shows the all-levels
        // text, one shows that level's title, and more shows the count plus the plural word, e.g.
        // "2 " followed by the levels string.
        when (difficulty.size) {
            0 -> {
                difficulty_filter_button.deactivate()
                difficulty_filter_button.setText(R.string.level_all)
            }

            1 -> {
                difficulty_filter_button.activate()
                difficulty_filter_button.text = resources.getString(difficulty.first().titleResId)
            }

            else -> {
                difficulty_filter_button.activate()
                difficulty_filter_button.text = "${difficulty.size} ${resources.getString(R.string.levels)}"
            }
        }
    }

    /**
     * The same three-way rule as levels, except that a single goal shows its name property instead
     * of a string resource.
     */
    override fun setGoalFilter(goals: List<Goal>) {
        when (goals.size) {
            0 -> {
                goal_filter_button.deactivate()
                goal_filter_button.setText(R.string.plan_goal_0_all)
            }

            1 -> {
                goal_filter_button.activate()
                goal_filter_button.text = goals.first().name
            }
            else -> {
                goal_filter_button.activate()
                goal_filter_button.text = "${goals.size} ${resources.getString(R.string.goals)}"
            }
        }
    }

    override fun showNoDataView() {
        no_content_view.setContentRes(
            R.drawable.ic_workouts_icon,
            R.string.no_workout_for_display
        )
        no_content_view.visibility = View.VISIBLE
    }

    override fun showNoFilteredDataView(showCreateWorkoutAction: Boolean) {
        // Passing null leaves out the create-workout action text when the presenter does not offer
        // it; the callback below still points at onCreateWorkoutClicked.
        val action = if (showCreateWorkoutAction) getString(R.string.button_create_workout) else null

        no_content_view.setContentWithAction(
            R.drawable.ic_no_search_results,
            getString(R.string.no_workouts_for_filters),
            action
        ) {
            presenter.onCreateWorkoutClicked()
        }

        // 48 is converted with toPx for this context and used for both width and height.
        val imageSize = toPx(48, this)
        no_content_view.setImageSize(imageSize, imageSize)
        no_content_view.tintImage()
        no_content_view.visibility = View.VISIBLE
    }

    override fun setDurationFilter(duration: BottomSheetDurationFilterOptionItem?) {
        // A null item and an item whose durationOption is null both mean any duration. In the else
        // branch, duration is smart-cast to non-null, so its name can be read.
        if (duration?.durationOption == null) {
            duration_filter_button.deactivate()
            duration_filter_button.setText(R.string.any_duration)
        } else {
            duration_filter_button.activate()
            duration_filter_button.text = duration.name
        }
    }

    override fun setEquipmentNames(equipmentNames: Set<String>) {
        // Zero and one behave like the other filters, but several show the label before the count,
        // e.g. three selected gives "<equipment string>: 3".
        when (equipmentNames.size) {
            0 -> {
                equipment_filter_button.deactivate()
                equipment_filter_button.setText(R.string.filter_option_all_equipment)
            }
            1 -> {
                equipment_filter_button.activate()
                equipment_filter_button.text = equipmentNames.first()
            }
            else -> {
                equipment_filter_button.activate()
                equipment_filter_button.text = "${resources.getString(R.string.equipment)}: ${equipmentNames.size}"
            }
        }
    }

    override fun setOnlyFromUser(onlyFromUser: Boolean) {
        // Only the created-by-me state activates the creator button; otherwise it shows the
        // generic creator label.
        if (onlyFromUser) {
            creator_filter_button.activate()
            creator_filter_button.setText(R.string.created_by_me)
        } else {
            creator_filter_button.deactivate()
            creator_filter_button.setText(R.string.creator)
        }
    }

    override fun showEquipmentFilter(setup: EquipmentFilterSetup) {
        val listener = object : FilterEquipmentBottomSheetFragment.Listener {
            override fun onFilterApplied(setup: EquipmentFilterSetup) {
                // Selecting every item means no equipment filter at all
                if (setup.options.all { it.isSelected }) {
                    setup.options.forEach {
                        it.isSelected = false
                    }
                }
                // The edited setup is kept on the presenter so the next open starts from it, and
                // its selected options become includeEquipment before the reload.
                presenter.equipmentFilterSetup = setup
                presenter.workoutFilter.includeEquipment = setup.selectedOptions
                presenter.reloadData()
                presenter.sendFilterAnalytics("equipment", AnalyticsEvent.ACTION_FILTER_APPLY)
            }
        }
        equipmentFilterFragment.setupWith(setup, listener)
        equipmentFilterFragment.showFrom(screen_container)
    }

    override fun addWorkoutCollection(workoutCollection: WorkoutCollectionViewModel) {
        val collectionView = WorkoutCollectionView(this)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Inserted at index position, which shifts every later child up by one. The presenter's
        // positions must stay consistent with this for updateWorkoutCollection and
        // removeWorkoutCollection to hit the right view.
        workout_collections.addView(collectionView, workoutCollection.position, params)
        collectionView.setPreviews(workoutCollection.previewItems)
        collectionView.title = workoutCollection.title
        collectionView.setTitleClickListener {
            // A title tap replaces the whole filter with a new WorkoutFilter carrying only the
            // creator flag and goals, so search, equipment, duration and level fall back to
            // WorkoutFilter's defaults.
            presenter.workoutFilter = WorkoutFilter(showOnlyCreatedByMe = workoutCollection.onlyFromUser, goals = workoutCollection.goals)
            // A creator option ends up selected only if it has the created-by-me id and the new
            // filter asks for the user's own workouts; every other creator option is deselected.
            presenter.creatorOptions.forEach { creatorOption ->
                creatorOption.isSelected = (creatorOption.uniqueId == CreatorFilterType.CREATED_BY_ME.id && presenter.workoutFilter.showOnlyCreatedByMe)
            }
            // A goal option is selected exactly when some goal in the new filter has an id equal
            // to its uniqueId, so the sheet matches the collection's goals on the next open.
            presenter.goalOptions.forEach { goalOption ->
                goalOption.isSelected = presenter.workoutFilter.goals.any { activatedGoal ->
                    activatedGoal.id == goalOption.uniqueId
                }
            }
            presenter.reloadData()
        }
        bindCollectionShowAll(workoutCollection, collectionView)
    }

    override fun removeWorkoutCollection(workoutCollection: WorkoutCollectionViewModel) {
        // Removes by index, so it relies on the same position-to-child match as
        // updateWorkoutCollection.
        workout_collections.removeViewAt(workoutCollection.position)
    }

    override fun showDurationFilter(options: List<BottomSheetFilterOptionItem>, onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit) {
        // Duration and creator sheets are single-choice, while level and goal sheets allow several
        // selections.
        showFilterOptionSheet(R.string.filter_duration, BottomSheetFilterOptionAdapter.SelectionType.SINGLE, options, onFilterChanged)
    }

    override fun showLevelFilter(options: List<BottomSheetFilterOptionItem>, onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit) {
        showFilterOptionSheet(R.string.filter_level, BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE, options, onFilterChanged)
    }

    override fun showGoalFilter(options: List<BottomSheetFilterOptionItem>, onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit) {
        showFilterOptionSheet(R.string.filter_goal, BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE, options, onFilterChanged)
    }

    private fun showFilterOptionSheet(
        titleResId: Int,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        options: List<BottomSheetFilterOptionItem>,
        onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        // The single sheet instance is set up again with a new title, mode, options and listener
        // on each open.
        filterOptionFragment.setup(
            resources.getString(titleResId),
            selectionType,
            options,
            object : BottomSheetFilterOptionFragment.Listener {
                override fun onItemsSelected(items: List<BottomSheetFilterOptionItem>) {
                    // The sheet is dismissed before the presenter callback runs, so the filter
                    // change is handled with the sheet already closed.
                    filterOptionFragment.dismiss()
                    onFilterChanged(items)
                }
            })
        filterOptionFragment.showFrom(screen_container)
    }

    override fun showCreatorFilter(options: List<BottomSheetFilterOptionItem>, onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit) {
        showFilterOptionSheet(R.string.filter, BottomSheetFilterOptionAdapter.SelectionType.SINGLE, options, onFilterChanged)
    }

    override fun showBecomeProCreateWorkout() {
        // Both pro prompts differ only in message type; when the user picks a message type, its
        // translation is shown through navigator.
        becomeProController.show(
            BecomeProController.BecomeProMessageType.WORKOUT_CREATE,
            object : BecomeProController.Listener {
                override fun onMessageTypeSelected(messageType: BecomeProController.BecomeProMessageType) {
                    navigator.showMessage(messageType.translation)
                }
            }
        )
    }

    override fun getSelectedDate(): Long {
        // Falls back to the current time in milliseconds when the launching intent has no selected
        // date.
        return intent.getLongExtra("extra_selected_date", System.currentTimeMillis())
    }

    override fun showBecomeProViewWorkout() {
        becomeProController.show(
            BecomeProController.BecomeProMessageType.WORKOUT_VIEW,
            object : BecomeProController.Listener {
                override fun onMessageTypeSelected(messageType: BecomeProController.BecomeProMessageType) {
                    navigator.showMessage(messageType.translation)
                }
            }
        )
    }

    override fun hideLoader() {
        loader.gone()
    }

    override fun showLoader() {
        loader.visible()
    }

    /**
     * Every finish that goes through this override plays the push-out-to-right transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    private fun bindCollectionShowAll(
        workoutCollection: WorkoutCollectionViewModel,
        collectionView: WorkoutCollectionView
    ) {
        // When showAll is set, the action button reuses the collection view's own clickListener;
        // otherwise the show-all control is hidden.
        if (workoutCollection.showAll) {
            collectionView.setActionButton(getString(R.string.show_all), collectionView.clickListener)
        } else {
            collectionView.hideShowAll()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 22 with RESULT_OK, the result and data are passed up to the caller.
        // super.finish is called directly so this class's finish and its transition are skipped,
        // and overridePendingTransition(0, 0) closes without animation.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            setResult(resultCode, data)
            super.finish()
            overridePendingTransition(0, 0)
        } else if (requestCode == 16 && resultCode == RESULT_OK && data != null && !data.hasExtra("extra_workout_deleted")) {
            val workoutConstructionParameters = data.getSerializableExtra("extra_construction_parameters") as WorkoutEditorConstructionParameters
            presenter.navigator.openWorkoutDetail(workoutConstructionParameters.planDefinitionLocalId, Timestamp.fromMillis(workoutConstructionParameters.startDayMillis))
        } else {
            // Back from a workout's detail or editor: its workouts may have been changed or deleted.
            presenter.reloadData()
        }
    }

    companion object
}
