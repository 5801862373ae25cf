/*
 * Mutable filter state for the video workout list: a nullable search query, categories, equipment
 * keys, intensities and an optional duration, all empty or null by default. Only categories is
 * reached through a getter and setter from Java.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

class VideoWorkoutFilter(
    @JvmField
    var searchQuery: String? = "",
    var categories: List<BottomSheetFilterOptionItem> = emptyList(),
    @JvmField
    var equipmentKeys: List<String> = emptyList(),
    @JvmField
    var intensities: List<BottomSheetFilterOptionItem> = emptyList(),
    @JvmField
    var duration: BottomSheetDurationFilterOptionItem? = null,
)
