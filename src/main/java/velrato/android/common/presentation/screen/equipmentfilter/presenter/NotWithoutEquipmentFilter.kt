/*
 * Predicate that keeps every equipment filter item except the one keyed without_equipment.
 */
package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

object NotWithoutEquipmentFilter : (FilterEquipmentItem) -> Boolean {
    override fun invoke(item: FilterEquipmentItem)
            = item.key != "without_equipment"
}
