/*
 * Produces the same string as FilterOptionIdMapper, taking the option's first destructured
 * component and converting it with toString.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

internal object FilterOptionSecondIdMapper : (BottomSheetFilterOptionItem) -> String {
    override fun invoke(item: BottomSheetFilterOptionItem): String {
        val (id) = item
        return id.toString()
    }
}
