/*
 * Runs a screen for browsing activity items page by page, filtering them by equipment and level,
 * and picking several to return. Pages load from model inside coroutineScope, and each page is
 * re-marked against selectedItems so that picks survive reloads and paging. The equipment and
 * level option lists are built on the first tap and reused after that, and every tap logs an
 * analytics event. view must be assigned before any method runs, because every path calls it.
 * addSelectedActivities packs the chosen remote ids and an analytics event into one result that it
 * hands to the view.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.ui.activity.domain.repository.ActivityQueryBuilder
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.equipment.model.ActivityFilterEquipmentItemRepository
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserModel
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserView
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The constructor takes no arguments, so the injector fills the lateinit fields after
 * construction; view is not injected and must be set separately.
 */
class ActivityBrowserPresenter
@Inject
constructor() : Presenter() {
    @Inject
    lateinit var model: ActivityBrowserModel
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var activityFilterEquipmentItemRepository: ActivityFilterEquipmentItemRepository

    lateinit var view: ActivityBrowserView
    lateinit var equipmentFilterSetup: EquipmentFilterSetup
    lateinit var levelOptions: List<BottomSheetFilterOptionItem>

    val subscriptions = CompositeSubscription()
    // Holds the picks across pages in the order they were made; contains and remove rely on
    // ActivityBrowserItem equality, so a freshly loaded instance counts as picked only if it
    // equals a stored one.
    val selectedItems = ArrayList<ActivityBrowserItem>()

    // Always reloads from page 1; an empty result shows equipment loading instead of the list and
    // filters.
    fun updateData() {
        view.resetFilters()
        
        coroutineScope.launch {
            val items = model.loadItems(1)
            view.hideProgress()
            if (items.isNotEmpty()) {
                refreshSelection(items)
                view.showMuscleGroupFilter()
                view.hideEquipmentLoading()
                view.showItems(items)
                view.showFilters()
            } else {
                view.hideLoading()
                view.showEquipmentLoading()
            }
        }
    }

    // Items not in selectedItems are deselected explicitly, which clears any stale flag a reused
    // item may carry.
    fun refreshSelection(items: List<ActivityBrowserItem>) {
        items.forEach { activityItem ->
            if (selectedItems.contains(activityItem)) {
                activityItem.select()
            } else {
                activityItem.deselect()
            }
        }
    }

    // The page number is passed through unchanged, and its items are appended rather than
    // replacing the list.
    fun onLoadNextPage(page: Int) {
        coroutineScope.launch {
            val nextPageItems = model.loadItems(page)
            refreshSelection(nextPageItems)
            view.appendItems(nextPageItems)
        }
    }

    fun onEquipmentFilterClicked() {
        coroutineScope.launch {
            // Only the first tap queries the repository; later taps show the same setup object
            // again, along with its options' isSelected flags.
            if (!this@ActivityBrowserPresenter::equipmentFilterSetup.isInitialized) {
                val equipmentItems = activityFilterEquipmentItemRepository.findEquipmentList(
                    ActivityQueryBuilder(ActivityQueryBuilder.ResultType.EQUIPMENT_LIST_ACTIVITY_DEFINITION)
                )
                equipmentFilterSetup = EquipmentFilterSetup(EquipmentFilterSetup.SelectionType.SINGLE, equipmentItems)
            }
            view.showEquipmentFilter(equipmentFilterSetup)
            trackFilterTap("equipment", AnalyticsEvent.ACTION_FILTER_TAP)
        }
    }

    fun onLevelFilterClicked() {
        coroutineScope.launch {
            if (!this@ActivityBrowserPresenter::levelOptions.isInitialized) {
                // One option per Difficulty value, in declaration order, using the value's id as
                // uniqueId and its localized title as the label.
                levelOptions = enumValues<Difficulty>().map {
                    BottomSheetFilterOptionItem(it.id.toLong(), resourceRetriever.getString(it.titleResId))
                }
            }
            view.showLevelFilter(levelOptions)
            trackFilterTap("level", AnalyticsEvent.ACTION_FILTER_TAP)
        }
    }

    fun trackFilterTap(filterType: String, filterAction: AnalyticsEvent) {
        // With "equipment" this reads equipmentFilterSetup, so it must run only after that field
        // is set, as in onEquipmentFilterClicked. For example, selected options with keys a and b
        // give "a,b"; an unrecognised filterType gives null.
        val selectedValues = when (filterType) {
            "equipment" -> equipmentFilterSetup.options.filter { it.isSelected }.joinToString(",") { it.key }
            "level" -> levelOptions.filter { it.isSelected }.joinToString(",") { it.uniqueId.toString() }
            "muscle" -> model.muscleGroupFilter
            else -> null
        }
        
        val parameterBuilder = AnalyticsParameterBuilder()
        parameterBuilder.add(AnalyticsParameterEvent.FILTER, "activity")
        parameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, filterType)
        
        // CONTENT_ID is left out when nothing is selected, so the event then carries only FILTER
        // and CONTENT_NAME.
        if (!selectedValues.isNullOrEmpty()) {
            parameterBuilder.add(AnalyticsParameterEvent.CONTENT_ID, selectedValues)
        }

        analyticsInteractor.logEvent(
            event = filterAction,
            parameters = parameterBuilder
        )
    }

    fun selectItem(item: ActivityBrowserItem) {
        // Adding an item that is already picked does nothing, so neither the count nor the empty
        // state is touched.
        if (!selectedItems.contains(item)) {
            item.select()
            selectedItems.add(item)
            updateSelectionCount()
            if (selectedItems.isNotEmpty()) {
                view.hideEmptyState()
            }
        }
    }

    // Runs even for an item that was never picked; remove is then a no-op, but the count is still
    // re-shown.
    fun deselectItem(item: ActivityBrowserItem) {
        item.deselect()
        selectedItems.remove(item)
        updateSelectionCount()
        if (selectedItems.isEmpty()) {
            view.showEmptyState()
        }
    }

    fun updateSelectionCount() {
        view.showSelectionCount(selectedItems.size)
    }

    fun addSelectedActivities() {
        // The ids keep the order of selection; for example, picking 5 and then 9 gives CONTENT_ID
        // "5,9".
        val activities = selectedItems.map { it.activityDefinitionRemoteId }
        val requestActivities = ActivityBrowserResult.Selection(
            flowConfig = view.getFlowConfig(),
            activityDefinitionRemoteIds = ArrayList(activities)
        )
        val activityIds = requestActivities.activityDefinitionRemoteIds.joinToString(",")
        val parameterBuilder = AnalyticsParameterBuilder()
        parameterBuilder.add(AnalyticsParameterEvent.CONTENT_ID, activityIds)
        // The event is not logged here; it travels inside the result so that whoever receives the
        // result can log it.
        val addActionEvent = ActivityBrowserResult.AddActionEvent(
            event = AnalyticsEvent.ACTION_ACTIVITY_ADD_MULTIPLE,
            parameters = parameterBuilder
        )
        view.finishWithResult(
            result = ActivityBrowserResult(
                selectedActivities = requestActivities,
                addActionEvent = addActionEvent
            )
        )
    }
}
