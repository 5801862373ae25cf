/*
 * Tile shown on the home screen. It is used both for club-defined tiles mapped from the database
 * and for default tiles built from local resources. A null label, icon URL or deeplink is stored
 * as an empty string, so readers never get null for them.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.graphics.Color
import velrato.android.common.extensions.parseColorOr
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem

class CustomHomeScreenTileItem(
  label: String? = null,
  iconUrl: String? = null,
  val backgroundHexColor: String? = null,
  deeplink: String? = null,
  val webAuthenticationMethod: String? = null,
  val isTextShadowEnabled: Boolean = false,
  val textAlignment: TextAlignment = TextAlignment.CENTER,
  val localIconResId: Int = 0
) : ListItem {

    val clubFeatures = ClubFeatures()
    val label = label ?: ""
    val iconUrl = iconUrl ?: ""
    val deeplink = deeplink ?: ""
    /**
     * Both flags can be changed after creation and start as true.
     */
    var visible = true
    var enabled = true

    /**
     * When the tile border feature is on, the stored border colour gets a '#' in front and goes to
     * parseColorOr with 0 as the alternative. Otherwise the border is white.
     */
    val borderColor: Int
        get() {
            if (clubFeatures.hasHomeScreenTileBorder()) {
                return ("#" + VelratoAppBase.prefs.sharedPreferences
                  .getString("primary_club.homescreen_tile_border_color", "")).parseColorOr(0)
            }
            return Color.WHITE
        }


    /**
     * This view type is kept apart from the header's Int.MAX_VALUE so the adapter can tell tiles
     * from the header.
     */
    override fun getViewType() = 2147483646
    // Each tile is told apart by what it shows and where it leads.
    override fun getItemId() = "$label|$iconUrl|$deeplink".hashCode().toLong()

    enum class TextAlignment(val alignment: String) {
        LEFT("left"),
        RIGHT("right"),
        CENTER("center");

        companion object
    }
}
