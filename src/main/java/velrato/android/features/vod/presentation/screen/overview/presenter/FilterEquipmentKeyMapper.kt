/*
 * Maps an equipment filter item to its key, returned unchanged and possibly null.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

internal object FilterEquipmentKeyMapper : (FilterEquipmentItem) -> Any? {
    override fun invoke(item: FilterEquipmentItem): Any? {
        return item.key
    }
}
