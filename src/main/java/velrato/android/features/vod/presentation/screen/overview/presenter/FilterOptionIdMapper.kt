/*
 * Turns a bottom sheet option into a string id by destructuring its first component and calling
 * toString on it.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

internal object FilterOptionIdMapper : (BottomSheetFilterOptionItem) -> String {
    override fun invoke(item: BottomSheetFilterOptionItem): String {
        val (id) = item
        return id.toString()
    }
}
