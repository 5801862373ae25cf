/*
 * List row for the home screen header. It holds the club logo URL, an optional background image
 * URL and how the background is drawn. fromType matches an empty string to NONE and turns any
 * unknown string into COLOR.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem

class CustomHomeScreenHeaderItem(
  val logoUrl: String,
  val backgroundUrl: String?,
  val type: BackgroundType
) : ListItem {
    constructor() : this("", null, BackgroundType.NONE)

    val clubFeatures = ClubFeatures()

    /**
     * A constant view type and item id 0 keep the header as one fixed row for the adapter.
     */
    override fun getViewType() = Int.MAX_VALUE
    override fun getItemId() = 0L

    enum class BackgroundType(val type: String) {
        COLOR("color"),
        IMAGE("image"),
        NONE("");

        companion object {
            fun fromType(type: String) = values().firstOrNull { it.type == type } ?: COLOR
        }
    }
}
