/*
 * Maps one database row to a CustomHomeScreenTileItem for the club's own home screen. Label, link
 * and web authentication method come straight from the cursor. The image loader turns the picture
 * path into a thumbnail URL, and the stored background colour gets a leading '#'. Text shadow and
 * horizontal alignment are not stored per row; they are read from the primary club's preferences,
 * so every tile mapped under the same preferences shares them.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.database.Cursor
import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem.TextAlignment
import javax.inject.Inject

open class CustomHomeScreenItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<CustomHomeScreenTileItem> {

    // Injected
    @Inject lateinit var imageLoader: ImageLoader

    override fun fromCursor(cursor: Cursor): CustomHomeScreenTileItem {

        val label = CursorHelper.getString(cursor, "home_screen_label")
        val picture = imageLoader.buildThumbUrl(CursorHelper.getString(cursor, "home_screen_picture"), ImageQualityPath.CLUB_IMAGE_300_120)
        val backgroundColor = CursorHelper.getString(cursor, "item_background_color")
        // A stored value of ff0000 becomes #ff0000.
        val backgroundHexColor = if (TextUtils.isEmpty(backgroundColor)) "#00000000" else "#$backgroundColor" // alpha 0 = transparent when no background color in DB
        val appLink = CursorHelper.getString(cursor, "app_link")
        val webAuthenticationMethod = CursorHelper.getString(cursor, "web_link_authentication_method")
        val textShadowAndAlignmentPreferences = VelratoAppBase.prefs
        // The shadow is on when the preference is missing.
        val textShadowEnabled = textShadowAndAlignmentPreferences.getBoolean("primary_club.text_shadow_enabled", true)
        val horizontalTextAlignment = textShadowAndAlignmentPreferences.sharedPreferences.getString("primary_club.horizontal_text_alignment", "center")
        // A stored alignment other than left, right or center falls back to CENTER.
        val textAlignment = TextAlignment.values().firstOrNull { it.alignment == horizontalTextAlignment } ?: TextAlignment.CENTER

        // Local icon id 0 means club tiles rely on their icon URL.
        return CustomHomeScreenTileItem(
          label,
          picture,
          backgroundHexColor,
          appLink,
          webAuthenticationMethod,
          textShadowEnabled,
          textAlignment,
          0)
    }
}
