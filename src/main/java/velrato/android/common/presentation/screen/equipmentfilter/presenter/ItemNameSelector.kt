/*
 * Maps an equipment filter item to its name, for use as a plain function value.
 */
package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

object ItemNameSelector : (FilterEquipmentItem) -> String {
    override fun invoke(item: FilterEquipmentItem) = item.name
}
