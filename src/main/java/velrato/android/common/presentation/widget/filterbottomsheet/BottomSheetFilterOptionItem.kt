/*
 * One selectable filter option, matched across copies by uniqueId. Its getters rename the fields
 * for the adapter, and the short constructor builds a text-only option.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

/**
 * Class wrapping an item for BottomSheetFilterOptionAdapter.
 */
data class BottomSheetFilterOptionItem(
    val uniqueId: Long,
    val imageId: String?,
    val imageFallbackResId: Int?,
    val name: String,
    var isSelected: Boolean
) {
    val imageUrl: String? get() = imageId
    val errorResId: Int? get() = imageFallbackResId
    val title: String get() = name

    constructor(uniqueId: Long, name: String, isSelected: Boolean = false) : this(
        uniqueId,
        null,
        null,
        name,
        isSelected
    )
}
