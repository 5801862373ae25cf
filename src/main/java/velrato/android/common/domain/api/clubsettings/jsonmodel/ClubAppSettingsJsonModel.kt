/*
 * Holds one club's app settings as read from JSON: a club id, the look of the custom home screen
 * and its navigation items. Every property is mutable and has a default, so a mapper can create an
 * empty instance and fill in only the keys the JSON holds.
 */
package velrato.android.common.domain.api.clubsettings.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** A club's app settings as the API sends them: the home screen's look and the navigation items. */
class ClubAppSettingsJsonModel : JsonModel {

    var clubId: Long = 0L
    var customHomeScreenSettings: CustomHomeScreenSettingsJsonModel = CustomHomeScreenSettingsJsonModel()
    var navigationItems: List<NavigationItemJsonModel> = emptyList()

    class CustomHomeScreenSettingsJsonModel {
        var backgroundColor: String? = null
        var itemsPerRow: Int = 0
        var horizontalTextAlignment: String? = null
        var textShadowEnabled: Boolean = false
        var homeScreenItemsShape: String? = null
        var headerBackgroundType: String? = null
        var useBackgroundImage: Boolean = false
        var backgroundImage: String? = null
        var backgroundOverlayColor: String? = null
        // Nullable, so an absent opacity stays apart from an opacity of 0.
        var backgroundOverlayOpacity: Float? = null
        var tileBorderColor: String? = null
    }

    class NavigationItemJsonModel {
        var navigationItemId: Long = 0L
        var homeScreenVisible: Boolean = false
        var homeScreenLabel: String? = null
        /**
         * Nullable, unlike the Int properties that default to 0, so an item without an order keeps
         * null.
         */
        var homeScreenOrder: Int? = null
        var homeScreenPicture: String? = null
        var itemBackgroundColor: String? = null
        var visibility: Int = 0
        var appLink: String? = null
        var webLinkAuthenticationMethod: String? = null
        var deleted: Int = 0
    }
}
