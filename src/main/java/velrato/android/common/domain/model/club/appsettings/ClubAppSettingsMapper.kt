/*
 * Converts club app settings JSON models into domain objects. toEntity copies the club id from the
 * top-level model onto the home screen settings and onto each navigation item. It maps each item's
 * integer visibility through NavigationItem.Visibility and drops items whose visibility cannot be
 * resolved. toEntities applies that conversion to each model in turn.
 */
package velrato.android.common.domain.model.club.appsettings

import velrato.android.common.data.Mapper
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import velrato.android.logging.Logger
import javax.inject.Inject

class ClubAppSettingsMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<ClubAppSettingsJsonModel, ClubAppSettings> {

    @Inject
    lateinit var navigationItemMapper: NavigationItemMapper
    @Inject
    lateinit var customHomeScreenSettingsMapper: CustomHomeScreenSettingsMapper

    /**
     * Keeps input order and returns an empty list for empty input; any exception from a single
     * model other than an unknown visibility aborts the whole list.
     */
    override fun toEntities(jsonModels: List<ClubAppSettingsJsonModel>): List<ClubAppSettings> {
        return jsonModels.map { toEntity(it) }
    }

    override fun toEntity(jsonModel: ClubAppSettingsJsonModel): ClubAppSettings {
        val clubId = jsonModel.clubId

        // The non-null assertions on horizontalTextAlignment and homeScreenItemsShape throw a
        // NullPointerException if the JSON lacks them, which is not caught here and fails the
        // whole conversion.
        val customHomeScreenSettings = jsonModel.customHomeScreenSettings.let {
            CustomHomeScreenSettings(
                clubId = clubId,
                backgroundColor = it.backgroundColor,
                itemsPerRow = it.itemsPerRow,
                horizontalTextAlignment = it.horizontalTextAlignment!!,
                isTextShadowEnabled = it.textShadowEnabled,
                homeScreenItemsShape = it.homeScreenItemsShape!!,
                headerBackgroundType = it.headerBackgroundType,
                useBackgroundImage = it.useBackgroundImage,
                backgroundImage = it.backgroundImage,
                backgroundOverlayColor = it.backgroundOverlayColor,
                backgroundOverlayOpacity = it.backgroundOverlayOpacity,
                tileBorderColor = it.tileBorderColor
            )
        }
        // Items with an unknown visibility are logged and skipped.
        val navigationItems = mutableListOf<NavigationItem>().apply {
            jsonModel.navigationItems.forEach {
                try {
                    // Resolved before the item is built, so an unresolvable visibility leaves
                    // nothing to add.
                    val visibility = NavigationItem.Visibility.fromInt(it.visibility)
                    // Only a deleted value of exactly 1 marks the item as deleted; 0 or any other
                    // number gives false.
                    val navigationItem =
                            NavigationItem(id = it.navigationItemId,
                                           clubId = clubId,
                                           isHomeScreenVisible = it.homeScreenVisible,
                                           homeScreenLabel = it.homeScreenLabel,
                                           homeScreenOrder = it.homeScreenOrder,
                                           homeScreenPicture = it.homeScreenPicture,
                                           itemBackgroundColor = it.itemBackgroundColor,
                                           visibility = visibility,
                                           appLink = it.appLink,
                                           webLinkAuthenticationMethod = it.webLinkAuthenticationMethod,
                                           isDeleted = it.deleted == 1
                            )
                    add(navigationItem)
                } catch (e: NavigationItem.Visibility.UnknownNavigationItemVisibility) {
                    // Only this exception type is caught; any other failure while building an item
                    // propagates out of toEntity.
                    Logger.log(e)
                }
            }
        }

        return ClubAppSettings(
                clubId = clubId,
                homeScreenSettings = customHomeScreenSettings,
                navigationItems = navigationItems
        )
    }
}
