/*
 * Merges the tile and banner lists into the club home screen list, in this order: a header built
 * from the primary club's stored logo, background image and background type, then the tiles in the
 * order given, then one banner row holding every banner.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.adapter.ListItem
import rx.functions.Func2

class CustomHomeScreenClubItemsCombiner(private val interactor: CustomHomeScreenClubInteractor) : Func2<List<CustomHomeScreenTileItem>, List<ClubBannerItem>, List<ListItem>> {
    override fun call(items: List<CustomHomeScreenTileItem>, clubBannerItems: List<ClubBannerItem>): List<ListItem> {
        val result = mutableListOf<ListItem>()

        val backgroundTypeString = VelratoAppBase.prefs.sharedPreferences
          .getString("primary_club.header_background_type", "")
        val logoUrl = VelratoAppBase.prefs.sharedPreferences
          .getString("primary_club.logo", "")
        val backgroundUrl = VelratoAppBase.prefs.sharedPreferences
          .getString("primary_club.logo_bg", "")
        // A missing type preference reads as an empty string, which fromType turns into NONE,
        // while an unknown value turns into COLOR.
        val type = CustomHomeScreenHeaderItem.BackgroundType.fromType(backgroundTypeString)

        val headerItem = CustomHomeScreenHeaderItem(logoUrl, backgroundUrl, type)
        result.add(headerItem)
        result.addAll(items)

        // With no banners the list holds only the header and the tiles, so 3 tiles and 0 banners
        // give 4 items.
        if (clubBannerItems.isNotEmpty()) {
            val bannerListItem = CustomHomeScreenBannerItem(clubBannerItems.toMutableList())
            result.add(bannerListItem)
        }

        return result
    }
}
