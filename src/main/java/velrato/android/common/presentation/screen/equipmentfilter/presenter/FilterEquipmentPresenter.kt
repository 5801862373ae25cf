/*
 * Manages selection on an equipment filter screen by flipping isSelected on the shared
 * filterOptions, asking the view to redraw, and choosing which top action to show. view,
 * filterOptions and setup are lateinit, so all three must be assigned before any method is called.
 * applyFilterOptions copies filterOptions into setup and passes setup to the view.
 */
package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

class FilterEquipmentPresenter @Inject constructor() : Presenter() {

    lateinit var view: View
    lateinit var filterOptions: List<FilterEquipmentItem>
    lateinit var setup: EquipmentFilterSetup

    interface View {
        fun showSingleSelectAction(onClick: () -> Unit)
        fun hideTopAction()
        fun showSelectAllAction(onClick: () -> Unit)
        fun showDeselectAllAction(onClick: () -> Unit)
        fun showOptions(items: List<FilterEquipmentItem>)
        fun refreshOptions()
        fun sendResult(setup: EquipmentFilterSetup)
    }

    fun deselectAll() {
        filterOptions.forEach { it.isSelected = false }
        view.refreshOptions()
        updateTopActionState()
    }

    fun applyFilterOptions() {
        setup.options = filterOptions
        view.sendResult(setup)
    }

    fun updateTopActionState() {
        // In SINGLE mode the only top action clears every option and sends the result at once.
        if (setup.selectionType == EquipmentFilterSetup.SelectionType.SINGLE) {
            view.showSingleSelectAction {
                deselectAll()
                applyFilterOptions()
            }
            return
        }

        // In MULTIPLE mode select-all is offered when nothing is selected, otherwise deselect-all;
        // each action re-runs this method so the button flips.
        if (filterOptions.none {it.isSelected}) {
            view.showSelectAllAction {
                filterOptions.forEach { it.isSelected = true }
                view.refreshOptions()
                updateTopActionState()
            }
        }
        else {
            view.showDeselectAllAction {
                deselectAll()
            }
        }
    }
}
