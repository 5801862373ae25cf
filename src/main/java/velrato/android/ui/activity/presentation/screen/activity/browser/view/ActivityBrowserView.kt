/*
 * Declares what the activity browser screen must offer its caller: loading and empty-state
 * display, a list that is replaced or extended, search, filters for equipment, muscle group and
 * difficulty, multi-selection, and finishing with an ActivityBrowserResult.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem

interface ActivityBrowserView {
    fun showLoading()
    fun hideLoading()
    /**
     * Both list methods take ActivityBrowserItem lists of the kind ActivityBrowserModel.loadItems
     * returns one page at a time.
     */
    fun showItems(items: List<ActivityBrowserItem>)
    fun appendItems(items: List<ActivityBrowserItem>)
    fun showEmptyState()
    fun hideEmptyState()
    fun showFilters()
    fun hideFilters()
    fun resetFilters()
    fun showSearch()
    fun isSearchActive(): Boolean
    fun getSearchQuery(): String?
    fun setSearchQuery(searchQuery: String)
    fun openActivityDetail(activityDefinitionRemoteId: Long)

    fun clearSelection()
    fun isMultiSelectActive(): Boolean
    fun showSelectionCount(amountSelected: Int)
    /**
     * The result passed here must hold editableData or selectedActivities, or its resolveType
     * throws.
     */
    fun finishWithResult(result: ActivityBrowserResult)
    /**
     * It supplies the ActivityFlowConfig that an ActivityBrowserResult.Selection needs.
     */
    fun getFlowConfig(): ActivityFlowConfig

    fun showEquipmentFilter(setup: EquipmentFilterSetup)
    fun isEquipmentFilterActive(): Boolean
    /**
     * The equipment is named by a string, matching the single equipment key string that
     * ActivityBrowserModel keeps.
     */
    fun setEquipmentFilterActive(equipmentName: String, isActive: Boolean)

    fun showMuscleGroupFilter()
    /**
     * It is nullable like ActivityBrowserModel.muscleGroupFilter.
     */
    fun setMuscleGroupFilter(muscleGroupFilter: String?)
    fun setMuscleGroupActive(muscleGroupName: String?, isActive: Boolean)

    /**
     * It takes a list of Difficulty, the same type the model holds, where it defaults to empty.
     */
    fun setDifficulties(levels: List<Difficulty>)
    fun showLevelFilter(levelOptions: List<BottomSheetFilterOptionItem>)

    fun showEquipmentLoading()
    fun hideEquipmentLoading()
    fun hideProgress()
}
