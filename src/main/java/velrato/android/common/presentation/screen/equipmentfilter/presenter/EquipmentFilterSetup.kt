/*
 * Pairs a filter's single- or multiple-selection mode with its options; selectedOptions is
 * recomputed from the current list on each read.
 */
package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

data class EquipmentFilterSetup (
        val  selectionType: SelectionType,
        var options: List<FilterEquipmentItem>
) {

    val selectedOptions: List<FilterEquipmentItem>
        get() = options.filter { it.isSelected }

    enum class SelectionType {
        SINGLE, MULTIPLE
    }
}
