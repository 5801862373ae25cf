/*
 * Turns a navigation item into ContentValues keyed by database column names, for writing it to
 * storage.
 */
package velrato.android.common.domain.model.club.navigationitem

import android.content.ContentValues
import velrato.android.common.data.Mapper
import javax.inject.Inject

class NavigationItemMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<NavigationItem> {

    override fun toContentValues(navigationItem: NavigationItem): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("navigation_item_id", navigationItem.id)
        contentValues.put("club_id", navigationItem.clubId)
        // Booleans are written as 1 for true and 0 for false.
        contentValues.put("home_screen_visible", if (navigationItem.isHomeScreenVisible) 1 else 0)
        contentValues.put("home_screen_label", navigationItem.homeScreenLabel)
        contentValues.put("home_screen_order", navigationItem.homeScreenOrder)
        contentValues.put("home_screen_picture", navigationItem.homeScreenPicture)
        contentValues.put("item_background_color", navigationItem.itemBackgroundColor)
        // The visibility is stored by its numeric id under the pro_only column name.
        contentValues.put("pro_only", navigationItem.visibility.id)
        contentValues.put("app_link", navigationItem.appLink)
        contentValues.put("web_link_authentication_method", navigationItem.webLinkAuthenticationMethod)
        // Written as 1 or 0, the same encoding ClubAppSettingsMapper reads from JSON, where only 1
        // counts as deleted.
        contentValues.put("deleted", if (navigationItem.isDeleted) 1 else 0)

        return contentValues
    }
}
