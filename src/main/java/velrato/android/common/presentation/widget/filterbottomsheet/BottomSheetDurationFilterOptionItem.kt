/*
 * Pairs a generic filter option, built once at construction from id, name and selection, with an
 * optional duration whose minutes bounds may each be null.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

class BottomSheetDurationFilterOptionItem(
    val uniqueId: Long,
    val name: String,
    val durationOption: DurationOption?,
    var isSelected: Boolean = false,
) {
    val filterOption = BottomSheetFilterOptionItem(uniqueId, name, isSelected)

    open class DurationOption(
        val minutesRange: MinutesRange? = null,
    ) {

        class MinutesRange(
            val from: Int?,
            val to: Int?,
        )
    }
}
