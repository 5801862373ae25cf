/*
 * Predicate that passes only equipment filter items whose isSelected flag is false.
 */
package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

object UnselectedItemFilter : (FilterEquipmentItem) -> Boolean {
    override fun invoke(item: FilterEquipmentItem) = !item.isSelected
}
